/*
 * Writes strings or bytes to a file, replacing any existing content. strToFile encodes the text as
 * UTF-8 and prints and swallows any error, while bytesToFile passes errors to its caller.
 */
package com.calnevo.edu.utils;

import android.os.Environment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    public static void strToFile(String data, String filePath) {
        try {
            // The path is built by plain concatenation onto the external storage root, so filePath
            // needs its leading slash, for example "/notes.txt".
            bytesToFile(SDCARD_PATH + filePath, data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bytesToFile(String path, byte[] data) throws Exception {
        FileOutputStream fos = new FileOutputStream(path);
        // The stream is closed even if write throws.
        try {
            fos.write(data);
            fos.flush();
        } finally {
            fos.close();
        }
    }

}
