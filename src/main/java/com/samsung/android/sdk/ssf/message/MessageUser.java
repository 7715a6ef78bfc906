package com.samsung.android.sdk.ssf.message;

import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.message.server.ServiceServerProtocol;
import com.samsung.android.sdk.ssf.message.server.ServiceServerResponseListener;

import java.util.ArrayList;

/**
 * This class is to manage information of a user.
 *
 */
public class MessageUser {

    /**
     * Neither value is validated. A zero or negative duid and a null msisdn are stored as given,
     * although MessageChannel only checks the list holding this object.
     */
    private long duid;
    private String msisdn;

    /**
     * Constructs a MessageUser based on a user's device ID and MSISDN.
     *
     * @param duid
     *            a device Uid of the user.
     * @param msisdn
     *            MSISDN
     */
    public MessageUser(long duid, String msisdn) {
        this.duid = duid;
        this.msisdn = msisdn;
    }

    /**
     * Converts MSISDN lists to a DUID list.
     *
     * @param client
     *            SsfClient.
     * @param svcId
     *            service Id.
     * @param msisdnList
     *            list of msisdn.
     * @param listener
     *            listener for the response
     * @param userData
     *            user data related with the method call
     * @throws IllegalArgumentException
     *             when listener is null
     */
    public static void getDuid(SsfClient client, int svcId, ArrayList<String> msisdnList, SsfListener listener,
            Object userData) throws IllegalArgumentException {

        // This static getDuid performs a server lookup and shares its name with the instance
        // getter below, which only returns the stored field.
        if (listener == null) {
            throw new IllegalArgumentException("Invalid listener.");
        }

        // Results arrive through the wrapped listener, not as a return value.
        final ServiceServerResponseListener responseListener = new ServiceServerResponseListener(listener);

        ServiceServerProtocol.sendGetDuidRequest(client, svcId, msisdnList, responseListener, userData);
    }

    /**
     * Converts DUID lists to a MSISDN list.
     *
     * @param client
     *            SsfClient.
     * @param svcId
     *            service Id.
     * @param duidList
     *            list of duid.
     * @param listener
     *            listener for the response
     * @param userData
     *            user data related with the method call
     * @throws IllegalArgumentException
     *             when listener is null
     */
    public static void getMsisdn(SsfClient client, int svcId, ArrayList<Long> duidList, SsfListener listener,
            Object userData) throws IllegalArgumentException {

        // Only the listener is checked. A null or empty duidList is sent as given.
        if (listener == null) {
            throw new IllegalArgumentException("Invalid listener.");
        }

        final ServiceServerResponseListener responseListener = new ServiceServerResponseListener(listener);

        ServiceServerProtocol.sendGetMsisdnRequest(client, svcId, duidList, responseListener, userData);
    }

    /**
     * Gets device Id for a user object.
     *
     * @return device Id
     */
    public long getDuid() {
        return duid;
    }

    /**
     * Gets a MSISDN for a user object.
     *
     * @return MSISDN
     */
    public String getMsisdn() {
        return msisdn;
    }
}
