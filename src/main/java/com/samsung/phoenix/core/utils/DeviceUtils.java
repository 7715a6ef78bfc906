/*
 * Builds identifiers and a user-agent string for the device and stores each in the app's private
 * shared preferences, so each is generated only on the first request. getDeviceId classifies the
 * phone into a DeviceType and picks an identifier for that type. It hashes that identifier with a
 * random UUID, prefixes the two-digit type code, and stores the result AES-encrypted and
 * Base64-encoded. getDecryptedDeviceId reverses this with the same key derivation. getPersistentId
 * stores a plain random UUID, and getUserAgent stores a description built from package, OS and
 * build fields; all three values share one preferences file.
 */
package com.samsung.phoenix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Utility class to generate unique device id.
 */
public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Both encryptAES and decryptAES derive the AES key from the MD5 digest of this value.
     * Changing it makes device ids already stored impossible to decrypt with getDecryptedDeviceId.
     */
    private static final String SHARED_SECRET = "SHARED_SECRET_PLACEHOLDER";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_PERSISTENT_ID = "persistent_id";
    private static final String KEY_USER_AGENT = "device_user_agent";
    private static final String PREFS_NAME = "com.samsung.phoenix.core";
    private static final String UNKNOWN_PACKAGE = "UNKNOWN_PACKAGE";

    /**
     * The toString code of the chosen type becomes the first two characters of the clear-text
     * device id.
     */
    private enum DeviceType {
        GSM(1),
        CDMA(2),
        WIFI(3),
        ANONYMOUS(4),
        GSM_NO_IMSI(5),
        CDMA_NO_IMSI(6),
        WIFI_NO_IMSI(7);

        private int mVal;

        private DeviceType(int val) {
            mVal = val;
        }

        @Override
        public String toString() {
            // Each constant maps to a zero-padded two-digit code equal to its number; for example,
            // CDMA_NO_IMSI gives "06".
            String result = null;
            switch (this) {
                case GSM:
                    result = "01";
                    break;
                case CDMA:
                    result = "02";
                    break;
                case WIFI:
                    result = "03";
                    break;
                case ANONYMOUS:
                    result = "04";
                    break;
                case GSM_NO_IMSI:
                    result = "05";
                    break;
                case CDMA_NO_IMSI:
                    result = "06";
                    break;
                case WIFI_NO_IMSI:
                    result = "07";
                    break;
            }
            return result;
        }
    }

    /**
     * Returns decoded *device Id*.
     */
    public static String getDecryptedDeviceId(String encDeviceId) throws Exception {
        // Expects the Base64 string that getDeviceId produced. A different key or altered text
        // makes the cipher throw, and the exception passes to the caller.
        return decryptAES(SHARED_SECRET, encDeviceId);
    }

    /**
     * Generates new device id on first call, any subsequent calls returns saved id.
     * 
     * @return The *device id*.
     */
    public static String getDeviceId(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("invalid context");
        }
        String deviceValue;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The encrypted form is stored, so later calls return it as is and a new id is made only
        // if the preferences are cleared.
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            DeviceType deviceType = getDeviceType(context, tel);
            String telephonyId = getTelephonyId(tel, deviceType);
            // The literal text is hashed, not a value read from the system, so the hash input
            // varies only with telephonyId and the UUID.
            String androidId = "android_id";
            // A null telephony id is concatenated as the text "null". Example: a GSM phone with an
            // IMSI gives "01" plus 40 hex digits of SHA-1, 42 characters in all. The random UUID
            // makes a regenerated id differ even on the same device.
            deviceValue = deviceType.toString()
                    + DeviceUtils.sha1((androidId + telephonyId).toUpperCase()
                            + UUID.randomUUID().toString());
            id = encryptAES(SHARED_SECRET, deviceValue);
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * Generates device persistent id on first call, any subsequent calls returns saved id.
     */
    public static String getPersistentId(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("invalid context");
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PERSISTENT_ID, null);
        if (id == null) {
            // Unlike the device id, this value is stored unencrypted and takes no input from the
            // device.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PERSISTENT_ID, id).commit();
        }
        return id;
    }

    @Deprecated
    private static String sha1(String arg) {
        // Hex-encodes the SHA-1 digest, giving 40 lowercase hex characters.
        return new String(Hex.encodeHex(DigestUtils.sha(arg)));
    }

    private static String getTelephonyId(TelephonyManager tel, DeviceType deviceType) {
        String result;
        // SIP phones map to the WIFI types and use the build serial. ANONYMOUS gets a fresh random
        // UUID, and GSM and CDMA use the telephony device id.
        if ((deviceType == DeviceType.WIFI) || (deviceType == DeviceType.WIFI_NO_IMSI)) {
            result = Build.SERIAL;
        } else if (deviceType == DeviceType.ANONYMOUS) {
            result = UUID.randomUUID().toString();
        } else {
            result = tel.getDeviceId();
        }
        return result;
    }

    private static DeviceType getDeviceType(Context context, TelephonyManager tel) {
        int phoneTypeVal = tel.getPhoneType();
        String subscriberId = tel.getSubscriberId();
        // A null subscriber id and an empty one both count as having no IMSI.
        boolean hasIMSI = !TextUtils.isEmpty(subscriberId);
        DeviceType deviceType;

        switch (phoneTypeVal) {
            case TelephonyManager.PHONE_TYPE_GSM:
                if (hasIMSI) {
                    deviceType = DeviceType.GSM;
                } else {
                    deviceType = DeviceType.GSM_NO_IMSI;
                }
                break;

            case TelephonyManager.PHONE_TYPE_CDMA:
                if (hasIMSI) {
                    deviceType = DeviceType.CDMA;
                } else {
                    deviceType = DeviceType.CDMA_NO_IMSI;
                }
                break;

            case TelephonyManager.PHONE_TYPE_SIP:
                if (hasIMSI) {
                    deviceType = DeviceType.WIFI;
                } else {
                    deviceType = DeviceType.WIFI_NO_IMSI;
                }
                break;
            // Covers PHONE_TYPE_NONE and any other value the system reports.
            default:
                deviceType = DeviceType.ANONYMOUS;
                break;
        }
        return deviceType;
    }

    /**
     * Encrypt device id with AES; the key is the MD5 digest of the shared secret.
     */
    private static String encryptAES(String sharedSecret, String clearText) throws Exception {
        byte[] input = clearText.toString().getBytes("utf-8");

        MessageDigest md = MessageDigest.getInstance("MD5");
        // MD5 yields 16 bytes, so the key is AES-128. ECB mode uses no IV, so equal clear text
        // always encrypts to equal output.
        byte[] thedigest = md.digest(SHARED_SECRET.getBytes("UTF-8"));
        SecretKeySpec skc = new SecretKeySpec(thedigest, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skc);

        // getOutputSize gives the padded length; for example, 42 input bytes pad to 48. update
        // plus doFinal fill exactly that many bytes, so the whole array is encoded.
        byte[] cipherText = new byte[cipher.getOutputSize(input.length)];
        int ctLength = cipher.update(input, 0, input.length, cipherText, 0);
        ctLength += cipher.doFinal(cipherText, ctLength);

        return Base64.encodeToString(cipherText, Base64.NO_WRAP);

    }

    private static String decryptAES(String encryptionKey, String encrypted) throws Exception {

        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(SHARED_SECRET.getBytes("UTF-8"));

        SecretKeySpec sKeySpec = new SecretKeySpec(thedigest, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sKeySpec);

        // The NO_WRAP flag mirrors the flag used when encrypting.
        byte[] encBytes = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] decBytes = cipher.doFinal(encBytes);

        // Returns the type code and hash string that getDeviceId encrypted.
        return new String(decBytes, StandardCharsets.UTF_8);
    }

    public static String getUserAgent(Context context, String extras) {
        if (context == null) {
            throw new IllegalArgumentException("invalid context");
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userAgent = prefs.getString(KEY_USER_AGENT, null);

        // An empty stored value counts as missing and is rebuilt. Once a value is stored, the
        // extras passed on later calls are ignored.
        if (TextUtils.isEmpty(userAgent)) {
            StringBuilder builder = new StringBuilder();
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getApplicationContext().getPackageName(),
                        0);

                // The result has the form package:version/android:release (brand;product;model)
                // coreSdk/version, followed by any extras.
                builder.append(pInfo.packageName).append(":").append(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException ex) {
                // With no package info, the version name is left out as well.
                builder.append(UNKNOWN_PACKAGE);
            }

            builder.append("/");
            builder.append("android:").append(android.os.Build.VERSION.RELEASE);
            builder.append(" (").append(android.os.Build.BRAND).append(";")
                    .append(android.os.Build.PRODUCT).append(";").append(android.os.Build.MODEL)
                    .append(")");

            builder.append(" coreSdk/").append("0.2.17");

            if (!TextUtils.isEmpty(extras)) {
                // Appended with no separator, so any spacing must be part of the extras text.
                builder.append(extras);
            }
            userAgent = builder.toString();
            // apply writes asynchronously, unlike the commit used for the ids.
            prefs.edit().putString(KEY_USER_AGENT, userAgent).apply();
        }

        return userAgent;
    }
}
