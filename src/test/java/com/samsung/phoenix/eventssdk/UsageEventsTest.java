package com.samsung.phoenix.eventssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemProperties;

import com.google.gson.JsonObject;
import com.samsung.android.fc.framework.utils.LogUtil;
import com.samsung.phoenix.EventsServerStandIn;
import com.samsung.phoenix.sdk.cloudmanager.CloudManager;
import com.samsung.phoenix.sdk.cloudmanager.Constants;
import com.samsung.phoenix.sdk.events.ViewEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Usage events: ViewEvent through CloudManager into the events engine, which sends signed
 * batches to the events server (a stand-in on this machine, set through debug.phoenix.events.url).
 * The engine is one per process, so each test leaves it with nothing queued.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageEventsTest {

    private Application mApp;
    private EventsServerStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The host's part: the events server, and a device that lets the events go.
        mServer = EventsServerStandIn.startFor(mApp);
        CloudManager.getInstance(Constants.Env.PROD);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void shareAndReceiveReachTheEventsServer() throws Exception {
        LogUtil.sendContentEvent(mApp, ViewEvent.ContentEvent.SHARE, ViewEvent.ContentEvent.ItemType.GALLERY);
        LogUtil.sendContentEvent(mApp, ViewEvent.ContentEvent.RECEIVE, ViewEvent.ContentEvent.ItemType.PHOTO);
        LogUtil.sendContentEvent(mApp, ViewEvent.ContentEvent.RECEIVE, ViewEvent.ContentEvent.ItemType.VIDEO);
        idle();
        assertTrue(mServer.requests().isEmpty());

        // A part-filled batch goes out after the 30 s flush delay.
        awaitEvents(2, Duration.ofSeconds(1));
        List<JsonObject> events = mServer.events();
        assertEquals(2, events.size());
        assertEquals("shareContent", events.get(0).get("event").getAsString());
        assertEquals("gallery", data(events.get(0)).get("itemType").getAsString());
        assertEquals("view", data(events.get(0)).get("clientAppId").getAsString());
        assertEquals("receiveContent", events.get(1).get("event").getAsString());
        assertEquals("photo", data(events.get(1)).get("itemType").getAsString());
        assertEquals(mApp.getPackageName(), data(events.get(1)).get("appPackage").getAsString());
    }

    @Test
    public void salesCodeGatesTheEvents() {
        assertTrue(LogUtil.isPossibleToSend(mApp));
        SystemProperties.set("ro.csc.sales_code", "KOO");
        assertFalse(LogUtil.isPossibleToSend(mApp));
    }

    @Test
    public void tenEventsMakeASignedBatchSentAtOnce() throws Exception {
        for (int i = 0; i < 10; i++) {
            CloudManager.sendEvents(mApp, "device-1", "tileOpen", new JSONObject().put("n", i));
        }
        awaitEvents(10, Duration.ZERO);
        assertEquals(1, mServer.requests().size());
        List<JsonObject> events = mServer.events();
        for (int i = 0; i < 10; i++) {
            assertEquals(i, data(events.get(i)).get("n").getAsInt());
        }
        // The stand-in checks the HMAC over the params text, here with a "/" in deviceType.
        assertTrue(data(events.get(0)).get("deviceType").getAsString().contains("/"));
    }

    @Test
    public void rejectedTimestampGetsTheServerClockAndResendsTheBatch() throws Exception {
        mServer.setClockOffset(Duration.ofHours(2).toMillis());
        for (int i = 0; i < 10; i++) {
            CloudManager.sendEvents(mApp, "device-1", "inboxOpen", null);
        }
        awaitEvents(10, Duration.ZERO);
        assertEquals(3, mServer.requests().size());
        assertEquals("GET /startclient", mServer.requests().get(1));
        long sent = mServer.events().get(0).get("batchTimestamp").getAsLong();
        assertTrue(Math.abs(sent - System.currentTimeMillis() - Duration.ofHours(2).toMillis()) < 60000);
    }

    private static JsonObject data(JsonObject event) {
        return event.getAsJsonObject("data");
    }

    /**
     * Lets the engine's threads and the main looper run, the clock moving by step each round, until
     * the server holds count events (10 s at most); then lets the replies be taken in.
     */
    private void awaitEvents(int count, Duration step) throws Exception {
        for (int i = 0; i < 500 && mServer.events().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        idle();
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
