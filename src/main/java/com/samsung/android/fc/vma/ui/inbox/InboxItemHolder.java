/*
 * Holds the views of one inbox cell, looked up once in the constructor, and exposes the setters
 * the adapter calls on each bind for text, icons, the select-mode checkbox, click handling and
 * image loading. The same holder serves both the header and the grid layouts, so every id is
 * looked up in whichever layout was inflated.
 */
package com.samsung.android.fc.vma.ui.inbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.ui.widget.RatioImageView;

public class InboxItemHolder extends RecyclerView.ViewHolder {
    /**
     * Thumbnail image view
     */
    private RatioImageView mThumbnailImageView;

    /**
     * Display the name of sender
     */
    private TextView mSenderTextView;

    /**
     * Display time and date of post
     */
    private TextView mTimeDateTextView;

    /**
     * Display new icon for an unread item
     */
    private ImageView mNewIcon;

    /**
     * Video icon
     */
    private ImageView mVideoIcon;

    /**
     * The checkbox to delete
     */
    private CheckBox mDeleteCheck;

    /**
     * The main view
     */
    private FrameLayout mItemLayout;

    /**
     * The profile of sender
     */
    private ImageView mSenderProfile;

    /**
     * PIN icon
     */
    private ImageView mPin;

    /**
     * The progress view
     */
    private InboxUploadingProgressView mUploadingProgressView;

    public void setVisibilityNewIcon(boolean visibility) {
        mNewIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setVisibilityPin(boolean visibility) {
        mPin.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
    
    public void setVisibilityVideoIcon(boolean visibility) {
        mVideoIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Also picks the profile drawable when the layout has a profile view: a sender equal to
     * "Daddy" gets one drawable, and any other sender, including null, gets the other.
     */
    public void setSender(String sender) {
        mSenderTextView.setText(sender);
        if (mSenderProfile != null) {
            mSenderProfile.setImageResource("Daddy".equals(sender) ? R.drawable.temp_profile_daddy : R.drawable.temp_profile_mommy);
        }
    }

    /**
     * Sets only the name and leaves the profile image unchanged.
     */
    public void setSenderTextView(String senderTextView) {
        mSenderTextView.setText(senderTextView);
    }

    public void setTimeDateTextView(String timeDateTextView) {
        mTimeDateTextView.setText(timeDateTextView);
    }

    /**
     * Both overloads load into the thumbnail view; the sized one passes width and height with a
     * null fourth argument, as the adapter does.
     */
    public void setLoadImageAsync(String imageUrl) {
        mThumbnailImageView.loadImageAsync(imageUrl);
    }

    public void setLoadImageAsync(String imageUrl, int width, int height) {
        mThumbnailImageView.loadImageAsync(imageUrl, width, height, null);
    }

    public void setDeleteCheckValue(boolean value) {
        mDeleteCheck.setChecked(value);
    }

    /**
     * Flips only the checkbox; the adapter's checked list is not updated here.
     */
    public void toggleDeleteCheckBox() {
        mDeleteCheck.toggle();
    }

    /**
     * isSelected means select mode is on: true shows the delete checkbox, false hides it with
     * GONE.
     */
    public void setSelectMode(boolean isSelected) {
        mDeleteCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Click and long-click listeners are attached to the item layout view, not to the holder's
     * root view.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mItemLayout.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mItemLayout.setOnLongClickListener(listener);
    }

    public RatioImageView getImageView() {
        return mThumbnailImageView;
    }

    public InboxUploadingProgressView getUploadingProgressView() {
        return mUploadingProgressView;
    }

    /**
     * A view missing from the inflated layout leaves its field null; setSender is the only setter
     * that checks its view (the profile view) for null.
     */
    public InboxItemHolder(View v) {
        super(v);
        mItemLayout = (FrameLayout) v.findViewById(R.id.history_item_layout);
        mThumbnailImageView = (RatioImageView) v.findViewById(R.id.history_item_image);
        mSenderTextView = (TextView) v.findViewById(R.id.history_item_sender_name);
        mTimeDateTextView = (TextView) v.findViewById(R.id.history_item_time_date);
        mNewIcon = (ImageView) v.findViewById(R.id.history_item_new);
        mDeleteCheck = (CheckBox) v.findViewById(R.id.history_item_check_delete);
        mSenderProfile = (ImageView) v.findViewById(R.id.history_item_sender_profile);
        mVideoIcon = (ImageView) v.findViewById(R.id.inbox_item_video_icon);
        mPin = (ImageView) v.findViewById(R.id.inbox_item_pin);
        mUploadingProgressView = (InboxUploadingProgressView) v.findViewById(R.id.uploading_progress);
    }
}
