package com.samsung.phoenix.core.network;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Network helpers of the core SDK.
 */
public class NetworkUtil {

    /**
     * Copies a Bundle into a new, changeable map, each value as its text; a null Bundle gives an
     * empty map.
     */
    public static Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value != null ? value.toString() : null);
            }
        }
        return map;
    }
}
