/*
 * Instrumentation tests that launch the doodle activity in edit mode from tile, inbox and
 * composer, plus a composer case that opens from an image. Intents come from Util.makeIntent. With
 * edit mode they carry a background value and either a saved doodle file or an image path under
 * the copied test assets. Each test sets the intent before getActivity starts the activity, then
 * blocks until that activity is destroyed.
 */
package com.samsung.android.fc.doodle.test;

import android.content.Context;
import android.test.ActivityInstrumentationTestCase2;
import android.util.Log;

import com.samsung.android.fc.doodle.DoodleActivity;

public class DoodleActivityEditTest extends ActivityInstrumentationTestCase2<DoodleActivity> {

    /**
     * Per-instance flag; JUnit 3 creates one instance per test method, so the asset copy and
     * output cleanup repeat for each test.
     */
    boolean mInitialized = false;
    DoodleActivity mDoodleActivity = null;

    public DoodleActivityEditTest() {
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

        // Applies only to an activity started later by getActivity, so it must stay ahead of the
        // test bodies.
        setActivityInitialTouchMode(false);

        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();

        System.gc();
    }

    private void waitForFinished() {
        // Polls once a second with no timeout; an interrupt is printed and the wait goes on.
        while (mDoodleActivity.isDestroyed() == false) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void testEditDoodeFromTile() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_EDIT, Util.FROM_TILE, Util.ACTIVITY_TYPE_DOODLE));
        mDoodleActivity = getActivity();

        waitForFinished();
    }

    public void testEditDoodeFromInbox() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_EDIT, Util.FROM_INBOX, Util.ACTIVITY_TYPE_DOODLE));
        mDoodleActivity = getActivity();

        waitForFinished();
    }

    public void testEditDoodeFromComposer() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_EDIT, Util.FROM_COMPOSER, Util.ACTIVITY_TYPE_DOODLE));
        mDoodleActivity = getActivity();

        waitForFinished();
    }

    /**
     * With withBackground true, makeIntent puts doodlefile/doodle_full.jpg as imgFilePath and
     * sends no editFilePath, so RequestHelper reads an empty base file and the activity gets only
     * the image.
     */
    public void testEditDoodeFromComposerWithImage() {
        Log.d("", "testCreateDoodle");
        setActivityIntent(Util.makeIntent(Util.MODE_EDIT, Util.FROM_COMPOSER, Util.ACTIVITY_TYPE_DOODLE, true));
        mDoodleActivity = getActivity();

        waitForFinished();
    }
}
