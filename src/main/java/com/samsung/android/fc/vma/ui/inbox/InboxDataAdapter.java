/*
 * Binds a list of inbox items to a RecyclerView laid out as a staggered grid; in portrait the
 * first item is a full-width header and the rest are grid cells. onBindViewHolder sizes each
 * thumbnail from the item's height/width ratio, sets scaling and face detection on the image view,
 * and shows upload progress or an error. It then starts an asynchronous image load with this
 * adapter as the loading listener. Select mode and the checked positions live in the adapter and
 * are reapplied on every bind, and clicks and long clicks are forwarded to an InboxClickListener
 * by position.
 */
package com.samsung.android.fc.vma.ui.inbox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.ui.widget.FaceCropImageView;
import com.samsung.android.fc.framework.ui.widget.IAsyncImageView;
import com.samsung.android.fc.framework.utils.TimeUtil;

import java.util.List;

public class InboxDataAdapter extends RecyclerView.Adapter<InboxItemHolder> implements IAsyncImageView.OnAsyncImageLoadingListener {
    private static final String TAG = InboxDataAdapter.class.getSimpleName();
    /**
     * Upper and lower bounds for the height/width ratio used in onBindViewHolder, 4:3 and 3:4;
     * ratios outside them are clamped unless adjustRealRatio returns true.
     */
    private static final float MAXIMUM = 1.3333334f;
    private static final float MINIMUM = 0.75f;

    private Context context;
    private List<InboxItem> mItemList;
    private InboxClickListener mInboxListener;
    /**
     * Checked positions for select mode. Only true entries are stored, because selectItem deletes
     * an entry on false, so the size is always the checked count.
     */
    private SparseBooleanArray mCheckedList = new SparseBooleanArray();
    private boolean mSelectMode = false;
    /**
     * Read by isHeader and so by getItemViewType; setOrientation does not rebind, so a change
     * takes effect only at the next bind.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    public InboxDataAdapter(Context context, List<InboxItem> itemList, InboxClickListener listener) {
        mItemList = itemList;
        this.context = context;
        mInboxListener = listener;
    }

    public void setItemList(List<InboxItem> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<InboxItem> getItemList() {
        return mItemList;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public InboxItem getItem(int position) {
        // Returns null only when no list is set; an out-of-range position still throws from
        // List.get.
        return mItemList == null ? null : mItemList.get(position);
    }

    /**
     * Returns the checked adapter positions in ascending order, since SparseBooleanArray keeps its
     * keys sorted; the array is empty when nothing is checked.
     */
    public int[] getSelectedIds() {
        int[] selectedId = new int[mCheckedList.size()];
        for (int index = 0; index < selectedId.length; index++) {
            selectedId[index] = mCheckedList.keyAt(index);
        }
        return selectedId;
    }

