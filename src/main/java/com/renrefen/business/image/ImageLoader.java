package com.renrefen.business.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    /**
     * 加载网络图片，加载中与失败时显示 defResId
     */
    public static void load(Context context, ImageView imageView, String url, @DrawableRes int defResId) {
        Glide.with(context).load(url).placeholder(defResId).error(defResId).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadUrl(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public static void loadImage(Context context, ImageView imageView, String url, @DrawableRes int defResId) {
        load(context, imageView, url, defResId);
    }

    /**
     * 加载本地资源图片（GIF 资源会播放）
     */
    public static void loadDrawable(Context context, ImageView imageView, @DrawableRes int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadGif(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).asGif().into(imageView);
    }

    /**
     * 清除图片的磁盘缓存，须在子线程调用
     */
    public static void clearCache(Context context) {
        Glide.get(context).clearDiskCache();
    }
}
