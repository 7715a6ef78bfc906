/*
 * Checks how a member device follows group pushes. Each test starts, through memberOf, with this
 * device in the owner's group. It then triggers a change with host.push or a direct CloudServer
 * call and waits on the device's state. Membership and name changes are read from GroupManager and
 * awaitJoinState. Changes that end the membership go through skipBackup, which answers
 * BackupQuestionActivity with its negative button, and then relaunched, which opens MainActivity
 * and reports where it routes. mGroupId, set in setup, addresses the group in the server paths.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.ui.activity.BackupQuestionActivity;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.host.CloudServer;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.intro.IntroActivity;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.main.NoGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * What another device does to the family group reaches this member as a group push, and
 * the local group and the screens follow: a member joins or is removed, the group is renamed; this
 * device removed, the group deleted or the device signed out lead to the backup question and back
 * to the screen without a group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class GroupPushTest {

    /**
     * The owner's number; "duid-" plus it names the owner's server account, used to delete members
     * and groups.
     */
    private static final String OWNER = "15550101";
    /**
     * The number the "join" push brings into the group.
     */
    private static final String OTHER = "15550102";

    private CloudDevice mDevice;
    private CloudServer mServer;
    private String mGroupId;

    @Before
    public void member() throws Exception {
        mDevice = new CloudDevice();
        mServer = mDevice.host.server;
        // Runs before every test, so each starts as a member of "Our family" owned by OWNER.
        mGroupId = mDevice.memberOf(OWNER, "Our family");
    }

    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void joinedRemovedAndRenamed() throws Exception {
        // After the "join" push OTHER must reach join state 2. The owner's DELETE of OTHER must
        // then bring it to -1, with no push sent by the test for it.
        mDevice.host.push("join");
        mDevice.awaitJoinState(OTHER, 2);

        mServer.call(mServer.account("duid-" + OWNER), "DELETE", "grp/v1/groups/" + mGroupId + "/members/" + OTHER, null);
        mDevice.awaitJoinState(OTHER, -1);

        // The wait is on the new name "Our home" alone; the id is checked afterwards to show the
        // rename kept the same group.
        mDevice.host.push("rename");
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Our home".equals(GroupManager.getInstance(mDevice.app).getCurrentGroupName());
            }
        });
        assertEquals(mGroupId, GroupManager.getInstance(mDevice.app).getCurrentGroupId());
    }

    @Test
    public void removedFromTheGroupAsksForTheBackupAndLeadsToNoGroup() throws Exception {
        // A "remove" push must raise the removed-from-group backup question. Once that question is
        // skipped, the group is cleared and the relaunch routes to NoGroupActivity.
        mDevice.host.push("remove");
        skipBackup(LocalBR.POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS);
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
        assertEquals(NoGroupActivity.class.getName(), relaunched());
    }

    @Test
    public void groupDeletedInTheBackgroundIsToldOnTheNextScreen() throws Exception {
        ActivityManager activities = (ActivityManager) mDevice.app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look backgrounded. The deletion then shows up as the
        // "show_deleted_group" preference turning true, which the test waits for.
        shadowOf(activities).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        mDevice.host.push("delete");
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Pref.getBoolean("show_deleted_group", false);
            }
        });
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());

        // Only once NoGroupActivity is set up is the deleted-group backup question awaited, with
        // its own popup type.
        Robolectric.buildActivity(NoGroupActivity.class).setup();
        skipBackup(LocalBR.POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS);
    }

    @Test
    public void signedOutByTheAgentGoesBackToTheIntro() throws Exception {
        // Signing out with "deauth" raises the same removed-from-group question as a removal. It
        // also clears the stored msisdn, so the relaunch lands on IntroActivity.
        mDevice.host.push("deauth");
        skipBackup(LocalBR.POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS);
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
        assertNull(Pref.getString("msisdn", null));
        assertEquals(IntroActivity.class.getName(), relaunched());
    }

    @Test
    public void aGroupGoneFromTheServerIsFoundAtLaunch() throws Exception {
        // The owner deletes the group and this device's push path is read directly, both before
        // MainActivity exists. The launch must then find the group gone, ask the
        // removed-from-group question and clear the group.
        mServer.call(mServer.account("duid-" + OWNER), "DELETE", "grp/v1/groups/" + mGroupId, null);
        mServer.call(mServer.account(CloudHost.DUID), "GET", "grp/v1/members/" + CloudHost.MSISDN + "/push", null);

        Robolectric.buildActivity(MainActivity.class).setup();
        skipBackup(LocalBR.POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS);
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
    }

    /** Waits for the backup question of the popup type and skips it. */
    private void skipBackup(String type) throws Exception {
        // The popup type extra tells which case raised the question. The activity is built from
        // that same intent so it sees the extra, and its dialog's negative button skips the
        // backup.
        Intent popup = mDevice.awaitStarted(BackupQuestionActivity.class);
        assertEquals(type, popup.getStringExtra(LocalBR.POPUP_TYPE));
        Robolectric.buildActivity(BackupQuestionActivity.class, popup).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Opens the launcher activity the backup question starts; returns the screen it routes to. */
    private String relaunched() throws Exception {
        // MainActivity is built from the intent the backup question started. The activity then
        // awaited is where it routed, and its class name is returned.
        Robolectric.buildActivity(MainActivity.class, mDevice.awaitStarted(MainActivity.class)).setup();
        return mDevice.awaitStarted(Activity.class).getComponent().getClassName();
    }
}
