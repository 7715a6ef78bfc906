package com.samsung.phoenix.core.network;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON body of a request: its fields, sent as the JSON text of the map.
 */
public class RequestBody {

    private final Map<String, Object> mMap = new HashMap<>();

    public Map<String, Object> getMap() {
        return mMap;
    }

    @Override
    public String toString() {
        return new JSONObject(mMap).toString();
    }

    public static byte[] toByteArray(String body) {
        return body.getBytes(StandardCharsets.UTF_8);
    }
}
