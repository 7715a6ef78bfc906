/*
 * A ResultReceiver bound to the main looper, so onReceiveResult runs on the UI thread. Each
 * request attaches this object as EXTRA_CALLBACK and starts the service. Results are then passed
 * to a single IView, a list of IViews, or both. Intents with the worker service action are first
 * resolved to an explicit component. Each request replaces the stored listeners, so a result is
 * delivered to whichever listeners are current when it arrives.
 */
package com.samsung.android.fc.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkerServiceClient extends ResultReceiver {
    private static final String TAG = "WorkerServiceClient";
    /**
     * Result code that counts as success. A missing bundle, or a bundle without the code key
     * (getInt returns 0), is also treated as success.
     */
    private static final int SUCCESS = 0;

    private Context mContext;
    private IView mView = null;
    /**
     * Created lazily by addViewListener, or replaced by the collection passed to the list form of
     * request.
     */
    private Collection<IView> mListView;

    public WorkerServiceClient(Context context) {
        super(new Handler(Looper.getMainLooper()));// to run in the UI thread
        mContext = context;
    }

    public void request(Intent intent) {
        // Passing null clears any single listener set earlier.
        request(intent, (IView) null);
    }

    public void setViewListener(IView viewListener) {
        this.mView = viewListener;
    }

    public void addViewListener(IView viewListener) {

        if (mListView == null) {
            mListView = new ArrayList<IView>();
            DLog.d(TAG, "addViewListener", "collection create.");

        }
        // Duplicates are detected with equals and skipped.
        if (!mListView.contains(viewListener)) {
            mListView.add(viewListener);
        } else
            DLog.d(TAG, "addViewListener", "already contains it.");

    }

    public void removeViewListener(IView viewListener) {
        if (mListView != null) {
            mListView.remove(viewListener);
        }
    }

    public void request(Intent intent, IView viewListener) {
        // Only this action is resolved to an explicit service. Other intents are sent unchanged.
        // If resolution fails, nothing is started and no callback ever arrives.
        if (intent.getAction() != null
                && intent.getAction().equals("com.samsung.android.fc.common.workerservice")) {
            Intent explicitIntent = getExplicitIntent(mContext, intent);
            if (explicitIntent == null) {
                Log.e(TAG, "WorkerServiceClient request : service not resolved");
                return;
            }
            intent = explicitIntent;
        }
        // Replaced even when null, which drops the previous single listener.
        this.mView = viewListener;
        // The service reads this receiver back to report its result.
        intent.putExtra(WorkerService.EXTRA_CALLBACK, this);
        if (mContext != null) {
            Log.v(TAG,
                    "WorkerServiceClient request : "
                            + intent.getStringExtra(WorkerService.EXTRA_WORKER_TYPE));
            mContext.startService(intent);
        }
    }

    public void request(Intent intent, Collection<IView> listView) {
        if (intent.getAction() != null
                && intent.getAction().equals("com.samsung.android.fc.common.workerservice")) {
            Intent explicitIntent = getExplicitIntent(mContext, intent);
            if (explicitIntent == null) {
                Log.e(TAG, "WorkerServiceClient mListView request : service not resolved");
                return;
            }
            intent = explicitIntent;
        }
        intent.putExtra(WorkerService.EXTRA_CALLBACK, this);
        // The caller's collection is kept by reference, so a later addViewListener or
        // removeViewListener changes that same collection. mView is left as it was.
        this.mListView = listView;
        if (mContext != null) {
            Log.v(TAG, "WorkerServiceClient mListView request");
            mContext.startService(intent);
        }
    }

    @Override
    protected void onReceiveResult(int requestcode, Bundle data) {
        try {
            if (mView != null) {
                int resultCode = data != null ? data.getInt(WorkerService.EXTRA_RESULT_CODE) : SUCCESS;
                switch (resultCode) {
                    case SUCCESS:
                        mView.onUpdate(requestcode, data);
                        break;
                    default:
                        mView.onError(requestcode, resultCode, data);
                        break;
                }
            }
            if (mListView != null && mListView.size() > 0) {
                int resultCode = data != null ? data.getInt(WorkerService.EXTRA_RESULT_CODE) : SUCCESS;
                // Iterates over a copy, so a listener can add or remove listeners during its
                // callback without breaking the loop.
                List<IView> listeners = new ArrayList<IView>(mListView);
                switch (resultCode) {
                    case SUCCESS:
                        for (IView iListView : listeners) {
                            if (iListView != null) {
                                iListView.onUpdate(requestcode, data);
                            }
                        }
                        break;
                    default:
                        for (IView iListView : listeners) {
                            if (iListView != null) {
                                iListView.onError(requestcode, resultCode, data);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ViewObserver Binding Error");
            e.printStackTrace();
        }

    }

    private Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Returns an explicit intent only when exactly one service matches. Zero or several
        // matches give null. The copy keeps the original action and extras and adds the matched
        // component.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        Intent explicitIntent = null;
        if (resolveInfo != null && resolveInfo.size() == 1) {
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
        }

        return explicitIntent;
    }
}
