/*
 * Walks a fixed list round-robin with a cursor that starts at -1, before the first element; next
 * advances and wraps from the end back to 0, while getNext peeks at the following element without
 * moving.
 */
package com.samsung.android.fc.framework.utils;

import java.util.Arrays;
import java.util.List;

public class CircularList<T> {

    private List<T> mList;

    private int currentIndex;

    public CircularList(List<T> list) {
        currentIndex = -1;
        mList = list;
    }

    public CircularList(T... list) {
        currentIndex = -1;
        mList = Arrays.asList(list);
    }

    public T next() {
        currentIndex++;
        // With three items, successive calls return indexes 0, 1, 2, then 0 again.
        if (currentIndex == mList.size()) {
            currentIndex = 0;
        }
        return mList.get(currentIndex);
    }

    public T getNext() {
        int nextIndex = currentIndex + 1;
        if (nextIndex == mList.size()) {
            nextIndex = 0;
        }
        return mList.get(nextIndex);
    }

    public T current() {
        if (currentIndex == -1) {
            // Before any next call, this moves the cursor to 0, so the first element is returned.
            mList.get(++currentIndex);
        }
        return mList.get(currentIndex);
    }

    public int indexOf(T item) {
        return mList.contains(item) ? mList.indexOf(item) : -1;
    }

    public T get(int index) {
        return mList.get(index);
    }

    public int size() {
        return mList.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void reset() {
        currentIndex = -1;
    }


}
