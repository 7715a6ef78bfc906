package com.samsung.android.fc.framework.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.service.WorkerService;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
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
 * Sign-up (SignUpWorker through the sign-in agent) and the access-token refresh
 * (RefreshInvalidTokenBR, RefreshAccessTokenWorker, login through the agent), against the cloud
 * server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class AccountJobsTest {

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
    public void signUpTakesTheAccountTheAgentHandsOver() throws Exception {
        assertFalse(AccountManager.getInstance(device.app).isJoined());

        assertEquals(0, device.request(new SignUpRequest(device.app, VMAWorkerService.class,
                SignUpRequest.NORMAL_SIGN_UP, null)));

        assertTrue(AccountManager.getInstance(device.app).isJoined());
        assertEquals(CloudHost.MSISDN, Pref.getString("msisdn", null));
        EnhancedFeature account = EnhancedFeature.getInstance(device.app);
        assertEquals(CloudHost.DUID, account.getDuid());
        assertEquals(device.host.server.account(CloudHost.DUID).token, account.getAccessToken());
    }

    @Test
    public void withoutANumberFromTheAgentTheGroupIsCreatedWithTheNumberFetchedFromTheServer() throws Exception {
        device.request(new SignUpRequest(device.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
        Settings.Global.putString(device.app.getContentResolver(), EnhancedFeature.KEY_MSISDN, null);
        EnhancedFeature.getInstance(device.app).updateEnhancedFeature();
        Pref.remove("msisdn");

        assertEquals(0, device.request(new CreateGroupRequest(device.app, VMAWorkerService.class, "Family")));
        assertEquals(CloudHost.MSISDN, Pref.getString("msisdn", null));
        String groupId = GroupManager.getInstance(device.app).getCurrentGroupId();
        assertEquals(CloudHost.MSISDN, device.host.server.group(groupId).owner_id);
    }

    @Test
    public void aRefusedTokenIsRenewedThroughTheAgent() throws Exception {
        device.request(new SignUpRequest(device.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
        device.host.server.login(CloudHost.DUID);

        assertEquals(ResultCode.FAILED.getCode(),
                device.request(new CreateGroupRequest(device.app, VMAWorkerService.class, "Family")));
        device.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.host.server.account(CloudHost.DUID).token
                        .equals(EnhancedFeature.getInstance(device.app).getAccessToken());
            }
        });
        assertFalse(WorkerService.isLock(RefreshAccessTokenWorker.TAG));

        assertEquals(0, device.request(new CreateGroupRequest(device.app, VMAWorkerService.class, "Family")));
        assertEquals("Family", GroupManager.getInstance(device.app).getCurrentGroupName());
    }
}
