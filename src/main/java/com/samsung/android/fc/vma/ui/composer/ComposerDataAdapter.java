/*
 * Feeds a RecyclerView from a list of picked content items, where each row shows an asynchronously
 * loaded thumbnail and a play icon that appears only for video items. Row height follows the
 * item's own height-to-width ratio, kept between 3:4 and 4:3. Clicks on a row's delete icon and on
 * its container both go to one optional listener, together with the row position. The adapter
 * keeps the caller's list by reference, so binds read whatever that list holds at the time.
 */
package com.samsung.android.fc.vma.ui.composer;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.PickedContentInfo;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.ui.widget.IAsyncImageView;
import com.samsung.android.fc.framework.ui.widget.RatioImageView;

import java.util.ArrayList;

public class ComposerDataAdapter extends RecyclerView.Adapter<ComposerDataAdapter.ComposerItemHolder> {
	/**
	 * Held by reference and read directly by getItemCount and onBindViewHolder, so it must not be
	 * null.
	 */
	private ArrayList<PickedContentInfo> mPickedContentList;
	/**
	 * Null until SetOnComposerItemClickListener is called, and row clicks are ignored while it is
	 * null.
	 */
	private OnComposerItemClickListener mComposerItemClickListener;

	public ComposerDataAdapter(ArrayList<PickedContentInfo> imageUriList) {
		this.mPickedContentList = imageUriList;
	}

	@Override
	public int getItemCount() {
		return mPickedContentList.size();
	}

	@Override
	public ComposerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.composer_item_i, parent, false);
		ComposerItemHolder mViewHolder = new ComposerItemHolder(itemLayoutView);
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ComposerItemHolder holder, int position) {
		PickedContentInfo pickedContentInfo = mPickedContentList.get(position);
		ContentShareInfoGSon contentShareInfoGSon = pickedContentInfo.getContentShareInfoGSon();
		holder.setLoadImageAsync(pickedContentInfo);

		// Visibility is set in both branches because holders are recycled, and a holder last bound
		// to a video would otherwise keep its play icon.
		if (ContentShareInfoHelper.getServiceType(contentShareInfoGSon) == ServiceCode.VIDEO) {
			holder.setVideoButtonVisibility(View.VISIBLE);
		} else {
			holder.setVideoButtonVisibility(View.GONE);
		}
	}

	public void SetOnComposerItemClickListener(final OnComposerItemClickListener composerItemClickListener) {
		this.mComposerItemClickListener = composerItemClickListener;
	}

	public interface OnComposerItemClickListener {
		public void onComposerItemClick(View view, int position);
	}

	public class ComposerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private RatioImageView mThumbnailImageView;
		private ImageButton mDeleteImageButton;
		private ImageView mVideoPlayButton;
		private View mContainerView;

		private static final float MINIMUM = 0.75f; // 3:4
		private static final float MAXIMUM = 1.3333334f; // 4:3

		public void setVideoButtonVisibility(int visibility) {
			mVideoPlayButton.setVisibility(visibility);
		}

		public void setThumbnailImageBitmap(Bitmap thumbnailImageBitmap) {
			mThumbnailImageView.setImageBitmap(thumbnailImageBitmap);
		}

		public void setLoadImageAsync(PickedContentInfo pickedContentInfo) {
			int height = pickedContentInfo.getHeight();
			int width = pickedContentInfo.getWidth();

			// A missing size (either dimension zero or negative) falls back to 0.75. With height
			// 1080 and width 1920 the ratio is 0.5625, which is raised to 0.75. With height 1920
			// and width 1080 it is about 1.78, which is lowered to 1.3333334.
			float ratio = MINIMUM;
			if (height > 0 && width > 0) {
				ratio = (float) height / (float) width;
				ratio = ratio <= MINIMUM ? MINIMUM : ratio >= MAXIMUM ? MAXIMUM : ratio;
			}

			IAsyncImageView.Configuration configuration = new IAsyncImageView.Configuration();
			configuration.setIsForcedDrawing(true);

			mThumbnailImageView.setRatio(ratio);
			mThumbnailImageView.setUseMemoryCache(true);
			mThumbnailImageView.setConfiguration(configuration);
			mThumbnailImageView.setImageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
			mThumbnailImageView.loadImageAsync(pickedContentInfo.getThumbnailUri());
		}

		/**
		 * Loads by path at an explicit size and leaves the ratio and configuration as an earlier
		 * bind set them.
		 */
		public void setLoadImageAsync(String thumbnailPath, int targetWidth, int targetHeight) {
			mThumbnailImageView.loadImageAsync(thumbnailPath, targetWidth, targetHeight, null);
		}

		public ComposerItemHolder(View itemView) {
			super(itemView);
			mThumbnailImageView = (RatioImageView) itemView.findViewById(R.id.composer_item_thumbnail);
			mDeleteImageButton = (ImageButton) itemView.findViewById(R.id.composer_item_icon);
			mVideoPlayButton = (ImageView) itemView.findViewById(R.id.composer_item_video_icon);
			mContainerView = itemView.findViewById(R.id.thumbnails_container);

			// Both targets share onClick, so the listener tells them apart by the view argument.
			mDeleteImageButton.setOnClickListener(this);
			mContainerView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mComposerItemClickListener != null) {
				// The position is read when the click happens rather than captured at bind time.
				mComposerItemClickListener.onComposerItemClick(v, getPosition());
			}
		}
	}
}
