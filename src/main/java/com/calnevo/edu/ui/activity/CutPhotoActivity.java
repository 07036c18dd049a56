/*
 * Lets the user position a photo under a fixed crop overlay and save the part inside it as the new
 * avatar. onCreate decodes the file path from the "photoPath" extra into a zoomable PhotoView and
 * lays an MImageView over it. On save, the overlay is hidden and getBitmap snapshots the whole
 * window and cuts out a square centred on the screen. That square is written to one fixed file on
 * external storage, and its path is announced through an EventBus UpdateUserPicEvent. The screen
 * width, screen height and overlay radius captured in onCreate are the shared state that getBitmap
 * depends on.
 */
package com.calnevo.edu.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.event.UpdateUserPicEvent;
import com.calnevo.edu.utils.BitmapUtils;
import com.calnevo.edu.utils.FileUtils;
import com.calnevo.edu.utils.ScreenUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.MImageView;
import com.bm.library.PhotoView;

import org.greenrobot.eventbus.EventBus;

/**
 * 裁剪图片
 */
public class CutPhotoActivity extends BaseActivity {
    private TextView tvSave, tvCancel;

    private PhotoView photoView;
    private MImageView cropArea;
    private FrameLayout flRoot;
    /**
     * Captured once in onCreate; getBitmap uses them to locate the crop square, so they must still
     * match the screen at save time.
     */
    private int width, height, radius;
    /**
     * Every save overwrites this same file, and the posted event carries this path rather than a
     * unique one.
     */
    private final String path = Environment.getExternalStorageDirectory() + "/photo.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String photo = getIntent().getStringExtra("photoPath");
        width = ScreenUtils.getScreenWidth(this);
        height = ScreenUtils.getScreenHeight(this);
        photoView = (PhotoView) findViewById(R.id.img);
        photoView.enable();
        Bitmap bitmap = BitmapFactory.decodeFile(photo);
        photoView.setImageBitmap(bitmap);
        cropArea = new MImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height + 200);
        cropArea.setLayoutParams(layoutParams);
        // The radius is read once here and reused by getBitmap, so a later change to the overlay's
        // radius would not affect the cut.
        radius = cropArea.getRadius();
        // flRoot is assigned in initUI; if it is still null when this runs, addView throws a
        // NullPointerException.
        flRoot.addView(cropArea);
    }

    @Override
    public int layoutId() {
        return R.layout.cut_photo_activity;
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;

            case R.id.tvSave:
                // Hiding the overlay and clearing the root background first keeps them out of the
                // snapshot, since getBitmap copies whatever the window currently draws.
                cropArea.setHide(true);
                Drawable background = flRoot.getBackground();
                flRoot.setBackgroundResource(R.color.transparent);
                try {
                    Bitmap ret = getBitmap();
                    byte[] bytes = BitmapUtils.bmpToByteArray(ret, true);
                    FileUtils.bytesToFile(path, bytes);
                    UpdateUserPicEvent updateUserPicEvent = new UpdateUserPicEvent();
                    updateUserPicEvent.type = 1;
                    updateUserPicEvent.photo = path;
                    // finish runs only after the file write succeeded; any exception on the way
                    // skips it, shows the failure toast and leaves the screen open.
                    EventBus.getDefault().post(updateUserPicEvent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    cropArea.setHide(false);
                    flRoot.setBackground(background);
                    ToastUtil.showToast(application, "图片处理失败");
                }

                break;

            default:
                break;
        }
    }


    public Bitmap getBitmap() {
        View v = getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap drawingCache = v.getDrawingCache();
        // Cuts a square of side 2·radius centred on the screen. For example, with a 1080×1920
        // screen and radius 300 it starts at (240, 660) and is 600×600. If the square runs past
        // the cache edges, createBitmap throws, and the save handler turns that into the failure
        // toast.
        Bitmap bitmap = Bitmap.createBitmap(drawingCache,
                width / 2 - radius,
                height / 2 - radius, radius * 2, radius * 2);
        // The cache is released after copying, so the next save builds a fresh snapshot instead of
        // reusing this one.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void initUI() {
        flRoot = findViewById(R.id.flRoot);
        tvSave = findViewById(R.id.tvSave);
        tvCancel = findViewById(R.id.tvCancel);
    }

    @Override
    public void setOnClickListener() {
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

}
