package com.samsung.android.sdk.ssf.message;

import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.message.server.ServiceServerProtocol;
import com.samsung.android.sdk.ssf.message.server.ServiceServerResponseListener;

import java.util.ArrayList;

/**
 * This class provides methods to manage security keys by communicating with a
 * service server.
 */
public class MessageSecurity {

    /**
     * Gets a keyset for opening a message channel for a service associated with
     * the provided service id.
     *
     * @param client         client instance
     * @param svcId          id of the service associating with the caller
     * @param gcmRegId       GCM registration id
     * @param deleteKey      specify whether the keyset is reset
     * @param listener       listener for the response
     * @param userData       user data related with the method call
     * @throws IllegalArgumentException when listener is null
     */
    public static void getKey(SsfClient client, int svcId, String gcmRegId, boolean deleteKey,
            SsfListener listener, Object userData) throws IllegalArgumentException {

        // The listener is the only argument checked here. client and gcmRegId reach the protocol
        // call even when null.
        if (listener == null) {
            throw new IllegalArgumentException("Invalid listener.");
        }

        // Each call wraps the SsfListener in a new ServiceServerResponseListener. userData travels
        // beside it rather than inside it.
        final ServiceServerResponseListener responseListener = new ServiceServerResponseListener(
                listener);
        ServiceServerProtocol.sendGetKeyRequest(client, svcId, gcmRegId, deleteKey, responseListener,
                userData);
    }

    /**
     * Puts a public keyset of the user on the server.
     *
     * @param client         client instance
     * @param svcId          id of the service associating with the caller
     * @param publicKeySet   PublicKey object created with new publickey and
     *                       signkey to publish.
     * @param userData       user data related with the method call
     * @param listener       listener for the response
     * @throws IllegalArgumentException when listener is null
     */
    public static void setPublicKey(SsfClient client, int svcId, PublicKeySet publicKeySet,
            SsfListener listener, Object userData) throws IllegalArgumentException {

        // Only the listener is checked. A null publicKeySet is passed through.
        if (listener == null) {
            throw new IllegalArgumentException("Invalid listener.");
        }

        final ServiceServerResponseListener responseListener = new ServiceServerResponseListener(
                listener);
        ServiceServerProtocol.sendSetPublicKeyRequest(client, svcId, publicKeySet,
                responseListener, userData);
    }

    /**
     * Gets public keysets of users whose duid matches one of the given DUID
     * list.
     *
     * @param client         client instance
     * @param svcId          id of the service associating with the caller
     * @param duidList       list of duids whose public key will be retrieved
     * @param userData       user data related with the method call
     * @param listener       listener for the response
     * @throws IllegalArgumentException when listener is null
     */
    public static void getPublicKey(SsfClient client, int svcId, ArrayList<Long> duidList,
            SsfListener listener, Object userData) throws IllegalArgumentException {

        // Only the listener is checked. A null or empty duidList reaches the protocol call
        // unchanged.
        if (listener == null) {
            throw new IllegalArgumentException("Invalid listener.");
        }

        final ServiceServerResponseListener responseListener = new ServiceServerResponseListener(
                listener);
        ServiceServerProtocol.sendGetPublicKeyRequest(client, svcId, duidList, responseListener,
                userData);
    }

    /**
     * This class represents public key set information.
     *
     */
    public static class PublicKeySet {
        /**
         * The constructor sets these fields once and there are no setters, so a PublicKeySet does
         * not change after construction. Values are not validated.
         */
        private String chatId;
        private String publickey;
        private String signkey;

        /**
         * Constructs PublicKeySet object.
         *
         * @param chatId    chat id of this service user
         * @param publickey new publickey to publish
         * @param signkey   new signkey to publish
         */
        public PublicKeySet(String chatId, String publickey, String signkey) {
            this.chatId = chatId;
            this.publickey = publickey;
            this.signkey = signkey;
        }

        /**
         * Gets chat id.
         *
         * @return chat id
         */
        public String getChatId() {
            return chatId;
        }

        /**
         * Gets public key
         *
         * @return public key
         */
        public String getPublickey() {
            return publickey;
        }

        /**
         * Gets signkey.
         *
         * @return signkey
         */
        public String getSignkey() {
            return signkey;
        }
    }

    /**
     * This class represents set of keys for opening a message channel.
     *
     */
    public static class KeySet {
        /**
         * The constructor sets these fields once and there are no setters. The same KeySet type
         * opens a channel and is later passed to MessageChannel.updateKey.
         */
        private String key;
        private String expiredkey;
        private String gpbauthkey;

        /**
         * Constructs KeySet object
         *
         * @param tempKey      main session key
         * @param expiredKey   previous session key
         * @param newGpbauthkey signature key
         */
        public KeySet(String tempKey, String expiredKey, String newGpbauthkey) {
            // Constructor names differ from field names. tempKey becomes key, expiredKey becomes
            // expiredkey, and newGpbauthkey becomes gpbauthkey.
            this.key = tempKey;
            this.expiredkey = expiredKey;
            this.gpbauthkey = newGpbauthkey;
        }

        /**
         * Gets main session key
         *
         * @return current session key
         */
        public String getKey() {
            return key;
        }

        /**
         * Gets previous session key
         *
         * @return previous main session key
         */
        public String getExpiredkey() {
            return expiredkey;
        }

        /**
         * Gets signature key
         *
         * @return signature key
         */
        public String getGpbauthkey() {
            return gpbauthkey;
        }
    }
}
