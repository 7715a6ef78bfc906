/*
 * Writes all dashboard logs under one tag, filtered by a level and prefixed with the caller's tag
 * and method. Output is split into chunks of LIMIT characters. Unless DEBUG_MODE is set, each
 * chunk is AES/CBC encrypted and hex encoded before printing. The static block builds the encrypt
 * and decrypt ciphers and then calls getKey, which decrypts the embedded KEY once to produce the
 * key that EC uses afterwards. ps and pe pair up through mPerformanceMap to measure elapsed time
 * per method name, and every level change empties that map.
 */
package com.samsung.android.fc.framework.utils;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * This is util class for log of dashboard. Please use the constant LOG_TAG of each class when using this method's LOG_TAG param.
 *
 */
public final class DLog {
    private static final String HEX = "0123456789ABCDEF";
    /**
     * Maximum characters per printed chunk; encryptLog splits longer messages into pieces of this
     * size.
     */
    private static final int LIMIT = 1000;
    private static final String PERFORMANCE_TAG = "Performance";
    private static final String PRINT_TAG = "Dashboard";

    /**
     * Read by isDebug; getDefaultLogLevel picks WARN when it is true and INFO otherwise.
     */
    private static boolean isForceDedugMode;
    private static String VERSION_TAG;

    private static boolean isTestingPerformance;
    /**
     * Maps method.hashCode() to the elapsedRealtime recorded by ps; two names with the same hash
     * share one slot.
     */
    private final static SparseArray<Long> mPerformanceMap;

    /**
     * Compared against the LogLevel scale, where higher means more output. Its initial value WARN
     * (5) equals LogLevel.USER_INFO, so every level passes checkPrintableLogLevel.
     */
    private static int sLogLevel;
    /**
     * Set once by getKey during static initialization. EC uses it, and EC returns null for every
     * non-empty message while it is null.
     */
    private static String key;
    /**
     * Separate locks, because EC and DC each reuse a single shared Cipher instance and must not
     * init it while another thread is using it.
     */
    private static final Object ENC_SYNC;
    private static final Object DEC_SYNC;
    private static final String KEY = "YOUR_LOG_ENCRYPTION_KEY";
    /**
     * PKG_STORE's initializer runs before the static block below because it appears above it, so
     * getKey can read it.
     */
    private static String PKG_STORE = "com.sec.everglades";

    public static final String HTTP_ERROR_LOG_POST_FIX = "_error_logs.log";

    /**
     * These match the android.util.Log priorities and are passed to Log.println; they are a
     * different scale from LogLevel.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    private static boolean DEBUG_MODE;
    private static Cipher mEncCipher;
    private static Cipher mDecCipher;

    static {
        isForceDedugMode = true;
        VERSION_TAG = "2015110400";

        isTestingPerformance = true;
        mPerformanceMap = new SparseArray<Long>();

        sLogLevel = WARN;
        key = null;
        ENC_SYNC = new Object();
        DEC_SYNC = new Object();

        // The ciphers are created before getKey, and key was set to null just above, so getKey's
        // null check lets the derivation run.
        try {
            mEncCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mDecCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            getKey(KEY);
        } catch (NoSuchAlgorithmException e) {
            Log.e(DLog.PRINT_TAG, "getInstance, NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Log.e(DLog.PRINT_TAG, "getInstance, NoSuchPaddingException");
        }

        // False by default, so encryptLog prints encrypted hex unless setDebugMode(true) is
        // called.
        DEBUG_MODE = false;
    }

    /**
     * To make it from being created.
     */
    private DLog() {
    }

    /**
     * Filtering scale checked by checkPrintableLogLevel: a message prints when its level is at or
     * below sLogLevel, so ERROR (0) is the hardest to suppress and USER_INFO (5) the easiest.
     */
    public static class LogLevel {

        public static final int ERROR = 0;
        public static final int WARNING = 1;
        public static final int INFO = 2;
        public static final int DEBUG = 3;
        public static final int VERBOSE = 4;
        public static final int USER_INFO = 5;

