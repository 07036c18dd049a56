/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib): PictureSelector.
 * openGallery/openCamera(...).forResult(code) starts PictureSelectorActivity, which hands the
 * picked files back to the caller's onActivityResult; obtainMultipleResult reads them.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /** For openExternalPreview: the style the preview screen uses. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, 0, false).theme(themeStyleId);
    }

    public void externalPictureVideo(String path) {
        playMedia(path);
    }

    public void externalPictureAudio(String path) {
        playMedia(path);
    }

    private void playMedia(String path) {
        mActivity.startActivity(new Intent(mActivity, PictureExternalPreviewActivity.class)
                .putExtra(PictureConfig.EXTRA_MEDIA_PATH, path));
    }

    /** The result Intent that carries the picked media. */
    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(data));
    }

    /** The picked media from a result Intent; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<>() : result;
    }
}
