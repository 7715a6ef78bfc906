/*
 * Supplies the pages of a ViewPager that shows inbox items one per page: a layout for expired
 * items, a photo page, or a video page with a download progress area and a play control.
 * instantiateItem inflates the layout, wires the loading and download callbacks, adds the view to
 * the container and tags it with its position so getView, destroyItem and the page-scroll hooks
 * can find it again. Downloads go through DownloadUtil keyed by item id; a page attaches its
 * progress callback when it is built and clears it in destroyItem. When a remote photo finishes
 * loading or a video download completes, the item's paths are updated and the registered
 * listener's refreshEditButton is called. onPageScrollStateChanged records the page a drag starts
 * from, and onPageSelected then starts the new page's image view and stops the old page.
 */
package com.samsung.android.fc.vma.ui.detail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.DownloadEngine;
import com.samsung.android.fc.framework.ui.widget.AsyncImageView;
import com.samsung.android.fc.framework.ui.widget.IAsyncImageView;
import com.samsung.android.fc.framework.ui.widget.IMediaController;
import com.samsung.android.fc.framework.ui.widget.OnDemandVideoStreamView;
import com.samsung.android.fc.framework.ui.widget.PageScrollableAdapter;
import com.samsung.android.fc.framework.ui.widget.PinchZoomImageView;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.DownloadUtil;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.MediaUtil;
import com.samsung.android.fc.framework.worker.DownloadPreviewWorker;
import com.samsung.android.fc.framework.worker.request.SavePreviewImageRequest;
import com.samsung.android.fc.vma.ViewMobileApp;

import java.util.List;

/**
 * Implements PageScrollableAdapter so the pager can forward page selection and scroll-state
 * changes together with its container. Each page's key is the view itself, tagged with its Integer
 * position.
 */
public class DetailPagerAdapter extends PagerAdapter implements PageScrollableAdapter {
    /**
     * Holds the caller's list as passed to changeItems, without copying it, so the saved-preview
     * reply below writes new paths straight into the caller's items. It stays null until
     * changeItems runs; getCount tolerates that, but instantiateItem and getItem do not.
     */
    private List<InboxItem> mItems;
    /**
     * The page a drag last started from, set by onPageScrollStateChanged; -1 means no drag has
     * happened yet, which keeps onPageSelected from stopping any page.
     */
    private int mPrevPosition = -1;
    /**
     * Starts at 0 to match the first page shown; onPageSelected acts only when the position
     * differs, so instantiateItem starts page 0's image itself.
     */
    private int mCurrentPosition = 0;
    private static final String TAG = "DetailPagerAdapter";

    /**
     * Must be set before a remote photo finishes loading or before the current video finishes
     * downloading, because both paths call it without a null check.
     */
    private DetailDataDownLoadListener mDownloadListener;

    /**
     * Callback for the hosting screen, fired after an item gains a local file path, so the screen
     * can refresh a control that depends on that path.
     */
    public interface DetailDataDownLoadListener {
        public void refreshEditButton();
    }

