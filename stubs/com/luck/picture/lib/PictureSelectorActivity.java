/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker screen.
 * Asks the system for the files, as a person picks them: ACTION_GET_CONTENT (image/* or video/*,
 * several when more than one may be picked) for the gallery, ACTION_IMAGE_CAPTURE or
 * ACTION_VIDEO_CAPTURE for the camera. Each answer (the result's data URI, its ClipData URIs, or
 * the camera's "data" Bitmap) is copied to a file under the cache directory; with compress on, an
 * image larger than minimumCompressSize KB is re-encoded as JPEG. The list of LocalMedia goes back
 * as PictureSelector.putIntentResult(list) with RESULT_OK; a cancelled or failed pick returns
 * RESULT_CANCELED.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        boolean video = getIntent().getIntExtra(PictureConfig.EXTRA_MIME_TYPE, 1) == PictureMimeType.ofVideo();
        Intent pick;
        if (getIntent().getBooleanExtra(PictureConfig.EXTRA_CAMERA, false)) {
            pick = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(video ? "video/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 1) > 1);
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        ArrayList<LocalMedia> result = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && data != null) {
                int max = getIntent().getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, 1);
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && result.size() < max; i++) {
                        result.add(copy(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null && max > 0) {
                    result.add(copy(data.getData()));
                } else if (data.getParcelableExtra("data") instanceof Bitmap && max > 0) {
                    File file = newFile(".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    result.add(media(file, "image/jpeg"));
                }
            }
        } catch (IOException | SecurityException e) {
            result.clear();
        }
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        }
        finish();
    }

    private File newFile(String suffix) {
        File dir = new File(getCacheDir(), "picture");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + suffix);
    }

    private LocalMedia copy(Uri uri) throws IOException {
        String type = getContentResolver().getType(uri);
        boolean video = type != null ? type.startsWith("video") : getIntent().getIntExtra(PictureConfig.EXTRA_MIME_TYPE, 1) == PictureMimeType.ofVideo();
        if (type == null) type = video ? "video/mp4" : "image/jpeg";
        File file = newFile(video ? ".mp4" : ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return media(file, type);
    }

    private LocalMedia media(File file, String type) throws IOException {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setPictureType(type);
        if (getIntent().getBooleanExtra(PictureConfig.EXTRA_COMPRESS, false)) {
            media.setCompressPath(compress(file, type));
        }
        return media;
    }

    /** The file itself when it is small, not an image or not smaller once re-encoded. */
    private String compress(File file, String type) throws IOException {
        long minBytes = getIntent().getIntExtra(PictureConfig.EXTRA_MINIMUM_COMPRESS_SIZE, 100) * 1024L;
        if (!type.startsWith("image") || file.length() <= minBytes) return file.getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) return file.getPath();
        File out = newFile(".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        return out.length() > 0 && out.length() < file.length() ? out.getPath() : file.getPath();
    }
}
