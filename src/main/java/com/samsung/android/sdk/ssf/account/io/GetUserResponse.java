/*
 * Exposes only getters and has no value constructor. Its fields therefore keep Java defaults (null
 * and 0) unless something sets them by reflection.
 */
package com.samsung.android.sdk.ssf.account.io;

import java.util.ArrayList;

public class GetUserResponse {
    /**
     * Mobile number of the user
     */
    private String msisdn;
    private int device_idx;
    private ArrayList<PlInfo> pl;

    public String getMsisdn() {
        return msisdn;
    }
    
    public int getDevice_idx() {
        return device_idx;
    }
    
    public ArrayList<PlInfo> getPl() {
        return pl;
    }
}
