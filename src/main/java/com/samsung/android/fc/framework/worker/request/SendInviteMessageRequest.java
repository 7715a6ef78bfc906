/*
 * Builds an explicit-component Intent that asks for invite messages to be sent. It logs through
 * DLog and stores the send-invite request id and worker type, then the sender's country code and
 * phone number, the recipients' country codes and phone numbers as two string lists, and the
 * message text.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class SendInviteMessageRequest extends Intent {
    public static final String TAG = "SendInviteMessageRequest";

    public static final String EXTRA_SENDER_COUNTRY_CODE = "sender_cc";
    public static final String EXTRA_SENDER_PHONE_NUMBER = "sender_phone_number";
    public static final String EXTRA_PHONE_NUMBERS = "phone_numbers";
    /**
     * "cc" is also the key string of CreateGroupRequest.EXTRA_CC and SignUpRequest.EXTRA_CC, and
     * "phone_numbers" matches SignUpRequest.EXTRA_PHONE_NUMBERS, so either constant reads the same
     * entry.
     */
    public static final String EXTRA_COUNTRY_CODE = "cc";
    public static final String EXTRA_MESSAGE = "message";

    public SendInviteMessageRequest(Context context, Class<?> cls, String sender_country_code,
            String sender_phone_number, ArrayList<String> country_code, ArrayList<String> mobile_number,
            String share_message) {
        super(context, cls);

        DLog.i(TAG, "SendInviteMessageRequest", "");

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SEND_INVITE_MESSAGE);
        putExtra("EXTRA_WORKER_TYPE", "SendInviteMessageWorker");

        putExtra(EXTRA_SENDER_COUNTRY_CODE, sender_country_code);
        putExtra(EXTRA_SENDER_PHONE_NUMBER, sender_phone_number);
        putStringArrayListExtra(EXTRA_COUNTRY_CODE, country_code);
        putStringArrayListExtra(EXTRA_PHONE_NUMBERS, mobile_number);
        putExtra(EXTRA_MESSAGE, share_message);

    }
}
