/*
 * Full-screen viewer that reads the "imageuri" string list from the launching intent and loads its
 * first entry as a bitmap through Glide. The bitmap goes into a zoomable PhotoView that is sized
 * to the screen width. getImagePath is a separate blocking helper that turns a URL into the path
 * of Glide's cached file.
 */
package com.calnevo.edu.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.photoview.PhotoView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ViewBigImageActivity  extends FragmentActivity {

    String link;
    private PhotoView mPhotoView;
    private boolean isApp;
    private boolean isLocal;
    private int imageId;
    private TextView tv_save_big_image;
    private int page;
    List<String> imageuri;
    ViewPager very_image_viewpager;
    TextView tv_num,tv_count;
     int type;
    int selet;
     int code;
    String goods_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_big_image);
        getView();
    }

    /**
     * Waits until Glide has downloaded the image for imgUrl, requested at 500x500, or found it in
     * the cache, then returns the cached file's absolute path. future.get() blocks synchronously,
     * so this belongs off the main thread. On interruption or a failed download the stack trace is
     * printed and null is returned.
     */
    private String getImagePath(String imgUrl) {
        String path=null;
        FutureTarget<File> future = Glide.with(this)
                .load(imgUrl)
                .downloadOnly(500,500);
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }
    private void getView() {
        // Requires the intent to carry extras with a non-empty "imageuri" list. Missing extras
        // fail here, and an empty list fails at get(0) below.
        imageuri = getIntent().getExtras().getStringArrayList("imageuri");
        mPhotoView = (PhotoView) findViewById(R.id.zoom_image_view);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the first URI is shown. The bitmap loads asynchronously, and the view is resized
        // only once it arrives.
        Glide.with(this).asBitmap().load(imageuri.get(0)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int imageWidth = resource.getWidth();
                int imageHeight = resource.getHeight();
                // Keeps the aspect ratio at full screen width, multiplying before dividing to keep
                // integer precision. For example, a screen width of 1080 and an 800x600 bitmap
                // give 1080*600/800 = 810.
                int height = DisplayUtils.getScreenWidth(ViewBigImageActivity.this) * imageHeight / imageWidth;
                ViewGroup.LayoutParams para = mPhotoView.getLayoutParams();
                para.height = height;
                para.width =DisplayUtils.getScreenWidth(ViewBigImageActivity.this);
                mPhotoView.setImageBitmap(resource);
            }
        });

    }

}
