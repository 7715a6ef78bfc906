/*
 * Exercises InvitationActivity for a member created by memberOf. invite types a number, confirms
 * it with Done and taps Send. The tests then check the server's member list, the intents the
 * device recorded in started, the toasts and whether the screen finishes. A "join" push made first
 * turns the invitee into a member already, so the same steps end in the server's refusal.
 */
package com.samsung.android.fc.vma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.host.CloudServer;
import com.samsung.android.fc.vma.FreshViewMobileApp;
import com.samsung.android.fc.vma.ui.settings.InvitationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A member invites a number from InvitationActivity; the server holds the invitation, the
 * SMS composer opens with the invite text and the member list shows the invitee waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
public class InviteMembersTest {

    private static final String OWNER = "15550101";
    /**
     * The full number the typed 5550102 is expected to become, both on the server and in the SMS
     * address.
     */
    private static final String INVITEE = "15550102";

    private CloudDevice mDevice;
    private CloudServer mServer;
    private String mGroupId;

    @Before
    public void member() throws Exception {
        mDevice = new CloudDevice();
        mServer = mDevice.host.server;
        mGroupId = mDevice.memberOf(OWNER, "Our family");
    }

    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void aTypedNumberIsInvitedBySms() throws Exception {
        Activity screen = invite("5550102");
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mDevice.started.isEmpty();
            }
        });
        // The first intent started after Send must be the SMS composer: a VIEW intent on the sms:
        // URI with a plus before the full number, and the invite text in sms_body.
        Intent sms = mDevice.started.get(0);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:+" + INVITEE, sms.getDataString());
        assertEquals("Join me on Family Inbox:\nhttp://goo.gl/dMl1bU", sms.getStringExtra("sms_body"));
        // The server holds the invitee with status 1. The wait confirms that the local list
        // reaches the same state before the screen is expected to be finishing.
        assertEquals(1, mServer.group(mGroupId).members.get(INVITEE).status);
        mDevice.awaitJoinState(INVITEE, 1);
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void aNumberThatJoinedMeanwhileIsRefusedByTheServer() throws Exception {
        // The "join" push makes INVITEE a member before the invite is sent, so the server refuses
        // it.
        mDevice.host.push("join");
        Activity screen = invite("5550102");
        // The progress dialog shown after Send is kept. Its hiding marks the end of the request,
        // after which the refusal toast must show and the screen must stay open.
        final Dialog progress = ShadowDialog.getLatestDialog();
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals("Already accepted", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Opens the invitation screen, types the number with the keyboard's Done and taps Send. */
    private Activity invite(String number) {
        Activity screen = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView field = (TextView) screen.findViewById(R.id.invitation_input_edittext);
        field.setText(number);
        // Done is sent from the keyboard before Send is clicked, as when a user finishes typing.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen.findViewById(R.id.custom_actionbar_positive_button).performClick();
        return screen;
    }
}
