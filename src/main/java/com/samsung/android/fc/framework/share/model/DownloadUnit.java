/*
 * Describes one file to fetch and where to keep it. A unit is built in one of three ways: by
 * splitting a server file name into content id and file name, by copying another unit, or by
 * reading a download_units row with createByCursor. getSaveDirString writes the folder list back
 * as one column value, which createByCursor splits again.
 */
package com.samsung.android.fc.framework.share.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.sdk.ssf.share.io.UpdatedContent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One file to download: a row of download_units, or a file of a server change list, with the
 * folders it is saved into.
 */
public class DownloadUnit {

    /** Joins the save folders in the save_dir column; a path holds no '|'. */
    private static final String DIR_SEPARATOR = "|";

    private String contentId;
    private String publicUrl;
    private String fileName;
    /**
     * Sets the size that getFileSize returns and that DownloadPacket.getPacketSize sums.
     */
    private String thumbnailUrl;
    private long fileSize;
    private String contentsType;
    private String fileType;
    /**
     * Never null: it starts empty, and each way of building a unit fills or copies it.
     */
    private ArrayList<String> saveDirList = new ArrayList<String>();
    private String galleryBackupDir;
    private long expiredDate;

    /**
     * Used only by createByCursor, which fills every field from the row.
     */
    private DownloadUnit() {
    }

    /**
     * A file of a server change list. Its name, as uploaded, is "&lt;contents id&gt;@&amp;&lt;file name&gt;":
     * the part before the marker is the content id, the part after the file name the share header
     * lists. A .json file is the header of its content.
     */
    public DownloadUnit(UpdatedContent cts, long expiredDate) {
        // Only the first marker splits the name, so a content id never holds the marker while the
        // file name may.
        int marker = cts.file_name.indexOf(UploadUnit.CONTENS_MARKER);
        // Without a marker the whole name is the file name and contentId stays null.
        if (marker < 0) {
            fileName = cts.file_name;
        } else {
            contentId = cts.file_name.substring(0, marker);
            fileName = cts.file_name.substring(marker + UploadUnit.CONTENS_MARKER.length());
        }
        // The check is case-sensitive; any other name leaves fileType null until setFileType.
        if (fileName.endsWith(".json")) {
            fileType = ShareType.FileType.JSON.getValue();
        }
        publicUrl = cts.url;
        thumbnailUrl = cts.thumbnail_url;
        fileSize = cts.size;
        contentsType = cts.content_type;
        this.expiredDate = expiredDate;
    }

    public DownloadUnit(DownloadUnit unit) {
        contentId = unit.contentId;
        publicUrl = unit.publicUrl;
        fileName = unit.fileName;
        thumbnailUrl = unit.thumbnailUrl;
        fileSize = unit.fileSize;
        contentsType = unit.contentsType;
        fileType = unit.fileType;
        // Copies the folder list, so adding a folder to the copy leaves the source unit unchanged;
        // the other fields are Strings and primitives, shared as they are.
        saveDirList = new ArrayList<String>(unit.saveDirList);
        galleryBackupDir = unit.galleryBackupDir;
        expiredDate = unit.expiredDate;
    }

    /**
     * Reads the current download_units row; file_length and expired_date hold decimal text.
     */
    public static DownloadUnit createByCursor(Cursor cursor) {
        DownloadUnit unit = new DownloadUnit();
        unit.contentId = cursor.getString(cursor.getColumnIndex("contents_id"));
        unit.publicUrl = cursor.getString(cursor.getColumnIndex("public_url"));
        unit.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        unit.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        // A null or non-numeric file_length makes Long.valueOf throw NumberFormatException.
        unit.fileSize = Long.valueOf(cursor.getString(cursor.getColumnIndex("file_length")));
        unit.contentsType = cursor.getString(cursor.getColumnIndex("contents_type"));
        unit.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
        String dirs = cursor.getString(cursor.getColumnIndex("save_dir"));
        if (!TextUtils.isEmpty(dirs)) {
            // TextUtils.split takes a regular expression, hence the escaped '|': for example
            // "/a|/b" gives the folders "/a" and "/b". An empty or null column leaves the list
            // empty.
            unit.saveDirList.addAll(Arrays.asList(TextUtils.split(dirs, "\\" + DIR_SEPARATOR)));
        }
        unit.galleryBackupDir = cursor.getString(cursor.getColumnIndex("gallery_backup_dir"));
        // Same text-to-number rule as file_length.
        unit.expiredDate = Long.valueOf(cursor.getString(cursor.getColumnIndex("expired_date")));
        return unit;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileLength(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getContentsType() {
        return contentsType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getSaveDirList() {
        return saveDirList;
    }

    public void addSaveDirectory(String dir) {
        saveDirList.add(dir);
    }

    /**
     * The inverse of the split in createByCursor: folders "/a" and "/b" give "/a|/b", and an empty
     * list gives an empty string.
     */
    public String getSaveDirString() {
        return TextUtils.join(DIR_SEPARATOR, saveDirList);
    }

    public String getGalleryBackupDir() {
        return galleryBackupDir;
    }

    public void setGalleryBackupDir(String galleryBackupDir) {
        this.galleryBackupDir = galleryBackupDir;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    @Override
    public String toString() {
        return "DownloadUnit{contentId=" + contentId + ", fileName=" + fileName + ", fileType=" + fileType
                + ", fileSize=" + fileSize + ", contentsType=" + contentsType + ", publicUrl=" + publicUrl
                + ", thumbnailUrl=" + thumbnailUrl + ", saveDirs=" + saveDirList
                + ", galleryBackupDir=" + galleryBackupDir + ", expiredDate=" + expiredDate + "}";
    }
}
