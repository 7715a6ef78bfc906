package com.samsung.android.sdk.ssf.common.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * This class is a complete wrapper for android.util.Log
 * <p>
 * Basic usage:
 * <p>
 * 1. e() 2. d() 3. i() 4. w() 5. v() 6. wtf()
 * 
 */
public class CommonLog {
    /**
     * Tag for the log
     */
    private static final String TAG = "SSF_0.0.13";
    /**
     * Constant for log
     */
    private static final int ERROR = 1;
    /**
     * Constant for log
     */
    private static final int WARN = 2;
    /**
     * Constant for log
     */
    private static final int INFO = 3;
    /**
     * Constant for log
     */
    private static final int DEBUG = 4;
    /**
     * Constant for log
     */
    private static final int VERBOSE = 5;

    /**
     * Log level for Error
     */
    private static boolean E_FLAG = true;
    /**
     * Log level for Debug
     */
    private static boolean D_FLAG = false;
    /**
     * Log level for Info
     */
    private static boolean I_FLAG = true;
    /**
     * Log level for Warning
     */
    private static boolean W_FLAG = false;
    /**
     * Log level for Verbose
     */
    private static boolean V_FLAG = false;

    /**
     * This method enables the required log level
     * 
     * @param e Log level for error
     * @param d Log level for debug
     * @param i Log level for info
     * @param w Log level for warning
     * @param v Log level for verbose
     */
    public static void setLevel(boolean e, boolean d, boolean i, boolean w, boolean v) {
        // Each flag gates its own level, so enabling debug does not enable error or info. All five
        // are replaced on every call. The defaults leave only error and info on.
        CommonLog.E_FLAG = e;
        CommonLog.D_FLAG = d;
        CommonLog.I_FLAG = i;
        CommonLog.W_FLAG = w;
        CommonLog.V_FLAG = v;
    }

