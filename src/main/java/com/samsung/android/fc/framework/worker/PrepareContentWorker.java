/*
 * Turns the picked media URIs from the starting intent into JSON-encoded PickedContentInfo entries
 * for creating a share. onWorkImpl resolves each URI to a local path and reads the displayed width
 * and height, from video metadata or from image bounds plus EXIF. It builds the share info through
 * ContentShareInfoHelper and reports progress with an update bundle after each accepted item. A
 * final update carries the collected list and whether the item cap stopped the loop. The shared
 * cancel flag on PrepareContentRequest is checked before each URI, and a cancel returns without
 * that final update.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.PickedContentInfo;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.fc.framework.utils.MediaUtil;
import com.samsung.android.fc.framework.worker.request.PrepareContentRequest;

import java.io.IOException;
import java.util.ArrayList;

public class PrepareContentWorker extends CommonWorker {
   public static final String TAG = "PrepareContentWorker";
   private Context mContext = null;
   /**
    * Output list holding one Gson JSON string per accepted item, sent back under the same extra
    * key the URIs arrived on.
    */
   private ArrayList<String> mPickedPictureList = new ArrayList();
   private ArrayList<Uri> mPickedImageUris = new ArrayList();

   public PrepareContentWorker(Intent intent, Context context) {
      super(intent);
      this.mContext = context;
      // Replaces the empty list set at the field with the intent's parcelable URI list, which
      // onWorkImpl iterates directly.
      this.mPickedImageUris = intent.getParcelableArrayListExtra("EXTRA_CREATE_SHARE_CONTENTS");
   }

   @Override
   public void onWorkImpl() {
      DLog.i("PrepareContentWorker", "onWorkImpl", "");
      Gson gson = new Gson();
      // 1-based running number of accepted items that advances only when an entry is added, so
      // skipped URIs leave no gap: image, unresolvable URI, video reports item_count 1 then 2.
      int count = 1;
      boolean exceedItemNum = false;

      for (Uri uri : this.mPickedImageUris) {
            if(PrepareContentRequest.isCanceled)
            	return;
            
            // The cap is checked before handling the next URI, so the flag is set only when URIs
            // remain after 20 were accepted: 25 picks give 20 entries and true, exactly 20 picks
            // give 20 entries and false.
            if(mPickedPictureList.size() == 20) {
            	exceedItemNum = true;
            	break;
            }
            
            PickedContentInfo pictureInfo = new PickedContentInfo();
            String localPath = ImageUtil.getRealPath(this.mContext, uri);
            // An unresolvable URI adds nothing; the toast shows the low-space message when free
            // space is under the threshold, and the unsupported message otherwise.
            if (localPath == null) {
               long availableSpace = IOUtil.getAvailableSpace();
               if (availableSpace < 103809024L) {
                  this.toast(this.mContext, this.mContext.getString(R.string.content_save_failed_not_enough_space), Toast.LENGTH_LONG);
               } else {
                  this.toast(this.mContext, this.mContext.getString(R.string.content_not_supported), Toast.LENGTH_LONG);
               }
            } else {
               String dataType = MediaUtil.getMimeType(localPath);
               Log.d("PrepareContentWorker", "localPath: " + localPath);
               Log.d("PrepareContentWorker", "type: " + dataType);
               ContentShareInfoGSon contentInfo;
               int itemCount;
               // Any MIME type containing video takes the video branch; a null or any other type
               // is handled as an image.
               if (dataType != null && dataType.contains("video")) {
                  Log.d("PrepareContentWorker", "Picked video: " + uri.toString());
                  String videoFileUri = localPath;
                  long sizeOfVideo = ShareFileSystemManager.getFileSize(videoFileUri);
                  MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                  metaRetriever.setDataSource(IOUtil.getAbsoluteFilePathFromUri(localPath));
                  String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                  String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                  String orientation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                  // The metadata strings are read before release, and a failing release is only
                  // logged, so the values read are still used.
                  try {
                     metaRetriever.release();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  int imageHeight = Integer.parseInt(height);
                  int imageWidth = Integer.parseInt(width);
                  // A rotation of 90 or 270 swaps the dimensions so they describe the displayed
                  // frame: a 1920x1080 stream with rotation 90 is stored as width 1080, height
                  // 1920.
                  if("90".equalsIgnoreCase(orientation) || "270".equalsIgnoreCase(orientation)) {
                     int temp = imageWidth;
                     imageWidth = imageHeight;
                     imageHeight = temp;
                  }

                  // Videos above the same byte threshold used in the space check are skipped after
                  // the listener gets exceed_video_size, and count does not advance.
                  if(sizeOfVideo > 103809024L) {
                     boolean exceed_video_size = true;
                     Bundle sizeBundle = new Bundle();
                     sizeBundle.putBoolean("exceed_video_size", exceed_video_size);
                     this.update(sizeBundle);
                     continue;
                  }

                  contentInfo = ContentShareInfoHelper.createVideoContentShareInfoGSon(this.mContext, videoFileUri, videoFileUri);
                  contentInfo.setCopied(false);
                  // One thumbnail URI built at size 512 from the file path serves both the share
                  // info and the picked entry.
                  String thumbnailUri = BaseDataStore.Thumbnails.getFileThumbnailUri(videoFileUri, 512).toString();
                  contentInfo.setThumbnailUri(thumbnailUri);
                  contentInfo.setVideoUri(videoFileUri);
                  pictureInfo.setContentShareInfoGSon(contentInfo);
                  pictureInfo.setThumbnailUri(thumbnailUri);
                  pictureInfo.setVideoUri(videoFileUri);
                  pictureInfo.setPictureUri(videoFileUri);
                  pictureInfo.setWidth(imageWidth);
                  pictureInfo.setHeight(imageHeight);
                  this.mPickedPictureList.add(gson.toJson(pictureInfo));
                  Log.d("PrepareContentWorker", "video added");
                  Bundle videoBundle = new Bundle();
                  itemCount = count;
                  count++;
                  videoBundle.putInt("item_count", itemCount);
                  this.update(videoBundle);
               } else {
                  Log.d("PrepareContentWorker", "Picked image: " + uri.toString());
                  // Width and height come from the decoded bounds and stay unswapped when the EXIF
                  // data cannot be read.
                  BitmapFactory.Options options = ImageUtil.getImageSize(localPath);
                  int imageHeight = options.outHeight;
                  int imageWidth = options.outWidth;

                  try {
                     ExifInterface exifInterface = new ExifInterface(localPath);
                     switch(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                     case ExifInterface.ORIENTATION_ROTATE_90:
                     case ExifInterface.ORIENTATION_ROTATE_270:
                        // rotated by 90 or 270 degrees, so width and height are swapped
                        int temp = imageWidth;
                        imageWidth = imageHeight;
                        imageHeight = temp;
                     case ExifInterface.ORIENTATION_UNDEFINED:
                     case ExifInterface.ORIENTATION_NORMAL:
                     case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                     case ExifInterface.ORIENTATION_ROTATE_180:
                     case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                     case ExifInterface.ORIENTATION_TRANSPOSE:
                     case ExifInterface.ORIENTATION_TRANSVERSE:
                     default:
                        break;
                     }
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  pictureInfo.setPictureUri(localPath);
                  // The share info is created from the picture URI set just above, so
                  // setPictureUri must run first.
                  contentInfo = ContentShareInfoHelper.createContentShareInfoGSon(this.mContext, pictureInfo.getPictureUri());
                  contentInfo.setCopied(false);
                  // Unlike the video branch, the share info keeps the local file as its thumbnail,
                  // while the picked entry gets the generated 512 thumbnail URI.
                  contentInfo.setThumbnailUri(localPath);
                  pictureInfo.setContentShareInfoGSon(contentInfo);
                  pictureInfo.setThumbnailUri(BaseDataStore.Thumbnails.getFileThumbnailUri(localPath, 512).toString());
                  pictureInfo.setWidth(imageWidth);
                  pictureInfo.setHeight(imageHeight);
                  this.mPickedPictureList.add(gson.toJson(pictureInfo));
                  Log.d("PrepareContentWorker", "image added");
                  Bundle imageBundle = new Bundle();
                  itemCount = count;
                  count++;
                  imageBundle.putInt("item_count", itemCount);
                  this.update(imageBundle);
               }
            }
      }

      Log.d("PrepareContentWorker", "finished");
      Bundle bundle = new Bundle();
      bundle.putBoolean("exceed_item_count", exceedItemNum);
      // Sent even when nothing was accepted, then as an empty list alongside the cap flag.
      bundle.putStringArrayList("EXTRA_CREATE_SHARE_CONTENTS", this.mPickedPictureList);
      this.update(bundle);
   }
}
