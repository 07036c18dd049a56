package com.calnevo.edu.utils;

public class StringUtils {
    /**
     * True for null or "", a blank string such as " " is not empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpyt(String s) {
        return !isEmpty(s);
    }
}
