/*
 * Hands out one data loader per integer type and keeps each one in a map after the first request,
 * so later calls reuse it. A single instance is built when the class loads and is reached through
 * getInstance. On a cache miss, getLoader asks the matching loader class for its instance and
 * caches only non-null results.
 */
package com.samsung.android.fc.vma.data;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.android.fc.framework.data.AbsDataManager;
import com.samsung.android.fc.framework.data.DataLoader;
import com.samsung.android.fc.framework.data.GroupDataLoader;
import com.samsung.android.fc.framework.data.GroupUsersDataLoader;
import com.samsung.android.fc.framework.data.InboxDataLoader;
import com.samsung.android.fc.framework.data.InboxGroupDataLoader;
import com.samsung.android.fc.framework.data.UserDataLoader;

public class DataManager extends AbsDataManager {
    private static DataManager instance = new DataManager();

    /**
     * Keyed by the DataLoaderType values. Entries are never removed, so a loader is resolved at
     * most once unless its lookup returned null.
     */
    private SparseArray<DataLoader<?>> mLoaderMap = new SparseArray<DataLoader<?>>();

    private DataManager() {

    }

    public static DataManager getInstance() {
        return instance;
    }

    @Override
    public <T> DataLoader<T> getLoader(Context context, int type) {
        // The cast is unchecked, so the caller's choice of T is not verified here. A mismatch
        // surfaces only where the loaded data is used. On a hit, the context argument is ignored.
        DataLoader<T> loader = (DataLoader<T>) mLoaderMap.get(type);
        if (loader == null) {
            switch (type) {
                case DataLoaderType.INBOX:
                    loader = (DataLoader<T>) InboxDataLoader.getInstance(context);
                    break;
                case DataLoaderType.INBOX_GROUP:
                    loader = (DataLoader<T>) InboxGroupDataLoader.getInstance(context);
                    break;
                case DataLoaderType.USER:
                    loader = (DataLoader<T>) UserDataLoader.getInstance(context);
                    break;
                case DataLoaderType.GROUP:
                    loader = (DataLoader<T>) GroupDataLoader.getInstance(context);
                    break;
                case DataLoaderType.GROUP_USER:
                    loader = (DataLoader<T>) GroupUsersDataLoader.getInstance(context);
                    break;
                // An unknown type leaves loader null. Null is returned and nothing is cached, so
                // each later call with that type repeats the switch.
                default:
                    break;
            }
            if (loader != null) {
                mLoaderMap.put(type, loader);
            }
        }
        return loader;
    }

    public static final class DataLoaderType {
        public static final int INBOX = 1;
        public static final int INBOX_GROUP = 3;
        public static final int USER = 4;
        public static final int GROUP = 5;
        public static final int GROUP_USER = 6;
    }

}
