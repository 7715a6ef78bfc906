package com.samsung.android.sdk.ssf.message.io;

import java.util.ArrayList;

/**
 * The media of a message: a caption, with files, shop items, a URL or a location by its type. It
 * travels as MediaMessage, whose fields it mirrors.
 */
public class MessageMedia {
    /**
     * The numbers are MediaMessage's type values.
     */
    public enum Type {
        NONE(0), FILE(1), SHOP(2), URL(3), LOCATION(4);

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * An unknown value yields null.
         */
        public static Type valueOf(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * One file of a media message.
     */
    public static class FileContent {
    }

    private Type type;
    private String message;
    private ArrayList<FileContent> fileContents;
    private ArrayList<String> shopContentIds;
    private String url;
    private String latitude;
    private String longitude;

    public MessageMedia(Type type, String message, ArrayList<FileContent> fileContents,
            ArrayList<String> shopContentIds, String url, String latitude, String longitude) {
        this.type = type;
        this.message = message;
        this.fileContents = fileContents;
        this.shopContentIds = shopContentIds;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FileContent> getFileContents() {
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
