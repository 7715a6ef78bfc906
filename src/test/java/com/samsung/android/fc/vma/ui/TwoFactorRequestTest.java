/*
 * Tests how a signed-up device answers another device's 2FA request. The host's agent sends
 * request2FA, DialogActivity shows the question, and the button pressed becomes an entry in the
 * agent's answers. In the foreground the push starts DialogActivity. In the background a
 * notification is awaited first, and the app's IsReq2FAAuthRequest to the agent then brings the
 * dialog up. request builds DialogActivity from the started intent, notification looks up the
 * posted one by id, and awaitAnswers waits on the recorded answers.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.worker.request.IsReq2FAAuthRequest;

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
 * Another device of this account asks to join it; the agent's push (BCReceiver), or the
 * app's own question to the agent (IsReq2FAAuthWorker), opens DialogActivity, whose answer goes
 * back to the agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class TwoFactorRequestTest {

    private CloudDevice mDevice;

    @Before
    public void signUp() throws Exception {
        mDevice = new CloudDevice();
        // Each test starts signed up through the worker service; no group is created.
        mDevice.request(new SignUpRequest(mDevice.app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
    }

    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void aPushedRequestIsApproved() throws Exception {
        // Request id 135790 from the model SM-T800: the model appears in the dialog text and the
        // id keys the answer.
        mDevice.host.agent.request2FA("135790", "SM-T800");
        AlertDialog dialog = request();
        assertEquals("A device (SM-T800) asks to join your group.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitAnswers("{135790=true}");
    }

    @Test
    public void aRequestWaitingSinceTheBackgroundIsRefused() throws Exception {
        ActivityManager activities = (ActivityManager) mDevice.app.getSystemService(Context.ACTIVITY_SERVICE);
        // Emptying the running processes puts the app in the background, where the request is
        // awaited as a notification under notification_two_fa.
        shadowOf(activities).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        mDevice.host.agent.request2FA("246801", "SM-T805");
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notification() != null;
            }
        });
        assertEquals("A device (SM-T805) asks to join your group.", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Asking the agent through IsReq2FAAuthRequest makes the waiting request open
        // DialogActivity, where Cancel records false for it.
        new WorkerServiceClient(mDevice.app).request(new IsReq2FAAuthRequest(mDevice.app, VMAWorkerService.class));
        request().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitAnswers("{246801=false}");
    }

    /** The request's dialog, once DialogActivity has been opened for it. */
    private AlertDialog request() throws Exception {
        Robolectric.buildActivity(DialogActivity.class, mDevice.awaitStarted(DialogActivity.class)).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) mDevice.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow returns the notification posted under this id, or null while none
        // is, which the wait polls for.
        return shadowOf(manager).getNotification(R.id.notification_two_fa);
    }

    /**
     * Compares the agent's answers by their string form, so the wait passes only once they hold
     * exactly the one expected entry.
     */
    private void awaitAnswers(final String answers) throws Exception {
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mDevice.host.agent.answers.toString().equals(answers);
            }
        });
    }
}
