/*
 * Caches query results per int tag and delivers them to LoaderCallbacks on the main thread. load
 * returns cached data at once when allowed and otherwise runs loadSync on the database thread
 * pool. loadSync asks the callback for a Query, calls the subclass's loadImpl, stores the list and
 * posts onLoadFinished. Freshness is tracked per tag: makeDirty, whether called directly or by a
 * content change, empties mLoadedIds and schedules a debounced message, whose onDatabaseChanged
 * reloads every listening callback's tag. startListening and stopListening keep per-tag callback
 * lists and a count that governs registering the ContentObserver, which happens only if a subclass
 * enables shouldProviderObserver.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <b>BaseDataLoader</b><p>
 * 
 * 기본적인 데이터로더의 구현 클래스.<p>
 */
public abstract class BaseDataLoader<T> implements DataLoader<T>
{
    /**
     * Taken from getApplicationContext in the constructor, so the loader does not hold the
     * caller's own context.
     */
    private Context           mContext;
    
    // dirty-flag
    private boolean mDirty = true;

    // Tags loaded since the last change. A change empties it, so each tag reloads once after it.
    private final SparseBooleanArray mLoadedIds = new SparseBooleanArray();
    
    /**
     * 기본 데이터로더가 가지고 있는 데이터. 태그를 기준으로 캐싱해서 가지고 있는다.
     * 이 변수를 적절히 수정하려면 {@link #loadSync(int, boolean, LoaderCallback)} 메서드를 참고하여 수정한다.
     */
    private SparseArray<List<T>> mCachedDatas = new SparseArray<List<T>>();
    
    /**
     * Filled by startListening; each list is a CopyOnWriteArrayList, so requery can iterate over
     * it while callbacks are added or removed.
     */
    private SparseArray<List<LoaderCallback<T>>> mCallbacks = new SparseArray<List<LoaderCallback<T>>>();

    /**
     * Bound to the main looper, so onDatabaseChanged and onLoadFinished run on the main thread.
     * Message 1 is the debounced change signal; posted callbacks are messages 0, which removing
     * the signal must not drop.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Posted runnables are run by dispatchMessage without reaching handleMessage, so only
            // the what-1 change signal arrives here.
            onDatabaseChanged();
        }
    };
    
    /**
     * mObserving says whether mObserver is registered; mObservingCount counts callbacks added
     * across all tags and never stays below zero.
     */
    private boolean mObserving = false;
    private int mObservingCount = 0;
    
