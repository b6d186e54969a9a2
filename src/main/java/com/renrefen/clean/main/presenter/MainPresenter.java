/*
 * Turns EventManager notifications into MainActivity actions for as long as the presenter lives,
 * from onCreate to onDestroy. Codes 5 and 17 bind the invite code, load and show a sign
 * achievement and refresh the login guide and tab UI. Codes 6 and 30 to 33 select tabs, 15 shows
 * or hides the tab bar, 22 reapplies status bar styling and 27 refreshes the tab bar. onCreate
 * also runs a one-time update check whose outcome leads to the red bag task check. onResume starts
 * the notification listener service once notification access is on, and onDestroy stops it.
 */
package com.renrefen.clean.main.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.notification.NotificationListener;
import com.renrefen.clean.clean.notification.presenter.NotifyPresenter;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.floattimer.task.AchievementManager;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.main.widget.MainTabBar;
import com.renrefen.clean.referral.InviteHelper;
import com.renrefen.clean.task.presenter.RedBagTaskManager;
import com.renrefen.clean.task.presenter.SignRewardHelper;
import com.renrefen.clean.updateapp.AppUpdateChecker;
import com.renrefen.megatron.common.bean.HiddenHomeTabBarEntity;

import java.util.Observable;
import java.util.Observer;

public class MainPresenter extends PresenterWrapper<MainActivity> implements Observer {

    /**
     * Non-null only after this presenter has started the listener service; it stops the service
     * being started again on every resume.
     */
    private Intent serviceIntent;
    private boolean hasCheckShowUpdate = false;

    /**
     * Runs at most once per presenter instance.
     */
    private void checkShowUpdate() {
        if (hasCheckShowUpdate) {
            return;
        }

        hasCheckShowUpdate = true;

        AppUpdateChecker.checkUpdate(getView(), false, false);
        // An update that is needed or dismissed both lead to the red bag task check; a failed
        // check leads to nothing.
        AppUpdateChecker.setCallback(new AppUpdateChecker.UpdateCallbackAdapter() {
            @Override
            public void onUpdateNeeded() {
                // The callback is cleared before the red bag check so a later update event cannot
                // run that check a second time.
                AppUpdateChecker.clearCallback();
                RedBagTaskManager.getInstance().checkRedBagTask(getView(), null);
            }

            @Override
            public void onUpdateFailed() {

            }


            @Override
            public void onUpdateDismissed() {
                AppUpdateChecker.clearCallback();
                RedBagTaskManager.getInstance().checkRedBagTask(getView(), null);
            }
        });
    }

    private void doSignAchievement(Achievement entity) {
        // The dialog is shown only for a non-null achievement with a non-blank id.
        if (!ObjectUtils.isNull(entity) && !ObjectUtils.isBlank(entity.getId())) {
            AchievementManager.Companion.getInstance().showAchievementDialog(getView(), entity, "YOUR_AD_SLOT_ID", null);
        }
    }

    private void toSignAchievement() {
        LoginManager.getInstance().loadAchievement(true, new LoginManager.ResultCallback<Achievement>() {
            @Override
            public void onSuccess(Achievement entity) {
                // A failed load is ignored, so no dialog appears.
                doSignAchievement(entity);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Resets the sign reward state, then redraws the tab bar for the tab that is open now so the
     * reset shows at once.
     */
    private void updateSignSate() {
        SignRewardHelper.reset();
        getView().getTabBar().updateTabUi(getView().getTabBar().getCurrentTab());
    }

    /**
     * The Integer argument is not read; it only reapplies the activity's title bar styling.
     */
    private void updateStatusBarColor(Integer integer) {
        getView().updateStatusBar();
    }

    public void checkAndBindInviteCode() {
        InviteHelper.bindInviteCode("", true, true, null);
    }

    /**
     * True only on the clean (1001) or video (1002) tab; if the view or tab bar is missing it is
     * false, because safeGetCurrentTab then gives -1.
     */
    public boolean isShowLoginGuideTab(){
        int current = safeGetCurrentTab();
        if (current == 1002 || current == 1001) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@NonNull MainActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Registered here and removed in onDestroy, so update only runs while the presenter is
        // alive.
        EventManager.getInstance().addObserver(this);
        checkShowUpdate();
    }


    @Override
    public void onDestroy() {
        // Unregistered before the base teardown so no event reaches a view that is being
        // destroyed.
        EventManager.getInstance().deleteObserver(this);
        super.onDestroy();
        // A failure to stop the service is printed and not passed on.
        try {
            if (serviceIntent != null) {
                getActivity().stopService(serviceIntent);
                serviceIntent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            getView().refreshTabBar();
        }
        // The service is started once per presenter; if access is turned off later, only onDestroy
        // stops it.
        if (NotifyPresenter.notificationListenerEnable(getActivity())) {
            if (serviceIntent == null) {
                serviceIntent = new Intent(getActivity(), NotificationListener.class);
                //启动通知栏清理监听服务
                getActivity().startService(serviceIntent);
            }
        }
    }

    /**
     * Returns -1 when there is no view or tab bar, a value that matches no tab.
     */
    public int safeGetCurrentTab() {
        MainActivity tabActivity = getView();
        if (ObjectUtils.isNull(tabActivity)) {
            return -1;
        }
        MainTabBar tabBar = tabActivity.getTabBar();
        if (ObjectUtils.isNull(tabBar)) {
            return -1;
        }
        return tabBar.getCurrentTab();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Anything other than a NotifyMsgEntity is ignored.
        if (ObjectUtils.isNull(arg) || (!(arg instanceof NotifyMsgEntity))) {
            return;
        }
        // Events that arrive after the activity is destroyed are dropped before any view call.
        if (ContextUtils.isDestroyed(getView())) return;
        NotifyMsgEntity entity = (NotifyMsgEntity) arg;
        switch (entity.getCode()) {
            // Both codes lead to the same work: invite binding, achievement dialog, login guide
            // and tab redraw.
            case 5:
            case 17:
                checkAndBindInviteCode();
                AchievementManager.Companion.getInstance().setShowEnabled(true);
                toSignAchievement();
                getView().updateLoginGuide();
                updateSignSate();
                break;
            case 6:
                getView().selectTab(1001);
                break;
            case 15:
                Object obj = entity.getData();
                // A code 15 event without a HiddenHomeTabBarEntity payload is dropped.
                if (!(obj instanceof HiddenHomeTabBarEntity)) return;
                HiddenHomeTabBarEntity tabBarEntity = (HiddenHomeTabBarEntity) obj;
                getView().handleHiddenTabBar(tabBarEntity);
                break;
            case 22:
                updateStatusBarColor((Integer) entity.getData());
                break;
            case 27:
                getView().refreshTabBar();
                break;
            // Codes 30 to 33 come from TopActivityManager and map in order to tabs 1001 to 1004.
            case 30:
                getView().selectTab(1001);
                break;
            case 31:
                getView().selectTab(1002);
                break;
            case 32:
                getView().selectTab(1003);
                break;
            case 33:
                getView().selectTab(1004);
                break;
        }
    }
}
