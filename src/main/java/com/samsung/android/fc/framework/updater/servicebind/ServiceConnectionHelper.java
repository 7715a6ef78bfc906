/*
 * Binds to a service in another package and tracks the link through a state machine: IDLE to
 * BINDING on bindService, BINDING to BINDED when the framework connects, BINDED to UNBINDING to
 * IDLE on unBind, and BINDING back to IDLE when the bind call fails. The raw IBinder goes to the
 * IServiceBinder given at construction, while registered listeners hear of success, failure or
 * disconnection through runnables posted to a Handler. Add listeners before calling bindService so
 * they receive the result.
 */
package com.samsung.android.fc.framework.updater.servicebind;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

public class ServiceConnectionHelper {

    /**
     * Definitions for service helper state.
     */
    private enum State {
        IDLE, BINDING, BINDED, UNBINDING,
    }

    private Context mContext;

    private String mPackageName;

    private String mServiceName;

    private IServiceBinder mServiceBinder;

    private State mState;

    private ArrayList<IServiceConnectionHelperListener> mListeners;

    private Handler handler;

    public interface IServiceConnectionHelperListener {
        void onServiceConnectionSuccess();
        void onServiceConnectionFailed();
        void onServiceDisconnected();
    }

    public ServiceConnectionHelper(Context context, String packageName, String serviceName,
            IServiceBinder binder) {
        this.mState = State.IDLE;
        this.mListeners = new ArrayList<>();
        // Created on the constructing thread, so that thread needs a Looper, and every listener
        // callback runs there rather than on the thread that caused it.
        this.handler = new Handler();
        mContext = context;
        mPackageName = packageName;
        mServiceName = serviceName;
        mServiceBinder = binder;
    }

    public void bindService() {
        if (mState == State.IDLE) {
            mState = State.BINDING;
            try {
                // The service name serves as the intent action, and setting the package limits the
                // intent to that package.
                final Intent i = new Intent(mServiceName);
                i.setPackage(mPackageName);
                if (mContext.getApplicationContext()
                        .bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                    // The state stays BINDING here; the outcome arrives later through
                    // mServiceConnection.
                    return;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Reached when bindService returns false or throws SecurityException, which resets the
            // state to IDLE and reports failure.
            bindingFailed();
        } else if (mState == State.BINDED) {
            notifySuccess();
        }

    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            onServiceBinded(service);
        }

        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // An unexpected disconnect while BINDED changes no state and notifies no one, because
            // onUnbinded acts only in UNBINDING.
            onUnbinded();
        }
    };

    private void onServiceBinded(IBinder service) {
        if (mState == State.BINDING) {
            // The binder is handed over before the state becomes BINDED and before listeners hear
            // of success.
            mServiceBinder.onServiceBinded(service);
            mState = State.BINDED;
            notifySuccess();
        }
    }

    private void notifySuccess() {
        for (IServiceConnectionHelperListener listener : mListeners) {
            notifySuccess(listener);
        }
    }

    private void notifySuccess(final IServiceConnectionHelperListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceConnectionSuccess();
            }
        });
    }

    private void onUnbinded() {
        if (mState == State.UNBINDING) {
            mState = State.IDLE;
            notifyUnbinded();
        }
    }

    private void notifyUnbinded() {
        for (IServiceConnectionHelperListener listener : mListeners) {
            notifyUnbinded(listener);
        }
    }

    private void notifyUnbinded(final IServiceConnectionHelperListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceDisconnected();
            }
        });
    }

    private void bindingFailed() {
        if (mState == State.BINDING) {
            mState = State.IDLE;
            notifyFailed();
        }
    }

    private void notifyFailed() {
        for (IServiceConnectionHelperListener listener : mListeners) {
            notifyFailed(listener);
        }
    }

    private void notifyFailed(final IServiceConnectionHelperListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceConnectionFailed();
            }
        });
    }

    public void unBind() {
        if (mState == State.BINDED) {
            mState = State.UNBINDING;
            try {
                mContext.getApplicationContext().unbindService(mServiceConnection);
                // The framework does not call onServiceDisconnected for an explicit unbind, so the
                // move to IDLE is completed here.
                onUnbinded();

            } catch (Exception e) {
                // If unbinding throws, the helper still returns to IDLE and reports a disconnect.
                mState = State.IDLE;
                notifyUnbinded();
                e.printStackTrace();
            }
        }

    }

    public void addListener(final IServiceConnectionHelperListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(final IServiceConnectionHelperListener listener) {
        mListeners.remove(listener);
    }

    public void release() {
        // Once the context is null, bindService and unBind must not be called on this instance
        // again.
        mListeners.clear();
        mContext = null;
    }

}
