package com.calnevo.edu.utils;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /**
     * Secret shared with the server, appended as the last pair before hashing.
     */
    private static final String SIGN_KEY = "calnevo.edu.sign";

    /**
     * Joins the pairs in ascending key order as k1=v1&k2=v2&key=SIGN_KEY and returns its MD5, so
     * the same pairs always give the same sign whatever the map's own order.
     */
    public static String signStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        return Md5Utils.md5(sb.toString());
    }
}
