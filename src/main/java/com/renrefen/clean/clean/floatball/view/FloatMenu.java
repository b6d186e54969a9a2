/*
 * Builds the floating ball's expanded menu from the floatball_menu layout: a four-column grid of
 * selected clean items, a task layout, a bottom tips strip, and a rocket and cup animation pair.
 * Clicks arrive through small listener classes in this package, which call back into the
 * package-private on...Click methods. Item taps and the task layout first run the overlay
 * permission check, then ask FloatBallManager to show the ball and hide the menu before a screen
 * is opened. The rocket animation hands off to the cup animation when it ends, and both are reset
 * to start positions captured when the views are inflated. Releasing Back or Home hides the menu
 * through the same manager.
 */
package com.renrefen.clean.clean.floatball.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.floatball.FloatBallManager;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.common.adapter.CleanItemAdapter;
import com.renrefen.clean.common.bean.CleanItem;
import com.renrefen.clean.common.bean.Type;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.navigation.CleanItemConfig;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;

import java.util.List;

/**
 * 悬浮球的菜单布局
 */
public class FloatMenu extends FrameLayout {

    /**
     * Stored by initViews and used for the grid layout manager, the overlay permission checks,
     * FloatBallManager lookups and screen navigation.
     */
    private Context context;
    /**
     * 悬浮球菜单的根view
     */
    private View rootView;

    // 数量文字
    private TextView numText;

    // 悬浮球icon
    private ImageView ballImage;

    // 功能选项的列表
    private RecyclerView functionsRecycler;

    // 功能列表的adapter
    private CleanItemAdapter cleanAdapter;

    // 功能列表的数据集合
    private List<Type> cleanItems;

    // 立即加速按钮
    private TextView accText;

    // 立即加速的布局
    private View taskLayout;

    // 系统悬浮窗提醒语
    private LinearLayout bottomTipsLayout;

    // “我知道了” 按钮
    private Button knowButton;

    // 菜单布局，播放进场动画
    private LinearLayout menuLayout;

    // 系统提醒语文字
    private TextView bottomTipsText;

    // 小火箭
    private ImageView rocketImage;

    // 立即加速文字
    private TextView cupText;

    // 立即加速布局
    private LinearLayout accCleanLayout;

    // 小火箭的动画
    private AnimatorSet rocketAnimatorSet;

    // 立即加速文字的动画
    private AnimatorSet cupAnimatorSet;

    // 小火箭起始的Y坐标
    private float rocketStartY;

    // 小火箭起始的X坐标
    private float rocketStartX;

    // 立即加速文字起始的Y坐标
    private float cupStartY;

    /**
     * Order matters: initViews creates rootView, and only after that can addView attach it as this
     * layout's child.
     */
    public FloatMenu(Context context) {
        super(context);
        initViews(context);
        initExtras();
        addView(rootView);
    }

    /**
     * descrption: 初始化控件
     */
    @SuppressLint("SetTextI18n")
    private void initViews(Context context) {
        this.context = context;
        // With a null parent, the root's own layout_width and layout_height are not turned into
        // layout params; addView later gives it this FrameLayout's default params.
        rootView = inflate(context, R.layout.floatball_menu, null);
        View mainView = rootView.findViewById(R.id.rl_float_main);
        menuLayout = rootView.findViewById(R.id.float_menu_layout);
        numText = rootView.findViewById(R.id.tv_num);
        ballImage = rootView.findViewById(R.id.iv_ball);
        functionsRecycler = rootView.findViewById(R.id.rv_functions);
        accText = rootView.findViewById(R.id.tv_acc);
        taskLayout = rootView.findViewById(R.id.ll_task);
        bottomTipsLayout = rootView.findViewById(R.id.ll_bottom_tips);
        knowButton = rootView.findViewById(R.id.btn_know);
        bottomTipsText = rootView.findViewById(R.id.tv_bottom_tips);
        rocketImage = rootView.findViewById(R.id.iv_fly_rocket);
        cupText = rootView.findViewById(R.id.tv_fly_cup);
        accCleanLayout = rootView.findViewById(R.id.ll_acc_clean);
        // The tip string resource is parsed as HTML, so any markup in it is rendered as styling
        // rather than shown as text.
        bottomTipsText.setText(Html.fromHtml(getResources().getString(R.string.float_bottom_tips)));
        initRecycler();
        // Each listener holds this menu and calls the matching on...Click method; the task
        // listener also carries this constructor's context through to onAccClick.
        mainView.setOnClickListener(new MainViewClickListener(this));
        ballImage.setOnClickListener(new BallClickListener(this));
        taskLayout.setOnClickListener(new AccClickListener(this, context));
        knowButton.setOnClickListener(new KnowClickListener(this));
        bottomTipsLayout.setOnClickListener(new BottomTipsClickListener(this));
        // Baseline translations are captured once, right after inflation; resetAnimations and the
        // rocket listeners restore these values, while cupStartY is read again each time the cup
        // animation starts.
        rocketStartY = rocketImage.getTranslationY();
        rocketStartX = rocketImage.getTranslationX();
        cupStartY = cupText.getTranslationY();
    }

