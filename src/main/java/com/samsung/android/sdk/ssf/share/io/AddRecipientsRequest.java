package com.samsung.android.sdk.ssf.share.io;

import java.util.List;

/**
 * The recipients added to a share.
 */
public class AddRecipientsRequest {

    public List<PhoneNumber> to_list;
}
