package com.samsung.android.fc.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the cloud server of the ssf client (com.samsung.android.sdk.ssf): a loopback HTTP
 * server on a free port serving the paths the client's managers build, for users
 * (user/v2/user), groups, members and group pushes (grp/v1/...), files (ors/v2/upload, and
 * ors/v2/public/download with Range) and shares (share/v1/contents). It keeps what it is sent and
 * answers from that; errors come as HTTP 400 with {"rcode":...,"rmsg":...}. Pushes for a number
 * go to the Pushers registered with it (the sign-in agent delivers them to the device).
 */
public class CloudServer {

    /** Receives the pushes the server sends to the devices of a number. */
    public interface Pusher {
        void groupPush(String msisdn);

        void sharePush(String msisdn, String contentsToken, long timeStamp);
    }

    public static class Account {
        public String msisdn;
        public String duid;
        public String token;
    }

    public static class Member {
        public String id;
        public String optional_id;
        public int permission;
        public int status;
    }

    public static class Group {
        public String id;
        public String group_name;
        public String owner_id;
        public String app_id;
        public String type;
        public int sid;
        public long created_at;
        public Map<String, Member> members = new LinkedHashMap<String, Member>();
    }

    public static class StoredFile {
        public String name;
        public String type;
        public byte[] data;
    }

    public static class Share {
        public String contents_token;
        public String to_multi;
        public String from_msisdn;
        public long expired_time;
        public long updated_time;
        public List<String> urls = new ArrayList<String>();
    }

    private static class Failure extends RuntimeException {
        final int status;
        final long rcode;

        Failure(int status, long rcode, String message) {
            super(message);
            this.status = status;
            this.rcode = rcode;
        }
    }

    private static final long DAY = 24 * 3600 * 1000L;
    private static final String JSON = "application/json; charset=UTF-8";

    private final HttpServer mHttp;
    private final Gson mGson = new Gson();
    private final List<Pusher> mPushers = new CopyOnWriteArrayList<Pusher>();
    private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
    private final Map<String, Group> mGroups = new LinkedHashMap<String, Group>();
    private final Map<String, List<JsonObject>> mPushes = new HashMap<String, List<JsonObject>>();
    private final Map<String, StoredFile> mFiles = new LinkedHashMap<String, StoredFile>();
    private final Map<String, Share> mShares = new LinkedHashMap<String, Share>();
    private int mNextGroupId = 1001;
    private long mSequence;

    public CloudServer() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    /** The base URL of every path, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    public void addPusher(Pusher pusher) {
        mPushers.add(pusher);
    }

    /** Registers a device of the number (what the sign-in agent's sign-up does); returns it with a new token. */
    public synchronized Account signUp(String msisdn, String duid) {
        for (Account account : mAccounts.values()) {
            if (account.duid.equals(duid)) {
                return login(duid);
            }
        }
        Account account = new Account();
        account.msisdn = msisdn;
        account.duid = duid;
        account.token = "token" + (++mSequence);
        mAccounts.put(duid, account);
        return account;
    }

    /** Gives the device a new access token; the old one is refused from now on. */
    public synchronized Account login(String duid) {
        Account account = mAccounts.get(duid);
        account.token = "token" + (++mSequence);
        return account;
    }

    public synchronized Account account(String duid) {
        return mAccounts.get(duid);
    }

    public synchronized Group group(String id) {
        return mGroups.get(id);
    }

