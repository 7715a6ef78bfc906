/*
 * Builds and fills the app's private storage for shared content: a temporary workspace tree and a
 * sync tree. Both trees sit under the path that initSandboxDirPath captures, so that method must
 * run before any other method builds a path. Workspace methods create and fill
 * <workspace>/<contentsId>, and sync methods copy or move items into the sync tree. writeJsonFiles
 * records each item there as JSON, once in Inbox and once in the item's History folder. Contents
 * ids are joined to a root through resolveInside so that no id can reach outside its root. I/O
 * exceptions are mostly printed or logged and swallowed; getJsonSavedPath instead rethrows.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.ui.widget.MediaStreamSource;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ShareFileSystemManager {
    final private static String TAG = ShareFileSystemManager.class.getSimpleName();
    final public static String FILE_SHARE_PROVIDER_AUTHORITY = "com.samsung.android.familyshare.files";
    final public static String WORKSPACE_FOLDER_ROOT = "/FCWorkspace/";
    final public static String FC_FOLDER_ROOT = "/FamilyConnected/";
    final public static String FC_FOLDER_INBOX = "Inbox";
    final public static String FC_FOLDER_HISTORY = "History";
    final public static String FC_FOLDER_PHOTO = "Photo";

    /**
     * Absolute path of the app's internal files directory. It stays null until initSandboxDirPath
     * runs, and then string concatenation yields roots that begin with "null/".
     */
    public static String mSandboxDirPath;
    final public static String JSON_FILE_SUFFIX = ".json";

    final public static String FC_EXTERNAL_ROOT = "/Family Square/";

    final public static String FC_FOLDER_PHOTO_NATGEO = "National_Geographic";
    final public static String FC_FOLDER_PHOTO_FLICKR_EXPLORE = "Flickr_Public";
    final public static String FC_FOLDER_PHOTO_FLICKR_CLOUD = "Flickr_Private";
    final public static String FC_FOLDER_PHOTO_500PX = "500px";

    /**
     * Every storage root is derived from the value stored here, so this call has to come before
     * any path is built.
     */
    public static void initSandboxDirPath(Context context) {
        mSandboxDirPath = context.getFilesDir().getAbsolutePath();
    }

    /**
     * Points outside both sandbox roots, at a folder on shared external storage such as
     * <external>/Family Square/.
     */
    public static String getAbsoluteMediaFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + FC_EXTERNAL_ROOT;
    }

    /**
     * Creates <workspace>/<contentsId>/History and <workspace>/<contentsId>/<content subfolder>.
     * If the id would resolve outside the workspace root, nothing is created and the method just
     * returns.
     */
    public static void createTempWorkspace(ContentShareInfoGSon contentShareInfo) {
        String tempContentRoot;
        try {
            tempContentRoot = resolveInside(getStorageRootDirectory(FolderType.TEMP_WORKSPACE),
                    contentShareInfo.getContentsId()).getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        List<String> filePathList = new ArrayList<String>();

        filePathList.add(tempContentRoot + "/" + FC_FOLDER_HISTORY);
        filePathList.add(tempContentRoot + "/" + ContentShareInfoHelper.getContentSubFolderName(contentShareInfo));

        for (String path : filePathList) {
            Log.d(TAG, "path: " + path);
            File filePath = new File(path);
            if (!filePath.exists()) {
                // mkdirs also creates the missing <contentsId> parent. A failure is only logged,
                // so the loop moves on to the next folder and the caller gets no signal.
                if (!filePath.mkdirs()) {
                    Log.d(TAG, "Failed to create folders.: " + path);
                }
            }
        }
    }

    public static void createSyncStorageDir() {
        // The root already ends in '/', so appending Inbox gives, for example,
        // <files>/FamilyConnected/Inbox. mkdirs creates the root as well.
        String syncStorageDir = getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_INBOX;

        File filePath = new File(syncStorageDir);
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                Log.d(TAG, "Failed to create folders.: " + filePath);
            }
        }
    }

    public static void createPhotoStorageDir() {
        // Same steps as createSyncStorageDir but for the Photo folder, under which
        // getPhotoSavedPath places its provider subfolders.
        String syncStorageDir = getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_PHOTO;

        File filePath = new File(syncStorageDir);
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                Log.d(TAG, "Failed to create folders.: " + filePath);
            }
        }
    }

    public static void copyCropImageToWorkspace(Bitmap cropBitmap, ContentShareInfoGSon contentShareInfo) {
        String ImagePath = ContentShareInfoHelper.getPhotoImageFilePath(contentShareInfo, FolderType.TEMP_WORKSPACE);
        // Memo items store their image at the memo image path instead of the photo path, so the
        // service type decides where the bitmap is written.
        if (ContentShareInfoHelper.getServiceType(contentShareInfo) == ServiceCode.MEMO) {
            ImagePath = ContentShareInfoHelper.getMemoImageFilePath(contentShareInfo, FolderType.TEMP_WORKSPACE);
        }
        ImageUtil.saveBitmapToFile(cropBitmap, ImagePath);
    }

    public static void copyImageFileToWorkspace(String srcPath, ContentShareInfoGSon contentShareInfo) {
        try {
            // A failed copy is printed and ignored, so the caller cannot tell whether the
            // workspace image now exists.
            FileUtils.copyFile(
                    new File(srcPath),
                    new File(ContentShareInfoHelper
                            .getPhotoImageFilePath(contentShareInfo, FolderType.TEMP_WORKSPACE)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyVideoFileToWorkspace(String thumbnailPath, String videoPath,
            ContentShareInfoGSon contentShareInfo) {
        try {

            // The thumbnail becomes the video's index file. If this copy throws, the video copy
            // below is skipped.
            FileUtils.copyFile(
                    new File(thumbnailPath),
                    new File(ContentShareInfoHelper
                            .getVideoIndexFilePath(contentShareInfo, FolderType.TEMP_WORKSPACE)));
            FileUtils.copyFile(
                    new File(videoPath),
                    new File(ContentShareInfoHelper
                            .getVideoFilePath(contentShareInfo, FolderType.TEMP_WORKSPACE)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file named by thumbnailUri into the sync photo path. The source is then deleted
     * only when it lives in the workspace, so sources outside the workspace are kept.
     */
    public static void copyImageFileToSyncStorage(ContentShareInfoGSon contentShareInfo) {
        try {
            FileUtils.copyFile(
                    new File(contentShareInfo.getThumbnailUri()),
                    new File(ContentShareInfoHelper
                            .getPhotoImageFilePath(contentShareInfo, FolderType.SYNC_FOLDER)));

            // This is a substring match on the root string. It is reached only after the copy
            // succeeded, because a failed copy jumps straight to the catch.
            if (contentShareInfo.getThumbnailUri().contains(getStorageRootDirectory(FolderType.TEMP_WORKSPACE))) {
                FileUtils.forceDelete(new File(contentShareInfo.getThumbnailUri()));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the photo path, thumbnailUri is parsed as a Uri here, and a thumbnail requested at
     * 760x760 is produced through the content resolver and saved as the index file. The video
     * itself is then copied as a plain file path.
     */
    public static void copyVideoFileToSyncStorage(Context context, ContentShareInfoGSon contentShareInfo) {
        Bitmap bitmap = BaseDataStore.Thumbnails.getThumbnails(context.getContentResolver(), Uri.parse(contentShareInfo.getThumbnailUri()),
                760, 760, null);
        ImageUtil.saveBitmapToFile(bitmap, ContentShareInfoHelper.getVideoIndexFilePath(contentShareInfo, FolderType.SYNC_FOLDER));

        try {
            FileUtils.copyFile(
                    new File(contentShareInfo.getVideoUri()),
                    new File(ContentShareInfoHelper
                            .getVideoFilePath(contentShareInfo, FolderType.SYNC_FOLDER)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyTempMemoFilesToSyncStorage(String srcPath, ContentShareInfoGSon contentShareInfo) {
        // Copies the whole directory at srcPath, not a single file, into the item's output path in
        // the sync tree.
        String contentPath = ContentShareInfoHelper.getOutputPath(contentShareInfo, FolderType.SYNC_FOLDER);
        try {
            FileUtils.copyDirectory(new File(srcPath), new File(contentPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void moveWorkspaceToSyncStorage(ContentShareInfoGSon contentShareInfo) {
        // Ensures the sync root exists before the move, because mkdirs on Inbox also creates its
        // parents.
        ShareFileSystemManager.createSyncStorageDir();

        String tempContentPath = ShareFileSystemManager.getStorageRootDirectory(FolderType.TEMP_WORKSPACE);
        String SyncContentPath = ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER);

        try {
            // resolveInside checks both ends, so an id such as "../x" fails before anything moves.
            // Commons IO moveDirectory also fails when <sync>/<contentsId> already exists, and
            // either failure is only logged.
            FileUtils.moveDirectory(resolveInside(tempContentPath, contentShareInfo.getContentsId()),
                    resolveInside(SyncContentPath, contentShareInfo.getContentsId()));
        } catch (IOException e) {
            Log.d(TAG, "Failed to moveWorkspaceToSyncFolder");
            e.printStackTrace();
        }
    }

    /**
     * Each root ends with '/', so callers append names without adding a separator. With files dir
     * /files, TEMP_WORKSPACE gives /files/FCWorkspace/ and any other FolderType gives
     * /files/FamilyConnected/.
     */
    public static String getStorageRootDirectory(FolderType folderType) {
        if (folderType == FolderType.TEMP_WORKSPACE)
            return mSandboxDirPath + WORKSPACE_FOLDER_ROOT;
        return mSandboxDirPath + FC_FOLDER_ROOT;
    }

    /**
     * Joins child to baseDir by plain string concatenation, so one of the two must supply the
     * separator. The result is rejected unless its canonical form lies strictly below the
     * canonical base. With base /files/FCWorkspace/, child "42" passes, while "../FamilyConnected"
     * canonicalizes to /files/FamilyConnected and throws, as does "." which resolves to the base
     * itself. The File returned is the target before canonicalization.
     */
    private static File resolveInside(String baseDir, String child) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(baseDir + child);
        // Appending the separator stops a sibling such as /files/FCWorkspace2 from passing a plain
        // prefix test against /files/FCWorkspace.
        if (!target.getCanonicalPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Path leaves " + baseDir + ": " + child);
        }
        return target;
    }

    /**
     * Deletes the entire root for that folder type, including every item below it. A root that
     * does not exist makes Commons IO deleteDirectory return without error.
     */
    public static void clearRootDirectory(FolderType folderType) {
        try {
            FileUtils.deleteDirectory(new File(getStorageRootDirectory(folderType)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFolder(String dstPath) {
        try {
            FileUtils.deleteDirectory(new File(dstPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only computes the absolute path of the item's Inbox JSON file and writes nothing. Unlike the
     * other methods, an id that escapes the Inbox folder is rethrown as IllegalArgumentException.
     */
    public static String getJsonSavedPath(ContentShareInfoGSon contentShareInfo) {
        String jsonData = new Gson().toJson(contentShareInfo);
        File file;
        try {
            file = resolveInside(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_INBOX + "/",
                    contentShareInfo.getContentsId() + JSON_FILE_SUFFIX);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * Each known provider maps to its own subfolder of the sync Photo folder. Any other value,
     * null included, falls through to the Photo folder itself.
     */
    public static String getPhotoSavedPath(MediaStreamSource.Provider providerType) {
        if (providerType == MediaStreamSource.Provider.NATIONAL_GEO)
            return new File(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_PHOTO + File.separator
                    + FC_FOLDER_PHOTO_NATGEO).getAbsolutePath();

        else if (providerType == MediaStreamSource.Provider.FLICKR_EXPLORE)
            return new File(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_PHOTO + File.separator
                    + FC_FOLDER_PHOTO_FLICKR_EXPLORE).getAbsolutePath();

        else if (providerType == MediaStreamSource.Provider.FLICKR_CLOUD)
            return new File(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_PHOTO + File.separator
                    + FC_FOLDER_PHOTO_FLICKR_CLOUD).getAbsolutePath();

        else if (providerType == MediaStreamSource.Provider.FIVEHUNDRED_PX)
            return new File(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_PHOTO + File.separator
                    + FC_FOLDER_PHOTO_500PX).getAbsolutePath();

        return new File(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_PHOTO).getAbsolutePath();
    }

    /**
     * Serializes the item once and writes the same JSON to two places:
     * <sync>/Inbox/<contentsId>.json and <sync>/<contentsId>/History/<content subfolder>.json.
     * Each write has its own try, so a failure in the first still lets the second run.
     */
    public static void writeJsonFiles(ContentShareInfoGSon contentShareInfo) {
        String jsonData = new Gson().toJson(contentShareInfo);

        try {
            FileUtils.writeByteArrayToFile(
                    resolveInside(getStorageRootDirectory(FolderType.SYNC_FOLDER) + FC_FOLDER_INBOX + "/",
                            contentShareInfo.getContentsId() + JSON_FILE_SUFFIX),
                    jsonData.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The base ends in '/' and the child starts with '/', which gives a double slash; the
            // canonical check in resolveInside normalizes it.
            FileUtils.writeByteArrayToFile(
                    resolveInside(getStorageRootDirectory(FolderType.SYNC_FOLDER), "/"
                            + contentShareInfo.getContentsId()
                            + "/" + FC_FOLDER_HISTORY + "/"
                            + ContentShareInfoHelper
                            .getContentSubFolderName(contentShareInfo) + JSON_FILE_SUFFIX),
                    jsonData.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing. The reader is closed in finally on every path, and
     * Gson parse errors are unchecked, so they reach the caller.
     */
    public static ContentShareInfoGSon readJsonFiles(String filePath) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            return new Gson().fromJson(br, ContentShareInfoGSon.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.close(br);
        }
    }

    /**
     * Returns 0 when FileUtils.sizeOf throws IllegalArgumentException. For a directory, sizeOf
     * sums the sizes of its contents.
     */
    public static long getFileSize(String filePath) {
        long sizeFromFilePath = 0;
        File fileFromFilePath = new File(filePath);

        if (fileFromFilePath != null) {
            try {
                sizeFromFilePath = FileUtils.sizeOf(fileFromFilePath);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return sizeFromFilePath;
    }

    /**
     * Null and empty entries are skipped, and every other path adds its getFileSize. For example,
     * files of 100 and 50 bytes plus a null entry give 150.
     */
    public static long getTotalFileSize(ArrayList<String> filePathList) {
        long totalSize = 0;

        for (String path : filePathList) {
            if ((path != null) && !path.isEmpty()) {
                totalSize += getFileSize(path);
            }
        }

        DLog.d(TAG, "TotalSize: ", totalSize + "");
        return totalSize;
    }
}
