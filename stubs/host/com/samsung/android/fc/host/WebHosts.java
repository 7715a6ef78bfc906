package com.samsung.android.fc.host;

import android.os.SystemProperties;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the fixed web hosts the app names: the update server (update-server.example,
 * sa/fcAppInfo: the mandatory versions published for the app's packages), the country-code service
 * (country.example, sa/countryCode: the country this device is in), the app store's update check
 * (store.example, update/check: the version AppStore publishes for a package) and the page hosts (cdn.example,
 * legal.example, notice.example: the pages published on them, 404 for others). A loopback HTTP
 * server; the system property debug.fc.web.url points the app at it, the host's name being the
 * first segment of the path. It keeps the paths asked for.
 */
public class WebHosts {

    private final HttpServer mHttp;
    private final Map<String, Integer> mMandatoryVersions = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> mPages = new ConcurrentHashMap<String, String>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final String mCountryCode = "us";
    private volatile AppStore mStore;

    public WebHosts() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
        SystemProperties.set("debug.fc.web.url", url());
    }

    /** The base URL, e.g. "http://127.0.0.1:40123/", the value of the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    /** Publishes on the update server that the package must be updated to at least this version. */
    public void setMandatoryVersion(String packageName, int version) {
        mMandatoryVersions.put(packageName, version);
    }

    /** Answers the store's update check from the versions the store publishes. */
    public void serveStore(AppStore store) {
        mStore = store;
    }

    /** Publishes a page, e.g. putPage("cdn.example/pp/terms.html", "<html>...</html>"). */
    public void putPage(String hostAndPath, String html) {
        mPages.put("/" + hostAndPath, html);
    }

    /** The paths asked for, host first, in order. */
    public List<String> requests() {
        return new ArrayList<String>(mRequests);
    }

    public void stop() {
        mHttp.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        mRequests.add(path);
        int status = 200;
        String type = "application/json";
        String body;
        if (path.equals("/update-server.example/sa/fcAppInfo")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> entry : mMandatoryVersions.entrySet()) {
                JsonObject info = new JsonObject();
                info.addProperty("packageName", entry.getKey());
                info.addProperty("version", String.valueOf(entry.getValue()));
                list.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("resultCode", 0);
            answer.add("appInfoList", list);
            body = answer.toString();
        } else if (path.equals("/country.example/sa/countryCode")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("resultCode", 0);
            answer.addProperty("countryCode", mCountryCode);
            body = answer.toString();
        } else if (path.equals("/store.example/update/check") && mStore != null
                && mStore.published(exchange.getRequestURI().getQuery().replaceFirst("^packageName=", "")) != null) {
            String packageName = exchange.getRequestURI().getQuery().replaceFirst("^packageName=", "");
            JsonObject answer = new JsonObject();
            answer.addProperty("versionCode", mStore.published(packageName));
            answer.addProperty("versionName", String.valueOf(mStore.published(packageName)));
            body = answer.toString();
        } else {
            type = "text/html; charset=utf-8";
            body = mPages.get(path);
            if (body == null) {
                status = 404;
                body = "<html><body>Not found</body></html>";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
