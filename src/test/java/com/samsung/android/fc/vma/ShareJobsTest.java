/*
 * End-to-end Robolectric tests of sending content to a family group and receiving content from its
 * other member, driven through the app's activities. memberOfAGroup creates a CloudDevice, signs
 * up, joins a group with OTHER and waits until the group sync has stored both members. Each test
 * then acts on an activity and polls with mDevice.await until background work lands. It checks the
 * outcome in the local inbox tables and notifications, and on the server. sharedFiles reads the
 * server through OTHER's account, so every upload is checked from the receiving side. close calls
 * mDevice.close after each test.
 */
package com.samsung.android.fc.vma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.StartExample;
import com.samsung.android.fc.doodle.PhotoEditorActivity;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.BaseDataStore;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.UploadUnitDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.ui.activity.BackupQuestionActivity;
import com.samsung.android.fc.framework.ui.activity.ProgressDetailActivity;
import com.samsung.android.fc.framework.utils.HandleShareComposer;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;
import com.samsung.android.fc.framework.worker.request.ShareSyncRequest;
import com.samsung.android.fc.host.CloudHost;
import com.samsung.android.fc.host.CloudServer;
import com.samsung.android.fc.host.DeviceMedia;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.fc.vma.ui.composer.SingleContentActivity;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Sharing and receiving against the cloud server replacement: this device (15550100) and another member
 * (15550111) are in one family group on the server, which the app restores as its launcher does;
 * the other member's device acts through the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {

    /**
     * The other member's number; its server account is looked up as "duid-" followed by this
     * value.
     */
    private static final String OTHER = "15550111";

    /**
     * JUnit creates and removes this folder for each test; image() and the video tests write their
     * source files here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created fresh in memberOfAGroup for every test.
     */
    private CloudDevice mDevice;
    /**
     * The same server object the device's host talks to, kept for direct calls that check what was
     * stored.
     */
    private CloudServer mServer;
    /**
     * The group id returned by joinedGroup, used in content queries and as the target of
     * shareFrom.
     */
    private String mGroupId;

    @Before
    public void memberOfAGroup() throws Exception {
        mDevice = new CloudDevice();
        mServer = mDevice.host.server;
        mDevice.host.signUp();
        mGroupId = mDevice.host.joinedGroup(OTHER, "Family");
        // The poll below waits for the sync's result: a count of 2 means both this device and
        // OTHER are stored as group users.
        GroupManagerForMobile.getInstance(mDevice.app).checkGroupData();
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GroupUsersDAO.getInstance().getCount() == 2;
            }
        });
    }

    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void shareAPhotoSentFromAnotherApp() throws Exception {
        // The source is a 64 by 64 green JPEG written by image(); the rotate step later swaps its
        // sides. Correction: the source is 64 wide and 48 high.
        SingleContentActivity composer = compose(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("photo.jpg", Color.GREEN, 64, 48))));
        assertNotNull(((ImageView) composer.findViewById(R.id.composer_preview_imageview)).getDrawable());
        composer.findViewById(R.id.composer_text_floating_button).performClick();
        // Idling the main looper lets the memo dialog opened by the click show before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog memo = ShadowDialog.getLatestDialog();
        ((TextView) memo.findViewById(R.id.composer_message_edittext)).setText("Hello");
        memo.findViewById(R.id.composer_done_button).performClick();
        // Rotating a quarter turn changes the 64 by 48 source into 48 by 64, which the size checks
        // below expect.
        composer.findViewById(R.id.composer_rotate_floating_button).performClick();

        shadowOf(composer).clickMenuItem(R.id.menu_share);
        // awaitRow returns only once the single inbox row reports SUCCESS, so the checks below run
        // after the upload has finished.
        InboxItem sent = awaitRow(ShareType.ResultCode.SUCCESS);
        assertTrue(composer.isFinishing());
        // The first activity the device recorded as started must be MainActivity.
        assertEquals(MainActivity.class.getName(), mDevice.started.get(0).getComponent().getClassName());
        assertEquals("Hello", sent.getMessage());
        assertEquals(BaseDataStore.InboxItemType.PHOTO, sent.getType());
        // The group gets the header and the photo, turned a quarter.
        List<JsonObject> files = sharedFiles();
        // Index 0 is the JSON header and index 1 the photo, in the order the server lists them.
        assertEquals(2, files.size());
        // The header is decoded as UTF-8 JSON; its contentsId ties the upload to the local inbox
        // row.
        JsonObject header = JsonParser.parseString(new String(download(files.get(0)), "UTF-8")).getAsJsonObject();
        assertEquals(sent.getItemId(), header.get("contentsId").getAsString());
        assertEquals("Hello", header.getAsJsonArray("contentsList").get(0).getAsJsonObject().get("message").getAsString());
        byte[] photo = download(files.get(1));
        Bitmap shared = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(48, shared.getWidth());
        assertEquals(64, shared.getHeight());
        // The bytes on the server equal the file at the row's data path, so the rotated copy kept
        // locally is exactly what was sent.
        assertArrayEquals(photo, Files.readAllBytes(new File(sent.getDataPath()).toPath()));
        // "android.title" is the key under which a notification's title is stored in its extras.
        assertEquals(mDevice.app.getString(R.string.content_posted), notification().extras.getString("android.title"));
    }

    @Test
    public void withTheNotificationSoundSetToNoneThePostIsAnnouncedSilently() throws Exception {
        // Storing null as the notification sound setting stands for "none" in this test.
        Settings.System.putString(mDevice.app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, null);
        SingleContentActivity composer = compose(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("photo.jpg", Color.GREEN, 64, 48))));
        shadowOf(composer).clickMenuItem(R.id.menu_share);
        awaitRow(ShareType.ResultCode.SUCCESS);
        // The row can reach SUCCESS before the posted notification is the latest one, so the title
        // is polled before the sound is checked.
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mDevice.app.getString(R.string.content_posted).equals(notification().extras.getString("android.title"));
            }
        });
        // A null sound on the notification means it was posted without a tone.
        assertNull(notification().sound);
    }

    @Test
    public void shareAVideoPickedFromTheShareMenu() throws Exception {
        File video = tmp.newFile("clip.mp4");
        // 4096 zero bytes are enough for the file to be copied; the frame below supplies the
        // picture.
        Files.write(video.toPath(), new byte[4096]);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Registers the red 64 by 48 frame for this path, so the app gets a frame from the video;
        // the index image checked below is built from it.
        DeviceMedia.putVideo(video.getPath(), frame, 2);
        mDevice.host.gallery.put(video);
        MainActivity inbox = Robolectric.buildActivity(MainActivity.class).setup().get();
        inbox.findViewById(R.id.inbox_share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // tap picks the "Gallery" entry from the open share menu and returns the composer it
        // started.
        Activity composer = StartExample.tap(mDevice.app, mDevice.host, inbox, "Gallery");
        assertEquals(View.VISIBLE, composer.findViewById(R.id.composer_video_play_btn).getVisibility());

        shadowOf(composer).clickMenuItem(R.id.menu_share);
        assertEquals(BaseDataStore.InboxItemType.VIDEO, awaitRow(ShareType.ResultCode.SUCCESS).getType());
        // The composer reports RESULT_OK back to the inbox that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
        // The header, the index image made from the video's frame, and the video.
        List<JsonObject> files = sharedFiles();
        // Header, then the index image, then the video bytes.
        assertEquals(3, files.size());
        byte[] index = download(files.get(1));
        Bitmap indexImage = BitmapFactory.decodeByteArray(index, 0, index.length);
        // Red above 200 and green below 60 tolerate JPEG shifts while still telling the red frame
        // from other colours.
        assertTrue(Color.red(indexImage.getPixel(8, 8)) > 200 && Color.green(indexImage.getPixel(8, 8)) < 60);
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(files.get(2)));
    }

    @Test
    public void postAPhotoTakenWithTheCamera() throws Exception {
        // Unlike the other photo tests, the camera image is 48 wide and 64 high; the width check
        // of 48 shows it went out without rotation.
        mDevice.host.camera.put(image("taken.jpg", Color.RED, 48, 64));
        MainActivity inbox = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartExample.tap(mDevice.app, mDevice.host, inbox, "Open the share menu");
        Activity composer = StartExample.tap(mDevice.app, mDevice.host, inbox, "Take photo");
        // The camera path starts the composer with its own action string instead of ACTION_SEND.
        assertEquals("com.sec.android.intent.action.SEND_CAMERA_SINGLE_CONTENT", composer.getIntent().getAction());

        shadowOf(composer).clickMenuItem(R.id.menu_share);
        assertEquals(BaseDataStore.InboxItemType.PHOTO, awaitRow(ShareType.ResultCode.SUCCESS).getType());
        byte[] photo = download(sharedFiles().get(1));
        Bitmap shared = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(48, shared.getWidth());
        assertTrue(Color.red(shared.getPixel(8, 8)) > 200 && Color.green(shared.getPixel(8, 8)) < 60);
    }

    @Test
    public void thePhotoEditorsResultIsPostedAsAMemo() throws Exception {
        SingleContentActivity composer = compose(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("photo.jpg", Color.GREEN, 64, 48))));
        composer.findViewById(R.id.composer_edit_floating_button).performClick();
        // The edit button starts the photo editor for a result; the request code must be
        // REQUEST_DOODLE for the composer to accept the reply.
        ShadowActivity.IntentForResult edit = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(HandleShareComposer.REQUEST_DOODLE, edit.requestCode);
        // The recorded intent is copied and given an explicit class so Robolectric can build the
        // editor from it.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(edit.intent).setClass(mDevice.app, PhotoEditorActivity.class)).setup().get();
        View surface = CloudDevice.find(editor.getWindow().getDecorView(), SpenSurfaceView.class);
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2. The stroke therefore touches y,
        // y+8 and y+4 from the centre, with each action also used as the event time.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            surface.dispatchTouchEvent(MotionEvent.obtain(0, action, action, x, y + action * 4, 0));
        }
        editor.findViewById(com.samsung.android.fc.doodle.R.id.title_done_button).performClick();
        // Hands the editor's result code and data back to the composer, as the system would after
        // the editor finishes.
        shadowOf(composer).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        shadowOf(composer).clickMenuItem(R.id.menu_share);
        assertEquals(BaseDataStore.InboxItemType.DOODLE_PHOTO, awaitRow(ShareType.ResultCode.SUCCESS).getType());
        List<JsonObject> files = sharedFiles();
        JsonObject header = JsonParser.parseString(new String(download(files.get(0)), "UTF-8")).getAsJsonObject();
        assertEquals(ServiceCode.MEMO, header.getAsJsonArray("contentsList").get(0).getAsJsonObject().get("serviceType").getAsInt());
        byte[] memo = download(files.get(1));
        Bitmap drawn = BitmapFactory.decodeByteArray(memo, 0, memo.length);
        // 64/48 is about 1.333; the drawing may be a different size but must keep that ratio
        // within 0.05.
        assertEquals(64f / 48, (float) drawn.getWidth() / drawn.getHeight(), 0.05f);
    }

    @Test
    public void anUploadRefusedForAnOldTokenIsRetriedFromItsNotification() throws Exception {
        SingleContentActivity composer = compose(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("photo.jpg", Color.GREEN, 64, 48))));
        // The token is read before the server login, so the poll below can tell when the app's
        // access token has changed.
        final String oldToken = mServer.account(CloudHost.DUID).token;
        mServer.login(CloudHost.DUID);
        shadowOf(composer).clickMenuItem(R.id.menu_share);
        InboxItem failed = awaitRow(ShareType.ResultCode.FAILED);
        // The failed item still holds two upload units, matching the header and photo that the
        // retry sends.
        assertEquals(2, UploadUnitDAO.getInstance().getUploadUnits(failed.getItemId()).size());
        // The server's rcode had the agent renew the token.
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !oldToken.equals(EnhancedFeature.getInstance(mDevice.app).getAccessToken());
            }
        });

        // The notification's pending intent is unwrapped to the intent it would launch;
        // resolveActivity shows the manifest declares a target for it.
        Intent progress = shadowOf(notification().contentIntent).getSavedIntent();
        assertNotNull(mDevice.app.getPackageManager().resolveActivity(progress, 0));
        Robolectric.buildActivity(ProgressDetailActivity.class, progress).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(failed.getItemId(), awaitRow(ShareType.ResultCode.SUCCESS).getItemId());
        assertEquals(2, sharedFiles().size());
    }

    @Test
    public void anUploadCancelledOnItsProgressScreenEndsAsFailed() throws Exception {
        SingleContentActivity composer = compose(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("photo.jpg", Color.GREEN, 64, 48))));
        // Holding the server keeps its answer to the first upload back.
        synchronized (mServer) {
            shadowOf(composer).clickMenuItem(R.id.menu_share);
            mDevice.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return notification() != null;
                }
            });
            // The progress notification only exists once the upload has started, so its intent is
            // read after the poll above.
            Intent progress = shadowOf(notification().contentIntent).getSavedIntent();
            ProgressDetailActivity screen = Robolectric.buildActivity(ProgressDetailActivity.class, progress).setup().get();
            // The cancel view belongs to the framework's resources, not the app's R.
            ShadowDialog.getLatestDialog().findViewById(com.samsung.android.familyshare.framework.R.id.cancel).performClick();
            assertTrue(screen.isFinishing());
            awaitRow(ShareType.ResultCode.FAILED);
        }
        // After the lock is released, OTHER's listing for the group is empty, so nothing from the
        // cancelled upload was published.
        assertTrue(mServer.call(mServer.account("duid-" + OTHER), "GET", "share/v1/contents?to_multi=" + mGroupId, null)
                .endsWith("{\"list\":[]}"));
    }

    @Test
    public void receiveAPhotoAnotherMemberShared() throws Exception {
        // Auto-save to the gallery is switched on before receiving, so the later Wi-Fi download
        // also copies the photo there.
        Pref.putBoolean(Pref.KEY_SETTINGS_SAVE_TO_GALLERY_AUTO, true);
        File photo = image("mom.jpg", Color.BLUE, 64, 48);
        mDevice.host.shareFrom(OTHER, mGroupId, photo, "From Mom");
        // On mobile data the header and the thumbnail come at once, the original waits.
        final InboxItem[] row = {null};
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = the(InboxDAO.getInstance().getModels(null, new ArrayList<InboxItem>()));
                // Waits for three things: exactly one row, a notification, and no active thumbnail
                // downloads.
                return row[0] != null && notification() != null && ThreadPoolManager.download_thumb().getActiveCount() == 0;
            }
        });
        // PENDING here means the original photo is still not downloaded.
        assertEquals(ShareType.ResultCode.PENDING, row[0].getShareResultCode());
        assertEquals("From Mom", row[0].getMessage());
        assertEquals(OTHER, row[0].getSenderId());
        assertTrue(new File(Uri.parse(row[0].getThumbnails()).getPath()).isFile());
        // The header's file name is the content's subfolder name plus ".json"; it must exist in
        // both the history and the inbox folders.
        String header = ContentShareInfoHelper.getContentSubFolderName(
                new Gson().fromJson(row[0].getShareMeta(), ContentShareInfoGSon.class)) + ".json";
        assertTrue(new File(ContentShareInfoHelper.getHistoryFolder(row[0].getItemId()), header).isFile());
        assertTrue(new File(ContentShareInfoHelper.getInboxFolder(row[0].getItemId()), header).isFile());
        // The single remaining download unit is the original photo.
        assertEquals(1, DownloadUnitDAO.getInstance().getDownloadUnits(row[0].getItemId()).size());

        // Wi-Fi comes: the original is fetched and, as the setting says, saved to the gallery.
        ConnectivityManager network = (ConnectivityManager) mDevice.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow network info makes Wi-Fi both the active network and the one returned for
        // TYPE_WIFI, before the broadcast announces the change.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setActiveNetworkInfo(wifi);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        mDevice.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = InboxDAO.getInstance().getItem(row[0].getItemId());
                // The test treats a non-negative media id as the sign that the gallery save has
                // been done.
                return row[0].getMediaId() >= 0;
            }
        });
        assertEquals(ShareType.ResultCode.SUCCESS, row[0].getShareResultCode());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(row[0].getDataPath()).toPath()));
        assertEquals(0, DownloadUnitDAO.getInstance().getDownloadUnits(row[0].getItemId()).size());
        // The gallery copy is named after the file at the row's data path.
        File gallery = new File(ShareFileSystemManager.getAbsoluteMediaFolder(),
                new File(row[0].getDataPath()).getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(gallery.toPath()));
    }

    @Test
    public void aVideoAnotherMemberSharedIsDownloadedFromItsPageAndPlayed() throws Exception {
        File video = tmp.newFile("mom.mp4");
        // A fixed seed of 6 gives the same 65536 random bytes on every run, so the downloaded file
        // can be compared byte for byte.
        byte[] clip = new byte[65536];
        new Random(6).nextBytes(clip);
        Files.write(video.toPath(), clip);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        DeviceMedia.putVideo(video.getPath(), frame, 2);
        mDevice.host.shareFrom(OTHER, mGroupId, video, null);
        // The received video stays PENDING until its page's download button is pressed.
        final InboxItem row = awaitRow(ShareType.ResultCode.PENDING);
        assertEquals(BaseDataStore.InboxItemType.VIDEO, row.getType());
        MainActivity inbox = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) inbox.findViewById(R.id.inbox_list);
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 1;
            }
        });
        // An explicit measure and layout at 720 by 1280 binds the new row to a view holder.
        // Without a layout pass after the adapter change, findViewHolderForAdapterPosition returns
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_item_layout).performClick();
        // Opened, the item is read: the inbox reloads its rows into the pager.
        StartExample.settle(mDevice.app, mDevice.host);
        final View page = inbox.findViewById(R.id.inbox_detail_pager);
        // The play control stays hidden while only the thumbnail is on the device.
        assertEquals(View.GONE, page.findViewById(R.id.video_control).getVisibility());

        // The page's download button fetches the video; then play hands it to the device's player.
        page.findViewById(R.id.progress_download_button).performClick();
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.video_control).getVisibility() == View.VISIBLE;
            }
        });
        String saved = InboxDAO.getInstance().getItem(row.getItemId()).getDataPath();
        assertArrayEquals(clip, Files.readAllBytes(new File(saved).toPath()));
        page.findViewById(R.id.video_control).performClick();
        // The player is started from the application context, so the intent is read from the
        // application's shadow.
        Intent play = shadowOf(mDevice.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The app's private file goes to the player through the app's file provider.
        assertEquals(FileProvider.getUriForFile(mDevice.app, "com.samsung.android.familyshare.files", new File(saved)),
                play.getData());
    }

    @Test
    public void aSyncOfOnlyExpiredItemsDropsThemAndAnswers() throws Exception {
        // A PENDING row from OTHER with an expired date, inserted straight into InboxDAO without
        // any server content.
        InboxItem expired = new InboxItem.Builder("ContentsId_1_" + OTHER, "ContentsId_1_" + OTHER, 1)
                .setSenderId(OTHER).setGroupId(mGroupId).setThumbnails("file:///none.jpg")
                .setShareResult(ShareType.ResultCode.PENDING).setExpiredDate("1000").build();
        InboxDAO.getInstance().insert(expired);
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(expired.getItemId());
        // Sending a sync for that id alone must answer with 0 and remove the row from the inbox.
        assertEquals(0, mDevice.request(new ShareSyncRequest(ids)));
        assertEquals(null, InboxDAO.getInstance().getItem(expired.getItemId()));
    }

    @Test
    public void receivedItemsAreKeptInTheGalleryWhenTheGroupIsLost() throws Exception {
        mDevice.host.shareFrom(OTHER, mGroupId, image("mom.jpg", Color.BLUE, 64, 48), null);
        final InboxItem row = awaitRow(ShareType.ResultCode.PENDING);
        // The local POPUP broadcast with the backup type leads the app to start the backup
        // question, which the device records in mDevice.started.
        LocalBroadcastManager.getInstance(mDevice.app).sendBroadcast(new Intent(LocalBR.POPUP)
                .putExtra(LocalBR.POPUP_TYPE, LocalBR.POPUP_BACKUP_CONTENTS));
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mDevice.started.isEmpty();
            }
        });
        assertNotNull(mDevice.app.getPackageManager().resolveActivity(mDevice.started.get(0), 0));
        final BackupQuestionActivity question = Robolectric.buildActivity(BackupQuestionActivity.class,
                mDevice.started.get(0)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The question stays open under its progress dialog until the backup answers.
        assertFalse(question.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the received row is gone and the question activity has finished.
                return InboxDAO.getInstance().getItem(row.getItemId()) == null && question.isFinishing();
            }
        });
        // The kept copy takes the file name of the row's thumbnail path, inside the app's media
        // folder.
        File kept = new File(ShareFileSystemManager.getAbsoluteMediaFolder(), new File(Uri.parse(row.getThumbnails()).getPath()).getName());
        assertTrue(kept.isFile());
        // Querying MediaStore by _data path with a count of 1 shows the copy is registered in the
        // gallery as well as on disk.
        try (Cursor media = mDevice.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[] {kept.getPath()}, null)) {
            assertEquals(1, media.getCount());
        }
    }

    /** Opens the composer with the intent and waits until its preview is ready. */
    private SingleContentActivity compose(Intent intent) throws Exception {
        // The wait relies on the composer having shown a dialog while loading its preview;
        // getLatestDialog returns null when no dialog has been shown.
        SingleContentActivity composer = Robolectric.buildActivity(SingleContentActivity.class, intent).setup().get();
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return composer;
    }

    /** Waits for this device's one inbox row to reach the result. */
    private InboxItem awaitRow(final ShareType.ResultCode result) throws Exception {
        final InboxItem[] row = {null};
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the() returns null unless the inbox holds exactly one row, so a second row keeps
                // the poll waiting.
                row[0] = the(InboxDAO.getInstance().getModels(null, new ArrayList<InboxItem>()));
                return row[0] != null && row[0].getShareResultCode() == result;
            }
        });
        return row[0];
    }

    /** The files of the group's one share, as the other member's device lists them. */
    private List<JsonObject> sharedFiles() throws Exception {
        CloudServer.Account other = mServer.account("duid-" + OTHER);
        String list = mServer.call(other, "GET", "share/v1/contents?to_multi=" + mGroupId, null);
        // The first four characters of each server response are dropped before parsing; the rest
        // is the JSON. Only the group's first listed share is used.
        JsonObject token = JsonParser.parseString(list.substring(4)).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject();
        // request_type=change with modified_after=1 lists the share's updated files, which the
        // tests take as its files in upload order.
        String changes = mServer.call(other, "GET", "share/v1/contents/" + token.get("contents_token").getAsString()
                + "?request_type=change&modified_after=1", null);
        List<JsonObject> files = new ArrayList<JsonObject>();
        for (JsonElement file : JsonParser.parseString(changes.substring(4)).getAsJsonObject()
                .getAsJsonArray("updated_contents")) {
            files.add(file.getAsJsonObject());
        }
        return files;
    }

    private static byte[] download(JsonObject file) throws Exception {
        // Each file entry carries a "url" that is opened directly and read whole into memory.
        try (InputStream in = new URL(file.get("url").getAsString()).openStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    /** The app's latest notification. */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) mDevice.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The last notification in the shadow's list is taken as the latest one; null when none
        // has been posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static <T> T the(List<T> list) {
        // Yields null for both an empty list and one with two or more entries.
        return list.size() == 1 ? list.get(0) : null;
    }

    private File image(String name, int color, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100 keeps the flat colour close to the source, which the pixel
            // checks depend on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
