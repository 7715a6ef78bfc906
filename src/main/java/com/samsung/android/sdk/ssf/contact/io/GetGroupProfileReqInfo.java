package com.samsung.android.sdk.ssf.contact.io;

import java.util.ArrayList;

/**
 * The body of a group-profile call: the members' duids and the group type.
 */
public class GetGroupProfileReqInfo {

    private ArrayList<String> duids;

    private String type;

    public void setDuidList(ArrayList<String> duids) {
        this.duids = duids;
    }

    public void setType(String type) {
        this.type = type;
    }
}
