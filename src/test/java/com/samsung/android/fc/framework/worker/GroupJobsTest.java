/*
 * Runs group requests through the worker service against a CloudServer. Each test checks the
 * server's state directly on CloudServer.Group, and the local state through GroupManager, the DAOs
 * and device.joinState. signUp creates a server account for OTHER and signs the device up before
 * every test. createdGroup and createdGroupWithOther then bring the device to a group it owns,
 * without or with OTHER as a member, and set mGroupId, which the assertions use. mServer.call
 * sends REST calls to the server directly, as OTHER or as the device's own account, to change
 * server state behind the device's back. Each test expects the next request or fetch to bring that
 * state into the local DB.
 */
package com.samsung.android.fc.framework.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.data.PendingRequestDAO;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.PendingRequest;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.manager.PendingRequestCode;
import com.samsung.android.fc.framework.worker.request.AddGroupMemberRequest;
import com.samsung.android.fc.framework.worker.request.BanGroupMemberRequest;
import com.samsung.android.fc.framework.worker.request.CommonRequestId;
import com.samsung.android.fc.framework.worker.request.CreateGroupRequest;
import com.samsung.android.fc.framework.worker.request.DeleteGroupRequest;
import com.samsung.android.fc.framework.worker.request.GetGroupInfoRequest;
import com.samsung.android.fc.framework.worker.request.GetGroupMemberRequest;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;
import com.samsung.android.fc.framework.worker.request.UpdateGroupNameRequest;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.host.CloudServer;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.worker.manager.PendingRequestManagerForMobile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The group requests through WorkerServiceClient and the worker service, each ending in the cloud
 * server's state and the local DB; another member (15550111) acts through the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class GroupJobsTest {

    /**
     * The other member's number. It is also the key in the server's member map and part of that
     * member's DUID.
     */
    private static final String OTHER = "15550111";

    private CloudDevice mDevice;
    /**
     * The device host's server, so tests can read and change group and account state directly.
     */
    private CloudServer mServer;
    /**
     * OTHER's server account, used as the caller when mServer.call acts as that member.
     */
    private CloudServer.Account mOther;
    /**
     * Set by createdGroup or createGroup from GroupManager after creation; null until then.
     */
    private String mGroupId;

    @Before
    public void signUp() throws Exception {
        mDevice = new CloudDevice();
        mServer = mDevice.host.server;
        // The account is created only on the server. The device never signs in as OTHER.
        mOther = mServer.signUp(OTHER, "duid-" + OTHER);
        mDevice.request(new SignUpRequest(mDevice.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
    }

    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void createGroup() throws Exception {
        assertEquals(0, mDevice.request(new CreateGroupRequest(mDevice.app, VMAWorkerService.class, "Family")));
        mGroupId = GroupManager.getInstance(mDevice.app).getCurrentGroupId();
        // Creation returns before the members are stored locally, so the test waits for exactly
        // one row, the creator's.
        awaitMembers(1);

        CloudServer.Group group = mServer.group(mGroupId);
        assertEquals("Family", group.group_name);
        // Members are keyed by number. The owner's optional_id holds the device's DUID.
        assertEquals(CloudHost.DUID, group.members.get(CloudHost.MSISDN).optional_id);
        // The creator's local join state is 2.
        assertEquals(2, mDevice.joinState(CloudHost.MSISDN));
    }

    @Test
    public void groupInfo() throws Exception {
        createdGroup();
        // The name is changed only on the server, so "Home" can reach the device only through a
        // fetch.
        mServer.group(mGroupId).group_name = "Home";

        // The request goes through the client without waiting for a result code, so the new name
        // is awaited instead.
        new WorkerServiceClient(mDevice.app).request(new GetGroupInfoRequest(mDevice.app, VMAWorkerService.class));
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Home".equals(GroupManager.getInstance(mDevice.app).getCurrentGroupName());
            }
        });
    }

    @Test
    public void members() throws Exception {
        createdGroupWithOther();
        // An added member starts with local join state 1. Setting the server status to 2 and
        // fetching again must change the local state to 2.
        assertEquals(1, mDevice.joinState(OTHER));
        mServer.group(mGroupId).members.get(OTHER).status = 2;

        assertEquals(0, mDevice.request(new GetGroupMemberRequest(mDevice.app, VMAWorkerService.class)));
        assertEquals(2, mDevice.joinState(OTHER));
    }

    @Test
    public void aUserNoLongerInTheGroupIsDroppedWhenTheMembersAreFetched() throws Exception {
        createdGroupWithOther();
        // This user exists only in the local DB. A member fetch removes it, but keeps OTHER and
        // the device's own user.
        UserDAO.getInstance().updateOrInsert(User.create("15550199", 1, "duid-15550199", "Gone", "1", "5550199", 0));

        assertEquals(0, mDevice.request(new GetGroupMemberRequest(mDevice.app, VMAWorkerService.class)));
        assertNull(UserDAO.getInstance().getUser("15550199"));
        assertNotNull(UserDAO.getInstance().getUser(OTHER));
        assertNotNull(UserDAO.getInstance().getCurrentUser());
    }

    @Test
    public void addMember() throws Exception {
        createdGroup();
        assertEquals(0, mDevice.request(new AddGroupMemberRequest(mDevice.app, VMAWorkerService.class, null,
                new ArrayList<String>(Arrays.asList(OTHER)), AddGroupMemberRequest.ORDER_MEMBER_TYPE_MOBILE)));

        // After the add, OTHER has server status 1, and OTHER's push list holds a push of type "I"
        // that names this group.
        assertEquals(1, mServer.group(mGroupId).members.get(OTHER).status);
        String pushes = mServer.call(mOther, "GET", "grp/v1/members/" + OTHER + "/push", null);
        assertEquals(true, pushes.contains("\"push_type\":\"I\"") && pushes.contains(mGroupId));
    }

    @Test
    public void banMember() throws Exception {
        createdGroupWithOther();
        assertEquals(0, mDevice.request(new BanGroupMemberRequest(mDevice.app, VMAWorkerService.class, OTHER)));

        // A ban removes OTHER from the server group, and OTHER's local join state becomes -1.
        assertNull(mServer.group(mGroupId).members.get(OTHER));
        assertEquals(-1, mDevice.joinState(OTHER));
    }

    @Test
    public void renameGroup() throws Exception {
        createdGroup();
        assertEquals(0, mDevice.request(new UpdateGroupNameRequest(mDevice.app, VMAWorkerService.class, "Home")));

        assertEquals("Home", mServer.group(mGroupId).group_name);
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Home".equals(GroupManager.getInstance(mDevice.app).getCurrentGroupName());
            }
        });
    }

    @Test
    public void deleteGroup() throws Exception {
        createdGroup();
        // The preference is set to a large value, and deleting the group must reset it to 1.
        Pref.putLong("KEY_MODIFIER_AFTER", 1797000000000L);
        assertEquals(0, mDevice.request(new DeleteGroupRequest(mDevice.app, VMAWorkerService.class)));

        assertNull(mServer.group(mGroupId));
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
        assertEquals(1L, Pref.getLong("KEY_MODIFIER_AFTER", 0L));
    }

    @Test
    public void quitGroup() throws Exception {
        createdGroupWithOther();
        // OTHER posts action 1 on its own member entry through the server before the device quits.
        mServer.call(mOther, "POST", "grp/v1/groups/" + mGroupId + "/members/" + OTHER + "/action", "{\"action\":1}");
        // The quit is sent as a raw intent that names its request id and the worker type as
        // strings.
        Intent quit = new Intent(mDevice.app, VMAWorkerService.class)
                .putExtra("EXTRA_REQUEST_ID", CommonRequestId.QUIT_FROM_GROUP)
                .putExtra("EXTRA_WORKER_TYPE", "QuitFromGroupWorker");
        assertEquals(0, mDevice.request(quit));

        // After quitting, the server no longer lists the device's number, and no current group is
        // kept locally.
        assertNull(mServer.group(mGroupId).members.get(CloudHost.MSISDN));
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
    }

    @Test
    public void aGroupGoneFromTheServerReachesOnErrorAndWipesTheLocalGroup() throws Exception {
        createdGroupWithOther();
        // The group is deleted on the server with the device's own account, so the local DB still
        // holds it.
        mServer.call(mServer.account(CloudHost.DUID), "DELETE", "grp/v1/groups/" + mGroupId
                + "?requester_id=" + CloudHost.MSISDN, null);

        // The ban then fails. The server's error code comes back as EXTRA_ERROR_MSG, and the error
        // handling clears the local group.
        assertEquals(ResultCode.FAILED.getCode(),
                mDevice.request(new BanGroupMemberRequest(mDevice.app, VMAWorkerService.class, OTHER)));
        assertEquals("4000701153", mDevice.result.getString("EXTRA_ERROR_MSG"));
        assertNull(GroupManager.getInstance(mDevice.app).getCurrentGroupId());
    }

    @Test
    public void aPendingGroupInfoRequestIsReplayedWhenTheNetworkComesBack() throws Exception {
        createdGroup();
        mServer.group(mGroupId).group_name = "Home";
        // A stored GET_GROUP_INFO row, with the manager registered for connectivity broadcasts, is
        // replayed once the network-change broadcast arrives.
        PendingRequestDAO.getInstance().insert(PendingRequest.create(PendingRequestCode.GET_GROUP_INFO));
        PendingRequestManagerForMobile.getInstance(mDevice.app).register();

        mDevice.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Home".equals(GroupManager.getInstance(mDevice.app).getCurrentGroupName());
            }
        });
        // Replaying the request removes its row, leaving the pending table empty.
        assertEquals(0, PendingRequestDAO.getInstance().getCount());
    }

    /**
     * Creates "Family" without checking the result code, then waits until the creator's member row
     * is stored.
     */
    private void createdGroup() throws Exception {
        mDevice.request(new CreateGroupRequest(mDevice.app, VMAWorkerService.class, "Family"));
        mGroupId = GroupManager.getInstance(mDevice.app).getCurrentGroupId();
        awaitMembers(1);
    }

    private void createdGroupWithOther() throws Exception {
        createdGroup();
        // OTHER is added on the server with the device's account. The member fetch that follows
        // brings OTHER into the local DB with join state 1.
        mServer.call(mServer.account(CloudHost.DUID), "POST", "grp/v1/groups/" + mGroupId + "/members?member_id="
                + CloudHost.MSISDN, "{\"members\":[{\"id\":\"" + OTHER + "\"}]}");
        mDevice.request(new GetGroupMemberRequest(mDevice.app, VMAWorkerService.class));
    }

    /**
     * Polls through device.await until the group-user table holds exactly count rows.
     */
    private void awaitMembers(final int count) throws Exception {
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GroupUsersDAO.getInstance().getCount() == count;
            }
        });
    }
}