    private void initExtras() {
    }

    /**
     * descrption: 更新 "立即加速" 控件的可见性
     */
    public void updateTaskVisibility() {
        // Visibility changes only when this is called, and the constructor does not call it, so
        // the task layout keeps its XML visibility until a caller does.
        if (CloudControlManager.getConfig().isExamine()) {
            taskLayout.setVisibility(GONE);
        } else {
            taskLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * descrption: 初始化功能列表的recycler
     */
    private void initRecycler() {
        // Four columns filled row by row, so for example the fifth item starts a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        functionsRecycler.setLayoutManager(layoutManager);
        // The list reference is kept so handleCleanItem reads the same data the adapter shows; the
        // click lambda passes it only the position.
        cleanItems = CleanItemConfig.getSelectedCleanItems();
        cleanAdapter = new CleanItemAdapter(cleanItems);
        functionsRecycler.setAdapter(cleanAdapter);
        cleanAdapter.setOnItemClickListener((adapter, view, position) -> handleCleanItem(position));
    }

    /**
     * descrption: 停止并重置小火箭和立即加速文字的动画
     */
    private void resetAnimations() {
        // For a running set, cancel fires that set's cancel callback, which also restores
        // positions; the explicit resets below also cover sets that were never started. Any
        // exception is swallowed, so a reset never interrupts the caller.
        try {
            if (!ObjectUtils.isEmpty(rocketAnimatorSet)) rocketAnimatorSet.cancel();
            if (!ObjectUtils.isEmpty(cupAnimatorSet)) cupAnimatorSet.cancel();
            // Without both views there is nothing to reposition, so it stops once the sets are
            // cancelled.
            if (ObjectUtils.isEmpty(rocketImage) || ObjectUtils.isEmpty(cupText)) return;
            rocketImage.setTranslationY(rocketStartY);
            rocketImage.setTranslationX(rocketStartX);
            cupText.setTranslationY(cupStartY);
            // Rotation is set back to zero because the cup animation turns the text to 90 degrees
            // around Y.
            cupText.setRotationY(0);
        } catch (Exception ignore) {}
    }

    /**
     * descrption: 处理功能列表的item点击
     */
    public void handleCleanItem(int position) {
        // A negative position such as -1, a position past the end, or an empty or null list makes
        // the tap do nothing.
        if (position < 0 || ObjectUtils.isEmpty(cleanItems) || position >= cleanItems.size()) return;
        // When permission guidance is needed, the menu stays open and no screen is opened.
        if (needsPermissionGuide()) return;
        // The ball is shown and the menu hidden before navigation, for every clean type, including
        // ones the switch does not handle.
        resetFloatBall();
        // Elements are typed as Type but are cast to CleanItem here, so any other Type
        // implementation would throw ClassCastException.
        int cleanType = ((CleanItem) cleanItems.get(position)).getCleanType();
        // Each handled code opens one screen; 104 and 105 open the same screen with the arguments
        // 0 and 1, and any other code, for example 103, opens nothing.
        switch (cleanType) {
            case 100:
                ActivityNavigator.openGarbageClean(this.context, true);
                break;
            case 101:
                ActivityNavigator.openScanApp(this.context);
                break;
            case 102:
                ActivityNavigator.openChatCleanPrimary(this.context);
                break;
            case 104:
                ActivityNavigator.openCoolDown(this.context, 0);
                break;
            case 105:
                ActivityNavigator.openCoolDown(this.context, 1);
                break;
        }
    }

    /**
     * 是否需要权限引导
     */
    private boolean needsPermissionGuide() {
        // Overlay checks run only on API 23 and above; on older versions this returns false and
        // the caller goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing the general overlay permission returns true without showing the tips strip.
            if (!FloatPermissionHelper.hasOverlayPermission(context)) {
                return true;
            }
            // When the general permission is granted but the ROM-specific check fails, the tips
            // strip is shown. The user can hide it again by tapping the strip or the know button.
            if (!FloatPermissionHelper.checkOverlayPermissionForRom(context)) {
                bottomTipsLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * 重置悬浮球：显示悬浮球，隐藏菜单
     */
    private void resetFloatBall() {
        // showFloatBall runs before hideFloatMenu; both calls go through the manager instance
        // returned for the stored context.
        FloatBallManager floatBallManager = FloatBallManager.getInstance(context);
        floatBallManager.showFloatBall();
        floatBallManager.hideFloatMenu();
    }

    /**
     * descrption: 立即加速的点击事件
     */
    final void onAccClick(Context context, View v) {
        // Uses the context passed in by AccClickListener, which is the one given to the
        // constructor. The value 2 is forwarded to openMain unchanged.
        if (needsPermissionGuide()) return;
        resetFloatBall();
        ActivityNavigator.openMain(context, 2);
    }

    /**
     * descrption: 底部小提示文字的点击事件
     */
    final void onBottomTipsClick(View view) {
        // Hides the strip; needsPermissionGuide can show it again on a later tap.
        bottomTipsLayout.setVisibility(GONE);
    }

    /**
     * descrption: 菜单的进场动画，从下面往上面滑动
     */
    public void playMenuEnterAnimation() {
        // Relative-to-self values start the menu one full height below its place (fromY 1.0) and
        // end at its laid-out position (toY 0.0), with no horizontal movement.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        // fillAfter keeps the final position once the 500 ms slide has finished.
        translateAnimation.setFillAfter(true);
        // setAnimation attaches it to menuLayout and start marks it to begin, so it runs as the
        // layout draws.
        menuLayout.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    /**
     * descrption: 知道了文字的点击事件
     */
    final void onKnowClick(View view) {
        // Does the same as tapping the strip itself: the tips strip is hidden until
        // needsPermissionGuide shows it again.
        bottomTipsLayout.setVisibility(GONE);
    }

    /**
     * descrption: 悬浮球的点击事件
     */
    final void onBallClick(View v) {
        // Only delegates; whether the menu is shown or the ball animates is decided by
        // FloatBallManager.
        FloatBallManager.getInstance(context).showFloatMenuOrAnimate();
    }

    /**
     * descrption: 悬浮球菜单的点击事件
     */
    final void onMainViewClick(View v) {
        // Tapping the main view collapses the menu back to the ball without opening any screen.
        resetFloatBall();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only Back and Home are handled; any other key returns false, so it passes on.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return false;
        }
        // Acting on the key release means the down event is passed on and the menu hides once per
        // press; returning true consumes the release.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        FloatBallManager.getInstance(getContext()).hideFloatMenu();
        return true;
    }

    /**
     * 设置进度数据
     *
     * @param progress 进度
     */
    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        // Guards against the text view being absent from the layout. A progress of 42 is shown as
        // the text 42, with no unit.
        if (null != numText) {
            numText.setText(progress + "");
        }
    }

    /**
     * descrption: 小火箭发射的动画
     */
    public void playRocketAnimation() {
        // Stops any earlier run and restores start positions first, so repeated calls never begin
        // from a mid-flight offset.
        resetAnimations();
        // The acceleration layout stays hidden during the flight and is made visible again by the
        // cup animation's end or cancel callback.
        accCleanLayout.setVisibility(GONE);
        rocketAnimatorSet = new AnimatorSet();
        // Phase one, 500 ms, linear: the rocket rises from its start Y to 65 dp above zero.
        ObjectAnimator rocketAnimatorTop = ObjectAnimator.ofFloat(
                rocketImage, "translationY", rocketStartY, -DensityUtils.dp2px(65));
        rocketAnimatorTop.setDuration(500);
        rocketAnimatorTop.setInterpolator(new LinearInterpolator());
        // Phase two, 1000 ms: the rocket shakes on X through -10, 10, -8 and 8 dp, ending back at
        // its start X.
        ObjectAnimator rocketAnimatorY = ObjectAnimator.ofFloat(
                rocketImage, "translationX", rocketStartX,
                -DensityUtils.dp2px(10),
                DensityUtils.dp2px(10),
                -DensityUtils.dp2px(8),
                DensityUtils.dp2px(8),
                rocketStartX);
        rocketAnimatorY.setDuration(1000);
        rocketAnimatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        // Phase three, 500 ms, linear: the rocket climbs to 120 dp above zero. With a start Y of 0
        // it rises from 0 to -65 dp, shakes, then climbs from -65 to -120 dp; a non-zero start Y
        // shifts phase three's first value by the same amount.
        ObjectAnimator rocketAnimatorBottom = ObjectAnimator.ofFloat(
                rocketImage, "translationY", rocketStartY - DensityUtils.dp2px(65), -DensityUtils.dp2px(120));
        rocketAnimatorBottom.setDuration(500);
        rocketAnimatorBottom.setInterpolator(new LinearInterpolator());
        // Played one after another, the three phases last 500 + 1000 + 500 = 2000 ms in total.
        rocketAnimatorSet.playSequentially(rocketAnimatorTop, rocketAnimatorY, rocketAnimatorBottom);
        rocketAnimatorSet.start();
        rocketAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On finish, the rocket snaps back to its start and the cup animation begins, so
                // the two run one after the other.
                if (ObjectUtils.isEmpty(rocketImage) || ObjectUtils.isEmpty(accCleanLayout)) return;
                rocketImage.setTranslationY(rocketStartY);
                rocketImage.setTranslationX(rocketStartX);
                startCupAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The cancel callback only puts the rocket back at its start position.
                if (ObjectUtils.isEmpty(rocketImage)) return;
                rocketImage.setTranslationY(rocketStartY);
                rocketImage.setTranslationX(rocketStartX);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * descrption: 立即加速的动画
     */
    private void startCupAnimation() {
        // A new set replaces the previous reference on each call. cupStartY is re-read from the
        // current translation, so the reset values follow wherever the text is when this starts.
        cupAnimatorSet = new AnimatorSet();
        cupStartY = cupText.getTranslationY();
        ObjectAnimator cupAnimator = ObjectAnimator.ofFloat(cupText, "translationY", cupStartY, -DensityUtils.dp2px(65));
        cupAnimator.setDuration(500);
        cupAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator cupAnimatorRotation = ObjectAnimator.ofFloat(cupText, "rotationY", 0, 90).setDuration(500);
        cupAnimatorRotation.setInterpolator(new LinearInterpolator());
        // The rotation waits for both the rise and a 1000 ms delay: the text rises during 0 to 500
        // ms, holds, then turns to 90 degrees during 1000 to 1500 ms.
        cupAnimatorSet.play(cupAnimatorRotation).after(cupAnimator).after(1000);
        cupAnimatorSet.start();
        cupAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ObjectUtils.isEmpty(accCleanLayout)) return;
                // On finish, the acceleration layout returns and the text is put back flat at its
                // start, so the next run begins from the same place.
                accCleanLayout.setVisibility(VISIBLE);
                cupText.setTranslationY(cupStartY);
                cupText.setRotationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel restores the same state as a normal finish.
                if (ObjectUtils.isEmpty(accCleanLayout) || ObjectUtils.isEmpty(cupText)) return;
                accCleanLayout.setVisibility(VISIBLE);
                cupText.setTranslationY(cupStartY);
                cupText.setRotationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
