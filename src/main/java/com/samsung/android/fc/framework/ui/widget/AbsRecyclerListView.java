/*
 * Extends RecyclerView with a selection mode driven by the platform ActionMode. setAdapter wires
 * this view as the click and long-click listener of an ArrayRecyclerAdapter, which sets them on
 * each bound item view. Clicks then go either to the OnItemClickListener or, in select mode, to
 * setSelection. A long click starts select mode through startActionMode(this); its callbacks are
 * forwarded to the OnMultiChoiceModeListener, and the adapter's own select mode is switched on and
 * off along with the action mode. Subclasses choose the layout manager.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.fc.framework.utils.DLog;

/**
 * List view based on RecyclerView with multi-select mode support
 */
public abstract class AbsRecyclerListView extends RecyclerView implements ActionMode.Callback,
        View.OnClickListener, View.OnLongClickListener {
    private static final String LOG_TAG = AbsRecyclerListView.class.getSimpleName();

    public AbsRecyclerListView(Context context) {
        this(context, null);
    }

    public AbsRecyclerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRecyclerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialized(context, attrs, defStyle);
    }

    private ActionMode mActionMode;
    private boolean mIsActionMode;
    private OnMultiChoiceModeListener mMultiChoiceModeListener;
    private OnItemClickListener itemClickListener;
    private GestureDetectorCompat mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(AbsRecyclerListView parent, View view, int position);
    }

    public void setOnMultiChoiceModeListener(OnMultiChoiceModeListener listener) {
        mMultiChoiceModeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void initialized(Context context, AttributeSet attributeSet, int defStyle) {
        // getLayoutManager is abstract here, so the subclass decides the manager; it is called
        // from the constructor, before subclass fields are assigned.
        setLayoutManager(getLayoutManager());
        setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * @return the select mode
     */
    public boolean isSelectMode() {
        // Select mode needs both a live action mode and a listener; without a listener
        // onCreateActionMode returns false and no mode is stored.
        return mActionMode != null && mMultiChoiceModeListener != null;
    }

    public void startSelectMode() {
        DLog.i(LOG_TAG, "startSelectMode", "start to select mode");
        // startActionMode calls back into onCreateActionMode, which stores the mode; the returned
        // mode is then stored again here.
        mActionMode = startActionMode(this);

        if (getAdapter() instanceof SelectableAdapter) {
            ((SelectableAdapter<?>) getAdapter()).setSelectMode(true);
        }

    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        // Only an ArrayRecyclerAdapter gets the click wiring; with other adapters this class never
        // attaches onClick or onLongClick to item views.
        if (adapter instanceof ArrayRecyclerAdapter) {
            ((ArrayRecyclerAdapter<?, ?>) adapter).setItemClickListener(this);
            ((ArrayRecyclerAdapter<?, ?>) adapter).setItemLongClickListener(this);
        }
    }

    /**
     * set selection of item at position
     * @param position
     */
    public void setSelection(int position) {
        if (mMultiChoiceModeListener == null) {
            DLog.e(LOG_TAG, "setSelection", "multi listener is null");
            return;
        }

        // A holder is found only for positions currently laid out, so off-screen positions are
        // logged and ignored.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            DLog.e(LOG_TAG, "setSelection", "no holder at position - " + position);
            return;
        }

        // toggle select
        boolean select = ((SelectableAdapter<?>) getAdapter()).isSelected(position);
        if (isSelectMode() && getAdapter() instanceof SelectableAdapter) {
            // This method does not change the adapter's checked state itself; it only reports the
            // opposite of the current state to the listener.
            mMultiChoiceModeListener.onItemCheckedStateChanged(mActionMode, holder,
                    position, !select);
        } else if (getAdapter() instanceof SelectableAdapter) {
            // item long-click
            // prefer to start select mode
            startSelectMode();
            // Outside select mode the first toggle also starts the action mode, so the listener
            // receives the new mode together with the checked item.
            mMultiChoiceModeListener.onItemCheckedStateChanged(mActionMode, holder, position, select ? false
                    : true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        DLog.i(LOG_TAG, "onCreateActionMode", "listener - " + mMultiChoiceModeListener);
        if (mMultiChoiceModeListener == null) {
            return false;
        }

        mActionMode = mode;
        return mMultiChoiceModeListener.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Without a listener, each action mode callback returns false.
        return mMultiChoiceModeListener == null ? false
                : mMultiChoiceModeListener.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return mMultiChoiceModeListener == null ? false
                : mMultiChoiceModeListener.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        DLog.i(LOG_TAG, "onDestroyActionMode", "listener - " + mMultiChoiceModeListener);
        // The mode is cleared before the listener is told, so isSelectMode is already false during
        // its onDestroyActionMode; turning off the adapter's select mode also clears its checked
        // positions when the mode changes.
        mActionMode = null;

        if (mMultiChoiceModeListener != null) {
            if (getAdapter() instanceof SelectableAdapter) {
                ((SelectableAdapter<?>) getAdapter()).setSelectMode(false);
            }

            mMultiChoiceModeListener.onDestroyActionMode(mode);
        }
    }

    /**
     * Handles clicks on item views; the listener is set on each item view by
     * {@link ArrayRecyclerAdapter}. In select mode the click toggles the selection,
     * see {@link #setSelection(int)}.
     */
    @Override
    public void onClick(View v) {
        // getChildAdapterPosition returns -1 (NO_POSITION) for a view whose holder has no current
        // adapter position; such clicks never reach the item listener.
        int pos = getChildAdapterPosition(v);
        DLog.d(LOG_TAG, "onClick", "pos - " + pos);

        // Headers count as adapter positions, so a header click is dropped when the adapter
        // reports headers as not selectable, which ArrayRecyclerAdapter always does.
        if (getAdapter() instanceof HeaderAdapter
                && ((HeaderAdapter<?>) getAdapter()).isHeader(pos)
                && ((HeaderAdapter<?>) getAdapter()).isHeaderSelectable() == false) {
            DLog.i(LOG_TAG, "onClick", "this view is header! and not selectable");
            // do nothing
        } else if (isSelectMode() && getAdapter() instanceof SelectableAdapter) {
            setSelection(pos);
        } else {
            if (itemClickListener != null && pos >= 0) {
                itemClickListener.onItemClick(this, v, pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In select mode the long press is left unconsumed and does nothing here.
        if (isSelectMode()) {
            return false;
        }

        // item long-click
        // prefer to start select mode
        int pos = getChildAdapterPosition(v);
        // Outside select mode a long press starts select mode and checks the pressed item through
        // setSelection.
        setSelection(pos);
        return true;
    }

    @Override
    public abstract LayoutManager getLayoutManager();

    /**
     * Listener for a whole selection session: the ActionMode callbacks are forwarded to it, plus
     * one call for each item toggle.
     */
    public interface OnMultiChoiceModeListener extends ActionMode.Callback {
        /**
         * Called when an item is checked or unchecked during selection mode.
         *
         * @param mode The {@link ActionMode} providing the selection mode
         * @param holder ViewHolder in pos
         * @param position Adapter position of the item that was checked or unchecked
         * @param checked <code>true</code> if the item is now checked, <code>false</code>
         *   if the item is now unchecked.
         */
        void onItemCheckedStateChanged(ActionMode mode,
                ViewHolder holder, int position, boolean checked);
    }
}
