package com.samsung.phoenix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.phoenix.eventssdk.Events;
import com.samsung.phoenix.sdk.cloudmanager.Constants;
import com.samsung.phoenix.sdk.events.EventsConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the usage-events server of the phoenix events engine (com.samsung.phoenix.eventssdk):
 * a loopback HTTP server (JDK HttpServer) at url(), which the engine reaches through the
 * debug.phoenix.events.url setting. POST /1.0 takes a signed batch: the signature must be the
 * HMAC-MD5, under the partner's secret, of the params' JSON text; the timestamp must lie within
 * five minutes of this server's clock, or the reply is error -30804 (bad timestamp). Accepted
 * events are recorded. GET /startclient answers this server's clock as server_timestamp.
 */
public class EventsServerStandIn {

    public static final int ERROR_BAD_SIGNATURE = -30801;
    public static final int ERROR_UNKNOWN_PARTNER = -30802;
    public static final int ERROR_INVALID_TIMESTAMP = -30804;
    private static final long TIMESTAMP_WINDOW_MS = 5 * 60 * 1000;

    private final HttpServer mServer;
    private final Map<String, String> mPartnerSecrets = new ConcurrentHashMap<>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final List<JsonObject> mEvents = Collections.synchronizedList(new ArrayList<JsonObject>());
    private volatile long mClockOffsetMs;

    public EventsServerStandIn() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/1.0", this::report);
        mServer.createContext("/startclient", this::startClient);
        mServer.start();
    }

    /**
     * Starts the server for the app as the host: registers the app's partner (the PROD
     * environment's event credentials), points the debug.phoenix.events.url setting at the server,
     * and gives the device what lets the events go: the US sales code (ro.csc.sales_code XAR),
     * Wi-Fi, and the phone-state permission that the device id needs.
     */
    public static EventsServerStandIn startFor(Application app) throws IOException {
        EventsServerStandIn server = new EventsServerStandIn();
        EventsConstants.EventCreds creds = Constants.Env.PROD.getEventCreds();
        server.addPartner(creds.getPartnerId(), creds.getAppSecret());
        SystemProperties.set(Events.PROP_EVENTS_URL, server.url());
        SystemProperties.set("ro.csc.sales_code", "XAR");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Robolectric's NetworkInfo has no type name of its own, and the engine reports it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        return server;
    }

    /** Base URL of the server, e.g. "http://127.0.0.1:40123/", the value of the engine's setting. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Registers a partner and the secret its batches are signed with. */
    public void addPartner(String partnerId, String secret) {
        mPartnerSecrets.put(partnerId, secret);
    }

    /** Moves this server's clock against the machine's, as a server whose clock differs. */
    public void setClockOffset(long ms) {
        mClockOffsetMs = ms;
    }

    /** The requests received, as "METHOD path", in order. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** The events of the accepted batches, in order; each event's "params.timestamp" is added as "batchTimestamp". */
    public List<JsonObject> events() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private long now() {
        return System.currentTimeMillis() + mClockOffsetMs;
    }

    private void report(HttpExchange exchange) throws IOException {
        mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        JsonObject reply = new JsonObject();
        try {
            JsonObject batch = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            JsonObject params = batch.getAsJsonObject("params");
            reply.add("id", batch.get("id"));
            String secret = mPartnerSecrets.get(batch.get("partnerid").getAsString());
            if (secret == null) {
                reply.add("error", error(ERROR_UNKNOWN_PARTNER, "unknown partner"));
            } else if (!sign(params, secret).equals(batch.get("signature").getAsString())) {
                reply.add("error", error(ERROR_BAD_SIGNATURE, "bad signature"));
            } else if (Math.abs(params.get("timestamp").getAsLong() - now()) > TIMESTAMP_WINDOW_MS) {
                reply.add("error", error(ERROR_INVALID_TIMESTAMP, "invalid timestamp"));
            } else {
                JsonArray events = params.getAsJsonArray("data");
                for (JsonElement event : events) {
                    JsonObject copy = event.getAsJsonObject().deepCopy();
                    copy.add("batchTimestamp", params.get("timestamp"));
                    mEvents.add(copy);
                }
                JsonObject result = new JsonObject();
                result.addProperty("accepted", events.size());
                reply.add("result", result);
            }
        } catch (RuntimeException e) {
            reply.add("error", error(-1, "bad request: " + e));
        }
        answer(exchange, reply);
    }

    private void startClient(HttpExchange exchange) throws IOException {
        mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        JsonObject reply = new JsonObject();
        reply.addProperty("server_timestamp", now());
        answer(exchange, reply);
    }

    /** Hex HMAC-MD5 of the params' JSON text, slashes unescaped, as the client signs it. */
    private static String sign(JsonObject params, String secret) {
        String text = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
