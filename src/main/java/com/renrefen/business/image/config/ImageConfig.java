package com.renrefen.business.image.config;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片管道配置：RGB_565 位图、按需缩小解码、限定大小的内存缓存与磁盘缓存
 */
public class ImageConfig {
    /**
     * 磁盘缓存目录名（位于应用的 cache 目录下）
     */
    public static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    private static final long MAX_DISK_CACHE_SIZE = 60 * ByteConstants.MB;
    private static final long MAX_DISK_CACHE_LOW_SPACE_SIZE = 20 * ByteConstants.MB;
    private static final long MAX_DISK_CACHE_VERY_LOW_SPACE_SIZE = 8 * ByteConstants.MB;

    public static ImagePipelineConfig getPipelineConfig(Context context) {
        final MemoryCacheParams memoryCacheParams = getMemoryCacheParams(context);
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SPACE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERY_LOW_SPACE_SIZE)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
    }

    /**
     * 已解码图片的内存缓存取应用可用内存的 1/8
     */
    private static MemoryCacheParams getMemoryCacheParams(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxMemory = am.getMemoryClass() * ByteConstants.MB;
        int maxCacheSize = maxMemory / 8;
        return new MemoryCacheParams(maxCacheSize, 256, maxCacheSize / 4, Integer.MAX_VALUE, maxCacheSize / 4);
    }
}
