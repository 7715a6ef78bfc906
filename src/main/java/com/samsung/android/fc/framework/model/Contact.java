/*
 * Represents a phone contact as name, raw and normalized numbers, label, person id and thumbnail,
 * plus a flag marking a waiting member. Every constructor chains to the single-number one, which
 * stores the number and sets the other string fields to empty strings, so only mNumber and mUid
 * can start out null. The display methods fall back from name to number.
 */
package com.samsung.android.fc.framework.model;

public class Contact {
    private String mName;
    private String mNumber;
    private String mNumberInContactDB;
    private String mNormalizedNumber;
    private String mLabel;
    private long mPersonId;
    private String mThumbnailUri;
    private String mUid;
    private boolean mIsWaitingMember = false;

    public boolean isWaitingMember() {
        return mIsWaitingMember;
    }

    public Contact(String phoneNumber) {
        setNumber(phoneNumber);
        mName = "";
        mNumberInContactDB = "";
        mLabel = "";
        mNormalizedNumber = "";
        mPersonId = 0;
        mThumbnailUri = "";
    }

    public Contact(String phoneNumber, boolean isWaitingMember) {
        this(phoneNumber);
        mIsWaitingMember = isWaitingMember;
    }

    public Contact(String name, String phoneNumber) {
        this(phoneNumber);
        setName(name);
    }

    /**
     * The normalized number is set last, replacing the empty string left by the base constructor.
     */
    public Contact(String name, String phoneNumber, String normalizedNumber) {
        this(name, phoneNumber);
        setNormalizedNumber(normalizedNumber);
    }

    public Contact(String name, String phoneNumber, boolean isWaitingMember) {
        this(name, phoneNumber);
        mIsWaitingMember = isWaitingMember;
    }

    public String getNumber() {
        // Falls back to the contact-database number only when mNumber is null; an empty mNumber is
        // returned as is.
        return null == mNumber ? getNumberInContactDB() : mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumberInContactDB() {
        return mNumberInContactDB;
    }

    public void setNumberInContactDB(String numberInContactDB) {
        mNumberInContactDB = numberInContactDB;
    }

    public String getNormalizedNumber() {
        return mNormalizedNumber;
    }

    public void setNormalizedNumber(String normalizedPhoneNumber) {
        mNormalizedNumber = normalizedPhoneNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        mThumbnailUri = thumbnailUri;
    }

    public long getPersonId() {
        return mPersonId;
    }

    public void setPersonId(long personID) {
        mPersonId = personID;
    }

    public String getDisplayName() {
        // An empty name shows the raw number; a null name is not equal to the empty string, so
        // null is returned, and the fallback reads mNumber directly rather than going through
        // getNumber.
        return "".equals(mName) ? mNumber : mName;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
