package com.samsung.android.fc.framework.data;

import android.content.Context;

import com.samsung.android.fc.framework.utils.DLog;

import java.util.List;

/**
 * <b>DataManager</b><p>
 * 
 * 데이터 관리자의 역할<br />
 * 특정 {@link DataLoader} 를 받아와 데이터 로드를 하게 한다.<br />
 * 각 데이터를 로딩하는 로직에 따라 {@link DataLoader} 로부터 데이터를 가져온다.<br />
 */
public abstract class AbsDataManager
{

    /**
     * 비동기 데이터로드를 수행한다.<br>
     * 이 메소드 호출로 인해 리턴될때는 현재 데이터 로더에 들고있는 데이터가 반환되며 데이터가 없을 경우 null을 반환한다.<br>
     * DB에서 로드한 데이터는 {@link DataLoader.LoaderCallback} 을 통해 전달받을 수 있다.<br>
     * 
     * @param context
     * @param type
     *        데이터로더 타입 정보, 구현하여 관리
     * @param tag
     *        데이터로더에 주는 태그, 구현하여 관리
     * @param cache
     *        데이터를 요청하려는 데이터 로더가 내부에 가지고 있는 데이터를 사용하려면 true, 강제로 새로 로드하려면 false
     * @param callback
     *        데이터 로드가 완료되고 로드된 데이터를 전달받기 위한 콜백
     * @return 데이터가 있다면 리턴, 없다면 null
     */
    public <T> List<T> loadAsync(final Context context, final int type, final int tag, boolean cache, DataLoader.LoaderCallback<T> callback)
    {
        // The cache lives in the loader, so cached results carry across calls only if getLoader
        // returns the same loader for a type.
        DataLoader<T> loader = getLoader(context, type);
        DLog.d(getClass().getSimpleName(), "loadAsync", "type - " + type + ", id - " + tag +", cache - " + cache);
        List<T> result = loader.load(tag, cache, callback);
        
        return result;
    }


    /**
     * 현재 저장된 데이터 반환<p>
     * 
     * @param context
     * @param type
     * @param tag
     * @return
     */
    public <T> List<T> getCache(final Context context, final int type, final int tag)
    {
        // Reads the loader's cache only. No load is started.
        DataLoader<T> loader = getLoader(context, type);
        List<T> result = loader.getCacheData(tag);
        return result;
    }
    
    /**
     * 데이터 로더에 담긴 자료 정리(로더는 내부에 데이터를 캐시형태로 저장해둔다)<p>
     * 
     * @param context
     * @param type
     * @param tag
     */
    public <T> void clearCache(final Context context, final int type, final int tag)
    {
        // Drops only the cached list for this tag. Callbacks and observers stay registered.
        DataLoader<T> loader = getLoader(context, type);
        loader.clearCache(tag);
    }
    
    /**
     * 특정 데이터에 대하여 옵져버 적용<p>
     * 
     * @param context
     * @param type
     * @param tag
     * @param callback
     */
    public <T> void startListening(final Context context, final int type, final int tag, final DataLoader.LoaderCallback<T> callback)
    {
        DataLoader<T> loader = getLoader(context, type);
        loader.startListening(tag, callback);
    }
    
    /**
     * 특정 데이터에 대하여 옵져버 해제<p>
     * 
     * @param context
     * @param type
     * @param tag
     * @param callback
     */
    public <T> void stopListening(final Context context, final int type, final int tag, final DataLoader.LoaderCallback<T> callback)
    {
        DataLoader<T> loader = getLoader(context, type);
        loader.stopListening(tag, callback);
    }

    /**
     * Called for every request. Implementations map the type value to a loader.
     */
    public abstract <T> DataLoader<T> getLoader(final Context context, final int type);
}
