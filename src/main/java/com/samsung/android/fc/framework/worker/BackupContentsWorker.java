/*
 * Moves downloaded inbox media into the shared media folder, registers each moved file with
 * MediaStore, then clears the item's inbox and download-unit records. onWorkImpl walks every
 * InboxItem that has a group id; with BACKUP_YESNO false it only deletes those inbox rows. For
 * each item it picks a source file and purges items whose source is missing or whose destination
 * name is taken. When the move fails it leaves the records in place. It reports SUCCESS once at
 * the end, whatever happened to individual items.
 */
package com.samsung.android.fc.framework.worker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.MediaUtil;

import java.io.File;
import java.util.ArrayList;

public class BackupContentsWorker extends CommonWorker {
    public static final String TAG = "BackupContentsWorker";

    private Context context = null;
    /**
     * Defaults to true when the intent has no BACKUP_YESNO extra, so leaving it out means back up.
     */
    private boolean bBackup = true;

    public BackupContentsWorker(Intent intent, Context context) {
        super(intent);
        this.context = context;
        this.bBackup = intent.getBooleanExtra("BACKUP_YESNO", true);
    }

    @Override
    public void onWorkImpl() {
        ArrayList<InboxItem> arItems = InboxDAO.getInstance().getModels(null, new ArrayList());
        for (InboxItem item : arItems) {
            // Items without a group id stay in the inbox untouched.
            if (item.getGroupId() == null) {
                continue;
            }

            // In no-backup mode only the inbox row is deleted; download units and files are left
            // as they are.
            if (!bBackup) {
                /* delete contents from inbox */
                InboxDAO.getInstance().delete(item);
                DLog.d(TAG, "onWorkImpl", "Don't backup contents");
                continue;
            }

            // Type 4 items target the video collection and everything else targets images.
            Uri saveUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (item.getType() == 4) {
                saveUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }

            String sourcePath = item.getDataPath();
            File dataFile = new File(sourcePath);
            // If the data file is missing, the thumbnail's path is saved instead. If it exists and
            // the type is 2, the path of the image URI replaces it.
            if (!dataFile.exists()) {
                sourcePath = Uri.parse(item.getThumbnails()).getPath();
                DLog.d(TAG, "onWorkImpl", "save thumbnail : " + sourcePath);
            } else if (item.getType() == 2) {
                sourcePath = Uri.parse(item.getImage()).getPath();
            }
            if (sourcePath == null) {
                DLog.e(TAG, "onWorkImpl", "path is null");
                continue;
            }

            File file = new File(sourcePath);
            // A missing source means nothing can be saved, so both the inbox row and its download
            // units are removed rather than kept for a retry.
            if (file == null || !file.exists()) {
                DLog.e(TAG, "onWorkImpl", "file not exist!!!");
                DLog.d(TAG, "onWorkImpl", item.getItemId() + " isn't downloaded yet");
                DLog.d(TAG, "onWorkImpl", "thumbpath : " + sourcePath);
                DLog.d(TAG, "onWorkImpl", "image : " + item.getImage());
                /* delete contents from inbox */
                InboxDAO.getInstance().delete(item);
                DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId());
                continue;
            }
            String destPath = ShareFileSystemManager.getAbsoluteMediaFolder() + file.getName();
            File desFile = new File(destPath);
            // An existing destination with the same file name counts as already backed up: the
            // records are purged and the source is not moved.
            if (desFile.exists()) {
                /* delete contents from inbox */
                InboxDAO.getInstance().delete(item);
                DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId());
                DLog.d(TAG, "onWorkImpl", destPath +" is already existed");
                continue;
            }

            desFile.getParentFile().mkdirs();
            boolean bSuccess = IOUtil.move(file, desFile);
            DLog.d(TAG, "onWorkImpl", "success ? " + bSuccess + ", path - " + sourcePath + ", dest - " + destPath);
            if (bSuccess) {
                switch (item.getType()) {
                case 4:
                    // Videos are registered through MediaUtil rather than a direct insert; a
                    // negative id is not stored on the item.
                    long media_id = MediaUtil.insertGallery(context,
                            ServiceCode.VIDEO, destPath);

                    String image = item.getImage();
                    if (TextUtils.isEmpty(image)) {
                        if (media_id >= 0) {
                            item.setMediaId(media_id);
                        }
                        item.setImage(BaseDataStore.Thumbnails
                                .getThumbnailUri("1", item, -1).toString());
                        InboxDAO.getInstance().update(item);
                        DLog.d(TAG, "onWorkImpl", "image uri is null. so update image");
                    }
                    MediaUtil.mediaScan(context, destPath);
                    break;

                default:
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, destPath);

                    int orientation = 0;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decoding with inJustDecodeBounds reads only the header, filling outWidth and
                    // outHeight without allocating pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(destPath, opts);
                    // The rotation comes from the orientation stored on the item, not from the
                    // moved file's EXIF data.
                    orientation = item.getOrientation();

                    int rotate = 0;
                    // Maps the EXIF orientation constant to degrees, so ORIENTATION_ROTATE_90
                    // gives 90; any other value, including normal, leaves 0.
                    switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    }

                    // Size and orientation are written only when the header gave positive
                    // dimensions, so a file that cannot be decoded is inserted with its path
                    // alone.
                    if (opts.outWidth > 0 && opts.outHeight > 0) {
                        values.put(MediaStore.Images.Media.WIDTH, opts.outWidth);
                        values.put(MediaStore.Images.Media.HEIGHT, opts.outHeight);
                        values.put(MediaStore.Images.Media.ORIENTATION, rotate);
                        DLog.i(TAG, "onWorkImpl", "width - " + opts.outWidth + ", height - " + opts.outHeight + ", orientation - " + orientation + ", angle - " + rotate);
                    }

                    // Type 4 is handled by the case above, so saveUri here is always the images
                    // collection.
                    Uri uri = context.getContentResolver().insert(saveUri, values);
                    DLog.i(TAG, "onWorkImpl", "uri - " + uri);
                    if (uri != null) {
                        // The new row's id is the last URI segment, so a URI ending in
                        // /images/media/57 gives 57.
                        String _id = uri.getLastPathSegment();
                        item.setMediaId(Long.valueOf(_id));
                        InboxDAO.getInstance().updateMediaId(item);
                    }
                    break;
                }

                /* delete contents from inbox */
                InboxDAO.getInstance().delete(item);
                // Records are purged only after a successful move. A failed move keeps them, so
                // the item is tried again on the next run.
                DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId());
            }
        }
        update();
	}
}
