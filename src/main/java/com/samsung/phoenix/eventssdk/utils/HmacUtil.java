package com.samsung.phoenix.eventssdk.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for computing HMAC (using the JCA Mac class with a configurable algorithm).
 */

public final class HmacUtil {
    private static final String ENCODING = "UTF-8";
    private static final String TAG = HmacUtil.class.getSimpleName();
    private static final char[] hexArray = "0123456789abcdef".toCharArray();
    public static final String MD5_ALGORITHM = "HmacMD5";
    public static final String SHA1_ALGORITHM = "HmacSHA1";
    public static final String SHA256_ALGORITHM = "HmacSHA256";
    /**
     * One Mac instance serves every computeHmac call. doFinal resets it for the next message, so
     * calls from several threads at once would share its state.
     */
    private final Mac mMac;

    /**
     * Allowed encoding types for input key data as well as generated HMAC.
     */
    public enum Encoding {
        BASE16, BASE64
    }

    /**
     * Construct HmacUtil instance with key.
     *
     * @param key MUST NOT be null and MUST be at least 1 byte in length.
     */
    public HmacUtil(byte[] key, String algorithm) {
        // An empty key is refused here, before SecretKeySpec would reject it with its own
        // IllegalArgumentException.
        if (key == null || key.length <= 0) {
            throw new InvalidParameterException("key must be at least 1 byte in length");
        }

        mMac = createMac(key, algorithm);
    }

    /**
     * Construct HmacUtil instance with key.
     *
     * @param key         MUST NOT be empty, AND key MUST be encoded correctly.
     * @param keyEncoding MUST be specified.
     */
    public HmacUtil(String key, Encoding keyEncoding, String algorithm) {
        if (TextUtils.isEmpty(key) || keyEncoding == null) {
            throw new InvalidParameterException("key must not be empty and keyEncoding must be specified");
        }

        byte[] byteKey;
        switch (keyEncoding) {
            case BASE16:
                // An odd-length hex key gets a leading nibble, e.g. "abc" becomes {0x0a, 0xbc}.
                // Non-hex characters throw NumberFormatException.
                byteKey = convertHexStringToByteArray(key);
                break;
            case BASE64:
                // Malformed Base64 throws IllegalArgumentException from the decoder.
                byteKey = Base64.decode(key, Base64.DEFAULT);
                break;
            default:
                // Reached only if Encoding gains a value that this switch does not handle.
                throw new RuntimeException("Must implement key encoding: " + keyEncoding);
        }

        mMac = createMac(byteKey, algorithm);
    }

    /**
     * Wraps the checked JCA exceptions so that both constructors stay unchecked. An unknown
     * algorithm name, e.g. a typo in "HmacSHA256", fails here at construction rather than at
     * compute time.
     */
    private Mac createMac(byte[] byteKey, String algorithm) {
        Mac m;

        try {
            m = Mac.getInstance(algorithm);
            SecretKey secret = new SecretKeySpec(byteKey, algorithm);
            m.init(secret);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        return m;
    }

    /**
     * Compute the HMAC of a message.
     *
     * @param msg            the message to compute HMAC over, MUST NOT be empty.
     * @param outputEncoding MUST be specified.
     * @return the encoded HMAC of msg.  May be null if compute error or invalid params.
     */
    public String computeHmac(String msg, Encoding outputEncoding) {
        String hmac = null;

        // An empty message or a null encoding gives null rather than an exception.
        if (!TextUtils.isEmpty(msg) && outputEncoding != null) {
            byte[] msgBytes = null;

            try {
                msgBytes = msg.getBytes(ENCODING);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Cannot convert message data to Charset " + ENCODING);
            }

            if (msgBytes != null) {
                byte[] hmacBytes = computeHmac(msgBytes);
                if (hmacBytes != null) {
                    switch (outputEncoding) {
                        case BASE16:
                            // Two lowercase hex chars per byte, so a HmacSHA256 result is 64
                            // chars.
                            hmac = convertByteArrayToHexString(hmacBytes);
                            break;
                        case BASE64:
                            // Base64.DEFAULT wraps lines and ends the text with a newline. A
                            // 32-byte HmacSHA256 result becomes 44 chars plus "\n", so string
                            // comparisons must allow for it.
                            hmac = Base64.encodeToString(hmacBytes, Base64.DEFAULT);
                            break;
                        default:
                            throw new RuntimeException("Must implement output encoding: " + outputEncoding);
                    }

                }
            }
        }

        return hmac;
    }

    /**
     * Compute the HMAC of a message.
     *
     * @param msgBytes MUST NOT be null nor empty, AND MUST be correctly encoded.
     * @return the HMAC of msg.  May be null if compute error or invalid params.
     */
    public byte[] computeHmac(byte[] msgBytes) {
        byte[] hmac = null;

        if (msgBytes != null && msgBytes.length > 0) {
            // doFinal also resets the Mac, so each call starts from the key alone.
            hmac = mMac.doFinal(msgBytes);
        }

        return hmac;
    }

    /**
     * Converts bytes to a lowercase hex string.
     *
     * @param bytes MUST NOT be NULL.
     * @return String representing the passed-in bytes
     */
    public static String convertByteArrayToHexString(byte[] bytes) {
        // Example: {0x0f, (byte) 0xa0} becomes "0fa0". A null array throws NullPointerException.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0, k = 0; j < bytes.length; j++) {
            // The mask drops sign extension. (byte) 0xA0 is -96 and becomes 160, so the table
            // indices stay within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[k++] = hexArray[v >>> 4];
            hexChars[k++] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * Converts a hex string to bytes; an odd-length string is treated as having a leading nibble.
     */
    public static byte[] convertHexStringToByteArray(String s) {
        // Rounds up for odd lengths: 3 chars give 2 bytes, 4 chars give 2 bytes.
        byte[] b = new byte[(s.length() + 1) / 2];

        int i = 0, j = 0;

        // With odd length the first char alone forms byte 0, and the loop below then reads aligned
        // pairs.
        if ((s.length() & 0x1) != 0) {
            b[j++] = (byte) Integer.parseInt(s.substring(0, 1), 16);
            i++;
        }

        for (; i < s.length(); i += 2, j++) {
            b[j] = (byte) Integer.parseInt(s.substring(i, i + 2), 16);
        }

        return b;
    }
}
