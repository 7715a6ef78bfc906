/*
 * Holds one user's identity, names, phone details, notification tone, profile image and
 * timestamps. Instances come from the create factories with explicit values, or from a database
 * Cursor. createByCursor builds on createSimpleUser: the simple path reads each optional column
 * only if it exists, leaving null or false otherwise, and the full path then reads the required
 * columns. getDisplayName picks among the stored names by a fixed priority and falls back to the
 * phone number. Every field can change through setters, with no synchronization.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.TimeDisplay;

import java.util.concurrent.TimeUnit;

public class User {
    public static final String FAKE_ID = "fake_id";

    private User() {
    }

    /**
     * Sets only the core fields. Contact, profile and inbox names, tone and image stay null, join
     * state stays 0 and the modified flag stays false.
     */
    public static User create(String uid, int type, String duid, String name,
            String countryCode, String phoneNumber, long modifiedTime) {
        User model = new User();
        model.mUID = uid;
        model.mType = type;
        model.mDuid = duid;
        model.mName = name;
        model.mCountryCode = countryCode;
        model.mPhoneNumber = phoneNumber;
        model.mLastUpdatedTime = modifiedTime;
        return model;
    }

    public static User create(String uid, int type, String duid, String name,
            String countryCode, String phoneNumber, long modifiedTime,
            String notiTone, String profileImage) {
        // Delegates to the core factory, then adds the two extra values on top.
        User model = create(uid, type, duid, name, countryCode, phoneNumber, modifiedTime);
        model.mNotificationTone = notiTone;
        model.mProfileImage = profileImage;
        return model;
    }

    /**
     * Reads every column through getString, so a missing column gives null instead of failing.
     * Type, duid and time are not read here and stay 0 or null. Any nonzero user_modified value
     * sets the flag.
     */
    public static User createSimpleUser(Cursor csr) {
        User model = new User();
        model.mUID = getString(csr, "uid");
        model.mName = getString(csr, "user_name");
        model.mContactName = getString(csr, "contact_name");
        model.mProfileName = getString(csr, "profile_name");
        model.mInboxName = getString(csr, "inbox_name");
        model.mCountryCode = getString(csr, "country_code");
        model.mPhoneNumber = getString(csr, "phone_number");
        model.mProfileImage = getString(csr, "profile_image");
        int index = csr.getColumnIndex("user_modified");
        if (index >= 0) {
            model.mModifiedByUser = csr.getInt(index) != 0;
        }
        return model;
    }

    public static User createByCursor(Cursor csr) {
        User model = createSimpleUser(csr);
        // These reads skip the index check that getString does, so the cursor is expected to
        // contain these columns. uid is read again here, overwriting the value set by the simple
        // path.
        model.mUID = csr.getString(csr.getColumnIndex("uid"));
        model.mType = csr.getInt(csr.getColumnIndex("user_type"));
        model.mDuid = csr.getString(csr.getColumnIndex("duid"));
        model.mLastUpdatedTime = csr.getLong(csr.getColumnIndex("last_updated_time"));
        model.mNotificationTone = csr.getString(csr.getColumnIndex("notification_tone"));
        loadUserViewData(model, csr);
        return model;
    }

    private String mNotificationTone;
    private String mUID;
    private int mType;
    private String mDuid;
    private String mName;
    private String mCountryCode;
    private String mPhoneNumber;
    private String mContactName;
    private String mProfileName;
    private String mInboxName;
    private String mProfileImage;
    private long mLastUpdatedTime;
    private int mJoinState;
    private boolean mModifiedByUser;

    /**
     * Formatter used only by getLastUpdatedTimeToString.
     */
    private TimeDisplay mTimeDisplay = TimeDisplay.BasicTimeDisplay.DISPLAY;

    public String getUID() {
        return mUID;
    }

    public int getType() {
        return mType;
    }

    public String getDUID() {
        return mDuid;
    }

    @Deprecated
    public String getName() {
        return mName;
    }

    public boolean isModifiedByUser() {
        return mModifiedByUser;
    }

    public void setModifyByUser(boolean set) {
        mModifiedByUser = set;
    }

    /**
     * A user-edited name wins only when the modified flag is set. After that the order is contact,
     * profile, inbox, then the plain name whatever the flag. The last fallback is the phone
     * number, which may itself be null. Example: flag false, contact empty, profile "Ann" gives
     * "Ann".
     */
    public String getDisplayName() {
        if (isModifiedByUser() && !TextUtils.isEmpty(mName)) {
            return mName;
        } else if (!TextUtils.isEmpty(mContactName)) {
            return mContactName;
        } else if (!TextUtils.isEmpty(mProfileName)) {
            return mProfileName;
        } else if (!TextUtils.isEmpty(mInboxName)) {
            return mInboxName;
        } else if (!TextUtils.isEmpty(mName)) {
            return mName;
        } else {
            return mPhoneNumber;
        }
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setContactName(String name) {
        mContactName = name;
    }

    @Deprecated
    public String getContactName() {
        return mContactName;
    }

    public void setProfileName(String name) {
        mProfileName = name;
    }

    @Deprecated
    public String getProfileName() {
        return mProfileName;
    }

    public String getInboxName() {
        return mInboxName;
    }

    public void setProfileImage(String imageUrl) {
        mProfileImage = imageUrl;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public boolean isFakeUser() {
        // A null UID gives false, because equals is called on the constant.
        return FAKE_ID.equals(getUID());
    }

    public boolean isGalaxyView() {
        // Any UID containing a colon counts, wherever the colon appears.
        return getUID() != null && getUID().contains(":");
    }

    public long getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    public String getLastUpdatedTimeToString() {
        // Formats the stored time relative to the current clock, at minute granularity.
        return mTimeDisplay.getTime(null, System.currentTimeMillis(), mLastUpdatedTime,
                TimeUnit.MINUTES);
    }

    public String getNotificationTone() {
        return mNotificationTone;
    }

    public int getJoinState() {
        return mJoinState;
    }

    public void setUID(String uid) {
        mUID = uid;
    }

    public void setNotificationTone(String notificationTone) {
        mNotificationTone = notificationTone;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setDuid(String duid) {
        this.mDuid = duid;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Only the name is included.
        str.append("name - ").append(mName);

        return str.toString();
    }

    private static void loadUserViewData(User model, Cursor csr) {
        DLog.i("User", "loadUserViewData", "");
        // join_state is optional. When the column is absent, mJoinState keeps its default of 0.
        int selectIdx = csr.getColumnIndex("join_state");
        if (selectIdx >= 0) {
            model.mJoinState = csr.getInt(selectIdx);
            DLog.i("User", "loadUserViewData", "mJoinState : " + String.valueOf(model.mJoinState));
        }
    }

    private static String getString(Cursor csr, String col) {
        int index = csr.getColumnIndex(col);
        // getColumnIndex returns -1 for an unknown column, which is mapped to null here.
        return index >= 0 ? csr.getString(index) : null;
    }
}
