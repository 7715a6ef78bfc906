/*
 * Copies received inbox content to the shared media folder and registers each copy with the media
 * store. onWorkImpl walks the content IDs from the intent, resolves each item's source file, picks
 * a destination name, checks free space and copies. It then registers videos through MediaUtil,
 * and other types through a MediaStore insert whose row ID is saved back on the item. One final
 * update reports the overall result code and, if any item failed, an error message.
 */
package com.samsung.android.fc.framework.worker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.MediaUtil;

import java.io.File;
import java.util.ArrayList;

public class SaveContentLocalWorker extends CommonWorker {
	public static final String TAG = "SaveContentLocalWorker";
	private Context mContext;
	/**
	 * When set, an existing file with the same name counts as saved and is not copied again;
	 * otherwise the copy gets a unique name.
	 */
	private boolean bIgnore = false;
	private ArrayList<String> mContentIds;

	public SaveContentLocalWorker(final Intent intent, final Context context) {
		super(intent);
		mContext = context;

		this.bIgnore = intent.getBooleanExtra("EXTRA_INBOX_IGNORE",
				false);
		mContentIds = intent
				.getStringArrayListExtra("EXTRA_CONTENT_IDS");
	}

	@Override
	public void onWorkImpl() {
		int saveCount = 0;
		// Once any item fails the result stays FAILED, even if later items succeed, and error
		// keeps the message of the last failure.
		ResultCode result = ResultCode.SUCCESS;
		String error = null;

		for (String id : mContentIds) {
			InboxItem item = InboxDAO.getInstance().getItem(id);
			// IDs with no inbox row are skipped without affecting the result.
			if (item == null) {
				DLog.e(TAG, "onWorkImpl", "quried item is null. id - " + id);
				continue;
			}

			Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			if (item.getType() == 4) {
				mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}

			String sourcePath = item.getDataPath();
			// Type 2 items are copied from the file behind their image URI instead of from the
			// data path.
			if (item.getType() == 2) {
				sourcePath = Uri.parse(item.getImage()).getPath();
			}

			File srcFile = new File(sourcePath);
			if (!srcFile.exists()) {
				DLog.e(TAG, "onWorkImpl", "file not exist!!!");
				error = "File does not exist";
				result = ResultCode.FAILED;
				continue;
			}

			String destPath = ShareFileSystemManager.getAbsoluteMediaFolder()
					+ srcFile.getName();
			File destFile = new File(destPath);
			if (destFile.exists()) {
				if (bIgnore) {
					DLog.i(TAG, "onWorkImpl",
							"There is already the same file in the storage");
					saveCount++;
					continue;
				} else {
					destPath = MediaUtil.getUniqueFilePath(destPath);
				}
			}

			long fileSize = srcFile.length();
			long storageSize = IOUtil.getAvailableSpace();
			DLog.i(TAG, "onWorkImpl", "file size - " + fileSize + ", available - "
					+ storageSize);
			// Compares one file's length with the current free space, so each item is checked
			// against what is left after earlier copies.
			if (fileSize > storageSize) {
				DLog.e(TAG, "onWorkImpl", "error not enough space!!");
				error = mContext
						.getString(R.string.content_save_failed_not_enough_space);
				result = ResultCode.FAILED;
				continue;
			}

			boolean success = IOUtil.copyFile(sourcePath, destPath);
			DLog.d(TAG, "onWorkImpl", "success ? " + success + ", path - "
					+ sourcePath + ", dest - " + destPath + ", item - " + item);

			if (success) {
				switch (item.getType()) {
				case 4:
					long mediaId = MediaUtil.insertGallery(mContext,
							ServiceCode.VIDEO,
							destPath);

					// Only items without an image get a media ID and a thumbnail URI, and a
					// negative ID from the gallery insert is not stored.
					if (TextUtils.isEmpty(item.getImage())) {
						if (mediaId >= 0)
							item.setMediaId(mediaId);
						item.setImage(BaseDataStore.Thumbnails.getThumbnailUri("1", item,
								-1).toString());
						InboxDAO.getInstance().update(item);
						DLog.d(TAG, "onWorkImpl",
								"image uri is null. so update image");
					}

					MediaUtil.mediaScan(mContext, destPath);
					break;

				default:
					ContentValues info = new ContentValues(3);
					info.put(MediaStore.MediaColumns.DATA, destPath);

					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inJustDecodeBounds = true;
					// The bounds-only decode reads the copy's size without loading pixels; if it
					// fails, width and height stay at 0 or below and those columns are left out.
					BitmapFactory.decodeFile(destPath, op);

					int orientation = item.getOrientation();
					int angle = 0;
					// Maps the item's EXIF code to degrees: ROTATE_90 gives 90, ROTATE_180 gives
					// 180 and ROTATE_270 gives 270, while flips, transposes and unknown codes give
					// 0.
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						angle = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						angle = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						angle = 270;
						break;
					case ExifInterface.ORIENTATION_UNDEFINED:
					case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					case ExifInterface.ORIENTATION_TRANSPOSE:
					case ExifInterface.ORIENTATION_TRANSVERSE:
					case ExifInterface.ORIENTATION_NORMAL:
					default:
						break;
					}

					if (op.outWidth > 0 && op.outHeight > 0) {
						info.put(MediaStore.MediaColumns.WIDTH, op.outWidth);
						info.put(MediaStore.MediaColumns.HEIGHT, op.outHeight);
						info.put(MediaStore.Images.ImageColumns.ORIENTATION,
								angle);

						DLog.i(TAG, "onWorkImpl", "width - " + op.outWidth
								+ ", height - " + op.outHeight
								+ ", orientation - " + orientation
								+ ", angle - " + angle);
					}

					Uri uri = mContext.getContentResolver().insert(mediaUri,
							info);
					DLog.i(TAG, "onWorkImpl", "uri - " + uri);
					if(uri != null)
					{
						// The new row's ID is the last segment of the returned URI, so a URI
						// ending in 42 gives media ID 42.
						item.setMediaId(Long.valueOf(uri.getLastPathSegment()));
						InboxDAO.getInstance().updateMediaId(item);
					}
					break;
				}

				saveCount++;
			} else {
				// A failed copy is reported with the not-enough-space message.
				result = ResultCode.FAILED;
				error = mContext
						.getString(R.string.content_save_failed_not_enough_space);
			}
		}

		DLog.d(TAG, "onWorkImpl", "save count - " + saveCount);

		Bundle bundle = new Bundle();
		if (error != null) {
			bundle.putString("EXTRA_ERROR_MSG", error);
		}

		update(result.getCode(), bundle);
		// Dropped after the final update, so the worker no longer holds the context.
		mContext = null;
	}
}
