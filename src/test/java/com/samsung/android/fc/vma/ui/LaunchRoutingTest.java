/*
 * Starts the launcher intent on MainActivity through StartExample.follow and checks which activity
 * it ends on, for a new CloudHost, after signUp, and after joinedGroup. The last case also reads
 * GroupManager to see that the group id the host returned is the current one locally.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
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

/**
 * The launcher sends a new user to the intro, a signed-up user without a group to
 * NoGroupActivity, and a member, whose group MainActivity restores from the server, to the inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class LaunchRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the MAIN/LAUNCHER intent aimed at MainActivity and returns whatever activity
     * StartExample.follow ends on.
     */
    private Activity launch(CloudHost host) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        return StartExample.follow(app, host, launcher);
    }

    @Test
    public void newUserGoesToTheIntro() throws Exception {
        assertEquals(IntroActivity.class, launch(new CloudHost(app)).getClass());
    }

    @Test
    public void userWithoutGroupGoesToNoGroup() throws Exception {
        CloudHost host = new CloudHost(app);
        host.signUp();
        assertEquals(NoGroupActivity.class, launch(host).getClass());
    }

    @Test
    public void memberGetsTheInboxOfTheRestoredGroup() throws Exception {
        CloudHost host = new CloudHost(app);
        host.signUp();
        // The id joinedGroup returns must equal GroupManager's current group once the launch has
        // finished.
        String groupId = host.joinedGroup("15550101", "Our family");
        Activity screen = launch(host);
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals(groupId, GroupManager.getInstance(app).getCurrentGroupId());
    }
}