    /**
     * The full stack trace, including any causes, becomes one string, in the form printStackTrace
     * writes it.
     */
    public static String getStringFromThrowable(Throwable e) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(out);
        e.printStackTrace(ps);
        String ret = out.toString();
        return ret;
    }

    /**
     * This method (L1) prints error log if E_FLAG is enabled.
     * 
     * @param e      Exception from which you want to print stack trace.
     */
    public static final void e(Throwable e, String simpleClassName) {
        String msg = getStringFromThrowable(e);
        if (E_FLAG) {
            log(ERROR, msg, simpleClassName);
        }
    }

    public static final void e(String subTag, Throwable e, String simpleClassName) {
        // The sub-tag variant prefixes the line with "[subTag]" ahead of the thread id.
        String msg = getStringFromThrowable(e);
        if (E_FLAG) {
            log(ERROR, subTag, msg, simpleClassName);
        }
    }
    /**
     * This method (L2) prints error log if E_FLAG is enabled.
     * 
     * @param e      Exception from which you want to print stack trace.
     * @param who    Class instance, which is calling the method.
     */
    public static final void e(Throwable e, String simpleClassName, Object who) {
        String msg = getStringFromThrowable(e);
        if (E_FLAG) {
            log(ERROR, msg, simpleClassName);
        }
    }

    public static final void e(String subTag, Throwable e, String simpleClassName, Object who) {
        String msg = getStringFromThrowable(e);
        if (E_FLAG) {
            log(ERROR, subTag, msg, simpleClassName);
        }
    }

    /**
     * This method (L3) prints error log if E_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     */
    public static final void e(String msg, String simpleClassName) {
        if (E_FLAG) {
            log(ERROR, msg, simpleClassName);
        }
    }

    public static final void e(String subTag, String msg, String simpleClassName) {
        if (E_FLAG) {
            log(ERROR, subTag, msg, simpleClassName);
        }
    }

    /**
     * This method (L4) prints error log if E_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     * @param who    Class instance, which is calling the method.
     */
    public static final void e(String msg, String simpleClassName, Object who) {
        if (E_FLAG) {
            // The caller's identity hash is added to the class name, so lines from different
            // instances of one class can be told apart.
            log(ERROR, msg, simpleClassName, who);
        }
    }

    public static final void e(String subTag, String msg, String simpleClassName, Object who) {
        if (E_FLAG) {
            log(ERROR, subTag, msg, simpleClassName, who);
        }
    }

    /**
     * This method (L5) prints debug log if D_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     */
    public static final void d(String msg, String simpleClassName) {
        // Debug output is off by default and only appears after setLevel enables it.
        if (D_FLAG) {
            log(DEBUG, msg, simpleClassName);
        }
    }

    public static final void d(String subTag, String msg, String simpleClassName) {
        if (D_FLAG) {
            log(DEBUG, subTag, msg, simpleClassName);
        }
    }

    /**
     * This method (L6) prints debug log if D_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     * @param who    Class instance, which is calling the method.
     */
    public static final void d(String msg, String simpleClassName, Object who) {
        if (D_FLAG) {
            log(DEBUG, msg, simpleClassName, who);
        }
    }

    public static final void d(String subTag, String msg, String simpleClassName, Object who) {
        if (D_FLAG) {
            log(DEBUG, subTag, msg, simpleClassName, who);
        }
    }

    /**
     * This method (L7) prints info log if I_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     */
    public static final void i(String msg, String simpleClassName) {
        if (I_FLAG) {
            log(INFO, msg, simpleClassName);
        }
    }

    public static final void i(String subTag, String msg, String simpleClassName) {
        if (I_FLAG) {
            log(INFO, subTag, msg, simpleClassName);
        }
    }

    /**
     * This method (L8) prints info log if I_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     * @param who    Class instance, which is calling the method.
     */
    public static final void i(String msg, String simpleClassName, Object who) {
        if (I_FLAG) {
            log(INFO, msg, simpleClassName, who);
        }
    }
    public static final void i(String subTag, String msg, String simpleClassName, Object who) {
        if (I_FLAG) {
            log(INFO, subTag, msg, simpleClassName, who);
        }
    }

    /**
     * This method (L9) prints warning log if W_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     */
    public static final void w(String msg, String simpleClassName) {
        // Warnings are off by default, unlike errors and info.
        if (W_FLAG) {
            log(WARN, msg, simpleClassName);
        }
    }

    public static final void w(String subTag, String msg, String simpleClassName) {
        if (W_FLAG) {
            log(WARN, subTag, msg, simpleClassName);
        }
    }

    /**
     * This method (L10) prints warning log if W_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     * @param who    Class instance, which is calling the method.
     */
    public static final void w(String msg, String simpleClassName, Object who) {
        if (W_FLAG) {
            log(WARN, msg, simpleClassName, who);
        }
    }

    public static final void w(String subTag, String msg, String simpleClassName, Object who) {
        if (W_FLAG) {
            log(WARN, subTag, msg, simpleClassName, who);
        }
    }


    /**
     * This method (L11) prints verbose log if V_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     */
    public static final void v(String msg, String simpleClassName) {
        // Verbose output is off by default.
        if (V_FLAG) {
            log(VERBOSE, msg, simpleClassName);
        }
    }

    public static final void v(String subTag, String msg, String simpleClassName) {
        if (V_FLAG) {
            log(VERBOSE, subTag, msg, simpleClassName);
        }
    }

    /**
     * This method (L12) prints verbose log if V_FLAG is enabled.
     * 
     * @param msg    The message you would like logged.
     * @param who    Class instance, which is calling the method.
     */
    public static final void v(String msg, String simpleClassName, Object who) {
        if (V_FLAG) {
            log(VERBOSE, msg, simpleClassName, who);
        }
    }

    public static final void v(String subTag, String msg, String simpleClassName, Object who) {
        if (V_FLAG) {
            log(VERBOSE, subTag, msg, simpleClassName, who);
        }
    }

    /**
     * Send a What a Terrible Failure: Report a condition that should never happen. The error will always be logged at level ASSERT with the call stack.
     * 
     * @param msg    The message you would like logged.
     */
    public static final void wtf(String msg, String simpleClassName) {
        // wtf ignores every flag and always writes. Log.wtf logs at ASSERT level and, under some
        // system settings, can terminate the process.
        String tid = "[" + Thread.currentThread().getId() + "]";
        String name = "[" + simpleClassName + "] ";
        Log.wtf(TAG, tid + name + msg);
    }
    public static final void wtf(String subTag, String msg, String simpleClassName) {
        // This uses the same layout as the other prefixed lines: "[subTag][tid][ClassName] msg".
        String streamName = "[" + subTag + "]";
        String tid = "[" + Thread.currentThread().getId() + "]";
        String name = "[" + simpleClassName + "] ";
        Log.wtf(TAG, streamName + tid + name + msg);
    }
    /**
     * This method prints the log by using the log level
     * 
     * @param level    Log level
     * @param msg      Message for logging
     * @param simpleClassName      Name of the calling class
     */
    private static void log(int level, String msg, String simpleClassName) {
        // Every line goes out under the single TAG, so the thread id and caller name are put into
        // the text. For thread 12 the line reads "[12][StateHandler] ENTER : ...".
        StringBuilder name = new StringBuilder();
        name.append("[" + Thread.currentThread().getId() + "]");
        name.append("[" + simpleClassName + "] ");
        name.append(msg);

        // Each level constant maps to one android.util.Log call. Any other level value is dropped
        // without output.
        switch (level) {
        case ERROR:
            Log.e(TAG, name.toString());
            break;
        case WARN:
            Log.w(TAG, name.toString());
            break;
        case INFO:
            Log.i(TAG, name.toString());
            break;
        case DEBUG:
            Log.d(TAG, name.toString());
            break;
        case VERBOSE:
            Log.v(TAG, name.toString());
            break;
        default:
            break;
        }
    }

    private static void log(int level, String subTag, String msg, String simpleClassName) {
        StringBuilder name = new StringBuilder();
        // The sub-tag comes first, for example "[net][12][StateHandler] msg".
        name.append("[" + subTag + "]");
        name.append("[" + Thread.currentThread().getId() + "]");
        name.append("[" + simpleClassName + "] ");
        name.append(msg);

        switch (level) {
        case ERROR:
            Log.e(TAG, name.toString());
            break;
        case WARN:
            Log.w(TAG, name.toString());
            break;
        case INFO:
            Log.i(TAG, name.toString());
            break;
        case DEBUG:
            Log.d(TAG, name.toString());
            break;
        case VERBOSE:
            Log.v(TAG, name.toString());
            break;
        default:
            break;
        }   
    }
    private static void log(int level, String msg, String simpleClassName, Object who) {
        StringBuilder name = new StringBuilder();
        name.append("[" + Thread.currentThread().getId() + "]");
        // identityHashCode in hex tells instances apart even when the class overrides hashCode,
        // for example "[12][StateHandler-1b6d3586] msg". A null who prints as "-0".
        name.append("[" + simpleClassName + "-" + Integer.toHexString(System.identityHashCode(who)) + "] ");
        name.append(msg);

        switch (level) {
        case ERROR:
            Log.e(TAG, name.toString());
            break;
        case WARN:
            Log.w(TAG, name.toString());
            break;
        case INFO:
            Log.i(TAG, name.toString());
            break;
        case DEBUG:
            Log.d(TAG, name.toString());
            break;
        case VERBOSE:
            Log.v(TAG, name.toString());
            break;
        default:
            break;
        }
    }

    private static void log(int level, String subTag, String msg, String simpleClassName, Object who) {
        StringBuilder name = new StringBuilder();
        name.append("[" + subTag + "]");
        name.append("[" + Thread.currentThread().getId() + "]");
        // Both prefixes are combined here, for example "[net][12][StateHandler-1b6d3586] msg".
        name.append("[" + simpleClassName + "-" + Integer.toHexString(System.identityHashCode(who)) + "] ");
        name.append(msg);

        switch (level) {
        case ERROR:
            Log.e(TAG, name.toString());
            break;
        case WARN:
            Log.w(TAG, name.toString());
            break;
        case INFO:
            Log.i(TAG, name.toString());
            break;
        case DEBUG:
            Log.d(TAG, name.toString());
            break;
        case VERBOSE:
            Log.v(TAG, name.toString());
            break;
        default:
            break;
        }
    }
}
