/*
 * Holds one key set as two AES keys built once in the constructor: a current key and an expired
 * key, each null when absent or not valid Base64. encrypt always uses the current key and writes
 * 16 IV bytes followed by the ciphertext. decrypt reads that layout back, first with the current
 * key, and tries the expired key only when the first attempt gives null.
 */
package com.samsung.android.sdk.ssf.message.util;

import android.util.Base64;

import com.samsung.android.sdk.ssf.message.MessageSecurity;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the message channel's frame bodies with the key set's session key
 * (Base64, 16, 24 or 32 bytes): AES/CBC/PKCS5Padding, a random IV before each body. A body the
 * session key cannot decrypt is tried with the previous key, which frames sent before a key
 * change still use. Both return null on failure.
 */
public class AesCipher {
    private static final String TAG = AesCipher.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_BYTES = 16;

    /**
     * Either key may be null; using a null key makes the call return null rather than throw.
     */
    private final SecretKeySpec mKey;
    private final SecretKeySpec mExpiredKey;

    public AesCipher(MessageSecurity.KeySet keySet) {
        mKey = keySet == null ? null : key(keySet.getKey());
        mExpiredKey = keySet == null ? null : key(keySet.getExpiredkey());
    }

    private static SecretKeySpec key(String base64) {
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input; that is
            // logged and the key becomes null. The length is not checked here: a wrong length
            // fails in Cipher.init as InvalidKeyException, which the GeneralSecurityException
            // handlers catch.
            return base64 == null ? null : new SecretKeySpec(Base64.decode(base64, Base64.DEFAULT), "AES");
        } catch (IllegalArgumentException e) {
            MessageLog.e(e, TAG);
            return null;
        }
    }

    public byte[] encrypt(byte[] data) {
        if (mKey == null || data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            // A fresh random IV on each call makes equal plaintexts encrypt differently.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // Example: 20 plaintext bytes pad to 32 ciphertext bytes, so out is 48 bytes, with the
            // IV at 0–15 and the body at 16–47.
            byte[] out = Arrays.copyOf(iv, IV_BYTES + body.length);
            System.arraycopy(body, 0, out, IV_BYTES, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            MessageLog.e(e, TAG);
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        byte[] plain = decrypt(mKey, data);
        // The fallback depends only on a null result, so with no expired key a failure with the
        // current key is final.
        return plain != null ? plain : decrypt(mExpiredKey, data);
    }

    private static byte[] decrypt(SecretKeySpec key, byte[] data) {
        // Data shorter than 16 bytes cannot hold the IV.
        if (key == null || data == null || data.length < IV_BYTES) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is the first 16 bytes of data and the ciphertext is the rest, matching what
            // encrypt produces.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_BYTES));
            return cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
        } catch (GeneralSecurityException e) {
            MessageLog.e(e, TAG);
            return null;
        }
    }
}
