package com.renrefen.business.image.config;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * 启动时给 Fresco 的配置，即 {@link ImageConfig} 的图片管道配置
 */
public class FrescoConfigFactory {
    public static ImagePipelineConfig create(Context context) {
        return ImageConfig.getPipelineConfig(context);
    }
}
