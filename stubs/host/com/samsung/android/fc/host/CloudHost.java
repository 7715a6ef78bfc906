package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The host's part for the cloud jobs, as the start example and the tests take it: starts the
 * cloud server replacement and installs the sign-in agent stand-in for this device (number
 * 15550100), hands the agent the activity intents that are its, and runs the services the app
 * starts, as the device would. It also starts the fixed web hosts' stand-in (WebHosts) and puts
 * the launcher's badge provider and the contacts and media providers on the device, whose shared
 * storage has room free.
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
    private final Application mApp;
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
        // The device's shared storage, with room free (8 GB in 4 KB blocks).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 2000000, 2000000);
    }

    /** As if this device had signed up before: the agent holds its account. */
    public void signUp() {
        agent.handle(new Intent(SignInAgent.PACKAGE + ".easysignup.ACTION_REQ_AUTH").putExtra("service_id", 16));
    }

    /**
     * Another device (the owner's number) creates a family group with this device invited, and this
     * device accepts it on the server, as it would have before a reinstall; returns the group's id.
     */
    public String joinedGroup(String ownerMsisdn, String groupName) throws IOException {
        CloudServer.Account owner = server.signUp(ownerMsisdn, "duid-" + ownerMsisdn);
        JsonObject group = new JsonObject();
        group.addProperty("owner_id", ownerMsisdn);
        group.addProperty("optional_id", owner.duid);
        group.addProperty("group_name", groupName);
        group.addProperty("type", "FAM");
        group.addProperty("sid", 16);
        JsonObject member = new JsonObject();
        member.addProperty("id", MSISDN);
        JsonArray members = new JsonArray();
        members.add(member);
        group.add("members", members);
        String id = call("POST", "grp/v1/groups", owner.token, group).get("id").getAsString();
        JsonObject accept = new JsonObject();
        accept.addProperty("action", 1);
        String token = server.account(DUID).token;
        call("POST", "grp/v1/groups/" + id + "/members/" + MSISDN + "/action", token, accept);
        call("GET", "grp/v1/members/" + MSISDN + "/push", token, null);
        return id;
    }

    /**
     * Another member's device shares a photo with the group, as the app there does: it uploads the
     * share's header (the JSON the receivers read) and the photo, each named "&lt;contents
     * id&gt;@&amp;&lt;file name&gt;", then shares both with the group; the server pushes the share to
     * the members' devices. Returns the contents token.
     */
    public String shareFrom(String msisdn, String groupId, File photo, String message) throws IOException {
        String token = server.account("duid-" + msisdn).token;
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        String id = "ContentsId_" + stamp + "_" + msisdn;
        JsonObject file = new JsonObject();
        file.addProperty("type", "image");
        file.addProperty("path", "fs_img_" + stamp + ".jpg");
        JsonObject content = new JsonObject();
        content.addProperty("serviceType", 10001);
        content.addProperty("shareDate", stamp.substring(0, 14));
        content.addProperty("message", message);
        content.add("files", new JsonArray());
        content.getAsJsonArray("files").add(file);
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
        String[][] uploads = {{id + "_R" + stamp.substring(0, 14) + ".json", "application/json"},
                {file.get("path").getAsString(), "image/jpeg"}};
        byte[][] bodies = {header.toString().getBytes(StandardCharsets.UTF_8), Files.readAllBytes(photo.toPath())};
        for (int i = 0; i < uploads.length; i++) {
            JsonObject uploaded = call("POST", "ors/v2/upload/" + URLEncoder.encode(id + "@&" + uploads[i][0], "UTF-8"),
                    token, uploads[i][1], bodies[i]);
            JsonObject shared = new JsonObject();
            shared.addProperty("original", uploaded.get("public_url").getAsString());
            shared.addProperty("content_type", uploads[i][1]);
            share.getAsJsonArray("contents").add(shared);
        }
        return call("POST", "share/v1/contents", token, share).get("contents_token").getAsString();
    }

    private JsonObject call(String method, String path, String token, JsonObject body) throws IOException {
        return call(method, path, token, "application/json", body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject call(String method, String path, String token, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Access-token", token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(method + " " + path + ": " + connection.getResponseCode());
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Gives an activity intent the app started outside itself to its stand-in; false if none takes it. */
    public boolean handle(Intent intent) {
        return agent.handle(intent);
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
