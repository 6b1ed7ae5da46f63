/*
 * Loads a remote image into an ImageView with Glide, either plain or cropped to a circle. A null
 * view or an empty URL returns without starting a request.
 */
package com.belnedor.sdk.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 把网络图片加载到 ImageView。
 */
public class ImageUtils {

    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with(imageView) binds the load to the lifecycle of the view's host.
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * 圆形裁剪（头像）
     */
    public static void loadCircleImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
