/*
 * Loads User models for the data-loader framework by passing a query's selection and sort order to
 * UserDAO.getModels, which reads user_view. It is one of the loaders UserDAO names as notify
 * targets. The single instance is created lazily with double-checked locking and keeps the Context
 * from the first call.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.fc.framework.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserDataLoader extends BaseDataLoader<User> {
    private static volatile UserDataLoader instance = null;

    public static UserDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDataLoader.class) {
                if (instance == null) {
                    instance = new UserDataLoader(context);
                }
            }
        }
        return instance;
    }

    private UserDataLoader(Context context) {
        super(context);
    }

    @Override
    public List<User> loadImpl(int loaderId, DataLoader.Query query) {
        String selection = null;
        String orderBy = null;
        // A null query leaves both values null, so all view rows are requested with no explicit
        // order.
        if (query != null) {
            selection = query.getSelection();
            orderBy = query.getOrderBy();
        }
        return UserDAO.getInstance().getModels(selection, new ArrayList<User>(), orderBy);
    }

    @Override
    public Uri getContentUri() {
        return BaseDataStore.UserDB.getContentUri();
    }
}
