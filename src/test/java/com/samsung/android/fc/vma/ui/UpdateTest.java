package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.host.SignInAgent;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.intro.IntroActivity;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.main.NoGroupActivity;
import com.samsung.android.fc.vma.ui.settings.ApplicationUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With a sign-in agent too old for the app, the launch goes to the intro's forced update,
 * ApplicationUpdateDialog has the store install the agent's newer version, and the app starts
 * again; its silent update check, allowed on mobile data, then asks the update server. When the
 * update server makes a version the store publishes mandatory, the check asks for the app's update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class UpdateTest {

    @Test
    public void forcedAgentUpdateThenUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudHost host = new CloudHost(app);
        host.signUp();
        host.store.install(SignInAgent.PACKAGE, 132100000);
        Activity screen = StartExample.follow(app, host, new Intent(app, MainActivity.class));
        assertEquals(IntroActivity.class, screen.getClass());

        screen = StartExample.tap(app, host, screen, "Connect");
        assertEquals(NoGroupActivity.class, screen.getClass());
        assertEquals(132200100, app.getPackageManager().getPackageInfo(SignInAgent.PACKAGE, 0).versionCode);
        StartExample.tap(app, host, screen, "Connect");
        assertTrue(host.web.requests().contains("/update-server.example/sa/fcAppInfo"));
    }

    /** The store page was left with nothing installed: the next launch opens it again. */
    @Test
    public void theAgentsStorePageOpensAgainAfterItWasLeftWithoutInstalling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudHost host = new CloudHost(app);
        host.signUp();
        host.store.install(SignInAgent.PACKAGE, 132100000);
        host.store.publish(SignInAgent.PACKAGE, 132100000);
        Activity screen = StartExample.follow(app, host, new Intent(app, MainActivity.class));
        assertEquals(ApplicationUpdateDialog.class, StartExample.tap(app, host, screen, "Connect").getClass());
        assertEquals(132100000, app.getPackageManager().getPackageInfo(SignInAgent.PACKAGE, 0).versionCode);

        host.store.publish(SignInAgent.PACKAGE, 132200100);
        screen = StartExample.follow(app, host, new Intent(app, MainActivity.class));
        StartExample.tap(app, host, screen, "Connect");
        assertEquals(132200100, app.getPackageManager().getPackageInfo(SignInAgent.PACKAGE, 0).versionCode);
    }

    @Test
    public void mandatoryVersionInTheStoreAsksForTheAppsUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudHost host = new CloudHost(app);
        host.signUp();
        host.joinedGroup("15550101", "Our family");
        host.web.setMandatoryVersion(app.getPackageName(), 2);
        host.store.publish(app.getPackageName(), 2);
        Activity screen = StartExample.follow(app, host, new Intent(app, MainActivity.class));
        assertEquals(ApplicationUpdateDialog.class, screen.getClass());

        StartExample.tap(app, host, screen, "OK");
        assertEquals(2, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
    }
}