        public static final String STR_ERROR = "ERROR";
        public static final String STR_WARNING = "WARNING";
        public static final String STR_INFO = "INFO";
        public static final String STR_DEBUG = "DEBUG";
        public static final String STR_VERBOSE = "VERBOSE";
        public static final String STR_USER_INFO = "USER_INFO";
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Maps a level name to the LogLevel scale; an unrecognized or null name keeps the current
     * level. Either way the change is logged and setLogLevel runs, which also clears pending
     * profiling starts.
     */
    public static int updateLogLevel(String logLevel) {
        int log_level = sLogLevel;
        if (LogLevel.STR_USER_INFO.equals(logLevel)) {
            log_level = LogLevel.USER_INFO;
        } else if (LogLevel.STR_ERROR.equals(logLevel)) {
            log_level = LogLevel.ERROR;
        } else if (LogLevel.STR_WARNING.equals(logLevel)) {
            log_level = LogLevel.WARNING;
        } else if (LogLevel.STR_INFO.equals(logLevel)) {
            log_level = LogLevel.INFO;
        } else if (LogLevel.STR_DEBUG.equals(logLevel)) {
            log_level = LogLevel.DEBUG;
        } else if (LogLevel.STR_VERBOSE.equals(logLevel)) {
            log_level = LogLevel.VERBOSE;
        }

        encryptLog(Log.INFO, PRINT_TAG, "updateLogLevel : level - " + logLevel);
        setLogLevel(log_level);

        return log_level;
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
        // Any ps start time recorded before this call is dropped, so a later pe for it logs
        // nothing.
        mPerformanceMap.clear();
        encryptLog(Log.INFO, PRINT_TAG, "setLogLevel : level - " + logLevel);
    }

