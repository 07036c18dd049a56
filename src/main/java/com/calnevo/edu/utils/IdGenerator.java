/*
 * Makes a random ID by hashing a fresh random UUID string with Md5Utils.
 */
package com.calnevo.edu.utils;

import java.util.UUID;

public class IdGenerator {
    public static String generate() {
        return Md5Utils.md5(UUID.randomUUID().toString());
    }
}
