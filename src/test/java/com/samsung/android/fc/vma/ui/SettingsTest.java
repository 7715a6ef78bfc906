/*
 * Opens settings from the inbox of a signed-up member through StartExample, which taps on-screen
 * text and returns the activity then showing. Each setting is checked where it is kept: Pref,
 * UserDAO, the server's member map, or the URL the WebView loaded. settings() must run first in
 * every test, since it sets the host and the group id the asserts use.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.settings.DescriptionActivity;
import com.samsung.android.fc.vma.ui.settings.InformationsActivity;
import com.samsung.android.fc.vma.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member's settings, reached from the global menu. The mobile-network setting is saved
 * where the screens read it; a member gets a tone from the tone picker, is renamed, and removed
 * through BanGroupMemberWorker; the information screen opens the terms, fetched from the legal host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by settings(); null until it runs.
     */
    private CloudHost host;
    private String mGroupId;

    /**
     * Signs up, joins the group of 15550101, follows the launch to the inbox and taps Settings. It
     * fails unless SettingsActivity opens.
     */
    private Activity settings() throws Exception {
        host = new CloudHost(app);
        host.signUp();
        mGroupId = host.joinedGroup("15550101", "Our family");
        Activity inbox = StartExample.follow(app, host, new Intent(app, MainActivity.class));
        Activity screen = StartExample.tap(app, host, inbox, "Settings");
        assertEquals(SettingsActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void mobileNetworkSettingIsSavedWhereItIsRead() throws Exception {
        Activity screen = settings();
        StartExample.tap(app, host, screen, "General");
        StartExample.tap(app, host, screen, "Use mobile networks");
        // Once Connect is tapped on the mobile-network question, via_mobile_network must be true
        // in Pref.
        StartExample.tap(app, host, screen, "Connect");
        assertTrue(Pref.getBoolean("via_mobile_network", false));
    }

    @Test
    public void renameAndRemoveMembers() throws Exception {
        Activity screen = settings();
        // The member's number is tapped twice to reach the rename dialog. Its EditText is found in
        // the dialog's view tree and given the new name.
        StartExample.tap(app, host, screen, "15550101");
        StartExample.tap(app, host, screen, "15550101");
        CloudDevice.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Grandma");
        StartExample.tap(app, host, screen, "OK");
        assertEquals("Grandma", UserDAO.getInstance().getUser("15550101").getDisplayName());

        // Removal must drop the user locally and from the server's member map, and leave the
        // fragment back stack empty.
        StartExample.tap(app, host, screen, "Remove member");
        StartExample.tap(app, host, screen, "OK");
        assertNull(UserDAO.getInstance().getUser("15550101"));
        assertFalse(host.server.group(mGroupId).members.containsKey("15550101"));
        assertEquals(0, screen.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aTonePickedForAMemberIsKept() throws Exception {
        Activity screen = settings();
        StartExample.tap(app, host, screen, "15550101");
        StartExample.tap(app, host, screen, "Notification tone");
        // The tone is stored on the member as a URI string. It is resolved through RingtoneManager
        // and must be titled Chime.
        Uri tone = Uri.parse(UserDAO.getInstance().getUser("15550101").getNotificationTone());
        assertEquals("Chime", RingtoneManager.getRingtone(app, tone).getTitle(app));
    }

    @Test
    public void informationScreenOpensTheTerms() throws Exception {
        Activity screen = settings();
        screen = StartExample.tap(app, host, screen, "About Family Inbox");
        assertEquals(InformationsActivity.class, screen.getClass());
        screen = StartExample.tap(app, host, screen, "Terms and conditions");
        assertEquals(DescriptionActivity.class, screen.getClass());
        WebView page = CloudDevice.find(screen.getWindow().getDecorView(), WebView.class);
        // The terms page must be loaded from host.web's address with the terms path appended.
        assertEquals(host.web.url() + "cdn.example/pp/familysquare_tos_us_en.html", shadowOf(page).getLastLoadedUrl());
    }
}
