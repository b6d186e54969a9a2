/*
 * Item-click listener for BaseQuickAdapter lists that ignores a click arriving within 500 ms of
 * the last accepted one. It runs the subclass's onItemSingleClick only for a logged-in user.
 * Otherwise it registers a one-shot OnActivityDetailsListener under a tag and opens the login
 * screen with that tag. The click is replayed when that screen reports finish, and dropped when it
 * reports an error.
 */
package com.renrefen.clean.common.activity_listener.listener;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.navigation.ActivityNavigator;

/**
 * A instance of {@link BaseQuickAdapter.OnItemClickListener} that check user had
 * signed in, and add throttle operator.
 */
public abstract class JumpCheckerItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    private long lastClickTime;

    /**
     * Constructor.
     */
    public JumpCheckerItemClickListener() {
        // The field holds an epoch time in milliseconds, so a start value of 500 lets the first
        // real click pass the throttle.
        lastClickTime = 500;
    }

    private void jumpCheck(final BaseQuickAdapter adapter, final View view, final int position) {

        final boolean isLogin = AccountManager.getInstance(AppContext.getContext()).isLogin();
        if (isLogin) {
            onItemSingleClick(adapter, view, position);
        } else {
            OnActivityDetailsListener detailsListener = new OnActivityDetailsListener() {
                @Override
                public void onError(Activity activity) {
                    ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                }

                @Override
                public void onFinish(Activity activity, String message, String data) {
                    ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                    // Unregistering comes first, so the listener runs at most once and the
                    // replayed click uses the adapter, view and position captured at the first
                    // click.
                    onItemSingleClick(adapter, view, position);
                }
            };
            // detailsListener is anonymous, so its tag is "_" plus its hash code.
            String tag = ActivityDetailsListenerRegister.getTag(detailsListener);
            // 解除上次未更新数据的注册器，如果有的话
            ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(detailsListener);
            ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(tag, detailsListener);
            // The login screen receives the tag so it can call notifyFinish or notifyError for
            // exactly this listener.
            ActivityNavigator.openLogin(AppContext.getContext(), tag);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        // With an accepted click at t, a click at t+300 returns here and a click at t+600 goes
        // through.
        if (currentTime - lastClickTime < 500L){
            return;
        }
        jumpCheck(adapter, view, position);
        // Only accepted clicks move the window, so a burst of rejected clicks does not keep
        // extending it.
        lastClickTime = currentTime;
    }

    protected abstract void onItemSingleClick(BaseQuickAdapter adapter, View view, int position);

}
