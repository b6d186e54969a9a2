/*
 * Base activity that adds the app's shared behaviour on top of its parent: joining an activity
 * stack on create and leaving it on finish or destroy, slide transitions when starting and
 * finishing, status-bar styling, a title bar wired from standard view ids, and passing runtime
 * permission results on. Subclasses change it by overriding hooks such as isImmersiveEnabled,
 * isFullScreen, getStatusBarColor, the four animation getters and onTitleOptionsClicked. The
 * resumed and destroyed flags track lifecycle state, and isInvalid reads destroyed. A permission
 * request must store its callback through setPermissionCallback before the system result arrives,
 * because onRequestPermissionsResult uses it once and then clears it.
 */
package com.renrefen.baselib.base.activity_fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gx.easttv.core.common.utils.AppManager;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.R;
import com.renrefen.baselib.manager.ActivityStack;
import com.renrefen.baselib.permission.PermissionCallback;
import com.renrefen.baselib.permission.PermissionManager;
import com.renrefen.baselib.systembar.ImmersiveUtils;
import com.renrefen.baselib.systembar.SystemBar;
import com.renrefen.baselib.systembar.SystemBarUtils;
import com.renrefen.baselib.toast.PrimaryToast;
import com.renrefen.baselib.toast.window.WindowToast;

/**
 * 项目顶层activity
 */
public abstract class BaseActivity<P extends PresenterWrapper> extends _BaseActivity<P> {
    /**
     * True between onResume and onPause; public so other code can check whether this activity is
     * in the foreground.
     */
    public boolean resumed;
    protected SystemBar systemBar;
    private ConstraintLayout titleBarLayout;
    private ImageView backButton;
    private TextView backTextView;
    private TextView titleView;
    private TextView optionsView;
    private View titleBarLine;
    /**
     * Milliseconds since the epoch, set in onCreate and again on every onResume.
     */
    private long resumeTime;
    /**
     * 权限请求结果的回调
     */
    private PermissionCallback permissionCallback;

    /**
     * activity切换动画标志
     */
    public boolean noMoveAnim = false;

    /**
     * activity是否被摧毁过
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the immersive setting is in place before the parent's
        // creation steps.
        if (isImmersiveEnabled()) {
            ImmersiveUtils.setImmersive(this, true);
        }
        super.onCreate(savedInstanceState);
        resumeTime = System.currentTimeMillis();
        destroyed = false;
        // Both finish and onDestroy remove the activity again, so it leaves the stack whichever of
        // the two runs first.
        ActivityStack.add(this);
        if (isFullScreen()) {
            SystemBarUtils.setFullScreen(this, true);
        }
        // Runs last, after super.onCreate and any full-screen change, so the status-bar styling is
        // applied to the window as it now stands.
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here as well as in onCreate, so isInvalid depends only on whether onDestroy has
        // run since the last resume.
        destroyed = false;
        resumeTime = System.currentTimeMillis();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // noMoveAnim is a one-shot flag: it picks the no-move enter animation for this start only
        // and is reset at once, so the next start uses the normal pair.
        if (noMoveAnim) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_out_left);
            noMoveAnim = false;
        } else {
            int enterAnim = getEnterAnim();
            // A subclass that returns 0 from getEnterAnim or getExitAnim falls back to
            // slide_in_right or slide_out_left.
            enterAnim = enterAnim != 0 ? enterAnim : R.anim.slide_in_right;
            int exitAnim = getExitAnim();
            exitAnim = exitAnim != 0 ? exitAnim : R.anim.slide_out_left;
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 进入动画
     */
    public int getEnterAnim() {
        return R.anim.slide_in_right;
    }

    /**
     * 退出动画
     */
    public int getExitAnim() {
        return R.anim.slide_out_left;
    }

    /**
     * 当前activity调用finish后 上一级activity从左进入动画
     */
    public int getFinishEnterAnim() {
        return R.anim.slide_in_left;
    }

    /**
     * 当前activity调用finish后 当前activity从左移动出界面退出动画
     */
    public int getFinishExitAnim() {
        return R.anim.slide_out_right;
    }

