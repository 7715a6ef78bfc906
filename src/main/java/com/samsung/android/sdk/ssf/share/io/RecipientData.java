/*
 * Holds one recipient's country calling code and phone number exactly as given, with no checks on
 * either value.
 */
package com.samsung.android.sdk.ssf.share.io;

public class RecipientData {
    
    /**
     * Country Calling Code
     */
    public String to_ccc;
    
    /**
     * Recipient Phone Number
     */
    public String to_number;
    
    public RecipientData(String to_ccc, String to_number) {
        this.to_ccc = to_ccc;
        this.to_number = to_number;
    }
}
