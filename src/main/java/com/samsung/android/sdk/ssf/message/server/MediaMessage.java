/*
 * Groups the parts of a media message as given to the constructor: an int type code, a text
 * message, file contents, shop content ids, a URL, and a latitude and longitude. Fields are only
 * read back through getters, and both lists are kept by reference.
 */
package com.samsung.android.sdk.ssf.message.server;

import com.samsung.android.sdk.ssf.message.io.MessageMedia;

import java.util.ArrayList;

public class MediaMessage {
    /**
     * A raw int. This class does not check or interpret its value.
     */
    private int type;
    private String message;
    private ArrayList<MessageMedia.FileContent> fileContents;
    private ArrayList<String> shopContentIds;
    private String url;
    /**
     * Coordinates are held as text, so this class does no numeric parsing and no range check.
     */
    private String latitude;
    private String longitude;

    public MediaMessage(int type, String message, ArrayList<MessageMedia.FileContent> fileContents, ArrayList<String> shopContentIds, String url, String latitude, String longitude) {
        this.type = type;
        this.message = message;
        this.fileContents = fileContents;
        this.shopContentIds = shopContentIds;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MessageMedia.FileContent> getFileContents() {
        return fileContents;
    }

    public ArrayList<String> getShopContentIds() {
        return shopContentIds;
    }

    public String getUrl() {
        return url;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
