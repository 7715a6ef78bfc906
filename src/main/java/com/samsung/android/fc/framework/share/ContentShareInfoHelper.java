/*
 * Builds the share model for one piece of content and derives every storage path for it from that
 * model. The model holds a single content entry with its file list. The creation methods stamp a
 * contents id, a share date, a service type and file entries named from a timestamp. The remaining
 * methods read or change the first entry of the contents list, so they need at least one entry.
 * The path helpers join the folder-type storage root, the contents id, "_R" and the share date, so
 * each path changes whenever the id or share date is changed.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.model.ContentInfoGSon;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.FileInfoGSon;
import com.samsung.android.fc.framework.share.model.MemoResponseGSon;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.MediaUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentShareInfoHelper {

    private static final String TAG = ContentShareInfoHelper.class.getSimpleName();
    /**
     * Every contents id made here starts with this prefix, and the path helpers reuse the whole id
     * as a folder name.
     */
    private static final String CONTENT_ID_PREFIX = "ContentsId_";
    public static final String IMAGE_PREFIX = "fs_img_";
    public static final String THUMBNAIL_PREFIX = "fs_thumbnail_";
    public static final String VIDEO_PREFIX = "fs_video_";

    /**
     * Maps an inbox row back into a share model. The share date is the row's last update time
     * formatted to whole seconds, and file entries hold only bare file names, not full paths. Type
     * 1 becomes a photo, types 2 and 3 a memo, and type 4 a video with an extra index entry. Any
     * other type leaves the service type unset and the file list empty.
     */
    public static ContentShareInfoGSon createContentShareInfoGSonFromInbox(final Context context, final InboxItem item) {
        ContentShareInfoGSon contentShareInfoGSon = new ContentShareInfoGSon();
        ArrayList<ContentInfoGSon> contentsList = new ArrayList<ContentInfoGSon>();
        List<FileInfoGSon> files = new ArrayList<FileInfoGSon>();

        Date now = new Date(item.getLastUpdateTime());
        // The pattern yields 14 digits, from four-digit year down to seconds, in the default time
        // zone.
        SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String shareDate = shareDateFormat.format(now);

        contentShareInfoGSon.setContentsId(item.getItemId());
        contentShareInfoGSon.setGroupId(item.getGroupId());
        contentShareInfoGSon.setNickName(item.getSenderNameFromMeta());
        contentShareInfoGSon.setUserId(item.getSenderId());

        ContentInfoGSon versionHead = new ContentInfoGSon();
        versionHead.setMessage(item.getMessage());
        versionHead.setShareDate(shareDate);

        FileInfoGSon file = null;

        String dataPath = null;
        // Only the last name component is kept, so "/a/b/x.png" becomes "x.png".
        if (item.getDataPath() != null) {
            File f = new File(item.getDataPath());
            dataPath = f.getName();
        }

        String imagePath = null;
        // A null or empty image string leaves imagePath null, and in the video case that gives an
        // index entry with a null path.
        if (!TextUtils.isEmpty(item.getImage())) {
            Uri image = Uri.parse(item.getImage());
            imagePath = image.getLastPathSegment(); // filename
        }

        FileInfoGSon imageFile = null;

        DLog.d(TAG, "createContentShareInfoGSonFromInbox", "dataPath - " + dataPath);
        DLog.d(TAG, "createContentShareInfoGSonFromInbox", "imagePath - " + imagePath);

        switch (item.getType()) {
            case 1:
                versionHead.setServiceType(ServiceCode.PHOTO_STREAM);
                file = new FileInfoGSon();
                file.setType("image");
                file.setPath(dataPath);
                break;
            case 2:
            case 3:
                versionHead.setServiceType(ServiceCode.MEMO);
                // Types 2 and 3 share this branch and differ only here: type 3 gives display type
                // 0, type 2 gives 1.
                if (item.getType() == 3) {
                    versionHead.setDisplayType(0);
                } else {
                    versionHead.setDisplayType(1);
                }

                file = new FileInfoGSon();
                file.setType("image");
                file.setPath(dataPath);

                if (!TextUtils.isEmpty(item.getBackgroundColor())) {
                    versionHead.setBackground(item.getBackgroundColor());
                }

                break;
            case 4:
                versionHead.setServiceType(ServiceCode.VIDEO);
                file = new FileInfoGSon();
                file.setType("video");
                file.setPath(dataPath);
                imageFile = new FileInfoGSon();
                imageFile.setType("index");
                imageFile.setPath(imagePath);
                break;
            default:
                break;
        }
        // file is still null only when the switch fell to the default branch.
        if (file != null) {
            files.add(file);
        }
        if (imageFile != null) {
            files.add(imageFile);
        }

        versionHead.setFiles(files);
        contentsList.add(versionHead);

        contentShareInfoGSon.setContentsList(contentsList);

        DLog.d(TAG, "createContentShareInfoGSonFromInbox", "gson - " + contentShareInfoGSon);

        return contentShareInfoGSon;
    }

    /**
     * Creates a new outgoing share for the current user. A millisecond stamp names the contents id
     * and files, and a separate seconds stamp becomes the share date. A non-null imgUri makes a
     * photo share with one image entry; a null imgUri makes a memo share.
     */
    public static ContentShareInfoGSon createContentShareInfoGSon(final Context context, final String imgUri) {
        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateString = stampFormat.format(new Date());

        SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String shareDateString = shareDateFormat.format(new Date());

        String userId = GroupManager.getInstance(context).getCurrentUserId();
        ContentShareInfoGSon contentShareInfoGSon = new ContentShareInfoGSon();
        contentShareInfoGSon.setGroupId("groupId");
        contentShareInfoGSon.setUserId(userId);
        // With a user id of "u", this gives "ContentsId_" + the 17-digit stamp + "_u".
        contentShareInfoGSon.setContentsId(CONTENT_ID_PREFIX + dateString + "_" + userId);

        List<ContentInfoGSon> contentsList = new ArrayList<ContentInfoGSon>();
        ContentInfoGSon versionHead = new ContentInfoGSon();
        versionHead.setShareDate(shareDateString);

        List<FileInfoGSon> files = new ArrayList<FileInfoGSon>();
        FileInfoGSon file = new FileInfoGSon();

        // With a null imgUri the file object is never added, so the memo service type goes out with
        // an empty file list.
        if (imgUri != null) {
            versionHead.setServiceType(ServiceCode.PHOTO_STREAM);
            file.setType("image");
            // The name is the image prefix, the stamp and the extension MediaUtil reads from the
            // URI; a jpg source gives "fs_img_<stamp>.jpg".
            file.setPath(IMAGE_PREFIX + dateString + "." + MediaUtil.getFileExtension(imgUri));
            files.add(file);
        } else {
            versionHead.setServiceType(ServiceCode.MEMO);
        }

        versionHead.setFiles(files);
        contentsList.add(versionHead);

        contentShareInfoGSon.setContentsList(contentsList);
        Log.d(TAG, new Gson().toJson(contentShareInfoGSon));

        return contentShareInfoGSon;
    }

    /**
     * Creates a video share with two entries in a fixed order: an index thumbnail that is always
     * ".jpg", then the video, whose extension comes from videoUri. imgUri does not affect the
     * result.
     */
    public static ContentShareInfoGSon createVideoContentShareInfoGSon(final Context context, final String imgUri, final String videoUri) {
        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateString = stampFormat.format(new Date());

        SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String shareDateString = shareDateFormat.format(new Date());

        String userId = GroupManager.getInstance(context).getCurrentUserId();
        ContentShareInfoGSon contentShareInfoGSon = new ContentShareInfoGSon();
        contentShareInfoGSon.setGroupId("groupId");
        contentShareInfoGSon.setUserId(userId);
        contentShareInfoGSon.setContentsId(CONTENT_ID_PREFIX + dateString + "_" + userId);

        List<ContentInfoGSon> contentsList = new ArrayList<>();
        ContentInfoGSon versionHead = new ContentInfoGSon();
        versionHead.setShareDate(shareDateString);

        List<FileInfoGSon> files = new ArrayList<>();
        versionHead.setServiceType(ServiceCode.VIDEO);

        FileInfoGSon imageFileInfoGSon = new FileInfoGSon();
        imageFileInfoGSon.setType("index");
        imageFileInfoGSon.setPath(THUMBNAIL_PREFIX + dateString + ".jpg");
        files.add(imageFileInfoGSon);

        FileInfoGSon videoFileInfoGSon = new FileInfoGSon();
        videoFileInfoGSon.setType("video");
        videoFileInfoGSon.setPath(VIDEO_PREFIX + dateString + "." + MediaUtil.getFileExtension(videoUri));
        files.add(videoFileInfoGSon);

        versionHead.setFiles(files);
        contentsList.add(versionHead);

        contentShareInfoGSon.setContentsList(contentsList);
        Log.d(TAG, new Gson().toJson(contentShareInfoGSon));

        return contentShareInfoGSon;
    }

    /**
     * Creates a memo share with the caller's display type. The image and index entries use the
     * same stamp and both take imageUri's extension, so they differ only by prefix.
     */
    public static ContentShareInfoGSon createMemoContentShareInfoGSon(final Context context, final String imageUri, int displayType) {

        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateString = stampFormat.format(new Date());

        SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String shareDateString = shareDateFormat.format(new Date());

        String userId = GroupManager.getInstance(context).getCurrentUserId();
        ContentShareInfoGSon contentShareInfoGSon = new ContentShareInfoGSon();
        contentShareInfoGSon.setGroupId("groupId");
        contentShareInfoGSon.setUserId(userId);
        contentShareInfoGSon.setContentsId(CONTENT_ID_PREFIX + dateString + "_" + userId);

        List<ContentInfoGSon> contentsList = new ArrayList<>();
        ContentInfoGSon versionHead = new ContentInfoGSon();
        versionHead.setServiceType(ServiceCode.MEMO);
        versionHead.setDisplayType(displayType);
        versionHead.setShareDate(shareDateString);

        List<FileInfoGSon> files = new ArrayList<>();
        FileInfoGSon doodlePreviewFileInfoGSon = new FileInfoGSon();
        doodlePreviewFileInfoGSon.setType("image");
        doodlePreviewFileInfoGSon.setPath(IMAGE_PREFIX + dateString + "." + MediaUtil.getFileExtension(imageUri));
        files.add(doodlePreviewFileInfoGSon);

        FileInfoGSon doodleIndexFileInfoGSon = new FileInfoGSon();
        doodleIndexFileInfoGSon.setType("index");
        doodleIndexFileInfoGSon.setPath(THUMBNAIL_PREFIX + dateString + "." + MediaUtil.getFileExtension(imageUri));
        files.add(doodleIndexFileInfoGSon);

        versionHead.setFiles(files);
        contentsList.add(versionHead);

        contentShareInfoGSon.setContentsList(contentsList);
        Log.d(TAG, new Gson().toJson(contentShareInfoGSon));

        return contentShareInfoGSon;
    }

    /**
     * Reads the first entry, so an empty contents list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static int getServiceType(final ContentShareInfoGSon contentShareInfoGSon) {
        return contentShareInfoGSon.getContentsList().get(0).getServiceType();
    }

    /**
     * Applies a memo response to an existing share. It forces the memo service type and copies the
     * display type and background. It takes the new share date from rootDir and replaces the file
     * list with the response's files. The returned folder is the one for the share date held
     * before the call.
     */
    public static String modifyContentShareInfoGSon(final ContentShareInfoGSon contentShareInfoGSon, MemoResponseGSon memoResponseGSon,
            FolderType folderType) {

        // This must run before setShareDate below, because getOutputPath reads the share date.
        String dummyFolder = getOutputPath(contentShareInfoGSon, folderType);
        ContentInfoGSon contentInfoGSon = contentShareInfoGSon.getContentsList().get(0);
        contentInfoGSon.setServiceType(ServiceCode.MEMO);
        contentInfoGSon.setDisplayType(memoResponseGSon.getDisplayType());
        contentInfoGSon.setBackground(memoResponseGSon.getBackground());

        // rootDir is expected to end in the sub-folder name "<contentsId>_R<date>", so removing
        // "<contentsId>_R" leaves just "<date>".
        String newShareDate = Uri.parse(memoResponseGSon.getRootDir()).getLastPathSegment();
        //Get shareDate from rootDir.
        newShareDate = newShareDate.replace(contentShareInfoGSon.getContentsId() + "_R", "");
        contentInfoGSon.setShareDate(newShareDate);
        Log.d(TAG, "newShareDate: " + newShareDate);

        List<FileInfoGSon> fileInfoGSonList = contentInfoGSon.getFiles();
        // The list held by the entry is cleared and refilled in place, so it must support clear
        // and add.
        fileInfoGSonList.clear();
        for (FileInfoGSon fileInfoGSon : memoResponseGSon.getFiles()) {
            fileInfoGSonList.add(fileInfoGSon);
        }
        return dummyFolder;
    }

    public static void putMessageOnContent(final ContentShareInfoGSon contentShareInfoGSon, final String message) {
        ContentInfoGSon contentInfoGSon = contentShareInfoGSon.getContentsList().get(0);
        contentInfoGSon.setMessage(message);
    }

    public static String getMessageOnContent(final ContentShareInfoGSon contentShareInfoGSon) {
        ContentInfoGSon contentInfoGSon = contentShareInfoGSon.getContentsList().get(0);
        String message = contentInfoGSon.getMessage();

        return message;
    }

    public static int getMemoDisplayType(final ContentShareInfoGSon contentShareInfoGSon) {
        ContentInfoGSon contentInfoGSon = contentShareInfoGSon.getContentsList().get(0);
        return contentInfoGSon.getDisplayType();
    }

    public static void setMemoBackgroundColor(final ContentShareInfoGSon contentShareInfoGSon, String backgroundColor) {
        ContentInfoGSon contentInfoGSon = contentShareInfoGSon.getContentsList().get(0);
        contentInfoGSon.setBackground(backgroundColor);
    }

    /**
     * A missing background comes back as "" so callers need no null check.
     */
    public static String getMemoBackgroundColor(final ContentShareInfoGSon contentShareInfoGSon) {
        ContentInfoGSon contentInfoGSon = contentShareInfoGSon.getContentsList().get(0);
        String bgColor = contentInfoGSon.getBackground();
        if (bgColor == null) {
            bgColor = "";
        }
        return bgColor;
    }

    /**
     * Takes the first file entry whatever its type; in photo shares built here, that entry is the
     * image.
     */
    public static String getPhotoImageFilePath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String dstPath = getOutputPath(contentShareInfoGSon, folderType) + contentShareInfoGSon.getContentsList().get(0).getFiles().get(0).getPath();
        return dstPath;
    }

    /**
     * Video shares store their thumbnail under type "index", so the memo lookup serves both.
     */
    public static String getVideoIndexFilePath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        return getMemoIndexFilePath(contentShareInfoGSon, folderType);
    }

    /**
     * Appends the path of every "video" entry: with none the bare folder comes back, and with two
     * both names are joined onto it.
     */
    public static String getVideoFilePath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String dstPath = getOutputPath(contentShareInfoGSon, folderType);

        for (FileInfoGSon fileInfoGSon : contentShareInfoGSon.getContentsList().get(0).getFiles()) {
            if (fileInfoGSon.getType().equalsIgnoreCase("video")) {
                dstPath = dstPath + fileInfoGSon.getPath();
            }
        }
        return dstPath;
    }

    public static String getMemoMetaFilePath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String dstPath = getOutputPath(contentShareInfoGSon, folderType);

        for (FileInfoGSon fileInfoGSon : contentShareInfoGSon.getContentsList().get(0).getFiles()) {
            if (fileInfoGSon.getType().equalsIgnoreCase("meta")) {
                dstPath = dstPath + fileInfoGSon.getPath();
            }
        }
        return dstPath;
    }

    /**
     * Unlike the other lookups, this returns null when no "index" entry exists, instead of the
     * bare folder.
     */
    public static String getMemoIndexFilePath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String dstPath = getOutputPath(contentShareInfoGSon, folderType);
        boolean hasIndex = false;

        for (FileInfoGSon fileInfoGSon : contentShareInfoGSon.getContentsList().get(0).getFiles()) {
            if (fileInfoGSon.getType().equalsIgnoreCase("index")) {
                dstPath = dstPath + fileInfoGSon.getPath();
                hasIndex = true;
            }
        }
        if (!hasIndex) {
            dstPath = null;
        }
        return dstPath;
    }

    public static String getMemoImageFilePath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String dstPath = getOutputPath(contentShareInfoGSon, folderType);

        for (FileInfoGSon fileInfoGSon : contentShareInfoGSon.getContentsList().get(0).getFiles()) {
            if (fileInfoGSon.getType().equalsIgnoreCase("image")) {
                dstPath = dstPath + fileInfoGSon.getPath();
            }
        }
        return dstPath;
    }

    public static String getContentRootPath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String tempContentRoot = ShareFileSystemManager.getStorageRootDirectory(folderType) + contentShareInfoGSon.getContentsId() + "/";
        return tempContentRoot;
    }

    /**
     * Layout is "<root><contentsId>/<contentsId>_R<shareDate>/"; for id "C" and date "S" that
     * gives "<root>C/C_RS/".
     */
    public static String getOutputPath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String tempContentRoot = ShareFileSystemManager.getStorageRootDirectory(folderType) + contentShareInfoGSon.getContentsId();
        return tempContentRoot + "/" + contentShareInfoGSon.getContentsId() + "_R" + contentShareInfoGSon.getContentsList().get(0).getShareDate() + "/";
    }

    /**
     * Same layout as getOutputPath, but it uses the current time to the second. If that matches
     * the stored share date, "1" is appended so the folder name differs, e.g. "...05" becomes
     * "...051".
     */
    public static String getNewOutputPath(final ContentShareInfoGSon contentShareInfoGSon, FolderType folderType) {
        String tempContentRoot = ShareFileSystemManager.getStorageRootDirectory(folderType) + contentShareInfoGSon.getContentsId();

        Date now = new Date();
        SimpleDateFormat shareDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String shareDateString = shareDateFormat.format(now);

        String oldShareDate = contentShareInfoGSon.getContentsList().get(0).getShareDate();

        if (shareDateString.equalsIgnoreCase(oldShareDate)) {
            DLog.d(TAG, "getNewOutputPath", "shareDate.equalsIgnoreCase(oldShareDate)");
            shareDateString = shareDateString + "1";
        }

        return tempContentRoot + "/" + contentShareInfoGSon.getContentsId() + "_R" + shareDateString + "/";
    }

    /**
     * This is the same segment getOutputPath puts in the path and modifyContentShareInfoGSon
     * strips from rootDir.
     */
    public static String getContentSubFolderName(final ContentShareInfoGSon contentShareInfoGSon) {
        return contentShareInfoGSon.getContentsId() + "_R" + contentShareInfoGSon.getContentsList().get(0).getShareDate();
    }

    /**
     * Resolves "<sync root>Inbox/<contentsId>.json" as an absolute path; getInboxJsonPath builds
     * the same path.
     */
    public static String getIboxJsonPath(final ContentShareInfoGSon contentShareInfoGSon) {
        new Gson().toJson(contentShareInfoGSon);
        final File jsonFile = new File(ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER) + "Inbox/" + contentShareInfoGSon.getContentsId() + ".json");
        return jsonFile.getAbsolutePath();
    }

    public static String getInboxJsonPath(final ContentShareInfoGSon contentShareInfoGSon) {
        new Gson().toJson(contentShareInfoGSon);
        final File jsonFile = new File(ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER) + "Inbox/" + contentShareInfoGSon.getContentsId() + ".json");
        return jsonFile.getAbsolutePath();
    }

    /**
     * History files sit at "<sync root>/<contentsId>/History/<contentsId>_R<shareDate>.json",
     * inside the folder getHistoryFolder returns.
     */
    public static String getContentsJsonPath(final ContentShareInfoGSon contentShareInfoGSon) {
        final File jsonFile = new File(ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER) + "/" + contentShareInfoGSon.getContentsId() + "/History/" +
                contentShareInfoGSon.getContentsId() + "_R" + contentShareInfoGSon.getContentsList().get(0).getShareDate() + ".json");
        return jsonFile.getAbsolutePath();
    }

    public static String getInboxFolder(final String contentsId) {
        final File folder = new File(ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER) + "/Inbox");
        return folder.getAbsolutePath();
    }

    public static String getHistoryFolder(final String contentsId) {
        final File folder = new File(ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER) + "/" + contentsId + "/History");
        return folder.getAbsolutePath();
    }

    /**
     * This is the getOutputPath sub-folder for the sync folder type, returned as an absolute path
     * without a trailing slash.
     */
    public static String getSubContentsFolder(final ContentShareInfoGSon contentShareInfoGSon) {
        final File folder = new File(ShareFileSystemManager.getStorageRootDirectory(FolderType.SYNC_FOLDER) + "/" + contentShareInfoGSon.getContentsId() + "/" +
                contentShareInfoGSon.getContentsId() + "_R" + contentShareInfoGSon.getContentsList().get(0).getShareDate());
        return folder.getAbsolutePath();
    }
}
