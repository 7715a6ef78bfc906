package com.samsung.android.sdk.ssf.contact.io;

public enum PresenceInfo {
    /* Available -> 1001
    Not Available -> 1002
    Emergency mode -> 1003
    Car mode -> 1004
    Roaming -> 1005
    Blocking -> 1006
    Super save mode -> 1007
    Low battery -> 1008
    Workout mode -> 1009*/

    PRESENCE_AVAILABLE(1001),
    PRESENCE_NOT_AVAILABLE(1002),
    PRESENCE_EMERGENCY_MODE(1003),
    PRESENCE_CAR_MODE(1004),
    PRESENCE_ROAMING(1005),
    PRESENCE_BLOCKING(1006),
    PRESENCE_SUPER_SAVE_MODE(1007),
    PRESENCE_LOW_BATTERY(1008),
    PRESENCE_WORKOUT_MODE(1009),
    PRESENCE_MANUAL_SET_AUTO(2000),
    PRESENCE_MANUAL_AVAILABLE(2001),
    PRESENCE_MANUAL_BUSY(2002),
    PRESENCE_MANUAL_ONJOURNEY(2003),
    PRESENCE_MANUAL_INCONFERENCE(2004),
    PRESENCE_MANUAL_INCLASS(2005),
    PRESENCE_MANUAL_ATCINEMA(2006),
    PRESENCE_MANUAL_INDRIVING(2007),
    PRESENCE_MANUAL_HAPPY(2008),
    PRESENCE_MANUAL_SAD(2009),
    PRESENCE_MANUAL_ANGRY(2010),
    PRESENCE_MANUAL_SICK(2011),
    PRESENCE_MANUAL_TIRED(2012);
    
    private int value;
    private static PresenceInfo[] values = null;

    PresenceInfo(int value) {
        this.value = value;
    }

    /**
     *  Get PresenceInfo by its position in the enumeration
     * @param i ordinal of the presence type
     * @return PresenceInfo presenceType
     */
    public static PresenceInfo fromInt(int i) {
        // values() returns a new array on every call, so it is cached here. A race between threads
        // only builds an equal array twice.
        if (values == null) {
            values = PresenceInfo.values();
        }
        // The index is the ordinal, not the presence value. Valid range is 0..21: fromInt(0) is
        // PRESENCE_AVAILABLE, and fromInt(1001) throws ArrayIndexOutOfBoundsException.
        return values[i];
    }

    /**
     *  Get PresenceInfo by its presence value
     * @param value presence value
     * @return PresenceInfo presenceType, or null if none matches
     */
    public static PresenceInfo fromValue(int value) {
        // Linear scan over the 22 constants. An unknown value returns null, so callers must check.
        for (PresenceInfo presenceType : PresenceInfo.values()) {
            if (presenceType.value == (value)) {
                return presenceType;
            }
        }
        return null;
    }

    /**
     *  return int value of presence type
     * @return  int value 
     */
    public int getValue() {
        return value;
    }

    /**
     * return string value of presence type
     * @return string value
     */
    public String getStringValue() {
        // For example, PRESENCE_MANUAL_ONJOURNEY gives "2003".
        return String.valueOf(value);
    }

}
