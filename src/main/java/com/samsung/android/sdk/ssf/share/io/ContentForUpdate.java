package com.samsung.android.sdk.ssf.share.io;

import android.text.TextUtils;

/**
 * The information of the contents
 */
public class ContentForUpdate {

    /*
     * The type of update. Valid values are 0, 1 and 2
     */
    private long update_type;

    /**
     * Original to be modified
     */
    private String original;

    /**
     * content type
     */
    private String content_type;

    /**
     * @return the type of update.
     */
    public long getUpdate_type() {
        return update_type;
    }

    /**
     * @param update_type the type of update. Valid values are 0, 1 and 2
     */
    public void setUpdate_type(long update_type) {
        // This setter does not repeat the constructor's 0 to 2 check, so any long value is stored.
        this.update_type = update_type;
    }

    /**
     * @return the original to be modified.
     */
    public String getOriginal() {
        return original;
    }

    /**
     * @param original the original to be modified.
     */
    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * @return the content type.
     */
    public String getContent_type() {
        return content_type;
    }

    /**
     * @param content_type the content type.
     */
    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * Constructor for ContentForUpdate.
     * 
     * @param update_type
     *            The type of update. Valid values are 0, 1 and 2
     * @param original
     *            Original to be modified, must not be null or empty
     * @param content_type
     *            Content type
     */
    public ContentForUpdate(long update_type, String original,
            String content_type) {
        super();
        // Reject any type outside 0 to 2 before a field is set, so a constructed object never
        // holds an out-of-range type.
        if (update_type < 0L 
                || update_type > 2L) {
            throw new IllegalArgumentException(
                    "UpdateType should be any of these [0,1,2]");
        }
        // TextUtils.isEmpty is true for both null and "", so either one throws here.
        if (TextUtils.isEmpty(original)) {
            throw new IllegalArgumentException(
                    "Original can not be null or empty");
        }
        this.update_type = update_type;
        this.original = original;
        // content_type is not checked and may be null.
        this.content_type = content_type;
    }
}
