/*
 * Signs a CloudDevice up, has another number invite it on the server, and waits for the push to
 * start something on the device. It then clears the stored invited group id and sends the
 * accept-group request for this number, and checks that the server's group does not list that
 * number as a member.
 */
package com.samsung.android.fc.vma.worker.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.worker.request.AcceptGroupJoinRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * An invitation pushed to the app and refused as DialogActivity refuses it (it clears the invited
 * group first) is refused on the server, and the request is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class InvitationRefusalTest {

    @Test
    public void refusalIsAnswered() throws Exception {
        final CloudDevice device = new CloudDevice();
        device.host.signUp();
        String groupId = device.host.invitedTo("15550101", "Our family");
        // Polls until the device has started at least one component, so the pushed invitation has
        // been taken in before the refusal is sent.
        device.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !device.started.isEmpty();
            }
        });
        Pref.putString("invite_accept_group_id", null);

        // The request's result is expected to be 0 even with the stored group id cleared.
        assertEquals(0, device.request(new AcceptGroupJoinRequest(device.app, groupId, CloudHost.MSISDN, 0, 0)));
        assertFalse(device.host.server.group(groupId).members.containsKey(CloudHost.MSISDN));
        device.close();
    }
}
