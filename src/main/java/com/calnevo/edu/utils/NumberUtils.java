package com.calnevo.edu.utils;

public class NumberUtils {
    /**
     * Parses "2024" or a zero-padded "05"; null or anything that is not an integer gives 0.
     */
    public static int strToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
