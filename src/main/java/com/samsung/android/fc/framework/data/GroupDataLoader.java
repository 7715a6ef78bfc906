/*
 * Loads lists of Group models for the data loader framework through a lazily created singleton
 * that reads via GroupDAO. A Query supplies the selection and the sort order. Without one, every
 * row comes back in whatever order the database gives.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.fc.framework.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDataLoader extends BaseDataLoader<Group> {

    /**
     * volatile so the double-checked locking in getInstance never hands a partly built object to
     * another thread.
     */
    private static volatile GroupDataLoader instance = null;

    /**
     * Only the first caller's context is kept; once the instance exists, the argument is ignored.
     */
    public static GroupDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupDataLoader.class) {
                if (instance == null) {
                    instance = new GroupDataLoader(context);
                }
            }
        }
        return instance;
    }

    private GroupDataLoader(Context context) {
        super(context);
    }

    @Override
    public List<Group> loadImpl(int id, Query query) {
        String selection = null;
        String orderby = null;

        if (query != null) {
            selection = query.getSelection();
            orderby = query.getOrderBy();
        }

        return GroupDAO.getInstance().getModels(selection, new ArrayList<Group>(),
                orderby);
    }

    @Override
    public Uri getContentUri() {
        return BaseDataStore.GroupDB.getContentUri();
    }

}
