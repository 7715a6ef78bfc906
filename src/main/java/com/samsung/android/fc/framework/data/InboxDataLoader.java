/*
 * Loader that returns inbox items for the inbox content URI by passing the query's selection and
 * order to InboxDAO.getModels. It is one lazily created instance, built from the first context
 * passed to getInstance.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class InboxDataLoader extends BaseDataLoader<InboxItem> {
    private static final String LOG_TAG = InboxDataLoader.class.getSimpleName();

    private static volatile InboxDataLoader instance = null;

    /**
     * Double-checked creation on a volatile field. The context passed in is used only by the call
     * that creates the instance; later calls ignore their context.
     */
    public static InboxDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (InboxInfoLoader.class) {
                if (instance == null) {
                    instance = new InboxDataLoader(context);
                }
            }
        }
        return instance;
    }

    private InboxDataLoader(Context context) {
        super(context);
    }

    @Override
    public Uri getContentUri() {
        return BaseDataStore.InBoxDB.getContentUri();
    }

    @Override
    public List<InboxItem> loadImpl(int id, Query query) {
        String selection = null;
        String order = null;
        // A null query leaves both the selection and the order null when they are passed to
        // getModels.
        if (query != null) {
            selection = query.getSelection();
            order = query.getOrderBy();
            DLog.d(LOG_TAG, "loadImpl", "selection - " + selection + ", order - " + order);
        }
        return InboxDAO.getInstance().getModels(selection, new ArrayList<InboxItem>(), order);
    }
}