    /**
     * Checks are dropped only when the mode actually changes; the full rebind then shows or hides
     * the checkbox of every holder.
     */
    public void setSelectMode(boolean selectMode) {
        if (mSelectMode != selectMode) {
            clearCheckList();
        }
        mSelectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * An absent position reads as false, so the first toggle checks it.
     */
    public void toggleItem(int position) {
        selectItem(position, !mCheckedList.get(position));
    }

    public void selectItem(int position, boolean value) {
        if (!value) {
            mCheckedList.delete(position);
        } else {
            mCheckedList.put(position, true);
        }
    }

    public void clearCheckList() {
        mCheckedList.clear();
    }

    public int getCheckedItemCount() {
        return mCheckedList.size();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * View types returned by getItemViewType: the header layout for position 0 in portrait, the
     * grid layout for everything else.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    @Override
    public InboxItemHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View itemLayoutView = null;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_header_item_i, null);
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_grid_item_i, null);
        }
        return new InboxItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(InboxItemHolder holder, int position) {
        // The position is always in range here: getItemCount is 0 when the list is null, so no
        // bind happens then.
        final InboxItem item = mItemList.get(position);
        if (holder.getImageView() != null) {
            // Requested decode size: width fixed at 360, height 270 scaled by the ratio. Example:
            // a 1000x2000 item gives ratio 2.0, clamped to 1.3333334, so the height is 360; a
            // 4000x1000 item gives 0.25, clamped to 0.75, so the height is 202. Without both
            // dimensions the ratio stays 0.75 and the height stays 270.
            int itemWidth = 360;
            int itemHeight = 270;
            float ratio = 0.75f;
            if (item.getHeight() > 0 && item.getWidth() > 0) {
                ratio = (float) item.getHeight() / item.getWidth();
                if (!adjustRealRatio(position)) {
                    if (ratio <= MINIMUM) {
                        ratio = MINIMUM;
                    } else if (ratio >= MAXIMUM) {
                        ratio = MAXIMUM;
                    }
                }
                itemHeight = (int) (itemHeight * ratio);
            }

            IAsyncImageView.Configuration configuration = new IAsyncImageView.Configuration();
            // Items of type 2 fit inside the cell on the chameleon background with no face
            // detection. Every other type gets a fixed background colour and is cropped, through
            // face detection when the view is a FaceCropImageView.
            if (item.getType() == 2) {
                holder.getImageView().setChameleonParent(R.id.history_item_layout);
                holder.getImageView().setChameleonBackground(true);

                if (holder.getImageView() instanceof FaceCropImageView) {
                    ((FaceCropImageView) holder.getImageView()).disableFaceDetectionWithScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                configuration.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.getImageView().setChameleonBackground(false);
                holder.itemView.setBackgroundColor(context.getResources().getColor(com.samsung.android.fc.doodle.R.color.color_100_FFFFFF));

                if (holder.getImageView() instanceof FaceCropImageView) {
                    // The configuration is replaced by the one the face-crop view returns, and the
                    // crop ratio is the same clamped ratio used for sizing.
                    configuration = ((FaceCropImageView) holder.getImageView()).applyFaceDetectConfiguration(configuration);
                    ((FaceCropImageView) holder.getImageView()).enableFaceDetection();
                    ((FaceCropImageView) holder.getImageView()).forceFitScreen();
                    ((FaceCropImageView) holder.getImageView()).setFaceCropViewRatio(ratio);
                } else {
                    holder.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    configuration.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            // Upload state: uploading and failed both show the overlay bound to the item id, and
            // failed also shows its error view. Any other code hides the overlay and clears the
            // id, so a recycled holder keeps no earlier item's id.
            switch (item.getShareResultCode()) {
            case UPLOADING:
                holder.getUploadingProgressView().setVisibility(View.VISIBLE);
                holder.getUploadingProgressView().setProgressId(item.getItemId());
                holder.getUploadingProgressView().showError(false);
                break;
            case FAILED:
                holder.getUploadingProgressView().setVisibility(View.VISIBLE);
                holder.getUploadingProgressView().setProgressId(item.getItemId());
                holder.getUploadingProgressView().showError(true);
                break;
            default:
                holder.getUploadingProgressView().setVisibility(View.GONE);
                holder.getUploadingProgressView().setProgressId(null);
            }

            // Gives the image and the overlay the same ratio; for the header this is overwritten
            // with 0.75 further down.
            applyMediaRatio(holder, ratio);

            // Loads the full image instead of the thumbnail when no thumbnail is set, or for the
            // header when the image path does not start with "http".
            String image = item.getThumbnails();
            if (TextUtils.isEmpty(image) || (isHeader(position) && item.getImage() != null && !item.getImage().startsWith("http"))) {
                Log.d("TJ", "used original image");
                image = item.getImage();
            }

            // Videos use the same failure drawable in both cases; photos use a separate one for
            // the header.
            if (isHeader(position)) {
                configuration.setImageOnFail(item.isVideo() ? R.drawable.family_inbox_ic_error_video : R.drawable.family_inbox_main_ic_error_photo);
            } else {
                configuration.setImageOnFail(item.isVideo() ? R.drawable.family_inbox_ic_error_video : R.drawable.family_inbox_ic_error_photo);
            }

            // The listener is set before loading so that onAsyncImageLoadingFailed can hide the
            // video icon if the load fails.
            holder.getImageView().setUseMemoryCache(true);
            holder.getImageView().setConfiguration(configuration);
            holder.getImageView().setOnAsyncImageLoadingListener(this);
            holder.getImageView().loadImageAsync(image, itemWidth, itemHeight, null);
        }

        // Checkbox state is read from mCheckedList on each bind, because holders are reused across
        // positions.
        if (mSelectMode) {
            holder.setSelectMode(mSelectMode);
            boolean isCheckedValue = mCheckedList.get(position);
            holder.setDeleteCheckValue(isCheckedValue);
        } else {
            holder.setSelectMode(mSelectMode);
        }

        // Type 4 items show the video icon except while uploading or failed, when the progress
        // overlay is shown instead.
        if (item.getType() == 4) {
            switch (item.getShareResultCode()) {
            case UPLOADING:
            case FAILED:
                holder.setVisibilityVideoIcon(false);
                break;
            default:
                holder.setVisibilityVideoIcon(true);
                break;
            }
        } else {
            holder.setVisibilityVideoIcon(false);
        }

        String sender = item.getSenderName(context);
        holder.setSender(sender);

        holder.setVisibilityNewIcon(item.isNew());

        // The display mode is set on the item before its time string is requested.
        item.setTimeDisplay(TimeUtil.TimeDisplayImpl.DISPLAY);
        holder.setTimeDateTextView(item.getLastUpdateTimeString(context));

        // The header spans all columns of the StaggeredGridLayoutManager, with layout params
        // created when the view has none, and is forced to a 0.75 ratio whatever the item's own
        // ratio is.
        if (isHeader(position)) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (params == null) {
                params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);

            applyMediaRatio(holder, 0.75f);
        }

        // In select mode a click flips the holder's checkbox, but mCheckedList changes only
        // through toggleItem or selectItem. The listener then receives the position captured at
        // bind time.
        holder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mInboxListener != null) {
                    if (mSelectMode) {
                        holder.toggleDeleteCheckBox();
                    }

                    mInboxListener.onClick(position);
                }
            }
        });

        // Long clicks are ignored in select mode. Returning false leaves the event unconsumed, so
        // a click may also follow the long press.
        holder.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (mInboxListener != null && !mSelectMode) {
                    mInboxListener.onLongClick(position);
                }
                return false;
            }
        });
    }

    /**
     * Only position 0 in portrait is a header; in landscape every item is a grid cell.
     * ShadowItemDecoration also calls this to skip the header.
     */
    public boolean isHeader(int position) {
        return position == 0 && mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returning true keeps the item's real ratio. This class always returns false, so ratios are
     * always clamped here.
     */
    protected boolean adjustRealRatio(int position) {
        return false;
    }

    /**
     * Keeps the image view and the progress overlay at the same ratio.
     */
    protected void applyMediaRatio(InboxItemHolder holder, float ratio) {
        holder.getImageView().setRatio(ratio);
        holder.getUploadingProgressView().setRatio(ratio);
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Receives adapter positions from the click and long-click listeners set in onBindViewHolder.
     */
    public interface InboxClickListener {
        public void onClick(int position);

        public void onLongClick(int position);
    }

    @Override
    public void onAsyncImageLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onAsyncImageLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Looks up the video icon from the image view's parent, so it is found only inside that
        // parent, and hides it when the load fails.
        final ViewParent parent = view.getParent();
        if (parent instanceof View) {
            final View video = ((View) parent).findViewById(R.id.inbox_item_video_icon);
            if (video != null) {
                video.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAsyncImageLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
    
    @Override
    public void onAsyncImageLoadingCancelled(String imageUri, View view) {
    }
}
