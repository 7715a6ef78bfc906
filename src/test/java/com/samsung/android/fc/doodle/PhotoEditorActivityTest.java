/*
 * Drives PhotoEditorActivity as the share composer's edit step. openEditor asks
 * HandleShareComposer to start the editor for a result from a plain host activity, takes the
 * recorded intent, and launches the editor from it under Robolectric. editAndDone then draws a
 * short stroke at the centre of the surface and reuses DoodleActivityTest.done to press Done and
 * collect the reply and its files. The tests cover a missing image, a JPEG whose reply is fed back
 * into the share model as the composer does, and a tiny two-colour GIF built byte by byte.
 */
package com.samsung.android.fc.doodle;

import static com.samsung.android.fc.doodle.DoodleActivityTest.done;
import static com.samsung.android.fc.doodle.DoodleActivityTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.FolderType;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.share.model.ContentInfoGSon;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.FileInfoGSon;
import com.samsung.android.fc.framework.share.model.MemoResponseGSon;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.HandleShareComposer;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The photo editor: RUN_PHOTO_EDIT_REQUEST with an image, draw over it, Done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    /**
     * A fresh folder per test holds the source images and, in two tests, the output.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The composer's edit step (HandleShareComposer.REQUEST_DOODLE): draw over the image, Done. */
    private Map<String, String> editAndDone(String outputDir, File image, MemoResponseGSon[] reply) {
        PhotoEditorActivity activity = openEditor(outputDir, image);
        // Centre of the laid-out surface; the stroke runs just from x - 2 to x + 2, so it marks
        // the middle without covering the rest of the photo.
        float x = activity.mSpenSurfaceView.getWidth() / 2f, y = activity.mSpenSurfaceView.getHeight() / 2f;
        drag(activity.mSpenSurfaceView, x - 2, y, x + 2, y);
        return done(activity, reply);
    }

    private static PhotoEditorActivity openEditor(String outputDir, File image) {
        // A plain Activity is the caller, so its shadow records the start request instead of
        // launching anything.
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();
        HandleShareComposer.getInstance().startActivityForDoodle(composer, Constant.DISPLAYTYPE_PHOTO,
                Constant.ENTRY_FROM_PHOTO, HandleShareComposer.REQUEST_DOODLE, Constant.OPENMODE_NEW, null, null, outputDir, image.getPath(), null);
        // Robolectric records each startActivityForResult call; the next one taken is the request
        // just made.
        ShadowActivity.IntentForResult request = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(HandleShareComposer.REQUEST_DOODLE, request.requestCode);
        assertEquals(Constant.ACTION_PHOTO_EDIT_REQUEST, request.intent.getAction());
        // The recorded intent is pointed at the editor class explicitly, so the editor is launched
        // from exactly the intent the composer built.
        return Robolectric.buildActivity(PhotoEditorActivity.class,
                request.intent.setClass(composer, PhotoEditorActivity.class)).setup().get();
    }

    /** An image that is gone by the time the editor opens: no document, the editor closes. */
    @Test
    public void aMissingPhotoClosesTheEditor() {
        // The file is only named inside the temp root, never written.
        assertTrue(openEditor(tmp.getRoot() + "/out/", new File(tmp.getRoot(), "gone.jpg")).isFinishing());
    }

    @Test
    public void theComposersEditStepGetsThePhotoWithTheDrawingBack() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        // A solid green 64x48 image, wider than tall, so both the saved aspect ratio and the
        // photo's colour can be checked.
        Bitmap green = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The sandbox base path must be set before an output path can be derived for the share.
        ShareFileSystemManager.initSandboxDirPath(RuntimeEnvironment.getApplication());
        ContentInfoGSon content = new ContentInfoGSon();
        content.setShareDate("20260101000000");
        content.setFiles(new ArrayList<FileInfoGSon>());
        ContentShareInfoGSon share = new ContentShareInfoGSon();
        share.setContentsId("c1");
        share.setContentsList(new ArrayList<ContentInfoGSon>(Collections.singletonList(content)));
        // Output path derived from the share for the temp workspace; the assertion below expects
        // the same path back after the reply is applied.
        String outputDir = ContentShareInfoHelper.getNewOutputPath(share, FolderType.TEMP_WORKSPACE);

        MemoResponseGSon[] reply = new MemoResponseGSon[1];
        editAndDone(outputDir, photo, reply);
        // As SingleContentActivity.onActivityResult(REQUEST_DOODLE) takes the reply over.
        ContentShareInfoHelper.modifyContentShareInfoGSon(share, reply[0], FolderType.TEMP_WORKSPACE);
        assertEquals(Constant.DISPLAYTYPE_PHOTO, content.getDisplayType());
        assertEquals(ServiceCode.MEMO, content.getServiceType());
        assertEquals(outputDir, ContentShareInfoHelper.getOutputPath(share, FolderType.TEMP_WORKSPACE));
        assertEquals(3, content.getFiles().size());

        Bitmap full = BitmapFactory.decodeFile(ContentShareInfoHelper.getMemoImageFilePath(share, FolderType.TEMP_WORKSPACE));
        // The saved image may be scaled, but its shape must stay 64:48, about 1.333, within 0.05.
        assertEquals(64f / 48, (float) full.getWidth() / full.getHeight(), 0.05f);
        // A quarter of the way down is clear of the centre stroke, so the photo shows through:
        // strong green, little red.
        int pixel = full.getPixel(full.getWidth() / 2, full.getHeight() / 4);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
        // Green is low at the centre where the stroke was drawn; this relies on the surface's
        // centre landing on the image's centre.
        assertTrue(Color.green(full.getPixel(full.getWidth() / 2, full.getHeight() / 2)) < 60);
    }

    @Test
    public void aGifPhotoShowsItsFirstFrame() throws Exception {
        File gif = tmp.newFile("photo.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(twoByTwoGif());
        }
        Map<String, String> files = editAndDone(tmp.getRoot() + "/out/", gif, new MemoResponseGSon[1]);
        Bitmap full = BitmapFactory.decodeFile(files.get("image"));
        int w = full.getWidth(), h = full.getHeight();
        // Expected colours in reading order: top-left, top-right, bottom-left, bottom-right.
        int[] expected = {Color.RED, Color.BLUE, Color.BLUE, Color.RED};
        for (int i = 0; i < 4; i++) {
            // Samples the middle of each quadrant: i % 2 picks the column and i / 2 the row, so i
            // = 1 reads (3w/4, h/4), the top-right, expected blue.
            int pixel = full.getPixel(w / 4 + (i % 2) * w / 2, h / 4 + (i / 2) * h / 2);
            // Channels are tested against 128, not exact values, so scaling or blending between
            // the enlarged pixels does not fail the check.
            assertEquals(Color.red(expected[i]) > 0, Color.red(pixel) > 128);
            assertEquals(Color.blue(expected[i]) > 0, Color.blue(pixel) > 128);
        }
    }

    /** A 2x2 GIF of red and blue pixels (red, blue / blue, red), its LZW codes 3 bits wide. */
    private static byte[] twoByTwoGif() {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        gif.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0}, 0, 13);
        gif.write(new byte[]{(byte) 255, 0, 0, 0, 0, (byte) 255}, 0, 6);
        gif.write(new byte[]{0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2}, 0, 11);
        // clear, red, blue, clear, blue, red, end: a clear every two codes keeps them 3 bits wide
        int[] codes = {4, 0, 1, 4, 1, 0, 5};
        // Codes are packed least-significant bit first, three bits each, with every full byte
        // flushed as soon as it is ready.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int code : codes) {
            // Each code goes in above the bits still pending: codes 4, 0 and 1 give 4 | 0 << 3 | 1
            // << 6 = 68 with count 9, so 68 is written and 1 bit carries over.
            bits |= code << count;
            // Writes every complete byte and shifts it out; over all seven codes this writes 68
            // and then 24, leaving 5 bits pending.
            for (count += 3; count >= 8; count -= 8, bits >>= 8) {
                data.write(bits & 0xFF);
            }
        }
        // The last partial byte, 20 here (5 << 2), is written with its unused high bits zero.
        data.write(bits);
        // The packed data goes out as one sub-block prefixed by its length, 3 bytes here.
        gif.write(data.size());
        gif.write(data.toByteArray(), 0, data.size());
        // A zero-length sub-block ends the image data.
        gif.write(0);
        gif.write(0x3B);
        return gif.toByteArray();
    }
}
