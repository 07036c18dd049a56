/* Stand-in for PictureSelector 2.x (com.luck.picture.lib): config.PictureMimeType. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** 1 for an image MIME type (or none), 2 for video/*, 3 for audio/*. */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) return 2;
        if (pictureType != null && pictureType.startsWith("audio")) return 3;
        return 1;
    }

    private PictureMimeType() {
    }
}
