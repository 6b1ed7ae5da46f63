package com.belnedor.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用两张网络图片（普通 / 按下）生成按下效果的 StateListDrawable。
 */
public class SelectorUtil {

    /**
     * 异步加载两张图，就绪后设置到 view（ImageView 设为图片，其它 View 设为背景）。
     * 按下图加载失败时按下态也用普通图。
     *
     * @param clazz      调用方，只用于日志
     * @param normalUrl  普通状态图片
     * @param pressedUrl 按下状态图片
     */
    public static void addSelectorFromNet(final Class<?> clazz, final String normalUrl, final String pressedUrl,
                                         final View view) {
        if (view == null || TextUtils.isEmpty(normalUrl)) {
            return;
        }
        Glide.with(view).load(normalUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull final Drawable normal, @Nullable Transition<? super Drawable> transition) {
                if (TextUtils.isEmpty(pressedUrl)) {
                    apply(view, normal, normal);
                    return;
                }
                Glide.with(view).load(pressedUrl).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable pressed, @Nullable Transition<? super Drawable> transition) {
                        apply(view, normal, pressed);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Utils.E(clazz.getSimpleName() + " selector pressed image failed: " + pressedUrl);
                        apply(view, normal, normal);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Utils.E(clazz.getSimpleName() + " selector image failed: " + normalUrl);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void apply(View view, Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * 同步下载图片（须在后台线程调用）；失败时返回没有图片的 BitmapDrawable。
     *
     * @param context 可为 null
     */
    public static Drawable loadImageFromNet(Context context, String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Utils.E("loadImageFromNet " + url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new BitmapDrawable(context == null ? null : context.getResources(), bitmap);
    }
}
