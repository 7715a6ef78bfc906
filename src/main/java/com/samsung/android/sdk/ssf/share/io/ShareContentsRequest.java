package com.samsung.android.sdk.ssf.share.io;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The two constructors build two request shapes. The first sets to_multi and share_type and leaves
 * to_list null. The second sets to_list and leaves to_multi and share_type null.
 */
public class ShareContentsRequest {
    /**
     * Recipient phone numbers
     */
    public List<PhoneNumber> to_list;

    /**
     * The shared contents
     */
    public ArrayList<ContentForShare> contents = new ArrayList<ContentForShare>();

    /**
     * Content type
     */
    public String type;

    /**
     * Description for shared contents
     */
    public String description;

    /**
     * Share type
     */
    public String share_type;

    /**
     * Multi share identifier
     */
    public String to_multi;

    /**
     * Constructor for ShareContentsRequest with a multi share identifier. To share contents with a recipient list,
     * use the other constructor.
     * 
     * @param type Content type
     * @param contents A list of ContentForShare
     * @param description Description for shared contents
     * @param share_type Share type
     * @param toMulti Multi share identifier
     */
    public ShareContentsRequest(String type,
            ArrayList<ContentForShare> contents, String description,
            String share_type, String toMulti) {
        super();
        // toMulti is checked before contents, so when both are bad the toMulti message is thrown.
        if (TextUtils.isEmpty(toMulti)) {
            throw new IllegalArgumentException("toMulti cannot be null or empty");
        }
        // contents must hold at least one entry. The list is stored as passed, so later changes by
        // the caller show here.
        if (contents == null || contents.size() == 0) {
            throw new IllegalArgumentException(
                    "Contents is null or empty list");
        }
        this.type = type;
        this.contents = contents;
        this.description = description;
        this.share_type = share_type;
        this.to_multi = toMulti;
    }

    /**
     * Constructor for ShareContentsRequest with a recipient list.
     * 
     * @param to_list
     *            A list of PhoneNumber, 1 to 100 entries
     * @param type
     *            Content type
     * @param contents
     *            A list of ContentForShare
     * @param description
     *            Description for shared contents
     */
    public ShareContentsRequest(List<PhoneNumber> to_list, String type,
            ArrayList<ContentForShare> contents, String description) {
        super();
        if (to_list == null) {
            throw new IllegalArgumentException(
                    "toList cannot be null or empty");
        }
        // Accepts 1 to 100 recipients. An empty list also throws, with the "Max receiver number"
        // message.
        if (to_list != null && (to_list.size() < 1 || to_list.size() > 100)) {
            throw new IllegalArgumentException("Max receiver number is 100");
        }
        if (contents == null || contents.size() == 0) {
            throw new IllegalArgumentException(
                    "Contents is null or empty list");
        }
        this.to_list = to_list;
        this.type = type;
        this.contents = contents;
        this.description = description;
    }
}
