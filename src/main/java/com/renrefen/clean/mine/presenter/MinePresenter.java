/*
 * Presenter behind MyFragment: it turns taps on the profile screen into dialogs, navigation and
 * login calls, and fetches invite status, user info and wallet data, pushing each result back into
 * the fragment. Every asynchronous callback re-reads getView() and returns early if it is null,
 * because the fragment can be gone by the time a response arrives. The synchronous entry points
 * (toConnectServer, toSetting, toInputCode) call getView() without a check, so they assume the
 * fragment is attached. toInputCode leads into toSubmitCode, which checks the code's length before
 * binding it through InviteHelper.
 */
package com.renrefen.clean.mine.presenter;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.mine.net.UserInfoRepository;
import com.renrefen.clean.mine.view.MyFragment;
import com.renrefen.clean.referral.InviteHelper;
import com.renrefen.clean.wallet.VirtualMoneyManager;
import com.renrefen.clean.widget.dialog.ConnectUsDialog;
import com.renrefen.clean.widget.dialog.EditDialog;

public class MinePresenter extends PresenterWrapper<MyFragment> {

    public void toConnectServer() {
        // Builds the dialog from the fragment's context, so this must only run while the view is
        // attached.
        new ConnectUsDialog(getView().getContext()).show();
    }


    /**
     * 跳设置页
     */
    public void toSetting() {
        ActivityNavigator.openSettings(getView().getContext());
    }

    /**
     * 初始化一键登陆.
     */
    public void initOneClickLogin() {

        // MyFragment.markVisible calls this only for accounts that are not a third-party login.
        LoginManager.getInstance().initOneKeyLogin(getActivity());
    }

    /**
     * 实例化摇晃动画.
     *
     * @param time 摇晃次数.
     * @return 动画.
     */
    public Animation shakeAnimation(int time) {
        // Pivot sits at the view's left edge (0 of its width) and bottom (1 of its height), so the
        // view tilts about its lower-left corner.
        Animation animation = new RotateAnimation(0, 10, RotateAnimation.RELATIVE_TO_SELF, 0, RotateAnimation.RELATIVE_TO_SELF, 1);
        // CycleInterpolator applies a sine of `time` full cycles to the 0..10 sweep, so the angle
        // swings between -10 and +10 degrees; with time 3 that is three swings per 3000 ms pass,
        // repeated forever.
        animation.setInterpolator(new CycleInterpolator(time));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3000);
        return animation;
    }


    /**
     * 查询邀请状态.
     */
    public void getInviteStatus() {
        InviteHelper.bindInvite(new InviteHelper.BindCallback() {
            @Override
            public void onResult(boolean isBind, String inviteCode) {
                MyFragment fragment = getView();
                if (ObjectUtils.isNull(fragment)) return;
                // An empty code hides the whole invite block; otherwise the code is shown and the
                // entry for typing a code stays visible only while isBind is false.
                if (ObjectUtils.isEmpty(inviteCode)) {
                    fragment.setInviteVisible(false);
                } else {
                    fragment.setInviteVisible(true);
                    fragment.setInviteCode(inviteCode);
                    fragment.setInputInviteVisible(!isBind);
                }
            }

            @Override
            public void onFailure() {
                MyFragment fragment = getView();
                if (ObjectUtils.isNull(fragment)) return;
                fragment.setInviteVisible(false);
            }
        });
    }

    /**
     * 提交邀请码.
     *
     * @param invite 邀请码.
     */
    public void toSubmitCode(String invite) {
        // Codes must be exactly nine characters; null or empty input fails isEmpty first, so
        // length() is never called on null. For example "12345678" (8 chars) shows the toast and
        // returns with no request sent.
        if (ObjectUtils.isEmpty(invite) || invite.length() != 9) {
            ToastUtils.showShortText("");
            return;
        }
        InviteHelper.bindInviteCode(invite, false, false, new InviteHelper.InviteCallback() {
            @Override
            public void onInviteFailed(String nickName, String avatar) {
                ToastUtils.showShortText("\u60a8\u5df2\u7ed1\u5b9a\u6210\u529f");
                // The toast has already been shown; only hiding the input entry needs the
                // fragment.
                if (ObjectUtils.isNull(getView())) return;
                getView().setInputInviteVisible(false);
            }

            @Override
            public void onInviteFound(String msg, String code) {
                ToastUtils.showShortText("");
                if (ObjectUtils.isNull(getView())) return;
                getView().setInputInviteVisible(false);
            }

            @Override
            public void onFailure() {
                // On failure the input entry is left as it is.
                ToastUtils.showShortText("");
            }
        });
    }


    /**
     * 请求个人信息.
     */
    public void toGetUserInfo() {
        // Both outcomes end in refreshUserInfo, which repaints from AccountManager state; the
        // objects handed to the callback are not read here.
        UserInfoRepository.getInstance().fetchUserInfo(new ResultCallback<ServerUserBean, AccountInfo>() {

            @Override
            public void onFailure(String code, String msg) {
                if (ObjectUtils.isNull(getView())) return;
                getView().refreshUserInfo();
            }

            @Override
            public void handleResult(AccountInfo accountInfo, ServerUserBean serverUserBean) {
                if (ObjectUtils.isNull(getView())) return;
                getView().refreshUserInfo();
            }
        });
    }

    public void toInitIncomeWallet() {
        // Skips the request when no view is attached; the callbacks check again because the view
        // may detach while the wallet loads.
        if (ObjectUtils.isNull(getView())) return;
        VirtualMoneyManager.getInstance().refreshWallet(true, new VirtualMoneyManager.BalanceCallback() {

            @Override
            public void onError(int code) {
                if (ObjectUtils.isNull(getView())) return;
                // A null wallet makes updateWallet show 0 for total gold and for today's gold.
                getView().updateWallet(null);
            }

            @Override
            public void onWallet(Wallet wallet, String amount, String goldNum) {
                if (ObjectUtils.isNull(getView())) return;
                // Only the Wallet is used; amount and goldNum are ignored.
                getView().updateWallet(wallet);
            }
        });

    }

    /**
     * 打开邀请码Dialog.
     */
    public void toInputCode() {
        Context context = getView().getContext();
        // Accounts without a third-party login go to WeChat login instead of the code dialog.
        if (!AccountManager.getInstance(context).isThirdPartyLogin()) {
            toLogin();
        } else {
            EditDialog dialog = new EditDialog(context);
            dialog.setOnEditClickListener(
                    data -> {
                        // After submitting, refreshStatusBar closes the soft keyboard if it is
                        // still open.
                        toSubmitCode(data);
                        getView().refreshStatusBar();
                    }
            );
            dialog.show();
        }
    }


    public void toLogin() {
        LoginManager.getInstance().loginWithWeChat(getActivity(), null);
    }

}
