/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib): PictureSelectionModel, the picker's
 * options. What this stand-in acts on: media type, gallery or camera, selection mode, the most
 * files to pick (less those passed to selectionMedia), compress and minimumCompressSize, and the
 * theme of the preview screen; a start that comes fast after the last one is ignored. The grid,
 * cropping and other display options of the real picker have no counterpart here and are
 * accepted without effect.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    /** A start within this many ms of the last one is ignored (a fast repeat). */
    private static final long REPEAT_INTERVAL = 300;
    private static long lastStart;

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int themeStyleId;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private boolean compress;
    private int minimumCompressSize = 100;
    private int selectedCount;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Files of at most this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    /** Media already chosen: they count against maxSelectNum and are not returned again. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        selectedCount = selectionMedia == null ? 0 : selectionMedia.size();
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) { return this; }
    public PictureSelectionModel imageSpanCount(int imageSpanCount) { return this; }
    public PictureSelectionModel previewImage(boolean enable) { return this; }
    public PictureSelectionModel isCamera(boolean isCamera) { return this; }
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) { return this; }
    public PictureSelectionModel imageFormat(String suffixType) { return this; }
    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) { return this; }
    public PictureSelectionModel glideOverride(int width, int height) { return this; }
    public PictureSelectionModel enableCrop(boolean enableCrop) { return this; }
    public PictureSelectionModel synOrAsy(boolean synOrAsy) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }
    public PictureSelectionModel isGif(boolean isGif) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean circle) { return this; }
    public PictureSelectionModel showCropFrame(boolean show) { return this; }
    public PictureSelectionModel showCropGrid(boolean show) { return this; }
    public PictureSelectionModel isDragFrame(boolean drag) { return this; }
    public PictureSelectionModel openClickSound(boolean sound) { return this; }
    public PictureSelectionModel cropCompressQuality(int quality) { return this; }
    public PictureSelectionModel previewEggs(boolean previewEggs) { return this; }
    public PictureSelectionModel rotateEnabled(boolean rotate) { return this; }
    public PictureSelectionModel scaleEnabled(boolean scale) { return this; }
    public PictureSelectionModel videoQuality(int quality) { return this; }

    /**
     * Starts the picker; its result comes to the activity's onActivityResult under requestCode.
     * A fast repeat of the last start is ignored.
     */
    public void forResult(int requestCode) {
        long now = System.currentTimeMillis();
        if (now - lastStart < REPEAT_INTERVAL) return;
        lastStart = now;
        int max = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum - selectedCount;
        Intent intent = new Intent(selector.mActivity, PictureSelectorActivity.class)
                .putExtra(PictureConfig.EXTRA_MIME_TYPE, mimeType)
                .putExtra(PictureConfig.EXTRA_CAMERA, camera)
                .putExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, max)
                .putExtra(PictureConfig.EXTRA_COMPRESS, compress)
                .putExtra(PictureConfig.EXTRA_MINIMUM_COMPRESS_SIZE, minimumCompressSize);
        selector.mActivity.startActivityForResult(intent, requestCode);
    }

    /** Shows the images of medias full screen, starting at position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        selector.mActivity.startActivity(new Intent(selector.mActivity, PictureExternalPreviewActivity.class)
                .putExtra(PictureConfig.EXTRA_THEME, themeStyleId)
                .putExtra(PictureConfig.EXTRA_POSITION, position)
                .putExtra(PictureConfig.EXTRA_PREVIEW_LIST, new ArrayList<>(medias)));
    }
}
