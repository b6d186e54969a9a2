/*
 * Hosts the four tab fragments in R.id.content: clean 1001, video 1002, task 1003 and mine 1004.
 * It switches between them by hiding the open fragment and showing or adding the target, reusing
 * any fragment found under its class-name tag. The tab bar's change listener calls switchTab,
 * while presenter events and launch intents go through selectTab, which defers to the tab bar.
 * After each switch the login guide, title bar styling and tab bar visibility are brought into
 * line with the new tab. Delayed tab bar visibility changes run on a main-looper handler, which is
 * cancelled on each new request and in onDestroy.
 */
package com.renrefen.clean.main.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.text.Preconditions;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.view.CleanFragment;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.task.PendingTaskQueue;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.main.presenter.MainPresenter;
import com.renrefen.clean.main.widget.MainTabBar;
import com.renrefen.clean.mine.view.MyFragment;
import com.renrefen.clean.report.pio.ActiveEvent;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.task.view.TaskFragment;
import com.renrefen.clean.util.DeviceFingerprint;
import com.renrefen.clean.video.videodetail.view.fragment.DouYinVideoFragment;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.renrefen.megatron.common.bean.HiddenHomeTabBarEntity;
import com.renrefen.megatron.exit.ExitHelper;
import com.fenvenex.xm.XmStorage;

@RequiresPresenter(MainPresenter.class)
public class MainActivity extends BaseActivity<MainPresenter> {

    private MainTabBar tabBar;

    private View loginGuideView;
    private View loginGuideButton;

    /**
     * The tab fragment on screen; it sets the status font, gets back-key handling first, and its
     * class name is saved across recreation.
     */
    private BaseMainTabFragment currentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Used only for delayed tab bar visibility changes, so clearing all its callbacks affects
     * nothing else.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //Tabs
    private CleanFragment cleanFragment;
    /**
     * Each tab fragment is created on its first switch and then kept for reuse.
     */
    private DouYinVideoFragment videoFragment;
    private TaskFragment taskFragment;
    private MyFragment myFragment;

    private void initLoginManager() {
        LoginManager.getInstance().initOneKeyLogin(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        tabBar = findViewById(R.id.main_tab_bar);
        // Draws the tab bar for whichever tab it starts on, before any fragment is shown.
        tabBar.updateTabUi(tabBar.getCurrentTab());
        loginGuideButton = findViewById(R.id.main_login_guide_btn);
        loginGuideView = findViewById(R.id.main_login_guide);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The initial fragment is shown before the intent is read, so a tab requested by the
        // intent is applied on top of it.
        initTabListeners(savedInstanceState);
        handleIntent(getIntent());
        initLoginManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListener() {
        loginGuideButton.setOnClickListener(new LoginGuideClickListener(this));
    }

    final void onLoginGuideClick(View v) {
        ActivityNavigator.openLoginNewTask(this);
        ActiveEventReporter.report(ActiveEvent.GUIDE_LOGIN_CLICK, loginGuideButton);
    }

    private void handleIntent(Intent intent) {
        if (ObjectUtils.isNull(intent))
            return;
        // Only type_tab 2 has an effect, and it selects the task tab 1003; a missing extra (-1) or
        // any other value changes nothing.
        int type = intent.getIntExtra("type_tab", -1);
        if (type == -1) return;
        if (type == 2) {
            selectTab(1003);
        }
    }

    private void initTabListeners(Bundle savedInstanceState) {
        // Shows a fragment by calling switchTab directly, so it does not need the listeners set
        // below.
        restoreFragment(savedInstanceState);

        if (tabBar == null) return;
        tabBar.setOnTabChangeListener(this::switchTab);

        // Tapping the tab that is already open is passed to that fragment.
        tabBar.setOnTabReClickListener(tabType -> {
            if (currentFragment != null) {
                currentFragment.onTabReClick(tabType);
            }
        });


    }

    /**
     * With no saved state it shows the tab bar's current tab; with saved state but an empty name
     * it selects 1001; otherwise it tries to match the saved class name.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (ObjectUtils.isNull(fragmentManager))
            return;

        if (ObjectUtils.isNull(tabBar)) {
            return;
        }

        if (ObjectUtils.isNull(savedInstanceState)) {
            switchTab(tabBar.getCurrentTab());
            return;
        }

        // Empty by default, the same value onSaveInstanceState writes when no fragment was open.
        String oldFragmentName = savedInstanceState.getString("TAG_CURRENT_FRAGMENT", "");
        if (ObjectUtils.isEmpty(oldFragmentName)) {
            selectTab(1001);
            return;
        }

        // Only the task fragment is looked up by tag; the other branches compare against fields
        // that are set only after their first switch.
        taskFragment = (TaskFragment) fragmentManager.findFragmentByTag(TaskFragment.class.getName());
        if (!ObjectUtils.isNull(cleanFragment) && Preconditions.isEquals(cleanFragment.getClass().getName(), oldFragmentName)) {
            currentFragment = cleanFragment;
            selectTab(1001);
        }


        if (!ObjectUtils.isNull(taskFragment) && Preconditions.isEquals(taskFragment.getClass().getName(), oldFragmentName)) {
            currentFragment = taskFragment;
            selectTab(1003);
        } else if (!ObjectUtils.isNull(myFragment) && Preconditions.isEquals(myFragment.getClass().getName(), oldFragmentName)) {
            currentFragment = myFragment;
            selectTab(1004);
        } else {
            if (!ObjectUtils.isNull(videoFragment) && Preconditions.isEquals(videoFragment.getClass().getName(), oldFragmentName)) {
                currentFragment = videoFragment;
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any tab other than task forces the tab bar visible at once, because hiding is only allowed
     * on the task tab; unknown values show the bar and switch nothing.
     */
    private void switchTab(int tabType) {
        if (tabType != 1003) {
            setTabBarHidden(false, 0);
        }
        switch (tabType) {
            case 1001:
                showCleanFragment();
                break;
            case 1002:
                showVideoFragment();
                break;
            case 1003:
                showTaskFragment();
                break;
            case 1004:
                showMyFragment();
                break;
        }
    }

    public void showCleanFragment() {
        if (cleanFragment == null) {
            cleanFragment = new CleanFragment();
        }
        showFragment(cleanFragment);
    }

    public void showVideoFragment() {
        if (videoFragment == null) {
            videoFragment = new DouYinVideoFragment();
        }
        showFragment(videoFragment);
    }


    public void showTaskFragment() {
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
        }
        showFragment(taskFragment);
    }

    public void showMyFragment() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        showFragment(myFragment);
    }

