/*
 * Runs the cloud client's file and group calls against the server the host starts, with one
 * listener that keeps the last response and result and adds up progress. Each test gets its client
 * from signedInClient, then calls awaitResult, which idles the main looper while it polls for a
 * result.
 */
package com.samsung.android.sdk.ssf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.sdk.ssf.file.FileManager;
import com.samsung.android.sdk.ssf.file.io.DownloadFileResponse;
import com.samsung.android.sdk.ssf.file.io.UploadFileResponse;
import com.samsung.android.sdk.ssf.group.GroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

/**
 * What the share and group jobs rest on in the cloud client: the HTTP stack sends an upload's
 * stream as its body and reports the bytes sent as increments; a ranged download gets those bytes
 * back; a server error reaches the listener with its rcode in serverErrorMsg.
 */
@RunWith(RobolectricTestRunner.class)
public class SsfTransferTest {

    private Object mResponse;
    private SsfResult mResult;
    /**
     * Sum of the increments passed to onProgress; it starts at 0 in each test, since JUnit builds
     * a fresh instance for every test method.
     */
    private long mProgress;

    private final SsfListener mListener = new SsfListener() {
        @Override
        public void onResponse(int reqWhat, Object response, SsfResult result, Object userData) {
            mResponse = response;
            mResult = result;
        }

        @Override
        public void onProgress(int what, int bytes, Object userData) {
            mProgress += bytes;
        }
    };

    @Test
    public void uploadStreamsWithProgressAndDownloadsARange() throws Exception {
        final SsfClient client = signedInClient();
        byte[] data = new byte[50000];
        for (int i = 0; i < data.length; i++) {
            // Byte i holds i mod 256 as a signed byte, so index 1000 holds (byte) 1000 = -24; a
            // shifted range would not match.
            data[i] = (byte) i;
        }
        FileManager.uploadFile(client, 1, 2, "cid", "app", "tag", mListener, new Bundle(),
                new ByteArrayInputStream(data), "image/jpeg", null, "t1@&photo.jpg", data.length, true, null);
        awaitResult();
        final String url = ((UploadFileResponse) mResponse).getPublicUrl();
        assertEquals(data.length, ((UploadFileResponse) mResponse).getSize());
        // The summed increments must equal the whole 50000-byte body.
        assertEquals(data.length, mProgress);

        final DownloadFileResponse[] range = new DownloadFileResponse[1];
        // downloadFile returns its response directly, so it runs on its own thread while this
        // thread keeps idling the main looper; its checked failures are rethrown unchecked because
        // run cannot throw them.
        Thread download = new Thread() {
            @Override
            public void run() {
                try {
                    // Offset 1000 and length 500 cover bytes 1000 to 1499, which is
                    // copyOfRange(data, 1000, 1500) below.
                    range[0] = FileManager.downloadFile(client, "tag", url, 1000, 500, "app", null);
                } catch (InterruptedException | ExecutionException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        download.start();
        // At most 200 rounds of 20 ms, about 4 s; if the thread is still running then, range[0] is
        // still null when it is read below.
        for (int i = 0; i < 200 && download.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertArrayEquals(Arrays.copyOfRange(data, 1000, 1500), (byte[]) range[0].getResponse());
    }

    @Test
    public void serverErrorReachesTheListenerWithItsRcode() throws Exception {
        // The test expects this request for group "999" to come back with HTTP 400 and a null
        // response.
        GroupManager.getGroupInfo(signedInClient(), 102, "999", mListener, null, null);
        awaitResult();
        assertNull(mResponse);
        assertEquals(400, mResult.httpStatusCode);
        assertTrue(mResult.serverErrorMsg, mResult.serverErrorMsg.contains("4000701153"));
    }

    private SsfClient signedInClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Has the host's sign-in agent take a sign-in request for service 16, so that an account
        // exists before the client is taken.
        new CloudHost(app).handle(new Intent("com.samsung.android.coreapps.easysignup.ACTION_REQ_AUTH")
                .putExtra("service_id", 16));
        EnhancedFeature.getInstance(app).updateEnhancedFeature();
        return EnhancedFeature.getInstance(app).getSsfClientInstance();
    }

    private void awaitResult() throws InterruptedException {
        // Ends once onResponse has set mResult, or after 200 rounds of 20 ms.
        for (int i = 0; i < 200 && mResult == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
