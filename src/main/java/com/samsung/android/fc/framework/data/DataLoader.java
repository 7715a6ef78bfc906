package com.samsung.android.fc.framework.data;

import android.net.Uri;

import java.util.List;

/**
 * A interface class loads user data from database in background and return result instances to main thread. Previously
 * returned results are cached and reused to improve performance. If an DB operation has been occurred, then a cached
 * data will be cleared by system and reloading operation is invoked
 *
 * @param <T> Result class.
 */
public interface DataLoader<T> {

    /**
     * Query for loader.
     */
    public static interface Query {
        /**
         * sub class means.
         * @return where clause items.
         */
        String getSelection();

        /**
         * sub class means.
         * @return order value.
         */
        String getOrderBy();
    }

    /**
     * Query for inbox thread loader.
     */
    public static interface DetailQuery extends Query {
        /**
         * sub class means.
         *
         * @return OrderColumn
         */
        String getOrderColumn();

        /**
         * sub class means.
         *
         * @return order value.
         */
        String getOrder();
    }

    /**
     * An interface handle ui update operations of the loaded data.
     */
    public interface LoaderCallback<T> {

        /**
         * Called when data loading has completed. This can be invoked in sub thread.
         *
         * @param data
         */
        void onLoadFinished(int loaderId, boolean firstLoad, List<T> data);

        /**
         *
         * @param loaderId
         * @return the Query for the loading.
         */
        Query onCreateQuery(int loaderId);
    }

    /**
     * Returns a URI bound to the data to listen for update operations. A change event of this URI will trigger data
     * reloading. Multiple URIs can be set by multiple invocations
     *
     * @return
     */
    Uri getContentUri();

    /**
     * Make data to invalid status and clear cached data. All outstanding loading tasks not begun will be canceled, but
     * the result is ignored. Calling this from a background thread is strongly discouraged because depending on the
     * implementation it may try to release a resource still being used.
     *
     * @deprecated Recommend to use clearCache method.
     */
    @Deprecated
    void clear(int loaderId);

    /**
     * Clear all cached data.
     */
    void clearCache(int loaderId);

    /**
     * Start listening data operations. Loading task only loads data when event bus starts listening.
     *
     * @param callback
     */
    void startListening(int loaderId, LoaderCallback<T> callback);

    /**
     * Stop listening data operations. Loading task cancels loading task when event bus stops listening.
     */
    void stopListening(int loaderId, LoaderCallback<T> callback);

    /**
     * Invalidate loading task and clear cached data.
     *
     * @return cached data
     */
    List<T> getCacheData(int loaderId);

    /**
     * Make a cache dirty to reload.
     */
    void makeDirty();

    /**
     * Returns if cache data is invalide.
     * <p>
     * Note that if dirty flag is true, cache reload will starts.
     */
    boolean isDirty();

    /**
     * Returns data asynchronously and return it. This method automatically calls {@link #startListening(int,
     * DataLoader.LoaderCallback)} and returns data, and after that invokes it. So, if this method is called once in
     * UI thread, a DataLoader will re-execute loading task when any DB operations will be occurred in background.
     *
     * @param synchronize Use this flag if we want to synchronize loading.
     * @param callback
     * @return cached data.
     * @see #startListening(int, DataLoader.LoaderCallback)
     * @see #stopListening(int, DataLoader.LoaderCallback)
     */
    List<T> load(int loaderId, boolean synchronize, LoaderCallback<T> callback);
}
