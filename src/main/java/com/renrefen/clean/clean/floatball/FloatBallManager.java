/*
 * Keeps one shared set of overlay windows added through WindowManager: a draggable ball showing a
 * percentage, a full-screen menu, a bottom launch pad and a completion dialog. Showing the ball
 * first adds the launch pad. Dragging the ball turns it into a rocket and expands the pad.
 * Releasing it inside a small bottom-centre zone starts a delayed scroll animation; when that
 * finishes, the ball and pad are removed and the dialog is added, while releasing elsewhere snaps
 * the ball to the nearer side. The percentage starts at 50–64 and is lowered to a 45–49 target,
 * which is rolled again when unset or when five minutes have passed since the stored start time.
 */
package com.renrefen.clean.clean.floatball;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_PHONE;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.ScreenUtils;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.clean.floatball.view.FloatBall;
import com.renrefen.clean.clean.floatball.view.FloatCleanDoneDialog;
import com.renrefen.clean.clean.floatball.view.FloatMenu;
import com.renrefen.clean.clean.floatball.view.FloatWindowLauncherView;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.tellelix.tracker.TrackMethodHook;

import java.util.Random;

/**
 * 悬浮球管理类，单例模式，提供显示/隐藏、拖拽、动画、Dialog 等功能。
 */
public class FloatBallManager {

    /**
     * The single shared instance, built on the first getInstance call.
     */
    private static FloatBallManager instance;
    // 状态标记
    private static boolean floatBallShown;
    /**
     * True only after showLauncherView adds the pad, and reset when removeLauncherView detaches
     * it; being static, it outlives any one view.
     */
    private static boolean launcherShown;
    /**
     * Set when the rocket scroll starts and cleared in onScrollComplete before the dialog appears.
     */
    private static boolean rocketFlying;

    private WindowManager windowManager;
    private FloatBall floatBall;
    private FloatMenu floatMenu;
    private FloatWindowLauncherView launcherView; // 火箭发射台 View

    /**
     * Created lazily in showFloatBall and set to null after a launch, so the next showFloatBall
     * rebuilds it at mid-screen height. Because gravity is TOP|END, x counts from the right edge
     * of the screen.
     */
    private WindowManager.LayoutParams floatBallParams;
    private WindowManager.LayoutParams menuParams;
    private WindowManager.LayoutParams launcherParams;

    /**
     * Percentage currently shown on the ball and menu; starts at 50–64 in initViews.
     */
    private int currentProgress;
    /**
     * Lower value the display animates down to; 0 until first rolled, which forces a roll, and
     * otherwise 45–49.
     */
    private int targetProgress;
    /**
     * Vertical drag clamp: the ball's y stays between topInset and screenBottom minus bottomInset.
     */
    private int topInset;
    private int bottomInset;
    private int screenBottom;

    private FloatCleanDoneDialog cleanDoneDialog;
    private WindowManager.LayoutParams doneDialogParams;

    /**
     * The context from the first getInstance call, kept for the life of the singleton.
     */
    private Context context;

    private Random random = new Random();

    /**
     * Views are built first; the insets read afterwards only feed the drag clamp.
     */
    private FloatBallManager(Context context) {
        this.context = context;
        initViews();

        bottomInset = ScreenUtils.getBottomInset(context);
        topInset = ScreenUtils.getTopInset(context);
        screenBottom = ScreenUtils.getScreenBottom(context);
    }

