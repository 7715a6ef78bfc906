package com.samsung.phoenix.sdk.auth;

import android.os.Bundle;

import com.samsung.phoenix.core.network.BaseRequestImpl;
import com.samsung.phoenix.core.network.RequestBody;
import com.samsung.phoenix.core.utils.DeviceUtils;
import com.samsung.phoenix.sdk.cloudmanager.Constants;

import java.security.MessageDigest;

/**
 * Access Request.
 */
class AccessRequest extends BaseRequestImpl {

    private static final String TAG = AccessRequest.class.getSimpleName();
    /**
     * Constructor.
     *
     * @param url          Host name or root endpoint.
     * @param appId        App ID.
     * @param apiKey       API Key.
     * @param encDeviceId  Encrypted Device ID.
     * @param timestamp    Server Time.
     * @throws Exception
     */
    public AccessRequest(String url, String appId, String apiKey, String encDeviceId, String timestamp)
            throws Exception {
        // Empty params and body: the request carries its data only in headers.
        super(url, Constants.getAuthEndpoint(), new Bundle(), new Bundle(), new RequestBody());
        setRequestTypeSecure(true);
        mHeaders.put("x-samsungone-app-id", appId);
        mHeaders.put("x-samsungone-device-id", encDeviceId);
        mHeaders.put("x-samsungone-timestamp", timestamp);
        // The header carries the encrypted device ID, while the hash is computed over the
        // decrypted one.
        mHeaders.put("x-samsungone-client-hash", getClientHash(timestamp, appId, apiKey, DeviceUtils.getDecryptedDeviceId(encDeviceId)));
    }

    /**
     * Generates the SHA-256 message digest.
     * @param key       Server Time.
     * @param appId     App ID.
     * @param apiKey    API Key.
     * @param deviceId  Decrypted Device ID
     * @return The client hash as HEXString
     * @throws Exception
     */
    private String getClientHash(String key, String appId, String apiKey, String deviceId) throws Exception {
        // The digest covers appId, deviceId, apiKey and then the timestamp, joined with no
        // separator. Changing the order or the UTF-8 encoding changes the hash.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        md.update(appId.getBytes("utf-8"));
        md.update(deviceId.getBytes("utf-8"));
        md.update(apiKey.getBytes("utf-8"));
        md.update(key.getBytes("utf-8"));
        byte[] b = md.digest();

        // A SHA-256 digest is 32 bytes, so this builds 64 lowercase hex chars. Inserting at i*2
        // while going in order has the same effect as appending.
        StringBuffer hash = new StringBuffer(b.length * 2);

        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF;
            char c1 = Character.forDigit(c >>> 4, 16);
            char c2 = Character.forDigit(c & 0xF, 16);
            hash.insert(i * 2, c1);
            hash.insert(i * 2 + 1, c2);
        }

        return hash.toString();
    }
}
