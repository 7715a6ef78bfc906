/*
 * Tests the account state that group requests rely on, using a CloudDevice wired to a CloudServer
 * host. device.request runs one worker request and returns its result code, where 0 means success;
 * device.await polls a condition. Each test signs up first, then changes one piece of account
 * state, either the stored number or the access token, before creating a group. The device is
 * built before each test and closed after it.
 */
package com.samsung.android.fc.framework.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.service.WorkerService;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.CreateGroupRequest;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.service.VMAWorkerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The account that the group requests rest on, against the cloud server replacement: the number
 * fetched from the server when the sign-in agent hands over none, and the access-token refresh
 * (RefreshInvalidTokenBR, RefreshAccessTokenWorker, login through the agent). Sign-up itself is
 * SignUpTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class AccountJobsTest {

    /**
     * Set up fresh in start for each test and closed in close.
     */
    private CloudDevice device;

    @Before
    public void start() throws Exception {
        device = new CloudDevice();
    }

    @After
    public void close() {
        device.close();
    }

    @Test
    public void withoutANumberFromTheAgentTheGroupIsCreatedWithTheNumberFetchedFromTheServer() throws Exception {
        // Sign-up comes first because group creation runs on the signed-up account; its result is
        // not checked here.
        device.request(new SignUpRequest(device.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
        // The number is cleared from all three places it is kept: the global setting,
        // EnhancedFeature's copy (refreshed after the change) and the msisdn preference. This
        // leaves the server as the only source.
        Settings.Global.putString(device.app.getContentResolver(), EnhancedFeature.KEY_MSISDN, null);
        EnhancedFeature.getInstance(device.app).updateEnhancedFeature();
        Pref.remove("msisdn");

        // Group creation succeeds and stores the server's number in the msisdn preference. The
        // server records that number as the owner of the new group.
        assertEquals(0, device.request(new CreateGroupRequest(device.app, VMAWorkerService.class, "Family")));
        assertEquals(CloudHost.MSISDN, Pref.getString("msisdn", null));
        String groupId = GroupManager.getInstance(device.app).getCurrentGroupId();
        assertEquals(CloudHost.MSISDN, device.host.server.group(groupId).owner_id);
    }

    @Test
    public void aRefusedTokenIsRenewedThroughTheAgent() throws Exception {
        device.request(new SignUpRequest(device.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
        // Logging the same DUID in again on the server makes the device's token stale, so the next
        // create returns FAILED.
        device.host.server.login(CloudHost.DUID);

        assertEquals(ResultCode.FAILED.getCode(),
                device.request(new CreateGroupRequest(device.app, VMAWorkerService.class, "Family")));
        // Waits until the device's access token equals the server account's current token, which
        // means the refresh ran through the sign-in agent.
        device.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.host.server.account(CloudHost.DUID).token
                        .equals(EnhancedFeature.getInstance(device.app).getAccessToken());
            }
        });
        // The refresh worker's lock has to be released before the retry below.
        assertFalse(WorkerService.isLock(RefreshAccessTokenWorker.TAG));

        // With the renewed token, the same create request now succeeds and stores the group name
        // locally.
        assertEquals(0, device.request(new CreateGroupRequest(device.app, VMAWorkerService.class, "Family")));
        assertEquals("Family", GroupManager.getInstance(device.app).getCurrentGroupName());
    }
}
