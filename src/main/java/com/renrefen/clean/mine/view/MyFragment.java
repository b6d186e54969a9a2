/*
 * Profile tab screen: binds views in initViews, wires clicks in initListeners, and on every
 * markVisible asks MinePresenter for user info, wallet and invite status when logged in; the
 * presenter then paints results through the public setters here. When the tab becomes visible it
 * also requests one full-screen "bighome" ad into materialView unless the cloud config is in
 * examine mode, keeping the ad so it can be paused and resumed. Clicks route to web pages or
 * presenter actions and are debounced at 500 ms, except copying the invite code. onNotify turns
 * certain notification codes into user-info refreshes or hides the invite input.
 */
package com.renrefen.clean.mine.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ClipboardUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.LoginInfo;
import de.hdodenhof.circleimageview.CircleImageView;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.navigation.KeyboardUtils;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.BaseMainTabFragment;
import com.renrefen.clean.mine.presenter.MinePresenter;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.tellelix.tracker.TrackMethodHook;
import com.fenvenex.shadow.mediation.MaterialManager;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.MaterialRequest;

import java.util.Objects;
import java.util.Observable;

@RequiresPresenter(MinePresenter.class)
@Layout(R.layout.fragment_my)
public class MyFragment extends BaseMainTabFragment<MinePresenter> implements View.OnClickListener {

    private CircleImageView headImage;
    private ImageView settingImage;
    private TextView loginText;
    private TextView nameText;
    private TextView goldText;
    private TextView dayGoldText;

    private TextView moneyText;

    private LinearLayout inviteCodeLayout;
    private TextView inviteCodeText;
    private TextView copyInviteCodeText;
    private TextView inputInviteCodeText;
    private TextView earnMoneyText;
    private TextView achievementText;
    private TextView cashOutText;
    private View connServerView;
    private LinearLayout inviteFriendsLayout;
    private BaseMaterialView materialView;

    private RelativeLayout dayGoldLayout, goldLayout, moneyLayout;

    /**
     * Time in ms of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private long lastClickTime;

    /**
     * Last ad delivered to onLoad; markHidden pauses it and markVisible(false) resumes it.
     */
    private AdMaterial homeAd;


