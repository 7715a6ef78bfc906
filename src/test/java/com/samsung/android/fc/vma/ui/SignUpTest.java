package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.intro.IntroActivity;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.main.NoGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the intro on mobile data, the mobile-network popup, Start, the legal popup agreed to all, sign-up through the sign-in agent,
 * and back to MainActivity, which sends the new account, in no group yet, to NoGroupActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class SignUpTest {

    @Test
    public void startAgreeAndSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudHost host = new CloudHost(app);
        assertFalse(AccountManager.getInstance(app).isJoined());
        Activity screen = StartExample.follow(app, host, new Intent(app, MainActivity.class));
        assertEquals(IntroActivity.class, screen.getClass());

        // On mobile data the intro asks first (for its update check), then the start needs no asking.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen = StartExample.tap(app, host, screen, "Connect");
        screen = StartExample.tap(app, host, screen, "Start");
        screen = StartExample.tap(app, host, screen, "Agree to all");
        screen = StartExample.tap(app, host, screen, "Agree");

        assertEquals(NoGroupActivity.class, screen.getClass());
        assertTrue(AccountManager.getInstance(app).isJoined());
        assertNotNull(host.server.account(CloudHost.DUID));
        assertTrue(Pref.getBoolean("legal_information", false));
        // The account the agent handed over.
        assertEquals(CloudHost.MSISDN, Pref.getString("msisdn", null));
        EnhancedFeature account = EnhancedFeature.getInstance(app);
        assertEquals(CloudHost.DUID, account.getDuid());
        assertEquals(host.server.account(CloudHost.DUID).token, account.getAccessToken());
    }
}
