/*
 * Collects device id, imsi, push info, receiver list, language and device model for one request.
 * The constructor is the only place these values are set, and it normalizes the language tag.
 */
package com.samsung.android.sdk.ssf.account.io;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.sdk.ssf.common.CommonInfo;

public class Req2FAuthParams extends CommonInfo {
        protected String device_id;
        protected String imsi;
        protected PushInfo[] push_info;
        protected ReceiverInfo[] receiver_info;
        protected String mn;
        protected String language;

        public Req2FAuthParams(String deviceId, String imsi,
                PushInfo[] push_info, ReceiverInfo[] receiverInfo, String language) {
            // push_info is not checked and may be null, while the other four values must be
            // non-null.
            if (deviceId == null || imsi == null || language ==null || receiverInfo == null)
                throw new IllegalArgumentException(
                        " values passed cannot be null.. deviceId= " + deviceId
                                + " imsi= " + imsi + " lang=" + language + " receive_info=" +receiverInfo);
            this.mn = Build.MODEL;
            this.device_id = deviceId;
            this.imsi = imsi;
            this.push_info = push_info;
            this.receiver_info = receiverInfo;
            this.language = language;
            // Only underscores change, so "en_US" becomes "en-US"; an empty language is kept as it
            // is.
            if(!TextUtils.isEmpty(this.language))
                this.language = this.language.replace("_", "-");
        }
    }
