/*
 * Bottom navigation bar with four tabs: clean, video, task and my. It inflates its layout,
 * registers itself as click handler on the four tab groups and turns accepted clicks into tab
 * constants. Every selection then runs through switchTab. That method gates the task and my tabs
 * behind login, reports re-clicks, refreshes cloud config when the clean or video tab is chosen,
 * and records the new tab. Listener notification and restyling are deferred by 20 ms. When login
 * is needed, ensureLoggedIn tries a password-free check first and otherwise opens the login page;
 * both paths re-enter switchTab once they succeed.
 */
package com.renrefen.clean.main.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.clicks.ClickUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.activity_listener.listener.OnActivityDetailsListener;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.task.presenter.SignRewardHelper;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 首页底部tab导航栏
 */
public class MainTabBar extends FrameLayout implements View.OnClickListener {
    /**
     * 当前tab
     */
    private int currentTab = INDEX_RING;


    /**
     * 清理球按钮
     */
    private ImageView cleanIcon;
    private TextView cleanLabel;
    /**
     * Clickable group for the clean tab; isTabSelected reads its visibility.
     */
    private Group ringGroup;

    /**
     * 视频按钮
     */
    private ImageView videoIcon;
    private TextView videoLabel;
    private Group videoGroup;

    /**
     * 任务按钮
     */
    private ImageView taskIcon;
    private TextView taskLabel;
    /**
     * Badge on the task tab showing the sign reward text; updateTabUi hides it while the task tab
     * is current and otherwise lets the sign reward check decide.
     */
    private TextView signRewardNumber;
    private Group taskGroup;

    /**
     * 我的按钮
     */
    private ImageView myIcon;
    private TextView myLabel;
    private Group myGroup;

    /**
     * Both listeners are optional; while one is null its event is silently skipped.
     */
    private OnTabChangeListener tabChangeListener;
    private OnTabReClickListener tabReClickListener;

    /**
     * Time in ms of the last accepted click, used for the 500 ms debounce; it starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime;

    public MainTabBar(@NonNull Context context) {
        super(context);
        // Every constructor finishes with init, so inflation and listener wiring happen exactly
        // once however the view is created.
        init(context, null);
    }

    public MainTabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Needs initViews to have run first, since the group fields are null until then.
     */
    private void setClickListeners() {
        ClickUtils.setOnClickListener(ringGroup, this);
        ClickUtils.setOnClickListener(videoGroup, this);
        ClickUtils.setOnClickListener(taskGroup, this);
        ClickUtils.setOnClickListener(myGroup, this);
    }


    private void initViews(Context context) {
        // Inflated with attachToRoot true, so the children become part of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_main_tab_bar, this, true);
        cleanIcon = findViewById(R.id.iv_tab_clean);
        cleanLabel = findViewById(R.id.tv_tab_clean);
        ringGroup = findViewById(R.id.group_tab_ring);

        videoIcon = findViewById(R.id.iv_tab_video);
        videoLabel = findViewById(R.id.tv_tab_video);
        videoGroup = findViewById(R.id.group_tab_video);

        taskIcon = findViewById(R.id.iv_tab_task);
        taskLabel = findViewById(R.id.tv_tab_task);
        signRewardNumber = findViewById(R.id.tv_sign_reward_number);
        taskGroup = findViewById(R.id.group_tab_task);

        myIcon = findViewById(R.id.iv_tab_my);
        myLabel = findViewById(R.id.tv_tab_my);
        myGroup = findViewById(R.id.group_tab_my);

        // Starts white to match the clean tab, which is currentTab's initial value; updateTabUi
        // switches to transparent only for the video tab.
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        initViews(context);
        // Views must exist before listeners are attached to them.
        setClickListeners();
    }

