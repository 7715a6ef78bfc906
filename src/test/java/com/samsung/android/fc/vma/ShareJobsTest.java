package com.samsung.android.fc.vma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.CloudDevice;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;
import com.samsung.android.fc.host.CloudServer;
import com.samsung.android.fc.vma.ui.composer.SingleContentActivity;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 7 and 8 against the cloud server replacement: this device (15550100) and another member
 * (15550111) are in one family group on the server, which the app restores as its launcher does;
 * the other member's device acts through the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshViewMobileApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {

    private static final String OTHER = "15550111";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CloudDevice mDevice;
    private CloudServer mServer;
    private String mGroupId;

    @Before
    public void memberOfAGroup() throws Exception {
        mDevice = new CloudDevice();
        mServer = mDevice.host.server;
        mDevice.host.signUp();
        mGroupId = mDevice.host.joinedGroup(OTHER, "Family");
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
        SingleContentActivity composer = compose(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("photo.jpg", Color.GREEN, 64, 48))));
        assertNotNull(((ImageView) composer.findViewById(R.id.composer_preview_imageview)).getDrawable());
        composer.findViewById(R.id.composer_text_floating_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog memo = ShadowDialog.getLatestDialog();
        ((TextView) memo.findViewById(R.id.composer_message_edittext)).setText("Hello");
        memo.findViewById(R.id.composer_done_button).performClick();
        composer.findViewById(R.id.composer_rotate_floating_button).performClick();

        shadowOf(composer).clickMenuItem(R.id.menu_share);
        final InboxItem sent = awaitRow(ShareType.ResultCode.SUCCESS);
        assertTrue(composer.isFinishing());
        assertEquals(MainActivity.class.getName(), mDevice.started.get(0).getComponent().getClassName());
        assertEquals("Hello", sent.getMessage());
        assertEquals(1, sent.getType());
        // The group gets the header and the photo, turned a quarter.
        List<JsonObject> files = sharedFiles();
        assertEquals(2, files.size());
        JsonObject header = JsonParser.parseString(new String(download(files.get(0)), "UTF-8")).getAsJsonObject();
        assertEquals(sent.getItemId(), header.get("contentsId").getAsString());
        assertEquals("Hello", header.getAsJsonArray("contentsList").get(0).getAsJsonObject().get("message").getAsString());
        byte[] photo = download(files.get(1));
        Bitmap shared = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(48, shared.getWidth());
        assertEquals(64, shared.getHeight());
        assertArrayEquals(photo, Files.readAllBytes(new File(sent.getDataPath()).toPath()));
        assertEquals(mDevice.app.getString(R.string.content_posted), notification().extras.getString("android.title"));
    }

    @Test
    public void receiveAPhotoAnotherMemberShared() throws Exception {
        Pref.putBoolean(Pref.KEY_SETTINGS_SAVE_TO_GALLERY_AUTO, true);
        File photo = image("mom.jpg", Color.BLUE, 64, 48);
        mDevice.host.shareFrom(OTHER, mGroupId, photo, "From Mom");
        // On mobile data the header and the thumbnail come at once, the original waits.
        final InboxItem[] row = {null};
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = the(InboxDAO.getInstance().getModels(null, new ArrayList<InboxItem>()));
                return row[0] != null && notification() != null && ThreadPoolManager.download_thumb().getActiveCount() == 0;
            }
        });
        assertEquals(ShareType.ResultCode.PENDING, row[0].getShareResultCode());
        assertEquals("From Mom", row[0].getMessage());
        assertEquals(OTHER, row[0].getSenderId());
        assertTrue(new File(Uri.parse(row[0].getThumbnails()).getPath()).isFile());
        String header = ContentShareInfoHelper.getContentSubFolderName(
                new com.google.gson.Gson().fromJson(row[0].getShareMeta(),
                        com.samsung.android.fc.framework.share.model.ContentShareInfoGSon.class)) + ".json";
        assertTrue(new File(ContentShareInfoHelper.getHistoryFolder(row[0].getItemId()), header).isFile());
        assertTrue(new File(ContentShareInfoHelper.getInboxFolder(row[0].getItemId()), header).isFile());
        assertEquals(1, DownloadUnitDAO.getInstance().getDownloadUnits(row[0].getItemId()).size());

        // Wi-Fi comes: the original is fetched and, as the setting says, saved to the gallery.
        ConnectivityManager network = (ConnectivityManager) mDevice.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setActiveNetworkInfo(wifi);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        mDevice.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mDevice.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = InboxDAO.getInstance().getItem(row[0].getItemId());
                return row[0].getMediaId() >= 0;
            }
        });
        assertEquals(ShareType.ResultCode.SUCCESS, row[0].getShareResultCode());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(row[0].getDataPath()).toPath()));
        assertEquals(0, DownloadUnitDAO.getInstance().getDownloadUnits(row[0].getItemId()).size());
        File gallery = new File(com.samsung.android.fc.framework.share.ShareFileSystemManager.getAbsoluteMediaFolder(),
                new File(row[0].getDataPath()).getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(gallery.toPath()));
    }

    /** Opens the composer with the intent and waits until its preview is ready. */
    private SingleContentActivity compose(Intent intent) throws Exception {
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
        JsonObject token = JsonParser.parseString(list.substring(4)).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject();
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
        try (InputStream in = new URL(file.get("url").getAsString()).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The app's latest notification. */
    private android.app.Notification notification() {
        NotificationManager manager = (NotificationManager) mDevice.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static <T> T the(List<T> list) {
        return list.size() == 1 ? list.get(0) : null;
    }

    private File image(String name, int color, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
