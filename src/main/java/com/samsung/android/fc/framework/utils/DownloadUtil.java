/*
 * Keeps one WorkerServiceClient per item id in a static map, so a download preview for an item is
 * requested once while its entry is present. Later requests for the same id only attach their
 * listener to the existing client. An entry leaves the map only through remove. The default
 * callback calls remove on COMPLETE or DOWNLOAD_FAIL, and it is installed only when
 * requestDownload gets a null callback, so callers who pass their own listener must call remove
 * themselves.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.DownloadEngine;
import com.samsung.android.fc.framework.worker.DownloadPreviewWorker;
import com.samsung.android.fc.framework.worker.request.DownloadPreviewRequest;

import java.util.HashMap;
import java.util.Map;

public class DownloadUtil {
    private static final String LOG_TAG = DownloadUtil.class.getSimpleName();
    /**
     * The presence of an id here is what isInQueue tests; the map is a plain HashMap with no
     * locking of its own.
     */
    private static Map<String, WorkerServiceClient> sWorkerMap = new HashMap<String, WorkerServiceClient>();

    /**
     * To make it from being created.
     */
    private DownloadUtil() {}

    private static IView sDefaultCallback = new IView() {
        @Override
        public void onUpdate(int requestId, Bundle resultData) {
            // Reads the "status" int and the "item_id" string from the result bundle; both keys
            // must be present for the entry to be removed.
            DownloadPreviewWorker.Status status = DownloadPreviewWorker.Status.create(resultData.getInt("status"));
            String id = resultData.getString("item_id");

            // Any other status leaves the entry in place, so progress updates do not end the
            // item's queue slot.
            switch (status) {
            case COMPLETE:
            case DOWNLOAD_FAIL:
                DownloadUtil.remove(id);
                break;
            default:
                break;
            }
        }

        @Override
        public void onError(int requestId, int errorCode, Bundle errorData) {
        }
    };

    public static boolean isInQueue(String itemId) {
        return sWorkerMap.get(itemId) != null;
    }

    public static void remove(String itemId) {
        sWorkerMap.remove(itemId);

        DLog.d(LOG_TAG, "remove", "id - " + itemId);
    }

    /**
     * setCallback, addCallback and removeCallback act only on an item already in the map;
     * otherwise they log an error and do nothing.
     */
    public static void setCallback(String itemId, IView callback) {
        WorkerServiceClient client = sWorkerMap.get(itemId);

        if (client != null) {
            client.setViewListener(callback);
        } else {
            DLog.e(LOG_TAG, "setCallback", "no client is there. id - " + itemId);
        }
    }

    public static void addCallback(String itemId, IView callback) {
        WorkerServiceClient client = sWorkerMap.get(itemId);

        if (client != null) {
            client.addViewListener(callback);
        } else {
            DLog.e(LOG_TAG, "addCallback", "no client is there. id - " + itemId);
        }
    }

    public static void removeCallback(String itemId, IView viewListner) {
        WorkerServiceClient client = sWorkerMap.get(itemId);

        if (client != null) {
            client.removeViewListener(viewListner);
        } else {
            DLog.e(LOG_TAG, "removeCallback", "no client is there. id - " + itemId);
        }
    }

    /**
     * For a new id, this creates a client, stores it and sends a DownloadPreviewRequest with the
     * given or default listener. For an id already in the map, no new request is sent and only a
     * non-null callback is added to the existing client.
     */
    public static void requestDownload(Context context, String itemId, IView callback, DownloadEngine.Type type) {
        if (!isInQueue(itemId)) {

            if (callback == null) {
                callback = sDefaultCallback;
                DLog.d(LOG_TAG, "requestDownload", "callback is null. so default callback");
            }

            WorkerServiceClient client = new WorkerServiceClient(context);
            // The entry is stored before the request is issued, so isInQueue already reports the
            // item while the request is being sent.
            sWorkerMap.put(itemId, client);

            client.request(new DownloadPreviewRequest(itemId, type), callback);

            DLog.d(LOG_TAG, "requestDownload", "id - " + itemId);
        } else {
            DLog.d(LOG_TAG, "requestDownload", "already in queue!!. so just add callback");

            // A null callback for an item already in the queue changes nothing, because the
            // default callback is only used when a new request is created.
            if (callback != null) {
                addCallback(itemId, callback);
            }
        }
    }
}