    /**
     * Built with mHandler, so onChange is delivered on the main thread.
     */
    private ContentObserver mObserver = new ContentObserver(mHandler)
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            DLog.i(BaseDataLoader.this.getClass().getSimpleName(), "onChange", "datbase changed. dirty - " + mDirty);
            // The 500 ms delay is longer than the 100 ms of the public makeDirty, so a burst of
            // provider changes merges into one reload.
            makeDirty(500);
        }
        
    };
    
    @SuppressWarnings("UnusedDeclaration")
	protected BaseDataLoader(Context context) {
		mContext = context.getApplicationContext();
	}

	public Context getContext() {
        return mContext;
    }
    
    @Override
    public boolean isDirty()
    {
        return mDirty;
    }

    @Override
    public void makeDirty()
    {
        makeDirty(100);
    }

    private void makeDirty(long delay)
    {
        DLog.i(getLogTag(), "makeDirty", "maybe data is changed. delay - " + delay);
        mDirty = true;
        synchronized (mLoadedIds)
        {
            mLoadedIds.clear();
        }
        // Replacing a pending signal debounces. Example: with delay 100, calls at 0, 30 and 60 ms
        // produce one onDatabaseChanged at about 160 ms.
        if (mHandler.hasMessages(1))
        {
            DLog.i(getLogTag(), "makeDirty", "remove duplicated message");
            mHandler.removeMessages(1);
        }
        mHandler.sendEmptyMessageDelayed(1, delay);
    }

    private boolean isDirty(int id)
    {
        synchronized (mLoadedIds)
        {
            // A tag never loaded, or loaded before the last makeDirty, reads false here and so
            // counts as dirty.
            return !mLoadedIds.get(id);
        }
    }

    @Override
    public List<T> getCacheData(int id)
    {
        synchronized (mCachedDatas)
        {
            // Returns the stored list object itself, so clear and clearCache empty the same list
            // callers hold.
            return mCachedDatas.get(id);
        }
    }

    protected void saveCacheData(int id, List<T> cache)
    {
        // A null list from loadImpl leaves any earlier list for the tag in place.
        if (cache != null)
        {
            synchronized (mCachedDatas)
            {
                mCachedDatas.put(id, cache);
            }
        }
    }
    
    protected void removeCacheData(int id)
    {
        synchronized (mCachedDatas)
        {
            mCachedDatas.remove(id);
        }
    }

    /**
     * tag 를 기반으로 데이터를 로드한다. 동기, 비동기 로드 모두 무방하다.
     * 
     * @param cache
     *            데이터를 요청하려는 데이터 로더가 내부에 가지고 있는 데이터를 사용하려면 true, 강제로 새로 로드하려면 false
     */
    @Override
    public List<T> load(final int id, final boolean cache, final LoaderCallback<T> callback)
    {
        // Example: cache is true and tag 3 holds a non-empty list loaded before the last change.
        // The old list is returned now, a background reload is queued, and the callback gets the
        // old list with forced true, then the new list with forced false.
        List<T> result = getCacheData(id);
        DLog.i(getLogTag(), "load", "id - " + id + ", cache - " + cache);
        if (cache && result != null && result.size() > 0)
        {
            final boolean dirty = isDirty(id);
            DLog.i(getLogTag(), "load", "cache data return first. dirty - " + dirty);
            if (dirty)
            {
                // With cache false this call only queues loadSync, and only when callback is
                // non-null; its null return is ignored.
                load(id, false, callback);
            }
            invokeCallback(id, true, callback);
            result = getCacheData(id);
        }
        
        //캐시 데이터를 사용하지 않거나 없다면 비동기로 로드하고 null 을 리턴한다.
        else
        {
            // Without a callback no load is started and null is returned.
            if (callback != null)
            {
                //비동기 로드
                ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // cache is forwarded, so loadSync skips the query if the tag has become
                        // fresh and non-empty in the meantime.
                        loadSync(id, cache, callback);
                    }
                });
            }
            result = null;
        }
        
        return result;
    }

    /**
     * 데이터 로드를 위하여 {@link #loadImpl(int, Query)} 을 수행.<p>
     */
    protected void onDatabaseChanged()
    {
        // When nobody listens, the change only leaves tags dirty until their next load.
        int count = getCallbackSize();
        DLog.i(getClass().getSimpleName(), "onDatabaseChanged", "callbacks - " + count);
        if (count > 0)
        {
            requery();
        }
    }

    /**
     * Runs on a database pool thread, queued by load or requery.
     */
    protected void loadSync(int id, final boolean cache, final LoaderCallback<T> callback)
    {
        DLog.i(getLogTag(), "loadSync", "dirty - " + mDirty + ", cache - " + cache);
        List<T> result = getCacheData(id);
        
        // Queries when this tag is dirty, when the cache is refused, or when the cached list is null
        // or empty.
        if (isDirty(id) || !cache || result == null || result.size() == 0)
        {
            Query query = null;
            if(callback != null)
            {
                // The callback supplies the Query; with no callback loadImpl receives null.
                query = callback.onCreateQuery(id);
            }
            DLog.d(getLogTag(), "loadSync", "query - " + (query != null ? "" + query.getSelection() + ", order - " + query.getOrderBy() : null));
            List<T> list = loadImpl(id, query);
            saveCacheData(id, list);
        }
        else
        {
            DLog.i(getLogTag(), "loadSync", "do not need to load data from loader");
        }
        
        // Only this tag is marked fresh; the others stay dirty until they load.
        mDirty = false;
        synchronized (mLoadedIds)
        {
            mLoadedIds.put(id, true);
        }
        result = getCacheData(id);
        DLog.i(getLogTag(), "loadSync", "load done. size - " + (result != null ? result.size() : 0));
        // The callback is notified even when no query ran, with whatever is cached.
        invokeCallback(id, false, callback);
    }
    
    /**
     * A missing cache is sent as a new empty list, so onLoadFinished never gets null. The list is
     * chosen on the calling thread and handed over on the main thread through mHandler.
     */
    private void invokeCallback(int id, final boolean forced, final LoaderCallback<T> callback)
    {
        List<T> cacheList = null;
        if (callback != null)
        {

            if (getCacheData(id) != null)
            {
                cacheList = getCacheData(id);
            }
            else
            {
                cacheList = new ArrayList<T>();
            }

            final List<T> result = cacheList;
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if(callback != null)
                    {
                        callback.onLoadFinished(id, forced, result);
                    }
                }
            });
        }
    }
    
    /**
     * Sums list sizes over every tag; tags whose lists were emptied by stopListening add zero.
     */
    private int getCallbackSize()
    {
        int ret = 0;
        for (int loop = 0; loop < mCallbacks.size(); loop++)
        {
            int id = mCallbacks.keyAt(loop);
            
            List<LoaderCallback<T>> list = mCallbacks.get(id);
            ret += list.size();
        }
        
        return ret;
    }
    
    @Override
    public void startListening(int id, LoaderCallback<T> callback)
    {
        List<LoaderCallback<T>> list = getOrCreateList(id);
        
        // A callback already in this tag's list is neither added nor counted again, but the same
        // callback under two tags counts twice.
        if(!list.contains(callback))
        {
            list.add(callback);
            mObservingCount++;
            DLog.i(getLogTag(), "startListening", "id - " + id);
        }
        
        // Registration happens once, on the first startListening while not observing, and only if
        // the subclass opts in.
        if(shouldProviderObserver())
        {
            if(!mObserving)
            {
                if(mObservingCount <= 0)
                {
                    mObservingCount = 0;
                }
                mObserving = true;
                // notifyForDescendants is false, so only changes to exactly this URI are reported.
                getContext().getContentResolver().registerContentObserver(getContentUri(), false, mObserver);
                DLog.d(getLogTag(), "startListening", "start observe");
            }
        }
    }
    
    @Override
    public void stopListening(int id, LoaderCallback<T> callback)
    {
        // getOrCreateList may store an empty list for a tag that never had callbacks.
        List<LoaderCallback<T>> list = getOrCreateList(id);
        
        if(list.contains(callback))
        {
            DLog.i(getLogTag(), "stopListening", "id - " + id);
            list.remove(callback);
            mObservingCount--;
        }
        
        // The observer is unregistered only when the count over all tags reaches zero; removing an
        // absent callback leaves the count unchanged.
        if(mObserving)
        {
            if(mObservingCount <= 0)
            {
                mObservingCount = 0;
                mObserving = false;
                try
                {
                    getContext().getContentResolver().unregisterContentObserver(mObserver);
                    DLog.d(getLogTag(), "stopListening", "stop observe");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void requery()
    {
        DLog.i(getClass().getSimpleName(), "requery", "start");
        // On a pool thread it clones the tag map under the lock, then reloads each tag once per
        // callback with cache false. A tag with two callbacks is therefore queried twice, and each
        // callback gets its own result.
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable()
        {
            
            @Override
            public void run()
            {
                final SparseArray<List<LoaderCallback<T>>> callbacks;
                synchronized (mCallbacks)
                {
                    callbacks = mCallbacks.clone();
                }
                for (int loop = 0; loop < callbacks.size(); loop++)
                {
                    int id = callbacks.keyAt(loop);
                    
                    List<LoaderCallback<T>> list = callbacks.get(id);
                    
                    for (LoaderCallback<T> callback : list)
                    {
                        loadSync(id, false, callback);
                    }
                }
            }
        });
    }
    
    private List<LoaderCallback<T>> getOrCreateList(int id)
    {
        // Locking keeps two threads from creating separate lists for the same tag.
        synchronized (mCallbacks)
        {
            List<LoaderCallback<T>> list = mCallbacks.get(id);
            if (list == null)
            {
                list = new CopyOnWriteArrayList<LoaderCallback<T>>();
                mCallbacks.put(id, list);
            }
            return list;
        }
    }
    
    @Override
    public void clear(int id)
    {
        // Empties the cached list in place but keeps it stored, then marks the loader dirty with
        // the 100 ms delay; a later load with cache true sees an empty list and reloads.
        List<T> result = getCacheData(id);
        if (result != null)
        {
            result.clear();
        }
        
        makeDirty();
    }
    
    @Override
    public void clearCache(int id)
    {
        // Unlike clear, this drops the tag's entry and marks nothing dirty, and a tag with no
        // cached list is left alone.
        List<T> result = getCacheData(id);
        if (result != null)
        {
            result.clear();
            removeCacheData(id);
        }
        DLog.i(getLogTag(), "clearCache", "id - " + id + ", remain cache size - " + mCachedDatas.size());
    }
    
    protected String getLogTag()
    {
        return getClass().getSimpleName();
    }
    
    // 컨텐트 옵저버를 사용하려면 하위 클래스에서 재정의한다.
    protected boolean shouldProviderObserver()
    {
        return false;
    }

    /**
     * 임의의 조건에 따라 DB 로부터 데이터를 가져온다.
     * 
     * @param id
     *            데이터 로드시 사용할 임의의 태그
     * @param query
     *            데이터 로드시 사용할 쿼리
     * @return 로드된 데이터. 태스크에서 사용할 데이터를 리스트형태로 변환하여 반환.
     */
    public abstract List<T> loadImpl(int id, Query query);
}
