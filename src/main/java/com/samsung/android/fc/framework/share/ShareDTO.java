/*
 * Turns a download packet response into an InboxItem, either building a new one or refreshing an
 * existing one, for three content kinds: photo stream, memo and video. The build methods copy
 * sender, group, nickname, message and background color from the packet's share meta. Every method
 * then walks two lists: the packet's download units, which supply public URLs, and its unit
 * responses, which supply saved local paths. The unit-response loop always runs second, so its
 * values are the last ones handed to the builder for a given file type.
 */
package com.samsung.android.fc.framework.share;

import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.share.model.DownloadUnitResponse;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;

public class ShareDTO {
    /**
     * Log tag for every method here, including the error logs in both video methods.
     */
    public static final String TAG = "Download.ShareDTO";

    /**
     * Builds a new photo-stream item with the content id passed as both identifiers and type code
     * 1. Only INDEX and IMAGE entries are used; any other file type is skipped without a log
     * because neither switch has a default.
     */
    public static InboxItem buildPhotoStreamItem(DownloadPacketResponse item) {
        String contentId = item.getShareMeta().getContentsId();
        InboxItem.Builder builder = new InboxItem.Builder(contentId, contentId, 1);
        builder.setSenderId(item.getShareMeta().getUserId());
        builder.setGroupId(item.getShareMeta().getGroupId());
        builder.setSenderNameFromMeta(item.getShareMeta().getNickName());
        // The last-updated time is the device clock at build time, not a value from the packet, so
        // building the same packet twice gives different timestamps.
        builder.setLastUpdatedTime(System.currentTimeMillis());
        builder.setMessage(ContentShareInfoHelper.getMessageOnContent(item.getShareMeta()));
        builder.setBackgroundColor(ContentShareInfoHelper.getMemoBackgroundColor(item.getShareMeta()));
        builder.setDownloadResult(item.getResultCode());
        // The packet's expiry is stored in its string form, so a value of 42 becomes "42".
        builder.setExpiredDate(String.valueOf(item.getExpiredDate()));

        // Remote pass: for IMAGE the public URL is used both as the image and as the data path,
        // and the unit's size is recorded.
        for (DownloadUnit unit : item.getUnit()) {
            ShareType.FileType type = ShareType.FileType.create(unit.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(unit.getPublicUrl());
                    break;
                }
                case IMAGE: {
                    builder.setImage(unit.getPublicUrl());
                    builder.setDataPath(unit.getPublicUrl());
                    builder.setFileSize(unit.getFileSize());
                    break;
                }
            }
        }

