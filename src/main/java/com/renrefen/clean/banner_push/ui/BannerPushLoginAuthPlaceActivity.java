/*
 * Transparent placeholder page that settles the login step of a banner or push jump and reports
 * the result to a listener keyed by the intent's EXTRA_TAG. It reads the tag and a BannerPushJump
 * from its intent. It finishes at once when no login is needed or access is already allowed;
 * otherwise it opens the login page and waits. As an EventManager observer, it turns login success
 * and cancel codes into finish or error callbacks. Each of these outcomes notifies the registered
 * listener and then leaves the page through onBackClicked.
 */
package com.renrefen.clean.banner_push.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.R;
import com.renrefen.clean.banner_push.BannerPushDispatcher;
import com.renrefen.clean.banner_push.bean.BannerPushJump;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import java.util.Observable;
import java.util.Observer;

/**
 * description ：占位页
 * 只关注登录成功/失败通知，并转发给业务方。
 */

public class BannerPushLoginAuthPlaceActivity extends BaseActivity implements Observer {

    /**
     * Identifies the caller's listener in ActivityDetailsListenerRegister and is passed with each
     * finish or error notification.
     */
    private String extraTag;
    private BannerPushJump bannerPushJump;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered before initView handles the intent, so a login result posted while the login
        // page is open is not missed.
        EventManager.getInstance().addObserver(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        extraTag = intent.getStringExtra("EXTRA_TAG");
        bannerPushJump = intent.getParcelableExtra("BANNER_PUSH_JUMP_INFO");
        // A missing tag or jump is reported as a login error, so the caller still gets an answer
        // and the page closes.
        if (ObjectUtils.isEmpty(extraTag) || ObjectUtils.isNull(bannerPushJump)) {
            notifyLoginError();
        } else {
            if (!bannerPushJump.isNeedLogin()) { // 不需要登录，直接通知完成
                notifyLoginFinish();
                return;
            }
            // When login is needed, isAccessAllowed returning true counts as success; otherwise the
            // login page is opened and the result arrives later through update.
            if (BannerPushDispatcher.isAccessAllowed(this, bannerPushJump)) { // 如需登录，检查通过即通知完成
                notifyLoginFinish();
            } else {
                ActivityNavigator.openLoginNewTask(this); // 否则打开登录页
                Logger.d("extraTag>>" + extraTag);
            }
        }
    }

    @Override
    protected void initListener() {
        // no impl.
    }

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy, so EventManager keeps no reference to
        // the destroyed page.
        EventManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable o, Object arg) {
        String info = "onEventMainThread>>";
        if (ObjectUtils.isNull(arg)) {
            return;
        }
        // Codes other than 5, 19 and 20 fall to default and are ignored, so the page stays open
        // until login succeeds or is cancelled.
        NotifyMsgEntity notifyMsgEntity = (NotifyMsgEntity) arg;
        if (ObjectUtils.isNull(notifyMsgEntity)) {
            return;
        }
        int code = notifyMsgEntity.getCode();
        switch (code) {
            case 5: // 登入成功
                Logger.d(info + "LOGIN_SUCCESS");
                notifyLoginFinish();
                break;
            case 19: // 登入取消
                Logger.d(info + "LOGIN_CANCEL_ONLINE");
                notifyLoginError();
                break;
            case 20: // 取消登录
                Logger.d(info + "LOGIN_CANCEL");
                notifyLoginError();
                break;
            default:
                break;
        }
    }

    //region 私有方法
    private void notifyLoginError() {
        Logger.d("onLoginError");
        ActivityDetailsListenerRegister.getInstance().notifyError(this, extraTag); // 通知业务方登录失败
        onBackClicked();
    }

    private void notifyLoginFinish() {
        // The account id is read when finish is reported, so a success delivered through update
        // carries the newly signed-in account.
        String account = AccountManager.getInstance(this).getAccid();
        ActivityDetailsListenerRegister.getInstance().notifyFinish(this, extraTag, account); // 通知业务方登录成功
        onBackClicked();
    }
    //endregion
}
