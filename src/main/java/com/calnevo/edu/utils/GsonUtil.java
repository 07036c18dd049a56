package com.calnevo.edu.utils;

import com.google.gson.Gson;

import java.util.List;

public class GsonUtil {
    /**
     * The list as a JSON array, e.g. ["a","b"]; an empty list gives [].
     */
    public static <T> String parseListToJson(List<T> list) {
        return new Gson().toJson(list);
    }
}
