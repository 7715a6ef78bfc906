package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host's part for the cloud jobs, as the start example and the tests take it: starts the
 * cloud server replacement and installs the sign-in agent stand-in for this device (number
 * 15550100), hands the agent the activity intents that are its, and runs the services the app
 * starts, as the device would. It also starts the fixed web hosts' stand-in (WebHosts) and puts
 * the launcher's badge provider, the contacts and media providers and the app store (which
 * offers the sign-in agent's version) on the device, and gives it a SIM (ready) of the number's
 * country, shared storage with room free, a gallery to pick from, a camera and a tone picker (answer).
 * For the start example's -Dhost.push, other devices act on the server (push).
 */
public class CloudHost {

    public static final String MSISDN = "15550100";
    public static final String DUID = "duid-15550100";

    public final CloudServer server;
    public final SignInAgent agent;
    public final WebHosts web;
    public final BadgeProvider badges;
    public final DeviceContacts contacts;
    public final DeviceMedia media;
    public final DeviceGallery gallery = new DeviceGallery();
    public final DeviceCamera camera = new DeviceCamera();
    public final TonePicker tones = new TonePicker();
    public final AppStore store;
    private final Application mApp;
    /** The owner of the last group this device was invited to, and the group joinedGroup joined. */
    private CloudServer.Account mOwner;
    private String mGroupId;
    private final Map<String, ServiceController<? extends Service>> mServices =
            new HashMap<String, ServiceController<? extends Service>>();
    private int mStartId;

    public CloudHost(Application app) throws IOException {
        mApp = app;
        server = new CloudServer();
        agent = new SignInAgent(app, server, MSISDN, DUID);
        agent.install();
        web = new WebHosts();
        web.putPage("cdn.example/pp/familysquare_tos_us_en.html", "<html><body><h1>Terms and conditions</h1></body></html>");
        web.putPage("legal.example/contents/legal/global/default/pp_esu.html", "<html><body><h1>Privacy policy</h1></body></html>");
        web.putPage("notice.example/view", "<html><body><h1>Announcements</h1></body></html>");
        badges = BadgeProvider.install();
        contacts = DeviceContacts.install();
        media = DeviceMedia.install();
        store = new AppStore(app);
        web.serveStore(store);
        store.publish(SignInAgent.PACKAGE, 132200100);
        // The device's SIM is ready, and of the number's country.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("us");
        // The device's shared storage, with room free (8 GB in 4 KB blocks).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 2000000, 2000000);
    }

    /** As if this device had signed up before: the agent holds its account. */
    public void signUp() {
        agent.handle(new Intent(SignInAgent.PACKAGE + ".easysignup.ACTION_REQ_AUTH").putExtra("service_id", 16));
    }

    /**
     * Another device (the owner's number) creates a family group and adds this device to it: the
     * server keeps the invitation and pushes it to this device. Returns the group's id.
     */
    public String invitedTo(String ownerMsisdn, String groupName) throws IOException {
        mOwner = server.signUp(ownerMsisdn, "duid-" + ownerMsisdn);
        JsonObject group = new JsonObject();
        group.addProperty("owner_id", ownerMsisdn);
        group.addProperty("optional_id", mOwner.duid);
        group.addProperty("group_name", groupName);
        group.addProperty("type", "FAM");
        group.addProperty("sid", 16);
        String created = server.call(mOwner, "POST", "grp/v1/groups", group.toString());
        String id = JsonParser.parseString(created.substring(created.indexOf(' ') + 1)).getAsJsonObject().get("id").getAsString();
        server.call(mOwner, "POST", "grp/v1/groups/" + id + "/members?member_id=" + ownerMsisdn, members(MSISDN));
        return id;
    }

    /**
     * As invitedTo, and this device accepted on the server, as it would have before a reinstall;
     * returns the group's id.
     */
    public String joinedGroup(String ownerMsisdn, String groupName) throws IOException {
        String id = invitedTo(ownerMsisdn, groupName);
        CloudServer.Account me = server.account(DUID);
        server.call(me, "POST", "grp/v1/groups/" + id + "/members/" + MSISDN + "/action", "{\"action\":1}");
        server.call(me, "GET", "grp/v1/members/" + MSISDN + "/push", null);
        return mGroupId = id;
    }

    /**
     * Another device's step that reaches this one as a push (the start example's -Dhost.push):
     * "invite" (15550102 invites this device to its group "Grandparents"); in the group of
     * joinedGroup, "join" (15550102 is added and joins), and "rename", "remove" (this device) or
     * "delete" by its owner; "2fa" (a tablet of this account asks to join it, through the agent) and
     * "deauth" (the agent signs this device out).
     */
    public void push(String what) throws IOException {
        String group = "grp/v1/groups/" + mGroupId;
        if (what.equals("invite")) {
            invitedTo("15550102", "Grandparents");
        } else if (what.equals("join")) {
            CloudServer.Account other = server.signUp("15550102", "duid-15550102");
            server.call(mOwner, "POST", group + "/members?member_id=" + mOwner.msisdn, members("15550102"));
            server.call(other, "POST", group + "/members/15550102/action", "{\"action\":1}");
        } else if (what.equals("rename")) {
            server.call(mOwner, "PUT", group, "{\"group_name\":\"Our home\"}");
        } else if (what.equals("remove")) {
            server.call(mOwner, "DELETE", group + "/members/" + MSISDN, null);
        } else if (what.equals("delete")) {
            server.call(mOwner, "DELETE", group + "?requester_id=" + mOwner.msisdn, null);
        } else if (what.equals("2fa")) {
            agent.request2FA("246810", "SM-T800");
        } else if (what.equals("deauth")) {
            agent.deauth();
        } else {
            throw new IllegalArgumentException("No such push: " + what);
        }
    }

