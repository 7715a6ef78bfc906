/*
 * Instrumentation tests that launch the photo editor activity in create mode from tile, inbox and
 * composer. Each test turns touch mode off, sets an intent from Util.makeIntent with the photo
 * action, and starts the activity with getActivity. Any exception is logged and rethrown as a
 * RuntimeException, so the test fails without the method declaring a checked exception. The test
 * then waits, polling once a second, until the activity is destroyed.
 */
package com.samsung.android.fc.doodle.test;

import android.content.Context;
import android.test.ActivityInstrumentationTestCase2;
import android.util.Log;

import com.samsung.android.fc.doodle.PhotoEditorActivity;

public class PhotoEditorActivityCreateTest extends ActivityInstrumentationTestCase2<PhotoEditorActivity> {

    /**
     * Per-instance flag; since JUnit 3 makes one instance per test method, the guarded asset copy
     * runs before every test.
     */
    private boolean mInitialized = false;
    private PhotoEditorActivity mPhotoEditorActivity = null;

    public PhotoEditorActivityCreateTest() {
        super(PhotoEditorActivity.class);
    }

    @Override
    protected void setUp() throws Exception {
        if (mInitialized == false) {
            mInitialized = true;
            Context context = getInstrumentation().getContext();
            Util.removeOutputDir();
            Util.copyAsset(context);
        }

        // Unlike the doodle tests, touch mode is set inside each test, still ahead of getActivity.
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    private void waitForFinished() {
        // Polls with no timeout until the activity is destroyed; an interrupt is printed and
        // polling continues.
        while (mPhotoEditorActivity.isDestroyed() == false) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void runTest() throws Throwable {
        // Delegates unchanged, so tests run exactly as the base class runs them.
        super.runTest();
    }

    public void testCreatePhotoEditorFromTile() {
        Log.d("", "testCreatePhotoEditor starts");

        try {
            setActivityInitialTouchMode(false);
            // In create mode with the photo type, makeIntent sets imgFilePath to nope.jpg under
            // the test folder and editFilePath to empty, so the editor opens on an image rather
            // than a saved file.
            setActivityIntent(Util.makeIntent(
                    Util.MODE_CREATE,
                    Util.FROM_TILE,
                    Util.ACTIVITY_TYPE_PHOTO));
            mPhotoEditorActivity = getActivity();
        } catch (Exception ex) {
            // Wrapping keeps the original cause attached while letting the failure propagate out
            // of a method with no throws clause.
            Log.d("", "Exception has been occurred" + ex.toString());
            throw new RuntimeException(ex);
        }

        waitForFinished();
    }

    public void testCreatePhotoEditorFromInbox() {
        Log.d("", "testCreatePhotoEditor starts");

        try {
            setActivityInitialTouchMode(false);
            setActivityIntent(Util.makeIntent(
                    Util.MODE_CREATE,
                    Util.FROM_INBOX,
                    Util.ACTIVITY_TYPE_PHOTO));
            mPhotoEditorActivity = getActivity();
        } catch (Exception ex) {
            Log.d("", "Exception has been occurred" + ex.toString());
            throw new RuntimeException(ex);
        }

        waitForFinished();
    }

    public void testCreatePhotoEditorFromComposer() {
        Log.d("", "testCreatePhotoEditor starts");

        try {
            setActivityInitialTouchMode(false);
            setActivityIntent(Util.makeIntent(
                    Util.MODE_CREATE,
                    Util.FROM_COMPOSER,
                    Util.ACTIVITY_TYPE_PHOTO));
            mPhotoEditorActivity = getActivity();
        } catch (Exception ex) {
            Log.d("", "Exception has been occurred" + ex.toString());
            throw new RuntimeException(ex);
        }

        waitForFinished();
    }
}
