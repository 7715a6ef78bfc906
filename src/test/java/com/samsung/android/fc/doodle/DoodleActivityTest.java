/*
 * Drives DoodleActivity under Robolectric with native graphics: each test builds the screen from a
 * request intent, feeds it synthetic touches and clicks, then checks the page, the result or
 * broadcast, and the files written. The static helpers chain together. request builds the intent,
 * drag and clearAll act on the open screen, count inspects its page objects, and done presses Done
 * and parses the JSON reply into a map from file type to path. editOfASavedDoodle runs a whole
 * first session through done so later tests can reopen its meta file in edit mode. Each test
 * writes under its own TemporaryFolder, so tests do not see each other's files.
 */
package com.samsung.android.fc.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.share.model.FileInfoGSon;
import com.samsung.android.fc.framework.share.model.MemoResponseGSon;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.fc.vma.FreshViewMobileApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The text doodle: RUN_MEMO_REQUEST, draw, erase, text, Done, edit, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it after; output dirs built from
     * its root end in a slash because done joins root dir and file path by plain string
     * concatenation.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * New-doodle tests pass openMode 0, while edit requests pass Constant.OPENMODE_EDIT and the
     * caller adds an editFilePath extra on top of these three.
     */
    static Intent request(String action, String outputDir, int from, int openMode) {
        Intent intent = new Intent(action);
        intent.putExtra("outputDir", outputDir);
        intent.putExtra("from", from);
        intent.putExtra("openMode", openMode);
        return intent;
    }

    /** A finger drag through the given view points: DOWN, MOVEs, UP. */
    static void drag(View view, float... xy) {
        // One base time for the whole gesture: every event has down time t and event time t + i,
        // so with pairs at i = 0, 2, 4 the events fall 0, 2 and 4 ms after the down, in order.
        long t = SystemClock.uptimeMillis();
        // xy holds x, y pairs, so last is the index of the final x; for (40, 100, 120, 100, 200,
        // 100) last is 4, giving DOWN at i = 0, MOVE at i = 2 and UP at i = 4, while a single pair
        // gives just DOWN.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            // The event goes through the view's own touch dispatch as a finger would, and is
            // recycled after, since obtain hands out pooled instances.
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static int count(DoodleActivity activity, int type) {
        int n = 0;
        // The page's object list is read on each call, so the count reflects erasures and clears
        // made since; the tests count type 1 and expect each drag to add one such object.
        for (SpenObjectBase object : activity.mDoodleDoc.getPageDoc().getObjectList()) {
            if (object.getType() == type) n++;
        }
        return n;
    }

    /** Presses Done and reads the reply back as the composer does (MemoResponseGSon), files by type. */
    static Map<String, String> done(Activity activity, MemoResponseGSon[] reply) {
        // performClick runs the listener synchronously, so Done's save and finish must already
        // have happened by the next line.
        activity.findViewById(R.id.title_done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result intent carries its own resultCode extra, 1 on success, besides the activity
        // result code checked above.
        assertEquals(1, result.getIntExtra("resultCode", 0));
        assertEquals(ServiceCode.MEMO, result.getIntExtra("serviceCode", 0));
        // The parsed reply goes back through reply[0] because the return value is the file map;
        // callers pass a one-element array.
        reply[0] = new Gson().fromJson(result.getStringExtra("response"), MemoResponseGSon.class);
        Map<String, String> files = new HashMap<String, String>();
        for (FileInfoGSon file : reply[0].getFiles()) {
            // Keyed by type, so a second file of the same type would replace the first; no
            // separator is added between rootDir and path, which works while rootDir ends in a
            // slash.
            files.put(file.getType(), reply[0].getRootDir() + file.getPath());
            // Each listed file must exist on disk, with its path as the failure message.
            assertTrue(file.getPath(), new File(reply[0].getRootDir(), file.getPath()).isFile());
        }
        return files;
    }

    @Test
    public void drawAndDoneWriteTheDoodleAndReplyWithItsFiles() throws Exception {
        String out = tmp.getRoot() + "/out/";
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, out, Constant.ENTRY_FROM_INBOX, 0)).setup().get();
        // Read before drawing so the later pixel check compares against the page's own starting
        // background.
        int background = activity.mDoodleDoc.getPageDoc().getBackgroundColor();
        // A horizontal stroke along y = 100 through x = 120, the point sampled in the saved image
        // below.
        drag(activity.mSpenSurfaceView, 40, 100, 120, 100, 200, 100);

        MemoResponseGSon[] reply = new MemoResponseGSon[1];
        Map<String, String> files = done(activity, reply);
        // The reply's root dir is the outputDir extra unchanged.
        assertEquals(out, reply[0].getRootDir());
        assertEquals(Constant.DISPLAYTYPE_TEXT, reply[0].getDisplayType());
        // The background comes back as the decimal string of the colour int.
        assertEquals(String.valueOf(background), reply[0].getBackground());
        assertEquals(3, files.size());

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, so outWidth and outHeight hold the
        // thumbnail size without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files.get("index"), bounds);
        assertTrue(bounds.outWidth <= 512 && bounds.outHeight <= 512 && bounds.outWidth > 0);
        Bitmap full = BitmapFactory.decodeFile(files.get("image"));
        // Alpha is masked off and the RGB bits are compared as one number, so the stroked pixel
        // passes only with its red byte at most 0x40.
        assertTrue((full.getPixel(120, 100) & 0xFFFFFF) < 0x404040);
        // y = 300 is 200 px below the stroke; masking each channel to its top four bits lets small
        // rendering or compression drift pass, e.g. 0xFFFEF9 and 0xFFFFFF both become 0xF0F0F0.
        assertEquals(background & 0xF0F0F0, full.getPixel(120, 300) & 0xF0F0F0);

        // Reloading the meta file shows the stroke itself was saved, not just its rendered images.
        DoodleDoc saved = new DoodleDoc(activity, files.get("meta"));
        assertEquals(1, saved.getPageDoc().getObjectList().size());
    }

    /** A request to edit a doodle of one stroke, drawn and saved under out first. */
    static Intent editOfASavedDoodle(String out) {
        // A full first session with its own activity, finished by done, writing into the same out
        // directory the edit will use.
        DoodleActivity first = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, out, Constant.ENTRY_FROM_INBOX, 0)).setup().get();
        drag(first.mSpenSurfaceView, 40, 100, 200, 100);
        Intent edit = request(Constant.ACTION_MEMO_REQUEST, out, Constant.ENTRY_FROM_INBOX, Constant.OPENMODE_EDIT);
        // The edit request carries just the meta file's path from the first session's reply.
        edit.putExtra("editFilePath", done(first, new MemoResponseGSon[1]).get("meta"));
        return edit;
    }

    /** Opens the eraser's panel (a second tap on the eraser) and taps its Clear all. */
    static void clearAll(Activity activity) {
        View eraser = activity.findViewById(R.id.eraserBtn);
        eraser.performClick();
        eraser.performClick();
        activity.findViewById(R.id.clear_all).performClick();
    }

    @Test
    public void editReopensTheSavedDoodleOnTheRequestedBackground() {
        Intent edit = editOfASavedDoodle(tmp.getRoot() + "/out/");
        // The background extra is a decimal colour string, the same form the reply uses.
        edit.putExtra("background", String.valueOf(Constant.DOODLE_BACKGROUND_PINK_COLOR));
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class, edit).setup().get();
        // A valid editFilePath keeps the screen open.
        assertFalse(activity.isFinishing());
        assertEquals(Constant.DOODLE_BACKGROUND_PINK_COLOR, activity.mDoodleDoc.getPageDoc().getBackgroundColor());
        assertEquals(1, count(activity, 1));
        // The loaded stroke is not in the undo history, so undo cannot remove what was opened.
        assertFalse(activity.mDoodleDoc.getPageDoc().isUndoable());

        // The eraser takes the stroke it crosses; Done then saves the edit.
        activity.findViewById(R.id.eraserBtn).performClick();
        // A vertical drag at x = 120 from y = 60 to 140 crosses the saved stroke, which runs along
        // y = 100 from x = 40 to 200.
        drag(activity.mSpenSurfaceView, 120, 60, 120, 140);
        assertEquals(0, count(activity, 1));
        MemoResponseGSon[] reply = new MemoResponseGSon[1];
        done(activity, reply);
        // The reply echoes the background that the edit request asked for.
        assertEquals(String.valueOf(Constant.DOODLE_BACKGROUND_PINK_COLOR), reply[0].getBackground());
    }

    @Test
    public void clearAllEmptiesAnOpenedDoodle() {
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                editOfASavedDoodle(tmp.getRoot() + "/out/")).setup().get();
        clearAll(activity);
        // Clear all removes objects loaded from the opened file too, not just ones drawn in this
        // session.
        assertEquals(0, count(activity, 1));
    }

    @Test
    public void clearAllEmptiesThePageAndDisablesDone() {
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, tmp.getRoot() + "/", 1, 0)).setup().get();
        drag(activity.mSpenSurfaceView, 40, 100, 200, 100);
        drag(activity.mSpenSurfaceView, 40, 200, 200, 200);
        // Two separate gestures, each from DOWN to UP, give two objects.
        assertEquals(2, count(activity, 1));
        clearAll(activity);
        assertEquals(0, count(activity, 1));
        // Once the page is empty, Done is disabled.
        assertFalse(activity.findViewById(R.id.title_done_button).isEnabled());
    }

    @Test
    public void textFromTheDialogLandsInTheTextBoxWithAControlAndIsSaved() throws Exception {
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, tmp.getRoot() + "/", 1, 0)).setup().get();
        activity.findViewById(R.id.textObjBtn).performClick();
        // Idling the main looper runs the posted fragment transaction, so the dialog fragment is
        // added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InputMemo");
        View dialog = input.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.doodle_message_edittext)).setText("Hello doodle");
        dialog.findViewById(R.id.doodle_done_button).performClick();
        // Idle again so work posted by the dialog's Done reaches the activity before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The new text box is left selected: a control sits on the surface and the text settings
        // menu is shown.
        assertNotNull(activity.mSpenSurfaceView.getControl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_text_menu).getVisibility());
        assertEquals("Hello doodle", activity.mDoodleDoc.getTextBox(activity).getText());
        assertTrue(activity.findViewById(R.id.title_done_button).isEnabled());

        Map<String, String> files = done(activity, new MemoResponseGSon[1]);
        // After Done no control is left on the surface.
        assertNull(activity.mSpenSurfaceView.getControl());
        DoodleDoc saved = new DoodleDoc(activity, files.get("meta"));
        // The text survives the save and a reload from the meta file.
        assertEquals("Hello doodle", saved.getTextBox(activity).getText());
    }

    @Test
    public void aTextDialogRecreatedWithItsScreenClosesAndTheDoodleStaysOpen() {
        ActivityController<DoodleActivity> controller = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, tmp.getRoot() + "/", 1, 0)).setup();
        controller.get().findViewById(R.id.textObjBtn).performClick();
        // The dialog's fragment is committed before the recreate, so it exists when the screen is
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate takes the activity through destroy and a fresh create, as a configuration
        // change does; get returns the new instance.
        DoodleActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The text dialog is not restored on the new screen, and the doodle screen itself stays
        // open.
        assertNull(activity.getFragmentManager().findFragmentByTag("InputMemo"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithEditsAsksAndDiscardLeavesWithoutSaving() {
        // The test never creates out, so any save by the activity would make it appear.
        File out = new File(tmp.getRoot(), "out");
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, out + "/", 1, 0)).setup().get();
        drag(activity.mSpenSurfaceView, 40, 100, 200, 100);
        // With a stroke on the page, Back asks first instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button is the discard choice; idling lets any work it posted run before the
        // checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Discarding wrote nothing, not even the output directory.
        assertFalse(out.exists());
    }

    @Test
    public void fromTheTileDoneBroadcastsTheResponse() {
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class,
                request(Constant.ACTION_MEMO_REQUEST, tmp.getRoot() + "/", Constant.ENTRY_FROM_TILE, 0)).setup().get();
        drag(activity.mSpenSurfaceView, 40, 100, 200, 100);
        // No result intent is checked here: from the tile entry the reply goes out as a broadcast.
        activity.findViewById(R.id.title_done_button).performClick();
        Intent sent = null;
        // Robolectric records every broadcast sent in this test; the last one with the memo
        // response action is kept.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Constant.ACTION_MEMO_RESPONSE.equals(intent.getAction())) sent = intent;
        }
        assertNotNull(sent);
        assertEquals(1, sent.getIntExtra("resultCode", 0));
        MemoResponseGSon reply = new Gson().fromJson(sent.getStringExtra("response"), MemoResponseGSon.class);
        assertEquals(3, reply.getFiles().size());
        // The screen still finishes after broadcasting.
        assertTrue(activity.isFinishing());
    }
}
