/*
 * Packs a service id into bits 10-15 of a numeric device id, above its low 10 sharding bits, then
 * clears it again or reads it back, with long and decimal-string forms of each.
 */
package com.samsung.android.sdk.ssf.message.util;

public class DuidMasker {

    public static final int NUM_SHARDING_BIT = 10;

    public final static int SERVICE_ID_FREE_MESSAGE = 1;
    public final static int SERVICE_ID_MVOIP = 6;
    public final static long FREE_MESSAGE_SERVICE = SERVICE_ID_FREE_MESSAGE << NUM_SHARDING_BIT;
    public final static long MVOIP_SERVICE = SERVICE_ID_MVOIP << NUM_SHARDING_BIT;
    // The service id occupies bits 10-15 of the DUID.
    public static final long FULL_SERVICE = 0xFC00;

    /**
     * ORs the id in, so those bits should be clear beforehand; e.g. duid 5 with svcId 6 gives 5 |
     * 6144 = 6149.
     */
    public static long maskingServiceId(long duid, int svcId) {
        return (duid | (svcId << NUM_SHARDING_BIT));
    }

    /**
     * Long.parseLong throws NumberFormatException on a non-numeric string.
     */
    public static String maskingServiceId(String duid, int svcId) {
        long nDuid = Long.parseLong(duid);
        return String.valueOf(nDuid | (svcId << NUM_SHARDING_BIT));
    }

    /**
     * Clears bits 10-15 whatever they held, so 6149 becomes 5.
     */
    public static long unmaskingServiceId(long maskingDuid) {
        return maskingDuid & (~FULL_SERVICE);
    }

    public static String unmaskingServiceId(String maskingDuid) {
        long nMaskingDuid = Long.parseLong(maskingDuid);
        return String.valueOf(nMaskingDuid & (~FULL_SERVICE));
    }

    public static long getServiceId(String maskingDuid) {
        long nMaskingDuid = Long.parseLong(maskingDuid);
        return (nMaskingDuid & FULL_SERVICE) >> NUM_SHARDING_BIT;
    }

    /**
     * Yields 0-63; for 6149, the masked 6144 >> 10 gives 6.
     */
    public static long getServiceId(long maskingDuid) {
        return (maskingDuid & FULL_SERVICE) >> NUM_SHARDING_BIT;
    }
}
