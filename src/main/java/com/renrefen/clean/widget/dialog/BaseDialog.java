/*
 * Base for dialogs that wrap a subclass view in a centred LinearLayout, size it as a fraction of
 * the screen, and animate it in and out. show() leads to onCreate, which builds rootLayout >
 * contentLayout > contentView and computes contentHeight. It then leads to onAttachedToWindow,
 * which calls initViews, applies the width and height ratios to contentLayout and plays the show
 * animator. dismiss() plays the dismiss animator before the real dismiss. The showAnimating and
 * dismissAnimating flags set by those listeners block touches and the back key while either
 * animation runs. T is the concrete subclass, so the setters can return it for chaining.
 */
package com.renrefen.clean.widget.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.systembar.SystemBarUtils;
import com.renrefen.clean.animation.ViewAnimator;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.TrackerAgent;

/**
 * @description 
 * 用于定制封装的 Dialog 基类
 *     1. 提供了创建进入和退出动画的方法
 *     2. 可以设置 Dialog 的宽高比
 *     3. 可以设置 Dialog 出现的时候是否变暗背景
 *     4. 显示和隐藏动画进行的时候屏蔽所有的点击事件
 */

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context context;
    protected String tag;
    /**
     * 屏幕高度减去状态栏和导航栏高度后得到的内容高度
     */
    protected float contentHeight;

    /**
     * The ratios are fractions of the real screen width and of contentHeight, and 0 means
     * WRAP_CONTENT. widthRatio defaults to 1 and heightRatio to 0.
     */
    protected float widthRatio = 1;
    protected float heightRatio;
    protected boolean canceledOnTouchOutside;
    protected boolean fullWidth;

    /**
     * When true, touches and the back key are ignored. The dialog then closes itself
     * autoDismissDelay ms after the show animation ends, or right after attach if there is no show
     * animation.
     */
    private boolean autoDismiss;
    private long autoDismissDelay = 1500; // default 1500ms

    protected LinearLayout rootLayout;
    protected LinearLayout contentLayout;
    protected View contentView;

    private ViewAnimator showAnimator;
    private boolean showAnimating;
    
    private ViewAnimator dismissAnimator;
    private boolean dismissAnimating;

    /**
     * These decide whether the status bar and navigation bar heights are subtracted from the
     * screen height when onCreate computes contentHeight.
     */
    private boolean useStatusBar = true;
    private boolean useNavBar = false;

    /**
     * When true, show() stretches the window to MATCH_PARENT with no decor padding, so rootLayout
     * spans the whole window.
     */
    private boolean fullScreen = true;

    /**
     * 延迟消息通知
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 设置 LinearLayout 内容居中
     */
    private int gravity = Gravity.CENTER;

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before content is set. onCreate sets the content
        // later, during show(), so this runs first.
        configureWindow();
        this.context = context;
        tag = getClass().getSimpleName();
        // Goes through the override below, so the field read by rootLayout's click listener starts
        // as true.
        setCanceledOnTouchOutside(true);

        Log.d(tag, "constructor");
    }

    public BaseDialog(Context context, boolean fullWidth) {
        this(context);
        // Set after the delegated constructor; it is read only in onCreate, which runs during
        // show().
        this.fullWidth = fullWidth;
    }

    private void configureWindow() {
        // 去除边框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void scheduleAutoDismiss() {
        // 开启自动销毁时,延迟后关闭对话框
        if (autoDismiss && autoDismissDelay > 0) {
            // Posts dismiss() rather than dismissWithoutAnimation, so a dismiss animator still
            // plays.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, autoDismissDelay);
        }
    }

    /**
     * Called once from onCreate, and the returned view is placed inside contentLayout.
     */
    public abstract View createContentView();

    public T setShowAnimator(ViewAnimator showAnimator) {
        this.showAnimator = showAnimator;
        // Unchecked cast to the subclass type so calls can be chained; it holds as long as T is
        // the subclass itself.
        return (T) this;
    }

    public T setDimBehind(boolean dimBehind) {
        if (dimBehind) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return (T) this;
    }

    /**
     * Hook called in onCreate after contentView is inside contentLayout and before setContentView.
     */
    public void onContentCreated(View contentView) {
    }

    public T setDismissAnimator(ViewAnimator dismissAnimator) {
        this.dismissAnimator = dismissAnimator;
        return (T) this;
    }

    /**
     * Called from onAttachedToWindow before sizing and the show animation, so setters called here
     * (animators, dim) take effect for this showing.
     */
    public abstract void initViews();

    /**
     * 直接关闭对话框
     */
    public void dismissWithoutAnimation() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        Log.d(tag, "dismiss");
        // The animator runs on contentLayout. The real dismiss happens only when the animation
        // ends or is cancelled, so a cancelled animation still closes the dialog.
        if (dismissAnimator != null) {
            dismissAnimator.setListener(new ViewAnimator.ViewAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dismissAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissAnimating = false;
                    dismissWithoutAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dismissAnimating = false;
                    dismissWithoutAnimation();
                }
            }).play(contentLayout);
        } else {
            dismissWithoutAnimation();
        }
    }

    /**
     * Returning true consumes the event before any view sees it. super is reached only when none
     * of the three flags is set.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在进出动画的过程中或开启自动销毁时屏蔽所有的点击
        return dismissAnimating || showAnimating || autoDismiss || super.dispatchTouchEvent(ev);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(tag, "onAttachedToWindow");
        initViews();
        // 容器宽高有可能是像素,获取和计算的方式为:比例 * 屏幕真实像素
        // 如果宽度比为 0,使用 wrap_content
        int width = widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (widthRatio * SystemBarUtils.getRealScreenWidth(context));
        // Example: contentHeight 2260 with heightRatio 0.5 gives 1130. For width, a real width of
        // 1080 with widthRatio 0.8 gives 864.
        int height;
        if (heightRatio != 0) {
            // 如果比例设置的是 1,内容的高度就是 contentHeight
            // 否则就是根据比例计算比例高度
            height = (int) (heightRatio == 1 ? contentHeight : contentHeight * heightRatio);
        } else {
            // 如果高度比是 0,使用 wrap_content
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Applied on every attach, so ratio changes made in initViews are honoured.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        if (showAnimator != null) {
            showAnimator.setListener(new ViewAnimator.ViewAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                // Auto-dismiss is scheduled only when the show animation ends normally, not when
                // it is cancelled.
                @Override
                public void onAnimationEnd(Animator animation) {
                    showAnimating = false;

                    // 进入动画结束后按需自动关闭
                    scheduleAutoDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    showAnimating = false;
                }
            }).play(contentLayout);
        } else {
            // With no show animation, contentLayout is reset through ViewAnimator and the
            // auto-dismiss timer starts at once.
            ViewAnimator.reset(contentLayout);
            scheduleAutoDismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // 动画进行中或开启自动销毁时不响应返回键
        if (!(dismissAnimating || showAnimating) && !autoDismiss) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        // onCreate runs inside the first show(), before onAttachedToWindow, and builds the view
        // tree the later callbacks rely on.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentView = createContentView();
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(gravity);

        // 获取屏幕的显示高度
        int screenHeight = SystemBarUtils.getScreenHeight(context);
        // 存在刘海屏时使用真实高度,否则使用系统可用高度
        int screenRealHeight = SystemBarUtils.hasNotch(context)
                ? SystemBarUtils.getRealScreenHeight(context) : screenHeight;

        // Example: a real height of 2340 and a status bar of 80, with the default flags (status
        // bar subtracted, nav bar not), give contentHeight 2260.
        contentHeight = screenRealHeight - (useStatusBar ? SystemBarUtils.getStatusBarHeight(context) : 0)
                - (useNavBar ? SystemBarUtils.getNavigationBarHeight(context) : 0);

        contentLayout.addView(contentView);
        rootLayout.addView(contentLayout);
        onContentCreated(contentView);
        // When fullWidth is true, rootLayout wraps its content. Otherwise it is sized to the real
        // screen width by contentHeight.
        if (fullWidth) {
            setContentView(rootLayout, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        } else {
            // rootLayout 直接填充满屏幕表示全屏弹出
            setContentView(rootLayout, new ViewGroup.LayoutParams(SystemBarUtils.getRealScreenWidth(context), (int) contentHeight));
        }

        // 可以设置点击空白处销毁对话框
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // Reads the field mirrored by setCanceledOnTouchOutside. Taps reach here only
                // outside contentView, because contentView is made clickable below and consumes
                // its own taps.
                if (canceledOnTouchOutside) {
                    dismiss();
                }
            }
        });
        // 不要让点击事件穿透
        contentView.setClickable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(tag, "onDetachedFromWindow");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(tag, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(tag, "onStop");
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Keeps the field in step with the Dialog's own setting, since the field drives
        // rootLayout's click listener.
        this.canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        Log.d(tag, "show");
        // Every exit path below calls TrackerAgent.trackShow exactly once, whether or not the
        // dialog actually appeared.
        if (ContextUtils.isContextInvalid(getContext())) {
            TrackerAgent.trackShow(this);
            return;
        }

        try {
            // A BadTokenException is caught here, and the dialog is treated as not shown.
            super.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.d(e);
            TrackerAgent.trackShow(this);
            return;
        }
        if (!fullScreen) {
            TrackerAgent.trackShow(this);
            return;
        }
        if (getWindow() == null) {
            TrackerAgent.trackShow(this);
            return;
        }
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params == null) {
            TrackerAgent.trackShow(this);
            return;
        }
        // Set after super.show() so the already-added window resizes to fill the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        TrackerAgent.trackShow(this);
    }
}
