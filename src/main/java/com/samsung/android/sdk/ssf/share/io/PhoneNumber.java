package com.samsung.android.sdk.ssf.share.io;

/**
 * A recipient's number: country calling code and number.
 */
public class PhoneNumber extends RecipientData {

    public PhoneNumber(String to_ccc, String to_number) {
        super(to_ccc, to_number);
    }
}
