package com.renrefen.business.image.config;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageConfigTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    /** Fresco started with the app's config keeps its disk cache in cache/imagepipeline_cache (Fresco alone uses image_cache). */
    @Test
    public void frescoStartsWithTheAppPipelineConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SoLoader's own test mode: the JVM has no native libraries to load
        SoLoader.setInTestMode();

        Fresco.initialize(app, FrescoConfigFactory.create(app));

        FileCache cache = Fresco.getImagePipelineFactory().getMainFileCache();
        CacheKey key = new SimpleCacheKey("http://127.0.0.1/a.jpg");
        cache.insert(key, os -> os.write(new byte[]{1, 2, 3}));
        assertTrue(cache.hasKey(key));
        File dir = new File(app.getCacheDir(), ImageConfig.IMAGE_PIPELINE_CACHE_DIR);
        assertTrue(dir.isDirectory());
    }
}