    /**
     * 切换的tab
     * 备注：所有切换tab逻辑走这里
     */
    private void switchTab(@MainTabIndex int index) {

        // 若需要登录，则让其走登录流程
        if (isLoginRequired(index)) {
            // Nothing is changed here; ensureLoggedIn calls switchTab again after login succeeds,
            // where this check is repeated.
            ensureLoggedIn(index);
            return;
        }

        // 重复点击当前tab，通知重复点击
        if (currentTab == index) {
            // A re-click is reported, but the method keeps going, so the cloud config request
            // below still fires for a repeated clean or video tab.
            if (tabReClickListener != null) {
                tabReClickListener.onTabReClick(index);
            }
        }


        // 动态更改任务tab显隐逻辑，异步请求云控
        if (index == MainTabBar.INDEX_RING || index == MainTabBar.INDEX_VIDEO) {
            // Runs on every selection of the clean or video tab, repeats included. Both outcomes
            // feed updateTabVisibility, so on failure the config handed back is still applied. A
            // null config makes both tabs visible.
            CloudControlManager.requestConfig(true, new CloudControlManager.ConfigCallback() {
                @Override
                public void onConfigLoaded(CloudControlConfig config) {
                    updateTabVisibility(config);
                }

                @Override
                public void onConfigFailed(int errorCode, CloudControlConfig cloudControlConfig) {
                    updateTabVisibility(cloudControlConfig);
                }
            });
        }


        // A repeated tab stops here, after the re-click and config steps, and gets no notification
        // or restyle.
        if (currentTab == index) {
            return;
        }

        // 修改当前tab值
        currentTab = index;
        // currentTab changes immediately, but notification and restyle run 20 ms later on the
        // view's handler. updateTabUi reads currentTab when the runnable runs. So if two switches
        // land within 20 ms, both runnables style the latest tab while each one notifies its own
        // index.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyTabChange(index);
                updateTabUi(currentTab);
            }
        }, 20);
    }

    /**
     * 当前tab是否需要登录态
     *
     * @return true - 需要登录态，false 不需要
     */
    private boolean isLoginRequired(@MainTabIndex int index) {
        // 任务以及我的tab 需要登录态
        return (index == INDEX_TASK || index == INDEX_MY)
                && !AccountManager.getInstance(getContext()).isLogin();
    }

    /**
     * Only called from the delayed runnable in switchTab, so listeners hear about actual changes,
     * never re-clicks.
     */
    private void notifyTabChange(@MainTabIndex int index) {
        if (tabChangeListener == null) {
            return;
        }
        tabChangeListener.onTabChange(index);
    }


    /**
     * 云控配置变更，引起的tab显隐变化
     */
    public void updateTabVisibility(CloudControlConfig config) {
        // && binds tighter than ||, so a null config shows the tab. Otherwise the tab shows only
        // when its flag is true and isExamine is false. For example, taskTabShow true with
        // isExamine true gives GONE.
        boolean visibilityTaskTabShow =
                ObjectUtils.isNull(config) || config.getTaskTabShow() &&
                        !config.isExamine();
        // setViewVisibility skips the call when the group already has the requested visibility.
        setViewVisibility(taskGroup, visibilityTaskTabShow ? VISIBLE : GONE);

        boolean visibilityMyTabShow =
                ObjectUtils.isNull(config) || config.getMyTabShow() &&
                        !config.isExamine();
        setViewVisibility(myGroup, visibilityMyTabShow ? VISIBLE : GONE);
    }

    /**
     * 指定tab是否处于显示状态
     */
    public boolean isTabSelected(@MainTabIndex int index) {
        // The result reflects the group's visibility, not currentTab. It is false when any group
        // is missing or the index is not one of the four constants.
        boolean result = false;

        if (ringGroup == null || taskGroup == null || myGroup == null || videoGroup == null) {
            return result;
        }

        switch (index) {
            case INDEX_RING:
                result = ringGroup.getVisibility() == View.VISIBLE;
                break;
            case INDEX_VIDEO:
                result = videoGroup.getVisibility() == View.VISIBLE;
                break;
            case INDEX_TASK:
                result = taskGroup.getVisibility() == View.VISIBLE;
                break;
            case INDEX_MY:
                result = myGroup.getVisibility() == View.VISIBLE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 设置view的显示逻辑
     *
     * @param visibility 显示逻辑，{@param View.VISIBLE} {@param View.INVISIBLE} {@param View
     *                   .GONE}
     */
    public boolean setViewVisibility(View view, int visibility) {
        // Returns false only for a null view; an unchanged view and an updated view both return
        // true.
        if (ObjectUtils.isNull(view)) {
            return false;
        }
        if (view.getVisibility() == visibility) {
            return true;
        }
        view.setVisibility(visibility);
        return true;
    }

    /**
     * 选中某个指定的tab
     */
    public void selectTab(@MainTabIndex int index) {
        switchTab(index);
    }

    public void updateTabUi(@MainTabIndex int tab) {
        // Bails out entirely if any icon or label is missing, leaving the previous styling in
        // place.
        if (cleanIcon == null || cleanLabel == null
                || taskIcon == null || taskLabel == null
                || myIcon == null || myLabel == null
                || videoIcon == null || videoLabel == null) {
            return;
        }

        // 需要登录态时不更新ui
        boolean tabSelected = isLoginRequired(tab);
        // A task or my tab requested while logged out leaves the current styling untouched.
        if (tabSelected) {
            return;
        }
        boolean isCurrentCleanTab = tab == INDEX_RING;
        boolean isCurrentVideoTab = tab == INDEX_VIDEO;
        boolean isCurrentTaskTab = tab == INDEX_TASK;
        boolean isCurrentMyTab = tab == INDEX_MY;

        // 设置背景
        boolean isWhiteStdBackground = isCurrentMyTab || isCurrentCleanTab || isCurrentTaskTab;
        // The clean, task and my tabs give a white bar; the video tab gives a transparent one.
        if (isWhiteStdBackground) {
            setBackgroundColor(getResources().getColor(R.color.white));
        } else if (isCurrentVideoTab) {
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // 设置任务按钮
        if (isCurrentTaskTab) {
            // 隐藏签到领取红包个数控件
            signRewardNumber.setVisibility(View.GONE);
            // Showing the task tab marks the sign reward as fetched and hides the badge.
            SignRewardHelper.setFetched(true);
            int iconResId = isCurrentVideoTab ? R.drawable.ic_task_white :
                    isCurrentTaskTab ? R.drawable.ic_task_light : R.drawable.ic_task_dark;
            taskIcon.setImageResource(iconResId);
            int textColor = isCurrentVideoTab ? R.color.white : R.color.color_333333;
            taskLabel.setTextColor(getResources().getColor(textColor));
            taskLabel.setText(getResources().getText(R.string.main_tab_task));
        } else {
            // Asynchronous reward check. When a reward is available, the badge shows msg, and the
            // icon is ic_task_light with the sign label whatever tab is current. Otherwise the
            // badge is hidden and the icon is white on the video tab and dark elsewhere. For
            // example, the video tab with a reward gives the light icon, white text and the sign
            // label.
            SignRewardHelper.checkSignReward((msg, isShowSignReward) -> {
                signRewardNumber.setVisibility(isShowSignReward ? View.VISIBLE : View.GONE);
                signRewardNumber.setText(msg);
                int iconResId = isShowSignReward ? R.drawable.ic_task_light : isCurrentVideoTab ?
                        R.drawable.ic_task_white : isCurrentTaskTab ? R.drawable.ic_task_light :
                        R.drawable.ic_task_dark;
                taskIcon.setImageResource(iconResId);
                int textColor = isCurrentVideoTab ? R.color.white : R.color.color_333333;
                taskLabel.setTextColor(getResources().getColor(textColor));
                CharSequence text = getResources().getText(isShowSignReward ? R.string.main_tab_task_sign : R.string.main_tab_task);
                taskLabel.setText(text);
            });

        }

        // 设置清理按钮
        int iconResId = isCurrentVideoTab ? R.drawable.ic_clean_white :
                isCurrentCleanTab ? R.drawable.ic_clean_light : R.drawable.ic_clean_dark;
        // The clean icon is white on the video tab, light when clean is current and dark
        // otherwise.
        cleanIcon.setImageResource(iconResId);
        // Label text is white only on the video tab; every other tab uses color_333333. The same
        // rule repeats for the video and my labels below.
        int textColor = isCurrentVideoTab ? R.color.white : R.color.color_333333;
        cleanLabel.setTextColor(getResources().getColor(textColor));

        // 设置视频按钮
        iconResId = isCurrentVideoTab ? R.drawable.ic_video_light : R.drawable.ic_video_dark;
        // The video icon has only two states, light when selected and dark otherwise.
        videoIcon.setImageResource(iconResId);
        textColor = isCurrentVideoTab ? R.color.white : R.color.color_333333;
        videoLabel.setTextColor(getResources().getColor(textColor));

        // 设置我的
        iconResId = isCurrentVideoTab ? R.drawable.ic_mine_white : isCurrentMyTab ?
                R.drawable.ic_mine_light : R.drawable.ic_mine_dark;
        // The my icon follows the same three-way pattern as the clean icon: white on video, light
        // when current, dark otherwise.
        myIcon.setImageResource(iconResId);
        textColor = isCurrentVideoTab ? R.color.white : R.color.color_333333;
        myLabel.setTextColor(getResources().getColor(textColor));

    }

    /**
     * 确保登录态
     */
    public void ensureLoggedIn(int clickPosition) {
        // The Activity is taken from the view's context. On success, switchTab runs again and
        // re-checks isLoginRequired. On failure, the login page is opened instead.
        LoginManager.getInstance().checkAvoidPwdStatus(ContextUtils.getActivity(getContext()), false,
                new LoginManager.ResultCallback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo entity) {
                        switchTab(clickPosition);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        openLoginAndSwitch(clickPosition);
                    }
                });
    }

    public void openLoginAndSwitch(int position) {
        // The listener unregisters itself on both error and finish, so it fires at most once. Only
        // finish goes on to switch tabs.
        OnActivityDetailsListener loginListener = new OnActivityDetailsListener() {
            @Override
            public void onError(Activity activity) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
            }


            @Override
            public void onFinish(Activity activity, String openid, String accessToken) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                switchTab(position);
            }
        };
        // The tag comes from this listener. Removing the listener before registering it avoids a
        // double registration, and the same tag is passed to the login page being opened.
        String loginPageTag = ActivityDetailsListenerRegister.getTag(loginListener);
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(loginListener);
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(loginPageTag, loginListener);
        ActivityNavigator.openLogin(getContext(), loginPageTag);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Sets the field without restyling or notifying, so a later switchTab to this index is handled
     * as a re-click.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public void onClick(View v) {
        // The tracking hook sees every click, including ones the null check and debounce reject.
        TrackMethodHook.onClick(v);
        if (v == null) {
            return;
        }

        // 事件防抖
        long currentClickTime = System.currentTimeMillis();
        // Clicks at 1000 and 1300 ms drop the second one. lastClickTime only moves on accepted
        // clicks, so a click at 1600 ms passes (600 ms after 1000).
        if (currentClickTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentClickTime;

        int clickPosition;
        // Only the icon and label views map to tabs; any other view returns without switching.
        if (v.equals(cleanIcon) || v.equals(cleanLabel)) {
            clickPosition = INDEX_RING;
        } else if (v.equals(taskIcon) || v.equals(taskLabel)) {
            clickPosition = INDEX_TASK;
        } else if (v.equals(myIcon) || v.equals(myLabel)) {
            clickPosition = INDEX_MY;
        } else if (v.equals(videoIcon) || v.equals(videoLabel)) {
            clickPosition = INDEX_VIDEO;
        } else {
            return;
        }

        switchTab(clickPosition);
    }

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener){
        this.tabChangeListener = tabChangeListener;
    }

    public void setOnTabReClickListener(OnTabReClickListener tabReClickListener){
        this.tabReClickListener = tabReClickListener;
    }

    public interface OnTabChangeListener {
        /**
         * Called after the 20 ms delay, and only when the tab actually changed.
         */
        void onTabChange(@MainTabIndex int tabCode);
    }

    public interface OnTabReClickListener {
        /**
         * Called synchronously inside switchTab, before the config request.
         */
        void onTabReClick(@MainTabIndex int tabCode);
    }

    /**
     * 清理tab
     */
    public static final int INDEX_RING = 1001;
    /**
     * 视频tab
     */
    public static final int INDEX_VIDEO = 1002;
    /**
     * 任务tab
     */
    public static final int INDEX_TASK = 1003;
    /**
     * 我的tab
     */
    public static final int INDEX_MY = 1004;

    /**
     * Limits annotated parameters to 1001–1004, but only at lint level. Unannotated ones such as
     * ensureLoggedIn(int) accept any int.
     */
    @IntDef({ INDEX_RING, INDEX_VIDEO, INDEX_TASK, INDEX_MY })
    public @interface MainTabIndex { }

}