    private static String members(String msisdn) {
        return "{\"members\":[{\"id\":\"" + msisdn + "\"}]}";
    }

    /**
     * Another member's device shares a photo or a video (by its extension, as the app there tells
     * them) with the group, as the app there does: it uploads the share's header (the JSON the
     * receivers read) and the photo, or the index image made from the video's frame and the video,
     * each named "&lt;contents id&gt;@&amp;&lt;file name&gt;", then shares them with the group; the
     * server pushes the share to the members' devices. Returns the contents token.
     */
    public String shareFrom(String msisdn, String groupId, File media, String message) throws IOException {
        CloudServer.Account account = server.account("duid-" + msisdn);
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        String id = "ContentsId_" + stamp + "_" + msisdn;
        String ext = media.getName().substring(media.getName().lastIndexOf('.') + 1);
        boolean video = ext.matches("(?i)mp4|3gp|asf|wmv|avi|mkv");
        // Each file: its type in the header, its name and its content type.
        String[][] files = video
                ? new String[][] {{"index", "fs_thumbnail_" + stamp + ".jpg", "image/jpeg"},
                        {"video", "fs_video_" + stamp + "." + ext, "video/*"}}
                : new String[][] {{"image", "fs_img_" + stamp + ".jpg", "image/jpeg"}};
        JsonObject content = new JsonObject();
        content.addProperty("serviceType", video ? 10009 : 10001);
        content.addProperty("shareDate", stamp.substring(0, 14));
        content.addProperty("message", message);
        content.add("files", new JsonArray());
        for (String[] file : files) {
            JsonObject info = new JsonObject();
            info.addProperty("type", file[0]);
            info.addProperty("path", file[1]);
            content.getAsJsonArray("files").add(info);
        }
        JsonObject header = new JsonObject();
        header.addProperty("contentsId", id);
        header.addProperty("groupId", groupId);
        header.addProperty("userId", msisdn);
        header.add("contentsList", new JsonArray());
        header.getAsJsonArray("contentsList").add(content);
        JsonObject share = new JsonObject();
        share.addProperty("type", "gallery");
        share.addProperty("share_type", "1");
        share.addProperty("to_multi", groupId);
        share.add("contents", new JsonArray());
        List<String[]> uploads = new ArrayList<String[]>();
        List<byte[]> bodies = new ArrayList<byte[]>();
        uploads.add(new String[] {"json", id + "_R" + stamp.substring(0, 14) + ".json", "application/json"});
        bodies.add(header.toString().getBytes(StandardCharsets.UTF_8));
        uploads.addAll(Arrays.asList(files));
        if (video) {
            // The index image is the video's frame as the media framework reads it.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(media.getPath());
            ByteArrayOutputStream index = new ByteArrayOutputStream();
            retriever.getFrameAtTime(0).compress(Bitmap.CompressFormat.JPEG, 100, index);
            retriever.release();
            bodies.add(index.toByteArray());
        }
        bodies.add(Files.readAllBytes(media.toPath()));
        for (int i = 0; i < uploads.size(); i++) {
            JsonObject shared = new JsonObject();
            shared.addProperty("original", upload(account, id + "@&" + uploads.get(i)[1], uploads.get(i)[2], bodies.get(i)));
            shared.addProperty("content_type", uploads.get(i)[2]);
            share.getAsJsonArray("contents").add(shared);
        }
        String shared = server.call(account, "POST", "share/v1/contents", share.toString());
        return JsonParser.parseString(shared.substring(shared.indexOf(' ') + 1)).getAsJsonObject()
                .get("contents_token").getAsString();
    }

    /** Uploads a file to the server as the account's device; returns its public URL. */
    private String upload(CloudServer.Account account, String name, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "ors/v2/upload/"
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Access-token", account.token);
        connection.setRequestProperty("Content-Type", type);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("public_url").getAsString();
    }

    /** Gives an activity intent the app started outside itself to its stand-in; false if none takes it. */
    public boolean handle(Intent intent) {
        return agent.handle(intent) || store.handle(intent);
    }

    /**
     * Gives the pick the activity has just asked for (a picture or video, a photo or video taken, a
     * tone) to the device's app that answers it; false if none does.
     */
    public boolean answer(Activity activity) {
        return gallery.answer(activity) || camera.answer(activity) || tones.answer(activity);
    }

    /** Runs the services the app started since the last call. */
    public void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++mStartId);
        }
    }

    public void stop() {
        server.stop();
        web.stop();
    }
}
