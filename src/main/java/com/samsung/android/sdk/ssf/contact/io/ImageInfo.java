package com.samsung.android.sdk.ssf.contact.io;

/**
 * One profile image of a contact.
 */
public class ImageInfo {

    private String img;

    private String no;

    public String getImage() {
        return img;
    }

    public String getNo() {
        return no;
    }
}
