/*
 * Shows a full-size white loading overlay whose centered child is either a progress image or an
 * inflated task page, with a hint text. Two alpha animators built in initView fade it in and out.
 * show rebuilds the children through showContent, and hide tears them down through resetViews. The
 * showing and hiding flags are set by the animator listeners, so repeated calls return early while
 * a fade runs. hasShowTask must be set before show to pick the centered child. Both animators
 * exist only after initView, so a non-immediate show or hide needs it to have run.
 */
package com.renrefen.clean.web.transition;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.DensityUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.business.app.util.ImageLoader;
import com.renrefen.business.image.ImageLoaderUtil;
import com.renrefen.clean.R;
import com.renrefen.clean.animation.ViewAnimator;

public class WebTransitionProgressFrameLayout extends FrameLayoutWrapper {

    protected ImageView progressImage;

    private WebTransitionAlphaAnimator showAnimator;
    private WebTransitionAlphaAnimator hideAnimator;

    /**
     * True only between the show fade's start callback and its end or cancel callback. An
     * immediate show never sets it.
     */
    private boolean showing = false;
    private boolean hiding = false;
    /**
     * Read at the next show to choose the inflated task page over the progress image as the
     * centered child.
     */
    private boolean hasShowTask = false;

    public WebTransitionProgressFrameLayout(Context context) {
        this(context, null);
    }

    public WebTransitionProgressFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTransitionProgressFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Clears the image reference first, so an image-load callback that arrives after the reset
     * skips loading the drawable. It then hides the overlay and removes every child without a
     * layout pass. Any exception is only printed.
     */
    private void resetViews() {
        try {
            progressImage = null;
            this.setVisibility(GONE);
            removeAllViewsInLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the overlay from scratch each time, so showing twice does not stack children. The
     * image is scaled 1.8x about its center. When the loader callback fires, the progress drawable
     * is loaded and the hint text is added.
     */
    private void showContent() {
        resetViews();
        this.setVisibility(VISIBLE);
        setBackgroundColor(Color.WHITE);
        progressImage = new ImageView(getContext());
        progressImage.setScaleType(ImageView.ScaleType.CENTER);
        progressImage.setScaleX(1.8f);
        progressImage.setScaleY(1.8f);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        ImageLoader.getInstance().load(progressImage, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(View view) {
                if (getContext() != null && progressImage != null) {
                    ImageLoaderUtil.load(getContext(), progressImage, com.renrefen.clean.R.drawable.ic_web_transition_progress);
                }
                addHintText();
            }
        });
        // With hasShowTask set, the task page takes the image's centered wrap-content params, and
        // progressImage stays detached even though it still gets the load callback.
        addView(hasShowTask ? LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_web_task_transition_page, null) : progressImage, imageLayoutParams);
    }

    private void addHintText() {
        TextView hintText = new TextView(getContext());
        FrameLayout.LayoutParams textLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        // Center gravity plus a 120 dp top margin places the text below the centered image.
        textLP.topMargin = DensityUtils.dp(120.0f);
        hintText.setTextColor(getContext().getResources().getColor(R.color._999999));
        hintText.setTextSize(18);
        hintText.setText("正在努力加载中...");

        addView(hintText, textLP);
    }


    private void hideDirect() {
        Logger.d("WebTransitionProgressFrameLayout>>hideDirect");
        hiding = false;
        resetViews();
    }

    /**
     * Returns while a show fade runs. Otherwise it rebuilds the content. With immediately true the
     * overlay simply appears. With it false the overlay fades in, and a fresh listener tracks
     * showing.
     */
    public void show(boolean immediately) {
        if (showing) {
            return;
        }
        Logger.d("WebTransitionProgressFrameLayout>>show");
        showContent();
        if (immediately) {
            return;
        }
        showAnimator.setListener(new ViewAnimator.ViewAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                showing = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showing = false;
            }
        });
        showAnimator.play(this);
    }

    /**
     * Routes a page-driven loading state to show or hide, passing the same immediacy flag.
     */
    public void updateLoadingPage(boolean show, boolean immediately, String content) {
        if (show) {
            show(immediately);
        } else {
            hide(immediately);
        }
    }

    /**
     * Ignored while a hide fade runs. An immediate hide resets everything at once. Otherwise the
     * view fades and is reset when the fade ends, while a cancel only clears hiding and leaves the
     * overlay in place.
     */
    public void hide(boolean immediately) {
        if (hiding) {
            return;
        }
        if (immediately) {
            hideDirect();
            return;
        }
        Logger.d("WebTransitionProgressFrameLayout>>hide");
        hideAnimator.setListener(new ViewAnimator.ViewAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                hiding = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideDirect();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hiding = false;
            }
        });
        hideAnimator.play(this);
    }

    @Override
    protected void initView() {
        WebTransitionAlphaAnimator.Config showConfig = new WebTransitionAlphaAnimator.Config().setDuration(300)
                .setAlphaValues(new float[]{0.2f, 1.0f});
        showAnimator = new WebTransitionAlphaAnimator(showConfig);

        WebTransitionAlphaAnimator.Config hideConfig = new WebTransitionAlphaAnimator.Config().setDuration(300)
                .setAlphaValues(new float[]{1.0f, 0.5f});
        hideAnimator = new WebTransitionAlphaAnimator(hideConfig);

        // Starts hidden, so nothing covers the page until show is called.
        this.setVisibility(GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    public void setHasShowTask(boolean hasShowTask) {
        this.hasShowTask = hasShowTask;
    }
}
