/*
 * Loader that reduces the inbox to a single summary holding the total number of items and the
 * number still flagged new. Every loader id, whether for caching, listening or loading, is
 * replaced by one fixed id. All callers therefore share one cached result and one listener
 * registration. getTotalCount and getUnreadCount read that cached summary and fall back to 0 when
 * nothing has been loaded.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.fc.framework.model.InboxInfo;

import java.util.ArrayList;
import java.util.List;

public class InboxInfoLoader extends BaseDataLoader<InboxInfo> {
    /**
     * The fixed slot that the cache and listener overrides use in place of the caller's id. For
     * example, startListening(7, cb) registers under 0, and getCacheData(3) reads slot 0.
     */
    private static final int DEFAULT_ID = 0;
    private static volatile InboxInfoLoader instance = null;

    public static InboxInfoLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (InboxInfoLoader.class) {
                if (instance == null) {
                    instance = new InboxInfoLoader(context);
                }
            }
        }
        return instance;
    }

    private InboxInfoLoader(Context context) {
        super(context);
    }

    @Override
    public Uri getContentUri() {
        return BaseDataStore.InBoxDB.getContentUri();
    }

    @Override
    protected void saveCacheData(int id, List<InboxInfo> data) {
        super.saveCacheData(DEFAULT_ID, data);
    }

    @Override
    protected void removeCacheData(int id) {
        super.removeCacheData(DEFAULT_ID);
    }

    @Override
    public List<InboxInfo> getCacheData(int id) {
        return super.getCacheData(DEFAULT_ID);
    }

    @Override
    public List<InboxInfo> loadImpl(int id, Query query) {
        String selection = null;
        String order = null;
        if (query != null) {
            selection = query.getSelection();
            order = query.getOrderBy();
        }
        Cursor cursor = null;
        ArrayList<InboxInfo> inboxInfos = new ArrayList<InboxInfo>();
        try {
            // count(is_new) counts non-null values, and is_new always has a value through its
            // default, so this equals the number of matching items. sum(is_new) gives the number
            // of new items.
            String[] projection = new String[] {"count(is_new)",
                    "sum(is_new)"};
            cursor = InboxDAO.getInstance().get(projection, selection, null, order);
            // An aggregate query without GROUP BY yields one row, so the list holds at most one
            // InboxInfo. It stays empty if the cursor is null.
            if (cursor != null && cursor.moveToFirst()) {
                int totalCount = cursor.getInt(0);
                int unreadCount = cursor.getInt(1);

                InboxInfo inboxInfo = InboxInfo.create(totalCount, unreadCount);
                inboxInfos.add(inboxInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return inboxInfos;
    }

    @Override
    public void startListening(int id, DataLoader.LoaderCallback<InboxInfo> callback) {
        super.startListening(DEFAULT_ID, callback);
    }

    @Override
    public void stopListening(int id, DataLoader.LoaderCallback<InboxInfo> callback) {
        super.stopListening(DEFAULT_ID, callback);
    }

    public int getTotalCount() {
        List<InboxInfo> inboxInfos = getCacheData(DEFAULT_ID);
        // Returns 0 when no summary has been cached yet, rather than failing.
        return inboxInfos != null && inboxInfos.size() > 0 ? inboxInfos.get(0).getTotalCount() : 0;
    }

    public int getUnreadCount() {
        List<InboxInfo> inboxInfos = getCacheData(DEFAULT_ID);
        return inboxInfos != null && inboxInfos.size() > 0 ? inboxInfos.get(0).getUnreadCount() : 0;
    }
}