    public void setDownLoadListener(DetailDataDownLoadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Replaces the backing list and asks the pager to rebuild its pages; passing null makes
     * getCount return 0.
     */
    public void changeItems(List<InboxItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing; for example, position 5
     * in a 5-item list gives null. A negative position still reaches List.get.
     */
    public InboxItem getItem(final int position) {
        return mItems.size() > position ? mItems.get(position) : null;
    }

    /**
     * Builds the page for a position, adds it to the container and returns the view itself as the
     * pager's key. With an empty list, nothing is added and null is returned. Expired items get a
     * static layout; other items choose a layout by getType, and an unknown type throws
     * UnsupportedOperationException.
     */
    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        View resultView = null;

        if (mItems.size() > 0) {
            final InboxItem item = mItems.get(position);

            DLog.v(TAG, "instantiateItem", "pos - " + position + ", item - " + item);
            // The expired check comes first, so an expired item never reaches the type switch or
            // starts any image load or download.
            if (!MediaUtil.isExpiredInboxItem(item)) {
                switch (item.getType()) {
                    // image types
                    case 1:
                    case 2:
                    case 3:
                        View photoView = View.inflate(
                                container.getContext(), R.layout.inbox_detail_item_photo, null);
                        final PinchZoomImageView imageView = (PinchZoomImageView) photoView.findViewById(
                                R.id.thumbnails);
                        final ProgressBar photoProgress
                                = (ProgressBar) photoView.findViewById(
                                        com.samsung.android.fc.doodle.R.id.progress);

                        // Only URIs starting with "http" show the spinner, toast on failure and
                        // trigger saving a preview; a local path loads with no progress UI.
                        imageView.setOnAsyncImageLoadingListener(
                                new IAsyncImageView.OnAsyncImageLoadingListener() {
                            @Override
                            public void onAsyncImageLoadingStarted(final String uri, final View view) {
                                if (uri.startsWith("http")) {
                                    photoProgress.setVisibility(View.VISIBLE);
                                }
                                DLog.d(TAG, "onAsyncImageLoadingStarted", "uri - " + uri);
                            }

                            @Override
                            public void onAsyncImageLoadingFailed(
                                    final String uri,
                                    final View view,
                                    final FailReason failReason) {
                                // A failure on a local URI is silent here; only remote loads hide
                                // the spinner and show the network message.
                                if (uri.startsWith("http")) {
                                    photoProgress.setVisibility(View.GONE);
                                    Toast.makeText(container.getContext(),
                                                   com.samsung.android.fc.doodle.R.string.no_network_message,
                                                   Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onAsyncImageLoadingComplete(
                                    final String uri, final View view, final Bitmap bitmap) {
                                if (uri.startsWith("http")) {
                                    photoProgress.setVisibility(View.GONE);
                                    // After a remote image loads, this asks the worker service to
                                    // save a preview for this item's id from that URI; the reply
                                    // carries the saved "path" and the "itemId".
                                    new WorkerServiceClient(container.getContext()).request(
                                            new SavePreviewImageRequest(item.getItemId(), uri),
                                            new IView() {
                                                @Override
                                                public void onUpdate(final
                                                        int requestCode, final Bundle resultData) {
                                                    String dataPath = resultData.getString("path");
                                                    String itemId = resultData.getString(
                                                            "itemId");

                                                    // The reply is matched by item id, not by position,
                                                    // and reads mItems at reply time, so each entry with
                                                    // that id in the list current at that moment is
                                                    // updated. Its data path gets the absolute file path
                                                    // derived from the returned value, and its image
                                                    // gets the returned value unchanged.
                                                    List<InboxItem> mItemList = mItems;
                                                    for (int i = 0; i < mItemList.size(); i++) {
                                                        InboxItem item = mItemList.get(i);
                                                        if (item instanceof InboxItem &&
                                                                item.getItemId().equals(itemId)) {
                                                            item.setDataPath(
                                                                IOUtil.getAbsoluteFilePathFromUri(
                                                                    dataPath));
                                                            item.setImage(dataPath);
                                                        }
                                                    }

                                                    DLog.d(TAG,
                                                            "onAsyncImageLoadingComplete",
                                                            "onUpdate image path" +
                                                            getItem(position).getImage());
                                                    DLog.d(TAG,
                                                            "onAsyncImageLoadingComplete",
                                                            "onUpdate data path" +
                                                            getItem(position).getDataPath());
                                                    // The listener is called after the loop even if no
                                                    // entry matched the id.
                                                    mDownloadListener.refreshEditButton();
                                                }

                                                @Override
                                                public void onError(final
                                                        int requestCode, final int errorCode,
                                                        final Bundle resultData) {
                                                }
                                            });
                                }
                                DLog.d(TAG, "onAsyncImageLoadingComplete", "uri - " + uri);
                            }

                            @Override
                            public void onAsyncImageLoadingCancelled(
                                    final String uri, final View view) {
                                // Unlike failure, cancellation hides the spinner and shows the
                                // network message for any URI, remote or local.
                                photoProgress.setVisibility(View.GONE);
                                Toast.makeText(container.getContext(),
                                        com.samsung.android.fc.doodle.R.string.no_network_message,
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                        // Prefers the full image and falls back to the thumbnail; the video poster
                        // below uses the same order.
                        if (item.getImage() != null) {
                            imageView.loadImageAsync(item.getImage());
                        } else {
                            imageView.loadImageAsync(item.getThumbnails());
                        }
                        // onPageSelected skips its start call when the selected position equals
                        // mCurrentPosition, which begins at 0, so page 0 would never be started;
                        // this starts it while still at the initial position. It also fires if
                        // page 0 is rebuilt while mCurrentPosition is still 0.
                        if (mCurrentPosition == 0 && position == 0) {
                            imageView.start(); // call start at initial
                        }

                        resultView = photoView;
                        break;

                    // video type
                    case 4:
                        View videoView = View.inflate(
                                container.getContext(), R.layout.inbox_detail_item_video, null);
                        final OnDemandVideoStreamView videoStreamView =
                                (OnDemandVideoStreamView) videoView.findViewById(R.id.video);

                        final View play = videoView.findViewById(R.id.video_control);
                        final View progressContainer =
                                videoView.findViewById(com.samsung.android.fc.doodle.R.id.progress_container);
                        final TextView progressText =
                                (TextView) videoView.findViewById(R.id.progressText);
                        final ImageView downloadButton =
                                (ImageView) videoView.findViewById(R.id.progress_download_button);

                        final ProgressBar progressBar =
                                (ProgressBar) videoView.findViewById(R.id.progress_progress);
                        // One callback object per video page, handed to DownloadUtil both when a
                        // download is requested and when the page finds its item already queued.
                        // It drives the page's progress views from the "status" int in resultData.
                        final IView progressView = new IView() {
                            @Override
                            public void onUpdate(final int requestId, final Bundle resultData) {
                                DownloadPreviewWorker.Status status =
                                        DownloadPreviewWorker.Status.create(
                                        resultData.getInt("status"));

                                DLog.v(TAG, "onUpdate", "resultData : "
                                        + resultData.toString() + ", status - " + status.getCode());
                                DLog.v(TAG, "onUpdate", "item - " + item);
                                switch (status) {
                                    case START_DOWNLOAD:
                                        progressContainer.setVisibility(View.VISIBLE);
                                        play.setVisibility(View.GONE);
                                        break;

                                    case IN_PROGRESS:
                                        int percent = resultData.getInt("progress", 0);
                                        DLog.v(TAG, "IN_PROGRESS", "percent : " + percent);
                                        progressContainer.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressBar.setProgress(percent);
                                        // The size is multiplied before dividing by 100 so integer
                                        // division does not drop the fraction: 40 percent of a
                                        // 5,000,000-byte file gives 200,000,000 / 100 = 2,000,000
                                        // bytes, shown before the slash with the total after it.
                                        long byteSize = percent * item.getFileSize();
                                        progressText.setText(
                                                InboxItem.getDisplayFileSize(byteSize / 100L)
                                                + "/" + item.getDisplayFileSize());
                                        play.setVisibility(View.GONE);
                                        break;

                                    case COMPLETE:
                                        String dataPath = resultData.getString("dataPath");
                                        // The page's own item takes the path that its play
                                        // button reads. The edit button is refreshed only if that
                                        // page is still the current one.
                                        if (dataPath != null) {
                                            item.setDataPath(Uri.parse(dataPath).getPath());
                                        }
                                        if (dataPath != null &&
                                                mCurrentPosition == position) {
                                            mDownloadListener.refreshEditButton();
                                        }

                                        // Whatever the path, the progress area is hidden, play is
                                        // shown, and the item is removed from DownloadUtil's
                                        // queue, so a rebuilt page will not reattach a callback.
                                        progressContainer.setVisibility(View.GONE);
                                        play.setVisibility(View.VISIBLE);
                                        DownloadUtil.remove(item.getItemId());
                                        break;

                                    // Puts the page back in its initial remote state (total size
                                    // text, zero progress, hidden bar) and dequeues the item, so a
                                    // later tap on the download button resets the text to zero
                                    // over the total again.
                                    case DOWNLOAD_FAIL:
                                        DLog.v(TAG, "DOWNLOAD_FAIL", "DOWNLOAD_FAIL");
                                        progressContainer.setVisibility(View.VISIBLE);
                                        progressText.setText(item.getDisplayFileSize());
                                        progressBar.setProgress(0);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        DownloadUtil.remove(item.getItemId());
                                        Toast.makeText(container.getContext(),
                                                com.samsung.android.fc.doodle.R.string.no_network_message,
                                                Toast.LENGTH_LONG)
                                                .show();
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onError(final int requestId, final int errorCode, final Bundle resultData) {
                            }
                        };
                        // A network data path means the video is not local yet: the progress area
                        // shows the total size with an invisible bar, and play stays hidden until
                        // COMPLETE shows it. Local data goes straight to a visible play control.
                        if (IOUtil.isNetworkSource(item.getDataPath())) {
                            progressContainer.setVisibility(View.VISIBLE);
                            progressText.setText(item.getDisplayFileSize());
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.INVISIBLE);
                            DLog.v(TAG, "instantiateItem", "set progress 0");
                            play.setVisibility(View.GONE);
                            downloadButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    DLog.v(TAG, "instantiateItem", "requst download preview");
                                    // The zero-over-total text is set only when the item is not
                                    // already queued, so a repeated tap does not overwrite live
                                    // progress. The request itself is made on every tap, using the
                                    // application context rather than the container's.
                                    if (!DownloadUtil.isInQueue(item.getItemId())) {
                                        if (item instanceof InboxItem) {
                                            progressText.setText(
                                                    InboxItem.getDisplayFileSize(0L) +
                                                    "/" + item.getDisplayFileSize());
                                        }
                                    }
                                    DownloadUtil.requestDownload(ViewMobileApp.getInstance()
                                                                              .getApplicationContext(),
                                                                 item.getItemId(),
                                                                 progressView,
                                                                 DownloadEngine.Type.PREVIEW);
                                }
                            });
                        } else {
                            progressContainer.setVisibility(View.GONE);
                            play.setVisibility(View.VISIBLE);
                        }

                        // A download requested earlier may still be queued when this page is
                        // rebuilt after destroyItem cleared its callback. Attaching the new
                        // progressView sends further updates to the fresh views, and the text
                        // shows zero until the next IN_PROGRESS update.
                        if (DownloadUtil.isInQueue(item.getItemId())) {
                            DownloadUtil.setCallback(item.getItemId(), progressView);
                            if (item instanceof InboxItem) {
                                progressText.setText(
                                        InboxItem.getDisplayFileSize(0L) + "/"
                                        + item.getDisplayFileSize());
                            }
                        }
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                DLog.v(TAG, "instantiateItem", "click data path :" + item.getDataPath());
                                // Play does nothing until the data path is a local file; for a
                                // remote video, that only happens after COMPLETE sets the path.
                                if (IOUtil.isFileSource(item.getDataPath())) {
                                    videoStreamView.setDataSource(item.getDataPath());
                                    videoStreamView.play();
                                }
                            }
                        });
                        // The play control is hidden only in the PLAY state; every other state,
                        // including a stop from onPageSelected or destroyItem, shows it again.
                        videoStreamView.setOnMediaPlayerStateListener(
                                new IMediaController.OnMediaPlayerStateListener() {
                            @Override
                            public void onStateChanged(final IMediaController view,
                                    final IMediaController.State state) {
                                DLog.d(TAG, "onStateChanged", "state - " + state);
                                switch (state) {
                                    case PLAY:
                                        play.setVisibility(View.GONE);
                                        break;

                                    default:
                                        play.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onVolumeStateChanged(
                                    final IMediaController view, final float volume) {
                            }
                        });

                        // Poster for the video page: the full image first, otherwise the
                        // thumbnail.
                        String imageUri = item.getImage();
                        if (imageUri == null) {
                            imageUri = item.getThumbnails();
                            DLog.d(TAG, "instantiateItem", "image uri is null so use thumbnail");
                        }

                        AsyncImageView thumbnailView = (AsyncImageView) videoView
                                .findViewById(R.id.thumbnails);
                        thumbnailView.loadImageAsync(imageUri);

                        resultView = videoView;
                        break;

                    default:
                        throw new UnsupportedOperationException("this type is not supported yet!!");
                }
            } else {
                resultView = View.inflate(
                        container.getContext(), R.layout.inbox_detail_item_expired, null);
            }

            // The view is tagged with the boxed Integer position after it is added; getView finds
            // pages with findViewWithTag on the same Integer value, so the tag must stay an
            // Integer.
            container.addView(resultView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // set tag by position
            resultView.setTag(position);
        }
        return resultView;
    }

    /**
     * Finds the page by its tag before removal, stops its video player and drops the player's
     * state listener, then removes the view. A page without a video view passes the null check
     * untouched.
     */
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        View targetView = getView(container, position);

        if (targetView != null) {
            OnDemandVideoStreamView videoStreamView = (OnDemandVideoStreamView) targetView
                    .findViewById(R.id.video);

            if (videoStreamView != null) {
                videoStreamView.stop();
                videoStreamView.setOnMediaPlayerStateListener(null);
            }
        }

        container.removeView((View)object);

        // clear callback when item is removed from view pager
        InboxItem item = getItem(position);
        // Replaces the download callback with null so progress updates stop reaching the removed
        // views. When the page is rebuilt while the item is still queued, instantiateItem attaches
        // a new callback.
        if (item != null && DownloadUtil.isInQueue(item.getItemId())) {
            DownloadUtil.setCallback(item.getItemId(), null);
        }

        DLog.d(TAG, "destroyItem", "position - " + position);
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /**
     * Finds the page built for a position through its Integer tag; returns null when that page is
     * not attached, for example beyond the pager's offscreen limit.
     */
    public View getView(final ViewGroup container, final int position) {
        // View container must set tag as a int value
        return container.findViewWithTag(position);
    }

    /**
     * Starts the newly selected page's image view when the selection changes and the item is not a
     * video, then stops the page recorded at drag start. Example: a drag from page 2 sets
     * mPrevPosition to 2; selecting page 3 sets mCurrentPosition to 3, starts page 3's image, then
     * stops page 2's video or image. mPrevPosition is not cleared afterwards.
     */
    @Override
    public void onPageSelected(final int position, final ViewGroup container) {
        DLog.e(TAG, "onPageSelected", "position - " + position + ", prev - " + mPrevPosition);
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            InboxItem item = getItem(mCurrentPosition);
            View targetView = getView(container, mCurrentPosition);
            // A page that is not attached yet gives a null view and is left alone here.
            if (item != null && !item.isVideo() && targetView != null) {
                PinchZoomImageView imageView = (PinchZoomImageView) targetView.findViewById(
                        R.id.thumbnails);
                imageView.start();
            }
        }

        // The previous page is stopped only if a drag was recorded and it differs from the new
        // selection; a missing view ends the method early.
        if (mPrevPosition >= 0 && mPrevPosition != position) {
            InboxItem item = getItem(mPrevPosition);
            View targetView = getView(container, mPrevPosition);

            if (targetView == null) {
                DLog.e(TAG, "onPageSelected", "view is null");
                return;
            }

            // Video pages stop their player; all other pages stop their image view.
            if (item.isVideo()) {
                OnDemandVideoStreamView videoStreamView = (OnDemandVideoStreamView) targetView
                        .findViewById(R.id.video);

                if (videoStreamView != null) {
                    videoStreamView.stop();
                }
            } else {
                PinchZoomImageView imageView = (PinchZoomImageView) targetView
                        .findViewById(R.id.thumbnails);

                imageView.stop();
            }
        }
    }

    /**
     * Called with the pager's scroll state and position; only the start of a drag changes any
     * state.
     */
    @Override
    public void onPageScrollStateChanged(
            final int state,
            final int position,
            final ViewGroup container) {
        getItem(position);
        View targetView = getView(container, position);

        if (targetView == null) {
            DLog.e(TAG, "onPageScrollStateChanged", "view is null");
            return;
        }
        DLog.d(TAG,
                "onPageScrollStateChanged",
                "state - " + state + ", position - " + position + ", view - " + targetView);

        // Records the page in view when a drag begins, so the following onPageSelected knows which
        // page to stop; if the view lookup above failed, nothing is recorded.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mPrevPosition = position;
        }
    }
}