        // Local pass runs after the remote pass, so for the same file type these saved-path values
        // are the last passed to the builder. For IMAGE the image gets a URI made from the save
        // path while the data path keeps the raw file path, unlike the remote pass where both take
        // the same URL.
        for (DownloadUnitResponse unitRes : item.getUnitResponses()) {
            ShareType.FileType type = ShareType.FileType.create(unitRes.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    break;
                }
                case IMAGE: {
                    builder.setImage(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    builder.setDataPath(unitRes.getSavePath());
                    builder.setFileSize(unitRes.getFileSize());
                    break;
                }
            }
            // Logs every response at verbose level, including those whose type the switch skipped.
            DLog.v(TAG, "buildPhotoStreamItem", "unitRes :" + unitRes.toString());
        }
        return builder.build();
    }

    /**
     * Builds a memo item with the same fields and two-pass handling as buildPhotoStreamItem; only
     * the type code differs, and responses are not logged.
     */
    public static InboxItem buildMemoItem(DownloadPacketResponse item) {
        String contentId = item.getShareMeta().getContentsId();
        int displayType = ContentShareInfoHelper.getMemoDisplayType(item.getShareMeta());
        // Display type 1 selects type code 2 and any other value selects 3; for example, a display
        // type of 0 gives 3.
        InboxItem.Builder builder = new InboxItem.Builder(
                contentId,
                contentId,
                (displayType == 1)
                        ? 2
                        : 3
                        );
        builder.setSenderId(item.getShareMeta().getUserId());
        builder.setGroupId(item.getShareMeta().getGroupId());
        builder.setSenderNameFromMeta(item.getShareMeta().getNickName());
        builder.setLastUpdatedTime(System.currentTimeMillis());
        builder.setMessage(ContentShareInfoHelper.getMessageOnContent(item.getShareMeta()));
        builder.setBackgroundColor(ContentShareInfoHelper.getMemoBackgroundColor(item.getShareMeta()));
        builder.setDownloadResult(item.getResultCode());
        builder.setExpiredDate(String.valueOf(item.getExpiredDate()));

        // Only INDEX and IMAGE units are used here; other file types are ignored.
        for (DownloadUnit unit : item.getUnit()) {
            ShareType.FileType type = ShareType.FileType.create(unit.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(unit.getPublicUrl());
                    break;
                }
                case IMAGE: {
                    builder.setImage(unit.getPublicUrl());
                    builder.setDataPath(unit.getPublicUrl());
                    builder.setFileSize(unit.getFileSize());
                    break;
                }
            }
        }

        for (DownloadUnitResponse unitRes : item.getUnitResponses()) {
            ShareType.FileType type = ShareType.FileType.create(unitRes.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    break;
                }
                case IMAGE: {
                    builder.setImage(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    builder.setDataPath(unitRes.getSavePath());
                    builder.setFileSize(unitRes.getFileSize());
                    break;
                }
            }
        }
        return builder.build();
    }

    /**
     * Builds a video item with type code 4. setImage is never called here; the video entries set
     * only the data path and file size, and the INDEX entry supplies the thumbnail.
     */
    public static InboxItem buildVideoItem(DownloadPacketResponse item) {
        String contentId = item.getShareMeta().getContentsId();
        InboxItem.Builder builder = new InboxItem.Builder(contentId, contentId, 4);
        builder.setSenderId(item.getShareMeta().getUserId());
        builder.setGroupId(item.getShareMeta().getGroupId());
        builder.setSenderNameFromMeta(item.getShareMeta().getNickName());
        builder.setLastUpdatedTime(System.currentTimeMillis());
        builder.setMessage(ContentShareInfoHelper.getMessageOnContent(item.getShareMeta()));
        builder.setBackgroundColor(ContentShareInfoHelper.getMemoBackgroundColor(item.getShareMeta()));
        builder.setDownloadResult(item.getResultCode());
        builder.setExpiredDate(String.valueOf(item.getExpiredDate()));

        // Remote pass: unit types other than INDEX and VIDEO are ignored without a log.
        for (DownloadUnit unit : item.getUnit()) {
            ShareType.FileType type = ShareType.FileType.create(unit.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(unit.getPublicUrl());
                    break;
                }
                case VIDEO: {
                    builder.setDataPath(unit.getPublicUrl());
                    builder.setFileSize(unit.getFileSize());
                    break;
                }
            }
        }

        // Local pass runs after the remote pass, so for the same file type these saved-path values
        // are the last passed to the builder.
        for (DownloadUnitResponse unitRes : item.getUnitResponses()) {
            ShareType.FileType type = ShareType.FileType.create(unitRes.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    break;
                }
                // Unlike the INDEX thumbnail, the video data path keeps the raw save path instead
                // of a URI built from it.
                case VIDEO: {
                    builder.setDataPath(unitRes.getSavePath());
                    builder.setFileSize(unitRes.getFileSize());
                    break;
                }
                // Only the local pass logs an unexpected type as an error, and the loop still goes
                // on with the next response.
                default: {
                    DLog.e(TAG, "buildVideoItem", "Wrong file type :" + type.getValue());
                    break;
                }
            }
        }

        return builder.build();
    }

    /**
     * Refreshes an existing photo-stream item from a later packet. The builder is seeded with the
     * current item, and only the download result, thumbnail, image and data path are set again;
     * sender, message, timestamps and file size are not passed here.
     */
    public static InboxItem updatePhotoStreamItem(DownloadPacketResponse item, InboxItem inboxItem) {
        InboxItem.Builder builder = new InboxItem.Builder(inboxItem);
        builder.setDownloadResult(item.getResultCode());

        for (DownloadUnit unit : item.getUnit()) {
            ShareType.FileType type = ShareType.FileType.create(unit.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(unit.getPublicUrl());
                    break;
                }
                case IMAGE: {
                    builder.setImage(unit.getPublicUrl());
                    builder.setDataPath(unit.getPublicUrl());
                    break;
                }
            }
        }

        // Saved local paths again come after the public URLs, so they are the last values set for
        // the same file type.
        for (DownloadUnitResponse unitRes : item.getUnitResponses()) {
            ShareType.FileType type = ShareType.FileType.create(unitRes.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    break;
                }
                case IMAGE: {
                    builder.setImage(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    builder.setDataPath(unitRes.getSavePath());
                    break;
                }
            }
        }

        return builder.build();
    }

    /**
     * Same update flow as updatePhotoStreamItem, applied to a memo item; the memo type code chosen
     * at build time is not computed again.
     */
    public static InboxItem updateMemoItem(DownloadPacketResponse item, InboxItem inboxItem) {
        InboxItem.Builder builder = new InboxItem.Builder(inboxItem);
        builder.setDownloadResult(item.getResultCode());

        for (DownloadUnit unit : item.getUnit()) {
            ShareType.FileType type = ShareType.FileType.create(unit.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(unit.getPublicUrl());
                    break;
                }
                case IMAGE: {
                    builder.setImage(unit.getPublicUrl());
                    builder.setDataPath(unit.getPublicUrl());
                    break;
                }
            }
        }

        for (DownloadUnitResponse unitRes : item.getUnitResponses()) {
            ShareType.FileType type = ShareType.FileType.create(unitRes.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    break;
                }
                case IMAGE: {
                    builder.setImage(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    builder.setDataPath(unitRes.getSavePath());
                    break;
                }
            }
        }

        return builder.build();
    }

    /**
     * Updates a video item: only the download result, thumbnail and data path are set, and neither
     * an image nor a file size is passed.
     */
    public static InboxItem updateVideoItem(DownloadPacketResponse item, InboxItem inboxItem) {
        InboxItem.Builder builder = new InboxItem.Builder(inboxItem);
        builder.setDownloadResult(item.getResultCode());

        for (DownloadUnit unit : item.getUnit()) {
            ShareType.FileType type = ShareType.FileType.create(unit.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(unit.getPublicUrl());
                    break;
                }
                case VIDEO: {
                    builder.setDataPath(unit.getPublicUrl());
                    break;
                }
            }
        }

        for (DownloadUnitResponse unitRes : item.getUnitResponses()) {
            ShareType.FileType type = ShareType.FileType.create(unitRes.getFileType());
            switch (type) {
                case INDEX: {
                    builder.setThumbnails(IOUtil.createUriFromFilePath(unitRes.getSavePath()));
                    break;
                }
                case VIDEO: {
                    builder.setDataPath(unitRes.getSavePath());
                    break;
                }
                // Logged under the label buildVideoItem, so errors from both video methods appear
                // under the same name in the log.
                default: {
                    DLog.e(TAG, "buildVideoItem", "Wrong file type :" + type.getValue());
                    break;
                }
            }
        }

        return builder.build();
    }
}