    /**
     * Synchronized so two switches on this activity cannot interleave their use of transaction and
     * currentFragment.
     */
    private synchronized void showFragment(BaseMainTabFragment fragment) {
        try {
            if (ObjectUtils.isNull(fragment)) return;
            if (ContextUtils.isDestroyed(this)) return;

            if (ObjectUtils.isNull(fragmentManager)) fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            if (!ObjectUtils.isNull(currentFragment)) {
                // The old fragment is both hidden in the transaction and told it is hidden.
                transaction.hide(currentFragment);
                currentFragment.markHidden();
            }
            String name = fragment.getClass().getName();
            // After recreation the FragmentManager may already hold a fragment under this tag
            // while the field holds a new, unadded instance; the existing one is used so the tab
            // is not added twice.
            if (!fragment.isAdded() && !ObjectUtils.isNull(fragmentManager.findFragmentByTag(name))) {
                fragment = (BaseMainTabFragment) fragmentManager.findFragmentByTag(name);
            }
            // Added only when neither this instance nor a tagged one exists; otherwise the
            // existing fragment is just shown.
            if (!fragment.isAdded() && ObjectUtils.isNull(fragmentManager.findFragmentByTag(name))) {
                transaction.add(R.id.content, fragment, name);
            } else {
                transaction.show(fragment);
            }
            // Set even when the commit below is skipped because the activity is finishing.
            currentFragment = fragment;
            if (!isFinishing()) {
                transaction.commitAllowingStateLoss();
                // Runs the transaction at once so the guide and title bar below see the new
                // fragment in place.
                fragmentManager.executePendingTransactions();
            }

            // The guide depends on the tab just selected.
            updateLoginGuide();
            currentFragment.markVisible(true);
            //修改TitleBar样式
            initTitleBar();
            checkCurrentFragment();
        } catch (Exception e) {
            Log.e("MainActivity", "toTargetFragment" + e.getMessage());
        }
    }


    public void checkCurrentFragment() {
        if (ObjectUtils.isNull(currentFragment)) return;
        //每次切换Tab 都会执行这个方法
    }

    public void updateStatusBar() {
        initTitleBar();
    }

