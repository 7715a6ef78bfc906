/*
 * Drives the group-invitation flow on a CloudDevice whose host plays the server side. The @Before
 * signs the device up and opens NoGroupActivity, and each test then has the host invite it. The
 * test answers through DialogActivity's AlertDialog or through a direct AcceptGroupJoinRequest.
 * The checks read both sides: the local GroupManager, GroupUsersDAO and GroupInvitationDAO, and
 * the members the CloudServer keeps for the group. The tests use await and awaitStarted to wait
 * for worker results and started activities before asserting, and the @After closes the device
 * after every test.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.data.GroupInvitationDAO;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.host.CloudServer;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.main.NoGroupActivity;
import com.samsung.android.fc.vma.worker.request.AcceptGroupJoinRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The owner adds this device to a group; the server's invitation reaches the waiting screen
 * as a group push, DialogActivity shows it, and accept joins the group (Cancel refuses it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class GroupInvitationTest {

    /**
     * Number of the inviting owner; the tests also build its server account key as "duid-" plus
     * this value to act in its name.
     */
    private static final String OWNER = "15550101";

    private CloudDevice mDevice;
    private CloudServer mServer;

    /**
     * Runs before every test. The sign-up request is completed first, so NoGroupActivity is set up
     * for an account that exists but belongs to no group.
     */
    @Before
    public void signUp() throws Exception {
        mDevice = new CloudDevice();
        mServer = mDevice.host.server;
        mDevice.request(new SignUpRequest(mDevice.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
        Robolectric.buildActivity(NoGroupActivity.class).setup();
    }

    /**
     * JUnit runs this after every test, pass or fail, so no device stays open into the next test.
     */
    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void acceptJoinsTheGroupAndOpensTheInbox() throws Exception {
        // invitedTo returns the id of the owner's group, which the later asserts compare against
        // the local and the server state.
        String groupId = mDevice.host.invitedTo(OWNER, "Our family");
        AlertDialog dialog = invitation();
        assertEquals("You have been invited to Our family.", shadowOf(dialog).getMessage().toString());

        // The positive button accepts. State is read only once MainActivity has been started, so
        // the join has gone through before anything is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mDevice.awaitStarted(MainActivity.class);
        assertEquals(groupId, GroupManager.getInstance(mDevice.app).getCurrentGroupId());
        assertEquals("Our family", GroupManager.getInstance(mDevice.app).getCurrentGroupName());
        // Two group users are expected locally. On the server, this device's MSISDN entry must
        // read status 2, and its optional_id must equal the device's DUID.
        assertEquals(2, GroupUsersDAO.getInstance().getCount());
        CloudServer.Member me = mServer.group(groupId).members.get(CloudHost.MSISDN);
        assertEquals(2, me.status);
        assertEquals(CloudHost.DUID, me.optional_id);
        assertEquals(0, GroupInvitationDAO.getInstance().getCount());
    }

    @Test
    public void cancelRefusesTheInvitation() throws Exception {
        final String groupId = mDevice.host.invitedTo(OWNER, "Our family");
        // The negative button refuses. The test waits until the server no longer lists this device
        // in the group, then checks that no group was set locally and that the invitation was
        // dropped.
        invitation().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.group(groupId).members.get(CloudHost.MSISDN) == null;
            }
        });
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
        assertEquals(0, GroupInvitationDAO.getInstance().getCount());
    }

    @Test
    public void joiningAGroupDeletedMeanwhileFails() throws Exception {
        String deleted = mDevice.host.invitedTo(OWNER, "Grandparents");
        // Waiting for DialogActivity to start shows the invitation has arrived before the owner
        // deletes the group on the server and the join is requested directly.
        mDevice.awaitStarted(DialogActivity.class);
        mServer.call(mServer.account("duid-" + OWNER), "DELETE", "grp/v1/groups/" + deleted, null);
        // Accepting a deleted group must return the FAILED code from the request itself, show the
        // failure toast and leave the device without a group.
        assertEquals(ResultCode.FAILED.getCode(),
                mDevice.request(new AcceptGroupJoinRequest(mDevice.app, deleted, CloudHost.MSISDN, 1, 0)));
        assertEquals("Couldn't join the group.", ShadowToast.getTextOfLatestToast());
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
    }

    @Test
    public void theLatestInvitationReceivedInTheBackgroundIsOfferedAtLaunch() throws Exception {
        // Copies the running-process list before it is emptied, so the same state can be restored
        // after the invitations arrive.
        ActivityManager activities = (ActivityManager) mDevice.app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> foreground = new ArrayList<ActivityManager.RunningAppProcessInfo>(activities.getRunningAppProcesses());
        // With no running processes reported, the app is seen as in the background while both
        // invitations arrive.
        shadowOf(activities).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        mDevice.host.invitedTo(OWNER, "Our family");
        // Waiting for the count to reach 1 before the second invitation fixes their order.
        // Grandparents, sent second, is the latest and is the one expected at launch.
        awaitInvitations(1);
        mDevice.host.invitedTo("15550102", "Grandparents");
        awaitInvitations(2);

        shadowOf(activities).setProcesses(foreground);
        // The processes are restored before MainActivity starts, so the app counts as foreground
        // again when it offers the stored invitation.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("You have been invited to Grandparents.", shadowOf(invitation()).getMessage().toString());
    }

    /**
     * Waits for an exact count, not a minimum, so a count that passes the target keeps the wait
     * going.
     */
    private void awaitInvitations(final int count) throws Exception {
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GroupInvitationDAO.getInstance().getCount() == count;
            }
        });
    }

    /** The invitation dialog, once the push has opened DialogActivity. */
    private AlertDialog invitation() throws Exception {
        // Builds DialogActivity from the very intent the push started, so it gets the invitation's
        // extras, then takes the latest dialog Robolectric recorded.
        Robolectric.buildActivity(DialogActivity.class, mDevice.awaitStarted(DialogActivity.class)).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

}
