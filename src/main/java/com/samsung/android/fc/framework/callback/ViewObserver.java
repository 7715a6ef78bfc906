/*
 * Process-wide registry of IView callbacks keyed by string, created lazily by getInst.
 * registerView replaces any view stored under the same key, and unregisterView removes it.
 * getViewList returns the map's live values collection.
 */
package com.samsung.android.fc.framework.callback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ViewObserver
{
	private Map<String,IView>      mMap;
	private static volatile ViewObserver    instance = null;
	private static Object          lock = new Object();

	private ViewObserver()
	{
		mMap = new HashMap<String, IView>();
	}

	public static ViewObserver getInst()
	{
		if(instance == null)
		{
			synchronized (lock)
			{
				// The second check inside the lock stops two threads that both saw null from
				// creating two instances.
				if(instance == null)
					instance = new ViewObserver();
			}
		}
		return instance;
	}

    public void registerView(String key, IView view)
	{
        if(mMap != null)
        {
            mMap.put(key, view);
		}
    }

    public void unregisterView(String key)
    {
        if(mMap != null)
        {
            if(mMap.containsKey(key))
            {
                mMap.remove(key);
            }
        }
    }

    public Collection<IView> getViewList()
	{
		if(mMap != null)
        {
			return mMap.values();
        }
        return null;
    }
}
