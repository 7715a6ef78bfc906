package com.samsung.android.sdk.ssf.share.io;

import java.util.ArrayList;

/**
 * The shared contents information
 */
public class GetSharedContentsInfoResponse {
    /**
     * phone number of sender
     */
    public String from_msisdn;

    /**
     * expired time
     */
    public long expired_time;

    /**
     * Contents token
     */
    public String contents_token;

    /**
     * Folder token
     */
    public String folder_token;
    /**
     * List of contents
     */
    public ArrayList<ContentsTokenDetail> contents = new ArrayList<ContentsTokenDetail>();

    /**
     * Description
     */
    public String description;

    /**
     * Recipient list
     */
    public ArrayList<String> to_list = new ArrayList<String>();

    /**
     * The number of total contents
     */
    public int contents_total;

    /**
     * Current range of contents
     */
    public String content_range;

    /**
     * Identification of Multiparty sharing
     */
    public String to_multi;

    /**
     * recent time when any of shared contents are modified
     */
    public long updated_time;


    /**
     * Share type
     */
    public int share_type;
    
    /**
     * content type
     */
    public String type;

    /**
     * Generate a string containing a human-readable representation of the contents of this object.
     *
     * @return  a string containing a human-readable representation of the contents of this object.
     */
    @Override
    public String toString() {
        // contents and to_list start as empty lists, so they print as [] unless set to null. Each
        // ContentsTokenDetail prints through its own toString. String fields are quoted, so a null
        // one shows as 'null' in quotes. type comes first here, which differs from the order the
        // fields are declared in.
        return "GetSharedContentsInfoResponse{" +
                "type='" + type + '\'' + 
                ", from_msisdn='" + from_msisdn + '\'' +
                ", expired_time=" + expired_time +
                ", contents_token='" + contents_token + '\'' +
                ", folder_token='" + folder_token + '\'' +
                ", contents=" + contents +
                ", description='" + description + '\'' +
                ", to_list=" + to_list +
                ", contents_total=" + contents_total +
                ", content_range='" + content_range + '\'' +
                ", to_multi='" + to_multi + '\'' +
                ", updated_time=" + updated_time +
                ", share_type=" + share_type +
                '}';
    }
}
