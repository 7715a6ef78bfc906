/*
 * Keeps stored users' contact names in step with the device address book. ping counts users
 * matching user_type=1 AND user_modified=0, starting the inherited monitor while any exist and
 * stopping it otherwise. After each settled contact change, every such user's number is looked up
 * in contacts, a non-empty name is copied onto the user, the batch is written back, and ping runs
 * again.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.User;

import java.util.ArrayList;

public class ContactNameSyncer extends ContactMonitor {

    private static final String LOG_TAG = ContactNameSyncer.class.getSimpleName();

    private static volatile ContactNameSyncer sInstance;

    public static ContactNameSyncer getInstance(Context context) {
        // Double-checked locking on the volatile field creates a single instance; only the first
        // caller's application context is kept.
        if (sInstance == null) {

            synchronized (ContactNameSyncer.class) {
                if (sInstance == null) {
                    sInstance = new ContactNameSyncer(context);
                }
            }

        }
        return sInstance;
    }

    private ContactNameSyncer(Context context) {
        super(context);
    }

    public void ping() {
        int count = UserDAO.getInstance().getCount("user_type=1 AND user_modified=0");
        DLog.d(LOG_TAG, "ping", "not modified count - " + count);

        if (count > 0) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onContactChanged() {
        super.onContactChanged();

        ArrayList<User> users = UserDAO.getInstance().getModels("user_type=1 AND user_modified=0", new ArrayList<User>());
        if (users != null && users.size() > 0) {
            for (User user : users) {
                String number = ContactUtil.getMsisdnExceptMcc(user.getCountryCode(), user.getPhoneNumber(), true);
                String name = ContactUtil.getNameFromContact(getContext(), number, null);
                // An empty lookup leaves the stored name as it was, but the user is still part of
                // the batch update.
                if (!TextUtils.isEmpty(name)) {
                    user.setContactName(name);
                    DLog.v(LOG_TAG, "onContactChanged", "name - " + name);
                }
            }

            int modifiedCount = UserDAO.getInstance().update(users);
            DLog.v(LOG_TAG, "onContactChanged", "modified users - " + modifiedCount);
        }

        // Checking again here lets the monitor stop itself once no user matches the filter.
        ping();
    }

}
