package com.renrefen.business.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * 加载本地资源图片
 */
public class ImageLoaderUtil {
    public static void load(Context context, ImageView imageView, @DrawableRes int resId) {
        ImageLoader.loadDrawable(context, imageView, resId);
    }
}