    public void refreshTabBar() {
        if (tabBar != null) {
            tabBar.updateTabVisibility(CloudControlManager.getConfig());
        }
    }

    public void updateLoginGuide() {
        CloudControlConfig config = CloudControlManager.getConfig();
        // Shown only when the cloud config is missing or allows the guide, the user is not logged
        // in and the tab is clean or video; for example, a logged-out user on the task tab 1003
        // sees no guide.
        if ((ObjectUtils.isNull(config) || config.getGuideTabShow()) && !DeviceFingerprint.isLoggedIn()) {
            if (getPresenter().isShowLoginGuideTab()) {
                loginGuideView.setVisibility(View.VISIBLE);
            } else {
                loginGuideView.setVisibility(View.GONE);
            }
        } else {
            loginGuideView.setVisibility(View.GONE);
        }
    }

    public MainTabBar getTabBar() {
        return tabBar;
    }

    public void handleHiddenTabBar(HiddenHomeTabBarEntity entity) {
        if (ObjectUtils.isNull(entity)) { return; }
        setTabBarHidden(entity.isHidden(), entity.getDelay());
    }

    /**
     * Showing is always allowed, but hiding is only allowed while the task fragment is open and
     * the bar is on tab 1003.
     */
    private void setTabBarHidden(boolean isHidden, long delay) {
        if (ObjectUtils.isNull(tabBar)) {
            return;
        }
        if (isHidden) {
            if (!(currentFragment instanceof TaskFragment) || tabBar.getCurrentTab() != 1003) {
                return;
            }
        }

        if (!ObjectUtils.isNull(taskFragment)) {
            // The task fragment's bottom padding is updated even when the bar's visibility turns
            // out to be unchanged.
            taskFragment.updateBottomPadding(isHidden);
        }

        final int visibility = isHidden ? View.GONE : View.VISIBLE;
        // Cancels any pending delayed change first, so the newest request wins; for example, a
        // hide with a 500 ms delay followed 100 ms later by a show with no delay ends with the bar
        // visible.
        handler.removeCallbacksAndMessages(null);
        if (tabBar.getVisibility() == visibility) {
            return;
        }
        // With delay 300 and hidden true, the bar goes GONE 300 ms later unless another request
        // cancels it.
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabBar.setVisibility(visibility);
                }
            }, delay);
        } else {
            tabBar.setVisibility(visibility);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video fragment can consume any key first; an exception there is ignored and normal
        // handling goes on.
        if (currentFragment instanceof DouYinVideoFragment) {
            try {
                if (((DouYinVideoFragment) currentFragment).onKeyDown(keyCode)) return true;
            } catch (Exception e) {

            }
        }
        // A back press is always consumed: ExitHelper may block it or move the app to the
        // background, and otherwise onBackClicked handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!ExitHelper.shouldExit()) { return true; }
            if (ExitHelper.moveToBackground(this)) { return true; }
            onBackClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected boolean isDarkStatusFont() {
        // With no open fragment the status font defaults to dark.
        if (ObjectUtils.isNull(currentFragment)) return true;
        return currentFragment.isDarkStatusFont();
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The class name stored here is what restoreFragment compares against.
        outState.putString("TAG_CURRENT_FRAGMENT", currentFragment != null ? currentFragment.getClass().getName() : "");
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!ObjectUtils.isNull(currentFragment)) {
            // Paired with markHidden in onPause so the open tab sees the activity's foreground
            // state.
            currentFragment.markVisible(false);
        }


        PendingTaskQueue.getInstance().markReadyAndRun();

        // Checked on every resume, so storage init runs once the permission has been granted, even
        // if that happens later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            XmStorage.init();
        }
    }

    @Override
    protected void onPause() {
        if (!ObjectUtils.isNull(currentFragment)) {
            currentFragment.markHidden();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops pending tab bar changes so none run after the activity is destroyed.
        if (!ObjectUtils.isNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void selectTab(int tabType) {
        if (ObjectUtils.isNull(tabBar)) {
            return;
        }

        // Returns without change when the tab bar's isTabSelected check is false for this type.
        if (!tabBar.isTabSelected(tabType)) {
            return;
        }

        tabBar.selectTab(tabType);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("MainActivity", "onNewIntent: ");
        // Lets a new intent pick the tab through the same type_tab rule as the launch intent.
        handleIntent(intent);
    }
}