    public static void v(String tag, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.VERBOSE)) {
            encryptLog(Log.VERBOSE, PRINT_TAG, "[" + tag + "] " + method + " >> " + message);
        }
    }

    /**
     * Only the debug variant includes VERSION_TAG in the message.
     */
    public static void d(String tag, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.DEBUG)) {
            encryptLog(Log.DEBUG, PRINT_TAG, "[" + tag + "] " + VERSION_TAG + " " + method + " >> " + message);
        }
    }

    public static void i(String tag, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.INFO)) {
            encryptLog(Log.INFO, PRINT_TAG, "[" + tag + "] " + method + " >> " + message);
        }
    }

    public static void w(String tag, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.WARNING)) {
            encryptLog(Log.WARN, PRINT_TAG, "[" + tag + "] " + method + " >> " + message);
        }
    }

    public static void e(String tag, String method, String message) {
        if (checkPrintableLogLevel(LogLevel.ERROR)) {
            encryptLog(Log.ERROR, PRINT_TAG, "[" + tag + "] " + method + " >> " + message);
        }
    }

    /**
     * This overload goes straight to Log.e so the throwable's stack trace is attached; the text is
     * neither chunked nor encrypted.
     */
    public static void e(String tag, String method, String message, Throwable entire) {
        if (checkPrintableLogLevel(LogLevel.ERROR)) {
            Log.e(PRINT_TAG, "[" + tag + "] " + method + " >> " + message, entire);
        }
    }

    /**
     * Needs sLogLevel of at least 5, the top of the LogLevel scale.
     */
    public static void u(String tag, String method, String message) { // User info log
        if (checkPrintableLogLevel(LogLevel.USER_INFO)) {
            encryptLog(Log.INFO, PRINT_TAG, "[" + tag + "] " + method + " >> " + message);
        }
    }

    /**
     * method must not be null, since its hashCode is taken; calling ps again for the same name
     * overwrites the earlier start time.
     */
    public static void ps(String method) {
        if (isTestingPerformance) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            mPerformanceMap.put((method.hashCode()), elapsedRealtime);
        }
    }

    /**
     * Logs only when a matching ps entry exists, then removes it, so each ps start is reported at
     * most once. The report is at ERROR priority under PERFORMANCE_TAG and ignores sLogLevel.
     */
    public static void pe(String method, String message) {
        if (isTestingPerformance) {
            if (method == null) {
                return;
            }

            Long performanceStartTime = mPerformanceMap.get(method.hashCode());
            if (performanceStartTime != null) {
                long endTime = SystemClock.elapsedRealtime();
                encryptLog(Log.ERROR, PERFORMANCE_TAG, "[" + method + "] profiling end. time - " + endTime + ". it takes "
                        + (endTime - performanceStartTime) + " ms. " + message);
                mPerformanceMap.remove(method.hashCode());
            }
        }
    }

    /**
     * Example: with sLogLevel 2 (INFO), ERROR 0, WARNING 1 and INFO 2 print, while DEBUG 3 does
     * not.
     */
    public static boolean checkPrintableLogLevel(int level) {
        return sLogLevel >= level;
    }

    public static void setDebugging(boolean isDebuggingEnabled) {
        encryptLog(Log.INFO, PRINT_TAG, "setDebugging - " + isDebuggingEnabled);
        // Resets to getDefaultLogLevel, whose result depends on isForceDedugMode.
        setLogLevel(getDefaultLogLevel());
    }

    public static boolean isDebug() {
        return isForceDedugMode;
    }

    /**
     * Returns android-priority constants that are then compared on the LogLevel scale: WARN (5)
     * lets every level through, while INFO (4) lets through everything up to VERBOSE but not
     * USER_INFO.
     */
    public static int getDefaultLogLevel() {
        return isDebug() ? WARN : INFO;
    }

    /**
     * Reverses the embedded string and decrypts it with DC, using the tail of PKG_STORE as the
     * key. Once key is set, later calls return immediately.
     */
    private static void getKey(String key) {
        if (DLog.key == null) {
            // 0. Encrypted. (Reverse encrypted key)
            StringBuffer sbInvertedNodeShort = new StringBuffer();
            sbInvertedNodeShort.append(key);
            String InvertedNodeShort = sbInvertedNodeShort.reverse().toString();

            // 1. Make decrypt key.
            String minumNode16 = PKG_STORE;
            int len = minumNode16.length();
            // Keeps the last 16 characters; DC pads or truncates its key to 16 bytes anyway.
            minumNode16 = minumNode16.substring(len-16, len);

            String decryptKey = null;

            try {
                // DC catches its own exceptions and returns its input on failure, so a failed
                // decryption leaves the reversed string as the key, not null.
                decryptKey = DLog.DC(InvertedNodeShort, minumNode16);
            } catch(Exception e) {
                Log.e("AESUtil", e.toString());
            }

            DLog.key = decryptKey;
        }
    }

    /**
     * Null or empty input is returned as is, a null key gives null, and any cipher failure gives
     * an empty string; otherwise the result is uppercase hex of the ciphertext.
     */
    public static String EC(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }

        if (key == null) {
            return null;
        }

        synchronized (ENC_SYNC) {
            String szResult = "";

            try {
                Cipher mInstance = mEncCipher;
                if (mInstance == null) {
                    mInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    mEncCipher = mInstance;
                }

                // The UTF-8 key bytes are copied into a 16-byte array, truncated if longer and
                // zero-padded if shorter, which gives an AES-128 key.
                byte[] keyBytes = new byte[16];
                byte[] b = key.getBytes("UTF-8");

                int len = b.length;
                if (len > keyBytes.length) {
                    len = keyBytes.length;
                }

                System.arraycopy(b, 0, keyBytes, 0, len);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                // The same 16 bytes serve as both the key and the IV, so DC must rebuild both the
                // same way to decrypt.
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                mInstance.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] results = mInstance.doFinal(value.getBytes("UTF-8"));
                szResult = toHex(results);
            } catch (Exception e) {
                Log.e(DLog.PRINT_TAG, "EC(cleartext), Exception");
            }

            return szResult;
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, e.g. {10, -1} gives "0AFF"; null gives an empty
     * string.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";

        StringBuffer result = new StringBuffer(2 * buf.length);

        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }

        return result.toString();
    }

    /**
     * Inverse of toHex: "0AFF" gives {10, -1}, because Integer.valueOf("FF", 16) is 255 and
     * byteValue wraps it to -1. An odd final character is ignored, since len is rounded down.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();

        return result;
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift removes sign extension: for byte -1, (b >> 4) is -1 and & 0x0f
        // turns it into 15, i.e. 'F'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Takes hex produced by EC and a key string prepared the same way as in EC. Null or empty
     * input is returned as is, a null key gives null, and any failure returns the input unchanged.
     */
    public static String DC(String encrypted, String key) {
        if (encrypted == null || encrypted.length() == 0) {
            return encrypted;
        }

        if (key == null) {
            return null;
        }

        synchronized (DEC_SYNC) {
            String szResult = encrypted;

            try {
                Cipher mInstance = mDecCipher;
                if (mInstance == null) {
                    mInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    mDecCipher = mInstance;
                }

                byte[] keyBytes = new byte[16];
                byte[] b = key.getBytes("UTF-8");

                int len = b.length;
                if (len > keyBytes.length) {
                    len = keyBytes.length;
                }

                System.arraycopy(b, 0, keyBytes, 0, len);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                mInstance.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                // toByte turns the hex text back into ciphertext bytes; malformed hex throws here
                // and ends in the catch below.
                byte[] results = mInstance.doFinal(toByte(encrypted));
                szResult = new String(results, "UTF-8");
            } catch (Exception e) {
                Log.e(DLog.PRINT_TAG, "DC(encrypted, key), Exception");
            }

            return szResult;
        }
    }

    public static void setDebugMode(boolean bValue) {
        DEBUG_MODE = bValue;
    }

    public static boolean getDebugMode() {
        return DEBUG_MODE;
    }

    /**
     * Prints str in LIMIT-sized chunks, e.g. 2500 characters give three lines covering 0-1000,
     * 1000-2000 and 2000-2500; an empty string prints nothing.
     */
    private static void encryptLog(int type, String logprintTag, String str) {
        int position = 0;

        while (position < str.length()) {
            int index = (position + LIMIT);
            if ((position + LIMIT) > str.length()) {
                index = str.length();
            }

            String substr = str.substring(position, index);
            if (DEBUG_MODE) {
                Log.println(type, logprintTag, substr);
            } else {
                // Each chunk is encrypted separately. It prints as "{[null]}" when there is no key
                // and "{[]}" when encryption fails.
                Log.println(type, logprintTag, "{[" + EC(substr) + "]}");
            }

            position += LIMIT;
        }
    }
}
