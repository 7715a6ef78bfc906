/*
 * Loader that returns one InboxItem per thread from the grouped inbox view, using the selection
 * and order of the query it is given. It is a single lazily created instance tied to the inbox
 * content URI, so it reloads on the same notifications as the other inbox loaders.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class InboxGroupDataLoader extends BaseDataLoader<InboxItem> {
    private static final String LOG_TAG = InboxGroupDataLoader.class.getSimpleName();

    private static volatile InboxGroupDataLoader instance = null;

    /**
     * Double-checked creation on a volatile field. Only the first caller's context is used.
     */
    public static InboxGroupDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (InboxGroupDataLoader.class) {
                if (instance == null) {
                    instance = new InboxGroupDataLoader(context);
                }
            }
        }
        return instance;
    }

    private InboxGroupDataLoader(Context context) {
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
        if (query != null) {
            selection = query.getSelection();
            order = query.getOrderBy();
        }
        // The id is logged only. Every id produces the same query against the grouped view.
        DLog.d(LOG_TAG, "loadImpl", "id - " + id + ", selection - " + selection + ", order - "
            + order);
        return InboxGroupDAO.getInstance().getModels(selection, new ArrayList<InboxItem>(),
            order);
    }
}
