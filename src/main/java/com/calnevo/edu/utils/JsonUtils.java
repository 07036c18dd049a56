package com.calnevo.edu.utils;

import com.google.gson.Gson;

public class JsonUtils {
    /**
     * Gson reads leniently, so besides strict JSON it takes a map's toString() form such as
     * {access_token=abc, openid=o1}.
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
