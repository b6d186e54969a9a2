/*
 * Text view that plays the scale animation from R.anim.anim_scale_text as soon as it is
 * constructed and whenever it becomes visible, and clears the animation when it is hidden. The
 * animating flag stops repeated start calls or visibility callbacks from restarting an animation
 * that is already running.
 */
package com.renrefen.clean.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;

/**
 * 自动缩放的文本控件
 */
public class ScaleTextView extends TextView {

    private Context context;

    private boolean animating = false; //正在做动画

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        startScaleAnimation();
    }

    /**
     * 开始缩放动画
     */
    public void startScaleAnimation() {
        if (ObjectUtils.isEmpty(context)) return;

        // The flag is cleared only by stopScaleAnimation, so once the animation has started,
        // further calls do nothing until the view is hidden.
        if (animating) return;

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_text);
        startAnimation(animation);

        animating = true;
    }

    /**
     * 停止缩放动画
     */
    public void stopScaleAnimation() {
        clearAnimation();

        animating = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // INVISIBLE and GONE both count as hidden and clear the animation.
        if (visibility == VISIBLE) {
            startScaleAnimation();
        } else {
            stopScaleAnimation();
        }
    }
}