    private void setViewVisible(View view, boolean visible) {
        // Null-safe so setters called before initViews do nothing; GONE also removes the view from
        // layout.
        if (ObjectUtils.isNull(view)) return;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadBigHomeAd() {
        //判断是否需要拉大首页广告
        CloudControlConfig config = CloudControlManager.getConfig();
        // A null config counts as not examining, so the ad is still requested.
        boolean isExamine = !ObjectUtils.isNull(config) && config.isExamine();
        if (isExamine) {
            return;
        }

        MaterialRequest request = new MaterialRequest();
        request.setPosId("bighome");
        request.setCount(1);
        // Asks for a single ad sized to the full screen width and height.
        request.setWidth(com.fenvenex.shadow.util.ScreenUtils.getScreenWidth(getContext()));
        request.setHeight(com.fenvenex.shadow.util.ScreenUtils.getScreenHeight(getContext()));
        MaterialManager.getInstance().loadMaterial("bighome", true, request, new com.fenvenex.shadow.mediation.callback.MaterialCallback<AdMaterial>() {
            @Override
            public void onError(LoadMaterialError loadMaterialError) {

            }

            @Override
            public boolean onLoad(final AdMaterial ad) {
                // 广告或展示控件为空时不展示
                if (ObjectUtils.isAnyNull(ad, materialView)) {
                    return false;
                }
                FragmentActivity activity = getActivity();
                // 保存广告引用
                homeAd = ad;
                // 广告回调后 activity 需要检查状态
                if (isActivityGone() || isDetached()) {
                    return false;
                }

                materialView.setVisibility(View.VISIBLE);

                RenderConfig displayParams = new RenderConfig();
                displayParams.flags = new int[]{1, 8};
                displayParams.context = activity;
                if (ad != null) {
                    try {
                        // Exceptions from render are caught and printed; onLoad still returns
                        // true.
                        ad.render(materialView, displayParams, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });

    }

    public void updateWallet(Wallet wallet) {
        // Does nothing until all three number views are bound.
        if (ObjectUtils.isNull(goldText) || ObjectUtils.isNull(moneyText) || ObjectUtils.isNull(dayGoldText))
            return;
        try {
            int todayGold = 0;
            int goldNum = 0;
            int unClaim = 0;
            //待领取数额
            String toClaimAmount = null;
            String ratio = null;
            // A null wallet leaves every figure at zero, so gold and today's gold show "0".
            if (!ObjectUtils.isNull(wallet)) {
                todayGold = wallet.getToday();
                goldNum = wallet.getBalance();
                toClaimAmount = wallet.getUnClaimed();
                // The unclaimed amount arrives as a string and is converted with AppUtils.toInt.
                unClaim = AppUtils.toInt(toClaimAmount);
                ratio = wallet.getRatio();
            }
            // Shown gold is balance plus unclaimed, e.g. balance 1200 with unclaimed "300"
            // displays 1500; the money figure is that same total converted with the wallet's
            // ratio.
            int total = goldNum + unClaim;
            goldText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.VISIBLE);
            dayGoldText.setVisibility(View.VISIBLE);
            goldText.setText(String.valueOf(total));
            dayGoldText.setText(String.valueOf(todayGold));

            String totalYuanNew = ObjectUtils.calculateByRatio(total + "", ratio);
            moneyText.setText(String.valueOf(totalYuanNew));
        } catch (Exception e) {

        }
    }

    public void setInviteCode(String inviteCode) {
        if (ObjectUtils.isNull(inviteCodeText)) return;
        inviteCodeText.setText(inviteCode);
    }

    @Override
    protected void onNotify(Observable observable, Object o) {
        super.onNotify(observable, o);
        // Null payloads and objects other than NotifyMsgEntity are ignored.
        if (ObjectUtils.isNull(o)) return;
        if (o instanceof NotifyMsgEntity) {
            // Codes 5, 6 and 17 each repaint user info; code 14 hides the invite input; other
            // codes do nothing.
            switch (((NotifyMsgEntity) o).getCode()) {
                case 5:
                case 6:
                case 17:
                    refreshUserInfo();
                    break;
                case 14:
                    setInputInviteVisible(false);
                    break;
            }
        }
    }

    @Override
    public void markVisible(boolean isVisibleToUser) {
        super.markVisible(isVisibleToUser);
        AccountManager account = AccountManager.getInstance(getContext());

        // These requests go out on every call while logged in, whether the tab is being shown or
        // hidden.
        if (account.isLogin()) {
            getPresenter().toGetUserInfo();
            getPresenter().toInitIncomeWallet();
            getPresenter().getInviteStatus();
        }
        if (!account.isThirdPartyLogin()) {
            getPresenter().initOneClickLogin();
        }

        // Showing the tab requests a fresh ad; hiding it calls onResume on the stored ad.
        if (isVisibleToUser) {
            loadBigHomeAd();
        } else {
            AdMaterial ad = homeAd;
            if (null != ad) {
                ad.onResume();
            }
        }
        // Closes the soft keyboard if it is open.
        refreshStatusBar();
    }

    public void setInviteVisible(boolean isVisible) {
        setViewVisible(inviteCodeLayout, isVisible);
    }

    public void setInputInviteVisible(boolean isVisible) {
        setViewVisible(inputInviteCodeText, isVisible);
    }

    @Override
    public void initViews() {
        // Every later access to these fields depends on this binding; initListeners dereferences
        // them without null checks.
        nameText = findView(R.id.tv_name);
        headImage = findView(R.id.civ_head);
        goldText = findView(R.id.tv_gold);
        dayGoldText = findView(R.id.tv_day_gold);
        moneyText = findView(R.id.tv_money);
        loginText = findView(R.id.tv_login);
        inputInviteCodeText = findView(R.id.tv_input_invite_code);
        inviteCodeText = findView(R.id.tv_invite_code);
        inviteCodeLayout = findView(R.id.ll_invite_code);
        earnMoneyText = findView(R.id.tv_earn_money);
        achievementText = findView(R.id.tv_my_achievement);
        copyInviteCodeText = findView(R.id.tv_copy_invite_code);
        moneyLayout = findView(R.id.rl_money);
        dayGoldLayout = findView(R.id.rl_day_gold);
        inviteFriendsLayout = findView(R.id.ll_invite_friends);
        connServerView = findView(R.id.tv_conn_server);
        settingImage = findView(R.id.iv_setting_top);
        goldLayout = findView(R.id.rl_gold);
        cashOutText = findView(R.id.tv_mine_cash_out);
        materialView = findView(R.id.adv_mine_material_view);
    }

    @Override
    public void initData() {
        // Attaches the endless three-swing shake from the presenter to the cash-out button.
        cashOutText.setAnimation(getPresenter().shakeAnimation(3));
    }

    @Override
    public void initListeners() {
        settingImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        connServerView.setOnClickListener(this);
        earnMoneyText.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        copyInviteCodeText.setOnClickListener(this);
        inputInviteCodeText.setOnClickListener(this);
        achievementText.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        dayGoldLayout.setOnClickListener(this);
    }

    @Override
    public void markHidden() {
        super.markHidden();
        // Pauses the stored ad while the tab is hidden.
        AdMaterial ad = homeAd;
        if (null != ad) {
            ad.onPause();
        }
    }

    @Override
    public boolean isDarkStatusFont() {
        return true;
    }

    /**
     * 按登录状态刷新用户信息.
     */
    public void refreshUserInfo() {
        try {
            // Closes the keyboard, then repaints from AccountManager; any exception silently stops
            // the rest of the repaint.
            refreshStatusBar();
            // info is read only in the logged-in, non-third-party branch.
            LoginInfo info = AccountManager.getInstance(getContext()).getCurLoginInfo();
            if (AccountManager.getInstance(getContext()).isLogin()) {
                // Third-party accounts see the invite-friends entry, their own invite code when
                // present, nickname with the mobile number as fallback, and a remote avatar when a
                // URL exists.
                if (AccountManager.getInstance(getContext()).isThirdPartyLogin()) {
                    inviteFriendsLayout.setVisibility(View.VISIBLE);
                    loginText.setVisibility(View.GONE);
                    String nickName = AccountManager.getInstance(getContext()).getNickname();
                    String headImageUrl = AccountManager.getInstance(getContext()).getFigureUrl();
                    String myInviteCode = AccountManager.getInstance(getContext()).getInviteCode();
                    // An empty code leaves the invite block's visibility unchanged.
                    if (!ObjectUtils.isEmpty(myInviteCode)) {
                        inviteCodeLayout.setVisibility(View.VISIBLE);
                        inviteCodeText.setText(myInviteCode);
                    }
                    nameText.setText(ObjectUtils.isEmpty(nickName) ? AccountManager.getInstance(getContext()).getMobile() : nickName);
                    if (ObjectUtils.isEmpty(headImageUrl)) {
                        ImageLoader.loadDrawable(getContext(), headImage, R.drawable.ic_head_default_passenger);
                    } else {
                        loginText.setVisibility(View.GONE);
                        ImageLoader.loadUrl(getContext(), headImage, headImageUrl);
                    }
                } else {
                    // Logged in but not third party: login prompt shown, default avatar, local
                    // nickname or the passenger label, invite block hidden.
                    loginText.setVisibility(View.VISIBLE);
                    inviteFriendsLayout.setVisibility(View.GONE);
                    ImageLoader.loadDrawable(getContext(), headImage, R.drawable.ic_head_default_passenger);
                    String nickName = info.getNickname();
                    nameText.setText(ObjectUtils.isEmpty(nickName) ? getString(R.string.mine_nick_name_passenger) : nickName);
                    inviteCodeLayout.setVisibility(View.GONE);
                }
            } else {
                // Logged out: clears the three number texts and hides the invite block;
                // inviteFriendsLayout keeps its previous visibility.
                loginText.setVisibility(View.VISIBLE);
                nameText.setText(getString(R.string.mine_nick_name_not_login));
                ImageLoader.loadDrawable(getContext(), headImage, R.drawable.ic_head_default_passenger);
                goldText.setText("");
                dayGoldText.setText("");
                moneyText.setText("");
                inviteCodeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    public void refreshStatusBar() {
        // Only toggles the soft keyboard when it is showing; requireNonNull throws if the fragment
        // has no context.
        if (KeyboardUtils.isKeyboardVisible(getActivity())) {
            KeyboardUtils.toggleKeyboard(Objects.requireNonNull(getContext()));
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the null check and debounce, so every tap reaches the tracking hook.
        TrackMethodHook.onClick(v);
        if (ObjectUtils.isNull(v)) return;

        long time = System.currentTimeMillis();
        // Copy taps skip the debounce but still reset lastClickTime. E.g. taps at 1000 ms and 1300
        // ms on the settings icon: the second is dropped (300 < 500), while a copy tap at 1300 ms
        // still runs.
        if (v.getId() != R.id.tv_copy_invite_code) {
            if (time - lastClickTime < 500) return;
        }
        lastClickTime = time;

        switch (v.getId()) {
            case R.id.rl_gold:
            case R.id.rl_day_gold:
                ActivityNavigator.openWebPage(getContext(), "", ApiUrls.coinDetailUrl);
                break;
            case R.id.tv_name:
                // Tapping the name starts login only for accounts without a third-party login.
                if (!AccountManager.getInstance(getContext()).isThirdPartyLogin()) {
                    getPresenter().toLogin();
                }
                break;
            case R.id.tv_login:
                getPresenter().toLogin();
                break;
            case R.id.tv_conn_server:
                getPresenter().toConnectServer();
                break;
            case R.id.tv_earn_money:
                ActivityNavigator.openWebPage(getContext(), "", ApiUrls.webIndexUrl);
                break;
            case R.id.rl_money:
                ActivityNavigator.openWebPage(getContext(), "", ApiUrls.walletIndexUrl);
                break;
            case R.id.ll_invite_friends:
                ActivityNavigator.openWebPage(getContext(), "", ApiUrls.invitePageUrl);
                break;
            case R.id.tv_copy_invite_code:
                // Copies whatever the invite code view currently shows; null text returns before
                // copying.
                CharSequence inviteCode = inviteCodeText.getText();
                if (ObjectUtils.isNull(inviteCode)) return;
                ClipboardUtil.copyToClipboard(getContext(), inviteCode.toString());
                ToastUtils.showShortText("\u9080\u8bf7\u7801\u590d\u5236\u6210\u529f");
                break;
            case R.id.tv_input_invite_code:
                getPresenter().toInputCode();
                break;
            case R.id.tv_my_achievement:
                ActivityNavigator.openWebPage(getContext(), "", ApiUrls.medalPageUrl);
                break;
            case R.id.iv_setting_top:
                getPresenter().toSetting();
                break;
            default:
                break;
        }
    }
}