    @Override
    public void finish() {
        // Leaves the activity stack and cancels window toasts before super.finish; onDestroy
        // repeats both steps, so either path cleans up.
        ActivityStack.remove(this);
        WindowToast.cancelAll();
        super.finish();
        // With noMoveAnim set, both the entering and the exiting side use slide_in_right_nomove;
        // otherwise the finish getters apply, and each falls back to its default when it returns
        // 0.
        if (noMoveAnim) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_in_right_nomove);
        } else {
            int finishEnterAnim = getFinishEnterAnim();
            finishEnterAnim = finishEnterAnim != 0 ? finishEnterAnim : R.anim.slide_in_left;
            int finishExitAnim = getFinishExitAnim();
            finishExitAnim = finishExitAnim != 0 ? finishExitAnim : R.anim.slide_out_right;
            overridePendingTransition(finishEnterAnim, finishExitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        PrimaryToast.dismissCurrent();
        WindowToast.cancelAll();
        // destroyed feeds isInvalid; it is set here and cleared again in onCreate and onResume.
        destroyed = true;
        ActivityStack.remove(this);
        // systemBar is only created lazily in applyStatusBar, so it may still be null here.
        if (systemBar != null) {
            systemBar.destroy();
        }
        if (!isInvalid()) {
            RequestManager requestManager = Glide.with(this);
            if (requestManager != null) {
                requestManager.pauseRequests();
            }
        }
        super.onDestroy();
    }

    /**
     * 还原字体大小，忽略系统字体缩放
     */
    @Override
    public Resources getResources() {
        // Overridden so every resource lookup ignores the system font size.
        Resources resource = null;
        try {
            //还原字体大小
            resource = super.getResources();
            // A non-default font scale makes the configuration reset to default values, whose
            // fontScale is 1; for example, a system scale of 1.3 is laid out at 1.0.
            if (resource.getConfiguration().fontScale != 1) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resource.updateConfiguration(configuration, resource.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resource = super.getResources();
        }
        return resource;
    }


    /**
     * 获取权限后的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so whichever permission result arrives first uses the stored
        // callback; clearing it stops it from firing a second time.
        if (permissionCallback != null) {
            PermissionManager.getInstance().onPermissionResult(grantResults, permissionCallback);
            permissionCallback = null;
        }
    }

    /**
     * 设置权限授权后的回调
     * @param permissionCallback
     */
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return isFinishing() || ((Build.VERSION.SDK_INT >= 17) && isDestroyed());
    }

    /**
     * 初始化设置状态栏
     */
    protected void initTitleBar() {
        // Passes the three subclass hooks (color, tint, dark font) to setStatusBarColor.
        setStatusBarColor(getStatusBarColor(), shouldTintStatusBar(), isDarkStatusFont());
    }

    /**
     * 应用默认颜色为状态栏颜色
     */
    public void setStatusBarColor(Integer statusBarColor, boolean tintColor, boolean darkFont) {
        if (!isStatusBarEnabled()) {
            return;
        }
        int default_status_bar_color = getResources().getColor(R.color.color_fcffffff);
        Integer color = default_status_bar_color != 0 ? default_status_bar_color : default_status_bar_color;
        // A requested color of 0 or -1 falls back to the color_fcffffff resource; because
        // Color.WHITE equals -1, the default getStatusBarColor also ends up with that resource
        // color, while a value such as Color.RED is used as it is.
        color = statusBarColor != 0 && statusBarColor != -1 ? statusBarColor : color;
        applyStatusBar(color, tintColor, darkFont);
    }

    /**
     * 状态栏设置
     * @param color 背景颜色
     */
    public void applyStatusBar(Integer color, boolean tintColor, boolean darkFont) {
        if (!isStatusBarEnabled() || color == null) {
            return;
        }

        // One SystemBar is created and reused for later calls; if it has no view, nothing is
        // applied.
        if (systemBar == null) {
            systemBar = SystemBar.create(this);
        }
        if (systemBar.getView() == null) {
            return;
        }
        systemBar.setDarkFont(tintColor);
        // The background color changes only when shouldTintStatusBar allows it, while every apply
        // call makes the status bar transparent and the navigation bar opaque.
        if (shouldTintStatusBar()) {
            systemBar.setColor(color);
        }
        systemBar.setNavigationBarDark(darkFont)
                .setStatusBarTransparent(true)
                .setNavigationBarTransparent(false)
                .apply();
    }

    public Integer getStatusBarColor() {
        return Color.WHITE;
    }

    public boolean isInvalid() {
        // Combines this class's own destroyed flag with the utility's check of the activity.
        return destroyed || ContextUtils.isActivityInvalid(this);
    }

    @Override
    protected void findViews() {
        // Any of these title-bar ids may be absent from a layout, so every later use checks for
        // null; the title, the options text and the back text start hidden until a setter gives
        // them content.
        titleBarLayout = (ConstraintLayout) findView(R.id.title_bar);
        backButton = (ImageView) findView(R.id.iv_title_back);
        backTextView = (TextView) findView(R.id.tv_title_back_content);
        titleView = (TextView) findView(R.id.tv_title_content);
        optionsView = (TextView) findView(R.id.tv_title_options);
        titleBarLine = findView(R.id.title_bar_line);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (optionsView != null) {
            optionsView.setVisibility(View.GONE);
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if (backTextView != null) {
            backTextView.setVisibility(View.GONE);
            backTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if (optionsView != null) {
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleOptionsClicked();
                }
            });
        }

    }

    /**
     * The isFinishing guard stops a second tap from finishing again; the activity is removed from
     * AppManager here, and finish also removes it from ActivityStack.
     */
    public void onBackClicked() {
        if (isFinishing()) {
            return;
        }
        AppManager.getInstance().removeActivity(this);
        BaseActivity.this.finish();
    }

    /**
     * Empty hook that subclasses override to react to taps on the options text.
     */
    protected void onTitleOptionsClicked() {

    }

    public void setTitleBarBackground(int color) {
        if (titleBarLayout != null) {
            titleBarLayout.setBackgroundColor(color);
        }
    }

    /**
     * Each title-bar setter makes its view visible before filling it, and does nothing when the
     * layout has no such view.
     */
    public void setTitleRes(int titleTextRes) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(titleTextRes));
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setOptionsText(String title) {
        if (optionsView != null) {
            optionsView.setVisibility(View.VISIBLE);
            optionsView.setText(title);
        }
    }

    public void setBackIcon(int backIconRes) {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(backIconRes);
        }
    }

    public void setBackText(String backText) {
        if (backTextView != null) {
            backTextView.setVisibility(View.VISIBLE);
            backTextView.setText(backText);
        }
    }

    /**
     * @return 沉浸全面屏 true 是，false 否
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * @return 是否启用状态栏，true 启用，false 否
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Its result reaches applyStatusBar as darkFont, which is passed to setNavigationBarDark.
     */
    protected boolean isDarkStatusFont() {
        return true;
    }

    /**
     * @return 是否修改状态栏背景颜色
     */
    protected boolean shouldTintStatusBar() {
        return true;
    }

    public boolean isTransitionEnabled() {
        return true;
    }
}
