package com.samsung.android.sdk.ssf.share.io;

/**
 * Policy information
 */
public class GetPolicyResponse {
    
    /**
     * appId
     */
    protected String Appid;
    
    /**
     * CID
     */
    protected String cid;

    /**
     * Token expire time
     */
    protected int expired_time;

    /**
     * Quota
     */
    protected int quota;

    /**
     * Generate a string containing a human-readable representation of the contents of this object.
     *
     * @return  a string containing a human-readable representation of the contents of this object.
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as the text "null", so this never throws, and
        // ints that were never set show as 0.
        return "GetPolicyResponse [Appid=" + Appid + ", cid=" + cid + ", expired_time=" + expired_time + ", quota="
                + quota + "]";
    }
}
