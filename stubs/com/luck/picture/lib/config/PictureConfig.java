/* Stand-in for PictureSelector 2.x (com.luck.picture.lib): config.PictureConfig, selection modes, request code and Intent extras. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    /** The picked media: an ArrayList<LocalMedia> (Serializable) in the result Intent. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_MIME_TYPE = "mimeType";
    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    public static final String EXTRA_COMPRESS = "compress";
    public static final String EXTRA_MINIMUM_COMPRESS_SIZE = "minimumCompressSize";
    public static final String EXTRA_THEME = "themeStyle";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_PREVIEW_LIST = "previewSelectList";
    public static final String EXTRA_MEDIA_PATH = "mediaPath";

    private PictureConfig() {
    }
}
