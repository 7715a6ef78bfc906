/*
 * Fixes the Events credentials per environment: each of DEV, STAGE and PROD carries a partner id,
 * app id and app secret plus the matching Events.Env, read through the getters. The values are set
 * in the constant declarations, so changing credentials means editing those lines.
 */
package com.samsung.phoenix.sdk.events;

import com.samsung.phoenix.eventssdk.Events;

public class EventsConstants {

    public enum EventCreds {
        DEV("YOUR_PARTNER_ID", "YOUR_APP_ID", "YOUR_APP_SECRET", Events.Env.DEV),
        STAGE("YOUR_PARTNER_ID", "YOUR_APP_ID", "YOUR_APP_SECRET", Events.Env.STAGE),
        PROD("YOUR_PARTNER_ID", "YOUR_APP_ID", "YOUR_APP_SECRET", Events.Env.PROD);

        private String mPartnerId;
        private String mAppId;
        private String mAppSecret;
        private Events.Env mEnv;

        EventCreds(String partnerId, String appId, String appSecret, Events.Env env) {
            mPartnerId = partnerId;
            mAppId = appId;
            mAppSecret = appSecret;
            mEnv = env;
        }

        public String getPartnerId() { return mPartnerId; }
        public String  getAppId() { return mAppId; }
        public String getAppSecret() { return mAppSecret; }
        public Events.Env getEventsEnv() { return mEnv; }
    }
}