    /**
     * Makes a call as another device of the account would (its token, over HTTP); returns the
     * status and the body, e.g. "200 {...}".
     */
    public String call(Account account, String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Access-token", account.token);
        connection.setRequestProperty("Duid", account.duid);
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return status + " " + new String(bytes(in), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            synchronized (this) {
                body = route(exchange);
            }
        } catch (RuntimeException e) {
            Failure failure = e instanceof Failure ? (Failure) e : new Failure(500, 5000000000L, e.toString());
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("rcode", failure.rcode);
            error.addProperty("rmsg", failure.getMessage());
            body = error;
        }
        byte[] bytes;
        if (body instanceof StoredFile) {
            StoredFile file = (StoredFile) body;
            bytes = file.data;
            exchange.getResponseHeaders().set("Content-Type", file.type);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-", 2);
                int from = Integer.parseInt(ends[0]);
                int to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
                bytes = Arrays.copyOfRange(file.data, from, to + 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.data.length);
                status = 206;
            }
        } else {
            bytes = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", JSON);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.length == 5 && path[0].equals("ors") && path[2].equals("public") && method.equals("GET")) {
            StoredFile file = mFiles.get(path[4]);
            if (file == null) {
                throw new Failure(404, 4040000001L, "No such file.");
            }
            return file;
        }
        String token = exchange.getRequestHeaders().getFirst("Access-token");
        Account me = null;
        for (Account account : mAccounts.values()) {
            if (account.token.equals(token != null ? token : query.get("access_token"))) {
                me = account;
            }
        }
        if (me == null) {
            throw new Failure(400, 4000400112L, "Invalid access_token.");
        }
        String service = path[0] + "/" + path[1];
        if (service.equals("user/v2") && method.equals("GET")) {
            JsonObject user = new JsonObject();
            user.addProperty("msisdn", me.msisdn);
            user.addProperty("device_idx", 0);
            user.add("pl", new JsonArray());
            return user;
        } else if (service.equals("grp/v1") && path[2].equals("members")) {
            return path[4].equals("push") ? takePushes(decode(path[3])) : userGroups(decode(path[3]));
        } else if (service.equals("grp/v1")) {
            return groups(me, method, path, query, read(exchange));
        } else if (service.equals("ors/v2") && path[2].equals("upload") && method.equals("POST")) {
            return upload(exchange, path);
        } else if (service.equals("share/v1") && path[2].equals("contents")) {
            return path.length == 3 ? shares(me, method, query, read(exchange)) : changes(path[3], query);
        }
        throw new Failure(404, 4040000000L, "No such path.");
    }

    private Object groups(Account me, String method, String[] path, Map<String, String> query, JsonObject body) {
        if (path.length == 3 && method.equals("POST")) {
            return details(createGroup(me, body));
        } else if (path.length == 3) {
            JsonObject result = new JsonObject();
            JsonArray list = new JsonArray();
            for (Group group : new ArrayList<Group>(mGroups.values())) {
                if (group.owner_id.equals(query.get("owner_id"))) {
                    list.add(details(group));
                    if (method.equals("DELETE")) {
                        deleteGroup(me, group);
                    }
                }
            }
            result.addProperty("groups_count", list.size());
            result.add("groups", list);
            return result;
        }
        Group group = mGroups.get(path[3]);
        if (group == null) {
            throw new Failure(400, 4000701153L, "Invalid group id.");
        }
        if (path.length == 4) {
            requireMember(group, me.msisdn);
            if (method.equals("PUT")) {
                group.group_name = body.get("group_name").getAsString();
                pushToMembers(group, me.msisdn, push(group, "U", null, me.msisdn));
            } else if (method.equals("DELETE")) {
                deleteGroup(me, group);
            }
            return details(group);
        }
        if (path.length == 5 && method.equals("GET")) {
            requireMember(group, me.msisdn);
            JsonObject result = new JsonObject();
            result.addProperty("id", group.id);
            result.addProperty("count", group.members.size());
            result.add("members", mGson.toJsonTree(group.members.values()));
            return result;
        } else if (path.length == 5 && method.equals("POST")) {
            requireMember(group, query.get("member_id"));
            for (JsonElement element : body.getAsJsonArray("members")) {
                invite(group, element.getAsJsonObject().get("id").getAsString(), query.get("member_id"));
            }
        } else if (path.length == 5 && method.equals("PUT")) {
            for (JsonElement element : body.getAsJsonArray("members")) {
                JsonObject member = element.getAsJsonObject();
                requireMember(group, member.get("id").getAsString()).optional_id = member.get("optional_id").getAsString();
            }
        } else if (path.length == 6 && method.equals("DELETE")) {
            String id = decode(path[5]);
            requireMember(group, id);
            group.members.remove(id);
            pushToMembers(group, me.msisdn, push(group, "M", id, me.msisdn));
            if (!id.equals(me.msisdn)) {
                addPush(id, push(group, "M", id, me.msisdn));
            }
        } else if (path.length == 7 && method.equals("POST")) {
            String id = decode(path[5]);
            Member member = requireMember(group, id);
            if (member.status == 2) {
                throw new Failure(400, 4000701160L, "Already accepted.");
            }
            if (body.get("action").getAsInt() == 1) {
                member.status = 2;
                member.optional_id = me.msisdn.equals(id) ? me.duid : member.optional_id;
                pushToMembers(group, id, push(group, "A", id, id));
            } else {
                group.members.remove(id);
                addPush(group.owner_id, push(group, "N", null, id));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", group.id);
        result.addProperty("count", group.members.size());
        return result;
    }

    private Group createGroup(Account me, JsonObject body) {
        JsonObject fields = body.deepCopy();
        fields.remove("members");
        Group group = mGson.fromJson(fields, Group.class);
        if (group.owner_id == null || group.group_name == null) {
            throw new Failure(400, 4000701011L, "Parameter required.");
        }
        group.id = String.valueOf(mNextGroupId++);
        group.created_at = System.currentTimeMillis();
        group.members = new LinkedHashMap<String, Member>();
        Member owner = new Member();
        owner.id = group.owner_id;
        owner.optional_id = body.has("optional_id") ? body.get("optional_id").getAsString() : me.duid;
        owner.permission = 1;
        owner.status = 2;
        group.members.put(owner.id, owner);
        mGroups.put(group.id, group);
        if (body.has("members")) {
            for (JsonElement element : body.getAsJsonArray("members")) {
                invite(group, element.getAsJsonObject().get("id").getAsString(), owner.id);
            }
        }
        return group;
    }

    private void invite(Group group, String id, String inviter) {
        Member member = group.members.get(id);
        if (member != null && member.status == 2) {
            throw new Failure(400, 4000701160L, "Already accepted.");
        }
        member = new Member();
        member.id = id;
        member.permission = 1;
        member.status = 1;
        group.members.put(id, member);
        addPush(id, push(group, "I", "Join " + group.group_name, inviter));
    }

    private void deleteGroup(Account me, Group group) {
        mGroups.remove(group.id);
        pushToMembers(group, me.msisdn, push(group, "D", null, me.msisdn));
    }

    private Member requireMember(Group group, String id) {
        Member member = id == null ? null : group.members.get(id);
        if (member == null) {
            throw new Failure(400, 4000701159L, "Invalid member id.");
        }
        return member;
    }

    private JsonObject details(Group group) {
        JsonObject details = mGson.toJsonTree(group).getAsJsonObject();
        details.remove("members");
        details.addProperty("members_count", group.members.size());
        return details;
    }

    private JsonObject userGroups(String id) {
        JsonArray list = new JsonArray();
        for (Group group : mGroups.values()) {
            Member member = group.members.get(id);
            if (member != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", group.id);
                entry.addProperty("status", member.status);
                list.add(entry);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("groups_count", list.size());
        result.add("groups", list);
        return result;
    }

    private JsonObject push(Group group, String type, String message, String requester) {
        JsonObject push = new JsonObject();
        push.addProperty("id", group.id);
        push.addProperty("group_name", group.group_name);
        push.addProperty("requested_at", System.currentTimeMillis());
        push.addProperty("message", message);
        push.addProperty("requester_id", requester);
        push.addProperty("push_type", type);
        push.addProperty("device_2fa", 0);
        return push;
    }

    private void pushToMembers(Group group, String except, JsonObject push) {
        for (Member member : group.members.values()) {
            if (!member.id.equals(except)) {
                addPush(member.id, push);
            }
        }
    }

    private void addPush(String msisdn, JsonObject push) {
        List<JsonObject> queue = mPushes.get(msisdn);
        if (queue == null) {
            mPushes.put(msisdn, queue = new ArrayList<JsonObject>());
        }
        queue.add(push);
        for (Pusher pusher : mPushers) {
            pusher.groupPush(msisdn);
        }
    }

    private JsonObject takePushes(String msisdn) {
        List<JsonObject> queue = mPushes.remove(msisdn);
        JsonObject result = new JsonObject();
        result.add("push_info", mGson.toJsonTree(queue != null ? queue : new ArrayList<JsonObject>()));
        return result;
    }

    private JsonObject upload(HttpExchange exchange, String[] path) throws IOException {
        StoredFile file = new StoredFile();
        file.name = decode(path[path.length - 1]);
        file.type = exchange.getRequestHeaders().getFirst("Content-Type");
        file.data = bytes(exchange.getRequestBody());
        String id = String.valueOf(++mSequence);
        mFiles.put(id, file);
        JsonObject result = new JsonObject();
        result.addProperty("public_url", url() + "ors/v2/public/download/" + id);
        result.addProperty("size", file.data.length);
        return result;
    }

    private JsonObject shares(Account me, String method, Map<String, String> query, JsonObject body) {
        String groupId = method.equals("POST") ? body.get("to_multi").getAsString() : query.get("to_multi");
        Group group = mGroups.get(groupId);
        if (group == null || group.members.get(me.msisdn) == null) {
            throw new Failure(400, 4000201030L, "Not a share member.");
        }
        JsonObject result = new JsonObject();
        if (method.equals("POST")) {
            Share share = new Share();
            share.updated_time = System.currentTimeMillis();
            share.contents_token = String.format("%d%07d", share.updated_time, ++mSequence);
            share.expired_time = share.updated_time + 30 * DAY;
            share.to_multi = groupId;
            share.from_msisdn = me.msisdn;
            for (JsonElement content : body.getAsJsonArray("contents")) {
                share.urls.add(content.getAsJsonObject().get("original").getAsString());
            }
            mShares.put(share.contents_token, share);
            for (Member member : group.members.values()) {
                for (Pusher pusher : mPushers) {
                    if (member.status == 2 && !member.id.equals(me.msisdn)) {
                        pusher.sharePush(member.id, share.contents_token, share.updated_time);
                    }
                }
            }
            result = mGson.toJsonTree(share).getAsJsonObject();
            result.remove("urls");
            result.addProperty("folder_token", share.contents_token);
            result.addProperty("share_type", body.get("share_type").getAsInt());
            return result;
        }
        long after = query.containsKey("modified_after") ? Long.parseLong(query.get("modified_after")) : 0;
        JsonArray list = new JsonArray();
        for (Share share : mShares.values()) {
            if (share.to_multi.equals(groupId) && share.updated_time > after) {
                JsonObject meta = new JsonObject();
                meta.addProperty("contents_token", share.contents_token);
                meta.addProperty("expired_time", share.expired_time);
                list.add(meta);
            }
        }
        result.add("list", list);
        return result;
    }

    private JsonObject changes(String token, Map<String, String> query) {
        Share share = mShares.get(token);
        if (share == null) {
            throw new Failure(400, 4000201016L, "Shared file does not exist.");
        }
        JsonArray updated = new JsonArray();
        for (String url : share.urls) {
            StoredFile file = mFiles.get(url.substring(url.lastIndexOf('/') + 1));
            JsonObject content = new JsonObject();
            content.addProperty("url", url);
            content.addProperty("file_name", file.name);
            content.addProperty("size", file.data.length);
            content.addProperty("content_type", file.type);
            updated.add(content);
        }
        JsonObject result = new JsonObject();
        result.addProperty("modified_after", share.updated_time);
        result.add("updated_contents", updated);
        return result;
    }

    private JsonObject read(HttpExchange exchange) throws IOException {
        String text = new String(bytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : mGson.fromJson(text, JsonObject.class);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
