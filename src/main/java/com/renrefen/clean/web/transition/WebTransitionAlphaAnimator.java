/*
 * Builds a fade animation for a view. The constructor turns an optional Config into the inherited
 * duration, and animate adds one alpha ObjectAnimator to the inherited animator set. The alpha
 * keyframes come from the Config when it has them, and otherwise fade from 0 to 1.
 */
package com.renrefen.clean.web.transition;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.animation.ViewAnimator;

public class WebTransitionAlphaAnimator extends ViewAnimator {

    private float[] defaultAlpha = new float[]{0.0f, 1.0f};
    private Config config;

    public WebTransitionAlphaAnimator(Config config) {
        this.config = config;
        Logger.d(config);
        // A null config gives 300 ms, and a negative configured duration is clamped to 0, so -50
        // becomes 0.
        duration = ObjectUtils.isNull(config) ? 300L : Math.max(0, config.getDuration());
    }

    @Override
    public void animate(View view) {
        setInterpolator(new AccelerateInterpolator());
        float[] alpha = defaultAlpha;
        // Configured values replace the default only when both the config and its array are
        // non-null, and an empty array is passed through as it is.
        if (!ObjectUtils.isNull(config) && !ObjectUtils.isNull(config.getAlphaValues())) {
            alpha = config.getAlphaValues();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", alpha);
        animatorSet.playTogether(animator);
    }

    public static class Config {
        private int duration;
        private float[] alphaValues;

        public int getDuration() {
            return duration;
        }

        public Config setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Config setAlphaValues(float[] values) {
            this.alphaValues = values;
            return this;
        }

        public float[] getAlphaValues() {
            return alphaValues;
        }
    }
}
