package com.samsung.android.fc.framework.share.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of one shared content, uploaded as its .json file and kept as the inbox item's share
 * meta. copied, thumbnailUri and videoUri are this device's own: the composer hands them to the
 * workers inside the same JSON.
 */
public class ContentShareInfoGSon {
    private String contentsId;
    private String groupId;
    private String userId;
    private String nickName;
    private List<ContentInfoGSon> contentsList = new ArrayList<ContentInfoGSon>();
    private boolean copied;
    private String thumbnailUri;
    private String videoUri;

    public String getContentsId() {
        return contentsId;
    }

    public void setContentsId(String contentsId) {
        this.contentsId = contentsId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<ContentInfoGSon> getContentsList() {
        return contentsList;
    }

    public void setContentsList(List<ContentInfoGSon> contentsList) {
        this.contentsList = contentsList;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }

    /**
     * True until the source file has been copied into the share storage.
     */
    public boolean needCopied() {
        return !copied;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
