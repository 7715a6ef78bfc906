/*
 * Instrumentation tests that launch the doodle activity in create mode from each of the three
 * sources Util defines: tile, inbox and composer. Each test sets the launch intent built by
 * Util.makeIntent before calling getActivity, because the intent is only used when the activity
 * first starts. It then polls once a second until the activity is destroyed, so a test ends only
 * when the activity finishes or is closed.
 */
package com.samsung.android.fc.doodle.test;

import android.content.Context;
import android.test.ActivityInstrumentationTestCase2;
import android.util.Log;

import com.samsung.android.fc.doodle.DoodleActivity;

public class DoodleActivityCreateTest extends ActivityInstrumentationTestCase2<DoodleActivity> {

    /**
     * Per-instance flag; JUnit 3 builds a new instance for each test method, so the guarded asset
     * setup runs once per test.
     */
    boolean mInitialized = false;
    DoodleActivity mDoodleActivity = null;

    public DoodleActivityCreateTest() {
        super(DoodleActivity.class);
    }

    @Override
    protected void setUp() throws Exception {
        if (mInitialized == false) {
            mInitialized = true;
            Context context = getInstrumentation().getContext();
            Util.removeOutputDir();
            Util.copyAsset(context);
        }
        // This setting takes effect only if made before getActivity, the call that starts the
        // activity.
        setActivityInitialTouchMode(false);
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();

        System.gc();
    }

    private void waitForFinished() {
        // Has no timeout: the loop checks isDestroyed once a second, and an interrupt is printed
        // while polling continues.
        while (mDoodleActivity.isDestroyed() == false) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void testCreateDoodeFromTile() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_CREATE, Util.FROM_TILE, Util.ACTIVITY_TYPE_DOODLE));
        mDoodleActivity = getActivity();

        waitForFinished();
    }

    public void testCreateDoodeFromInbox() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_CREATE, Util.FROM_INBOX, Util.ACTIVITY_TYPE_DOODLE));
        mDoodleActivity = getActivity();

        waitForFinished();
    }

    public void testCreateDoodeFromComposer() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_CREATE, Util.FROM_COMPOSER, Util.ACTIVITY_TYPE_DOODLE));
        mDoodleActivity = getActivity();

        waitForFinished();
    }
}
