/*
 * Holds source-retained int constants for the four deep-clean file categories, checked by lint
 * through @IntDef. TYPE_ARRAY lists them in image, video, voice, file order.
 */
package com.renrefen.clean.clean.deepclean;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ DeepFileType.TYPE_IMAGE, DeepFileType.TYPE_VIDEO, DeepFileType.TYPE_VOICE, DeepFileType.TYPE_FILE })
public @interface DeepFileType {
    int TYPE_IMAGE = 101;
    int TYPE_VIDEO = 102;
    int TYPE_VOICE = 103;
    int TYPE_FILE = 104;
    int[] TYPE_ARRAY = new int[] { TYPE_IMAGE, TYPE_VIDEO,
            TYPE_VOICE, TYPE_FILE };
}
