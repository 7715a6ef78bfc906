package com.samsung.android.fc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.model.GroupUsers;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;
import com.samsung.android.sdk.ssf.common.model.RequestManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device for the cloud jobs' tests: the app with the cloud host around it. request sends a
 * request through WorkerServiceClient, as the app's screens do, and waits for its answer; await
 * runs the device (main looper, its clock going on with the time waited, started services, the
 * agent) until a condition holds.
 */
public class CloudDevice implements IView {

    public final Application app = RuntimeEnvironment.getApplication();
    public final CloudHost host;
    /** Activities the app started that are neither its own nor the agent's. */
    public final List<Intent> started = new ArrayList<Intent>();
    public int resultCode;
    public Bundle result;

    public CloudDevice() throws Exception {
        host = new CloudHost(app);
    }

    /** Sends the request and returns its EXTRA_RESULT_CODE (0 is success). */
    public int request(Intent request) throws Exception {
        result = null;
        new WorkerServiceClient(app).request(request, this);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result != null;
            }
        });
        return resultCode;
    }

    public void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            host.runServices();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (!host.handle(intent)) {
                    started.add(intent);
                }
            }
            Thread.sleep(20);
        }
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until the app starts an activity of its own of the type, and takes it from started. */
    public Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Intent intent : started) {
                    if (found[0] == null && intent.getComponent() != null
                            && type.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                        found[0] = intent;
                    }
                }
                started.remove(found[0]);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Signs this device up through the app, has the owner's group on the server take it in, and
     * waits until the app has restored the group; returns the group's id.
     */
    public String memberOf(String owner, String groupName) throws Exception {
        request(new SignUpRequest(app, VMAWorkerService.class, SignUpRequest.NORMAL_SIGN_UP, null));
        String groupId = host.joinedGroup(owner, groupName);
        GroupManagerForMobile.getInstance(app).checkGroupData();
        awaitJoinState(owner, 2);
        return groupId;
    }

    /** The member's join state in the local member list, -1 without a row. */
    public int joinState(String uid) {
        int found = -1;
        for (GroupUsers member : GroupUsersDAO.getInstance().getModels(null, new ArrayList<GroupUsers>())) {
            found = member.getDID().equals(uid) ? member.getJOINSTATE() : found;
        }
        return found;
    }

    /** Waits until the local member list has the member in the join state (-1: no such member). */
    public void awaitJoinState(final String uid, final int state) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return joinState(uid) == state;
            }
        });
    }

    /** The first view of the type in the view's tree, null if none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Ends the test's device: requests still on the way deliver nothing into the next test. */
    public void close() {
        try {
            RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        } catch (IllegalStateException noQueueYet) {
            // no request was made
        }
        host.stop();
    }

    @Override
    public void onUpdate(int what, Bundle param) {
        resultCode = 0;
        result = param;
    }

    @Override
    public void onError(int what, int code, Bundle param) {
        resultCode = code;
        result = param;
    }
}
