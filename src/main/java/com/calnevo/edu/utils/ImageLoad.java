package com.calnevo.edu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calnevo.edu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class ImageLoad {

    public static void loadNetCorner(Context context, String url, ImageView view, int radius) {
        // This variant loads only on the main thread; called from any other thread, it returns
        // without loading anything. It also applies a centre crop.
        if(Util.isOnMainThread()){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
            options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            options.centerCrop();
            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    public static void loadNetCorner(Context context, String url, ImageView view, int radius, int errorPic) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Shows the video placeholder while the URL loads.
     */
    public static void loadNet(Context context, String url, ImageView view) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.mipmap.video_placeholder);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadNet(Context context, String url, ImageView view,int errorPic) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Loads a circle-cropped image, with the head image placeholder shown until it arrives.
     */
    public static void loadNetCircleCrop(Context context,String url,ImageView view){
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.head_img);
        options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.circleCrop();
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadLocal(Context context, String path, ImageView view) {
        RequestOptions options = new RequestOptions();
        // skipMemoryCache(true) makes each call bypass Glide's memory cache for this path,
        // although the disk cache still applies.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load("file:///" + path).apply(options).into(view);
    }


    public static void loadLocalCircleCrop(Context context, String path, ImageView view) {
        RequestOptions options = new RequestOptions();
        // A new random signature on each call gives every request its own cache key, so neither
        // cache returns an earlier image for the same path. For example, a replaced avatar file
        // shows its new content.
        options.skipMemoryCache(true).signature(new ObjectKey(IdGenerator.generate())).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.circleCrop();
        Glide.with(context).load("file:///" + path).apply(options).into(view);
    }

    public static void loadNet(Context context, String url, ImageView view, float rotate) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * A Glide transformation that rotates a bitmap by mRotate degrees. createBitmap with filtering
     * on smooths the result and sizes it to the rotated bounds, without using outWidth or
     * outHeight.
     */
    static class BitmapRotate extends BitmapTransformation {
        private float mRotate;

        public BitmapRotate(float rotate) {
            mRotate = rotate;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mRotate);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

}