    /**
     * Lazily creates the instance with a double check under the class lock; the context argument
     * is used only on the first call, and later calls return the existing instance unchanged.
     */
    public static FloatBallManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager(context);
                }
            }
        }
        return instance;
    }

    // ==================== 初始化与辅助方法 ====================

    private void initViews() {
        // nextInt(15) yields 0–14, so the starting value is 50–64, always above any 45–49 target.
        currentProgress = random.nextInt(15) + 50;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        floatBall = new FloatBall(context);
        floatMenu = new FloatMenu(context);
        floatBall.setProgress(currentProgress);

        floatMenu.setProgress(currentProgress);
        // The ball built here has no layout params yet; showFloatBall creates them, and the touch
        // handling relies on that having happened.
        floatBall.setOnTouchListener(touchListener);
        floatBall.setOnClickListener(clickListener);
    }


    /**
     * Main-looper handler used only for postDelayed; handleMessage adds no behaviour.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Tracks a drag on the ball. DOWN and MOVE return false, so the event still reaches the click
     * listener; UP returns true only when the release moved more than 6 px on both axes.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Position at the previous event, updated after every MOVE so each move applies only the
        // delta since the last one.
        float downRawX, downRawY;
        // Press position, kept for the whole gesture to measure total travel.
        float startRawX, startRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();

                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float vX = event.getRawX() - downRawX;
                    float vY = event.getRawY() - downRawY;

                    // The window is anchored TOP|END, so moving right means a smaller x; hence x
                    // subtracts the delta while y adds it.
                    floatBallParams.x -= vX;
                    floatBallParams.y += vY;

                    // Keeps the ball below the top inset and above the bottom limit; e.g. with
                    // topInset 80, a y of 30 becomes 80.
                    if (floatBallParams.y <= topInset) {
                        floatBallParams.y = topInset;
                    }
                    if (floatBallParams.y >= screenBottom - bottomInset) {
                        floatBallParams.y = screenBottom - bottomInset;
                    }

                    // Only a drag beyond 6 px on both axes turns the ball into the rocket; a
                    // purely horizontal or vertical drag keeps the ball look.
                    if (Math.abs(event.getRawX() - startRawX) > 6 && Math.abs(event.getRawY() - startRawY) > 6) {
                        floatBall.setFloatBallVisiable(false);
                        floatBall.setRocketVisiable(true);

                        // Rocket size is 60 x 177 dp instead of the 40 x 40 dp ball.
                        floatBallParams.height = DensityUtils.dp2px(177);
                        floatBallParams.width = DensityUtils.dp2px(60);
                        // The pad is expanded only if it is already attached and not mid-launch.
                        if (launcherShown) {
                            if (launcherView != null && !launcherView.isLaunching) {
                                expandLauncherView();
                            }
                        }
                    }

                    // Applied on every move, whether or not the rocket switch happened.
                    windowManager.updateViewLayout(floatBall, floatBallParams);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    return false;
                }
                case MotionEvent.ACTION_UP: {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    // Releasing in the launch zone keeps the rocket and, after 500 ms, starts its
                    // flight.
                    if (isInLaunchArea(currentX, currentY)) {
                        // 松手时，让容器高度撑满全屏
                        floatBallParams.height = -1;
                        // Replaces the flags set in showFloatBall; FLAG_FULLSCREEN and
                        // FLAG_LAYOUT_IN_SCREEN are dropped here.
                        floatBallParams.flags = FLAG_TRANSLUCENT_STATUS | FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE;
                        windowManager.updateViewLayout(floatBall, floatBallParams);
                        handler.postDelayed(() -> {
                            startScrollToRocket();
                        }, 500);
                    } else {
                        // 触摸点不在发射区域内，松手后回弹到最靠近的侧边缘
                        if (currentX > getScreenWidth() / 2) {
                            // 贴右
                            currentX = 0;
                        } else {
                            // 贴左
                            currentX = getScreenWidth() - floatBall.ballWidth;
                        }

                        // Because x counts from the right edge, x 0 pins the ball to the right
                        // side and screen width minus ballWidth pins it to the left. E.g. width
                        // 1080: release at 700 gives x 0 (right); release at 300 gives 1080 −
                        // ballWidth (left).
                        floatBallParams.x = (int) currentX;
                        // If the pad was launching, both windows are removed and the ball is added
                        // again through showFloatBall, which also re-adds the pad.
                        if (launcherView != null && launcherView.isLaunching) {
                            removeLauncherView();
                            removeFloatBall();
                            if (!floatBallShown) {
                                showFloatBall();
                            }
                        }
                        floatBall.setRocketVisiable(false);
                        floatBall.setFloatBallVisiable(true);

                        // Back to the 40 x 40 dp ball size before the final layout update.
                        floatBallParams.width = DensityUtils.dp2px(40);
                        floatBallParams.height = DensityUtils.dp2px(40);
                        // 应用最后的位置更新
                        windowManager.updateViewLayout(floatBall, floatBallParams);
                    }

                    if (Math.abs(currentX - startRawX) > 6 && Math.abs(currentY - startRawY) > 6) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * A tap swaps the ball for the menu and plays the menu's entry animation.
     */
    View.OnClickListener clickListener = v -> {
        TrackMethodHook.onClick(v);
        hideFloatBall();
        showFloatMenu();

        floatMenu.playMenuEnterAnimation();
    };

    /**
     * 展开发射台视图，铺满全屏
     */
    private void expandLauncherView() {
        if (launcherView != null) {
            // -1 is MATCH_PARENT, so the pad window fills the screen.
            launcherParams.width = -1;
            launcherParams.height = -1;
            windowManager.updateViewLayout(launcherView, launcherParams);
            launcherView.setFlLaunchPadVisible(View.INVISIBLE);
            launcherView.showLaunchPad();
        }
    }

    private void animateProgress() {
        // Duration is 100 ms per point; e.g. 58 down to 47 takes 1100 ms. The only caller runs
        // this when currentProgress exceeds targetProgress, so the duration is positive.
        ValueAnimator va = ValueAnimator.ofInt(currentProgress, targetProgress);
        va.setDuration((currentProgress - targetProgress) * 100);
        va.addUpdateListener(animation -> {
            try {
                int progress = (int) animation.getAnimatedValue();
                // onScrollComplete sets floatBall to null while an animation may still be running,
                // so each view is checked; exceptions from the views are swallowed.
                if (floatMenu != null) {
                    floatMenu.setProgress(progress);
                }
                if (floatBall != null) {
                    floatBall.setProgress(progress);
                }
            } catch (Exception e) {
            }
        });
        va.start();
        // Stored right away, before the animation ends, so later reads already see the target
        // value.
        currentProgress = targetProgress;
    }

    private void showFloatMenu() {
        // Params are built once and reused for every showing.
        if (menuParams == null) {
            menuParams = new WindowManager.LayoutParams();
            menuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            menuParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            menuParams.gravity = Gravity.BOTTOM;
            menuParams.flags = FLAG_FULLSCREEN | FLAG_LAYOUT_IN_SCREEN |
                    FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE;
            menuParams.format = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                menuParams.type = TYPE_APPLICATION_OVERLAY;
            } else {
                menuParams.type = TYPE_PHONE;
            }
        }
        floatMenu.updateTaskVisibility();
        floatMenu.setProgress(currentProgress);
        // If the menu is already attached, its content is refreshed above but addView is skipped,
        // because adding the same view twice fails.
        if (floatMenu.getParent() != null) {
            return;
        }
        windowManager.addView(floatMenu, menuParams);
    }

    /**
     * Reads the default display's size on every call, so rotation is reflected.
     */
    private int getScreenWidth() {
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    private int getScreenHeight() {
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }


    /**
     * 启动火箭发射动画，滚动完成后回调 onScrollComplete。
     */
    private void startScrollToRocket() {
        // Flight starts 500 ms after release; the scroll begins, and 500 ms later the rocket is
        // moved; onScrollComplete runs when FloatBall reports the scroll done.
        rocketFlying = true;
        if (floatBall != null) {
            floatBall.setOnScrollCompleteListener(() -> onScrollComplete());
            floatBall.startScroll();
            handler.postDelayed(() -> {
                moveToRocketPosition();
            }, 500);
        }
    }
    /**
     * 将火箭移动到屏幕底部上方，并启动发射台动画。
     */
    private void moveToRocketPosition() {
        // Scrolls to 100 dp above the screen height and starts the pad's coin animations over the
        // full height.
        floatBall.scrollTo(getScreenHeight() - DensityUtils.dp2px(100));
        launcherView.startCoinAnimations(true, getScreenHeight());
    }

    /**
     * 火箭动画完毕后执行的操作：移除悬浮球与发射台，并弹出清理完成对话框。
     */
    private void onScrollComplete() {
        // Both windows are detached and the ball and its params are dropped, so the next
        // showFloatBall builds a fresh ball at mid-screen.
        removeFloatBall();
        removeLauncherView();
        floatBall = null;
        floatBallParams = null;
        // Same five-minute rule as showFloatMenuOrAnimate, but here currentProgress jumps straight
        // to the new target without animation.
        if (targetProgress <= 0 || GarbageUtils.isIntervalElapsed("float_view_start_time", 5 * 60 * 1000L)) {
            PreferenceStore.putLong("float_view_start_time", System.currentTimeMillis());
            targetProgress = random.nextInt(5) + 45;
            currentProgress = targetProgress;
        }
        rocketFlying = false;
        showCleanDoneDialog(new FloatCleanDoneDialog.OnDialogClickListener() {
            @Override
            public void onPrimaryClick() {
                // 返回悬浮球
                if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(windowManager)) return;
                // The dialog is removed only while attached, so a repeated click does nothing
                // more.
                if (cleanDoneDialog.getParent() != null) {
                    windowManager.removeView(cleanDoneDialog);
                    if (!floatBallShown) {
                        showFloatBall();
                    }
                }
            }

            @Override
            public void onSecondaryClick() {
                if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(windowManager)) return;
                if (cleanDoneDialog.getParent() != null) {
                    windowManager.removeView(cleanDoneDialog);
                    // Opens the main screen with 2, then brings the ball back.
                    ActivityNavigator.openMain(context, 2);
                    if (!floatBallShown) {
                        showFloatBall();
                    }
                }
            }
        });
    }

    private void showCleanDoneDialog(FloatCleanDoneDialog.OnDialogClickListener listener) {
        // Any previous dialog is detached and replaced by a new instance carrying the given
        // listener.
        if (ObjectUtils.isEmpty(windowManager)) return;

        if (!ObjectUtils.isEmpty(cleanDoneDialog) && cleanDoneDialog.getParent() != null) {
            windowManager.removeView(cleanDoneDialog);
        }
        cleanDoneDialog = new FloatCleanDoneDialog(context);
        doneDialogParams = new WindowManager.LayoutParams();
        doneDialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        doneDialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        doneDialogParams.gravity = Gravity.CENTER;
        doneDialogParams.flags = FLAG_FULLSCREEN | FLAG_LAYOUT_IN_SCREEN | FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE;
        doneDialogParams.format = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            doneDialogParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            doneDialogParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        cleanDoneDialog.setOnDialogClickListener(listener);

        // The dialog shows the cleaned state only when five minutes have passed since the stored
        // clean time, which is then reset to now; within that window it shows the not-cleaned
        // state.
        if (GarbageUtils.isIntervalElapsed("float_view_clean_time", 5 * 60 * 1000L)) {
            PreferenceStore.putLong("float_view_clean_time", System.currentTimeMillis());
            cleanDoneDialog.setCleaned(true);
        } else {
            cleanDoneDialog.setCleaned(false);
        }
        windowManager.addView(cleanDoneDialog, doneDialogParams);
    }

    private void removeLauncherView() {
        // State is reset only when the view was attached; a detached pad keeps its view and
        // params.
        if (launcherView != null && windowManager != null && launcherView.getParent() != null) {
            windowManager.removeView(launcherView);
            launcherShown = false;
            launcherView = null;
            launcherParams = null;
        }
    }

    /**
     * Same effect as hideFloatBall; the view and params are kept for reuse.
     */
    private void removeFloatBall() {
        if (floatBall != null && windowManager != null) {
            if (floatBall.getParent() != null) {
                windowManager.removeView(floatBall);
                floatBallShown = false;
            }
        }
    }

    // ==================== 公有接口方法 ====================

    public void showFloatMenuOrAnimate() {
        // A target of 0 means none was rolled yet; nextInt(5) + 45 gives 45–49, and storing the
        // time restarts the five-minute window.
        if (targetProgress <= 0 || GarbageUtils.isIntervalElapsed("float_view_start_time", 5 * 60 * 1000L)) {
            PreferenceStore.putLong("float_view_start_time", System.currentTimeMillis());
            targetProgress = random.nextInt(5) + 45;
        }

        // Animates down while above the target; once at or below it, the menu's rocket animation
        // plays instead.
        if (currentProgress > targetProgress) {
            animateProgress();
        } else {
            floatMenu.playRocketAnimation();
        }
    }

    public boolean isInLaunchArea(float rawX, float rawY) {
        int offset = DensityUtils.dp2px(25);
        if (rawX <= (getScreenWidth() / 2 - offset) || rawX >= (getScreenWidth() / 2 + offset)) {
            return false;
        }

        int bottomOffset = DensityUtils.dp2px(130);
        if (rawY <= (getScreenHeight() - bottomOffset - offset)) {
            return false;
        }
        return true;
    }

    public void showFloatBall() {
        // Nothing happens before setup, or while the ball is already shown.
        if (context == null || windowManager == null) return;

        if (floatBallShown) return;

        // The pad is always shown before the ball; a failure there is swallowed so the ball still
        // appears.
        if (!launcherShown || launcherView == null || launcherParams == null) {
            try {
                showLauncherView();
            } catch (Throwable e) {
            }
        }
        if (floatBall == null) {
            floatBall = new FloatBall(context);
            floatBall.setOnTouchListener(touchListener);
            floatBall.setOnClickListener(clickListener);
        }
        if (floatBallParams == null) {
            floatBallParams = new WindowManager.LayoutParams();
            floatBallParams.width = floatBall.ballWidth;
            floatBallParams.height = floatBall.ballHeight;
            floatBallParams.gravity = Gravity.TOP | Gravity.END;
            floatBallParams.flags = FLAG_FULLSCREEN | FLAG_LAYOUT_IN_SCREEN |
                    FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE;
            floatBallParams.format = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                floatBallParams.type = TYPE_APPLICATION_OVERLAY;
            } else {
                floatBallParams.type = TYPE_PHONE;
            }
            // Starts vertically centred; x stays 0, which is the right edge.
            floatBallParams.y = getScreenHeight() / 2;
        }

        if (floatBall.getParent() != null) {
            return;
        }
        try {
            // floatBallShown is set only after addView succeeds; a thrown error leaves it false so
            // a later call retries.
            floatBall.setProgress(currentProgress);
            windowManager.addView(floatBall, floatBallParams);
            floatBallShown = true;
        } catch (Throwable e) {
        }
    }

    /**
     * Adds the pad once, sized to its content at the bottom; expandLauncherView later stretches it
     * to full screen.
     */
    public void showLauncherView() {
        if (context == null || windowManager == null) return;

        if (launcherShown) return;

        if (launcherView == null) {
            launcherView = new FloatWindowLauncherView(context);
        }
        if (launcherParams == null) {
            launcherParams = new WindowManager.LayoutParams();
            launcherParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            launcherParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            launcherParams.gravity = Gravity.BOTTOM;
            launcherParams.flags = FLAG_TRANSLUCENT_STATUS | FLAG_NOT_TOUCH_MODAL |
                    FLAG_NOT_FOCUSABLE;
            launcherParams.format = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                launcherParams.type = TYPE_APPLICATION_OVERLAY;
            } else {
                launcherParams.type = TYPE_PHONE;
            }
        }

        if (launcherView.getParent() != null) {
            return;
        }
        windowManager.addView(launcherView, launcherParams);
        launcherShown = true;
    }

    /**
     * Detaches only if attached; the view and params stay for the next showFloatBall.
     */
    public void hideFloatBall() {
        if (floatBall != null && windowManager != null) {
            if (floatBall.getParent() != null) {
                windowManager.removeView(floatBall);
                floatBallShown = false;
            }
        }
    }

    /**
     * Removes the menu window if attached; menuParams are kept.
     */
    public void hideFloatMenu() {
        if (floatMenu != null && windowManager != null) {
            if (floatMenu.getParent() != null) {
                windowManager.removeView(floatMenu);
            }
        }
    }

}
