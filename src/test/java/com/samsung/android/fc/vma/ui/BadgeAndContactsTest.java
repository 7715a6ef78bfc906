/*
 * Robolectric tests that open the inbox through StartExample.follow on a CloudHost and check two
 * things the host records: the launcher badge count for the app's package and a member's display
 * name in UserDAO. Each test signs up, joins a group with member 15550101, acts, then calls
 * StartExample.settle before asserting.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher badge follows the inbox's unread count (new items raise it, reading one
 * lowers it), and a member's name follows the device's contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class BadgeAndContactsTest {

    /**
     * The application Robolectric created from FreshViewMobileApp for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void badgeFollowsTheUnreadCount() throws Exception {
        CloudHost host = new CloudHost(app);
        host.signUp();
        host.joinedGroup("15550101", "Our family");
        MainActivity inbox = (MainActivity) StartExample.follow(app, host, new Intent(app, MainActivity.class));
        // Two rows from the member go straight into InboxDAO with no server share, so the badge is
        // expected to count two unread items.
        for (String id : new String[] {"first", "second"}) {
            InboxDAO.getInstance().insert(new InboxItem.Builder(id, id, 1).setSenderId("15550101")
                    .setImage("file:///" + id + ".jpg").build());
        }
        StartExample.settle(app, host);
        assertEquals(2, host.badges.count(app.getPackageName()));

        // Opening row 0 marks it read, which brings the badge from 2 down to 1.
        inbox.onClick(0);
        StartExample.settle(app, host);
        assertEquals(1, host.badges.count(app.getPackageName()));
    }

    @Test
    public void memberNameFollowsTheContacts() throws Exception {
        CloudHost host = new CloudHost(app);
        host.signUp();
        host.joinedGroup("15550101", "Our family");
        StartExample.follow(app, host, new Intent(app, MainActivity.class));
        // With no matching contact, the display name is the member's number.
        assertEquals("15550101", UserDAO.getInstance().getUser("15550101").getDisplayName());

        // The contact's number is stored as "+1 5550101", with a country code and a space, yet it
        // must still match member 15550101 so the name becomes "Mom".
        host.contacts.putContact("Mom", "+1 5550101");
        StartExample.settle(app, host);
        assertEquals("Mom", UserDAO.getInstance().getUser("15550101").getDisplayName());
    }
}
