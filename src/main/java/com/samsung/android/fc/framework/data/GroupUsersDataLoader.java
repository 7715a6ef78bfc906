/*
 * Loads lists of GroupUsers for the data loader framework through a lazily created singleton that
 * reads via GroupUsersDAO. A Query supplies the selection and the sort order. Without one, all
 * membership rows come back unfiltered.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.fc.framework.model.GroupUsers;

import java.util.ArrayList;
import java.util.List;

public class GroupUsersDataLoader extends BaseDataLoader<GroupUsers> {

    /**
     * volatile so the double-checked locking in getInstance cannot hand a partly built loader to
     * another thread.
     */
    private static volatile GroupUsersDataLoader instance = null;

    /**
     * Only the first caller's context is used; once the instance exists, the argument is ignored.
     */
    public static GroupUsersDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupUsersDataLoader.class) {
                if (instance == null) {
                    instance = new GroupUsersDataLoader(context);
                }
            }
        }

        return instance;
    }

    protected GroupUsersDataLoader(Context context) {
        super(context);
    }

    @Override
    public List<GroupUsers> loadImpl(int id, Query query) {
        String selection = null;
        String orderBy = null;

        if (query != null) {
            selection = query.getSelection();
            orderBy = query.getOrderBy();
        }

        return GroupUsersDAO.getInstance().getModels(selection, new ArrayList<GroupUsers>(), orderBy);

    }

    @Override
    public Uri getContentUri() {
        return BaseDataStore.UserDB.getContentUri();
    }
}
