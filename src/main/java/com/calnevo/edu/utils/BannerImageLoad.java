/*
 * Loads banner images by first padding each view horizontally and clearing its background. It then
 * loads the path as a URL through the inherited helpers, rounding the corners only when a radius
 * is set.
 */
package com.calnevo.edu.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.calnevo.edu.R;

public class BannerImageLoad extends ImageLoad {
    private int paddingLeft;
    private int paddingRight;
    private int radius;
    private Activity activity;

    public BannerImageLoad(int paddingLeft, int paddingRight, int radius, FragmentActivity activity) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.radius = radius;
        this.activity = activity;
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setPadding(paddingLeft, 0, paddingRight, 0);
        imageView.setBackgroundResource(R.color.transparent);
        // The load uses the stored activity, not the context argument. A radius of 0 gives a plain
        // load, and any other value rounds the corners by that amount. path must be a String, or
        // the cast throws.
        if (radius == 0) {
            loadNet(activity, (String) path, imageView);
        } else {
            loadNetCorner(activity, (String) path, imageView, radius);
        }
    }
}
