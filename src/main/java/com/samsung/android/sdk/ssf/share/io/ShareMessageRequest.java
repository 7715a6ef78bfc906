package com.samsung.android.sdk.ssf.share.io;

import java.util.List;

/**
 * A text message pushed to recipients.
 */
public class ShareMessageRequest {

    public List<PhoneNumber> to_list;

    public String message;
}
