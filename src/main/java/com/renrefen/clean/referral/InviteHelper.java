/*
 * Resolves and binds an inviter code for a third-party-logged-in account and reports each outcome
 * by callback. bindInviteCode takes a code from user input or from share-install parameters, then
 * bindWithCode runs checkBind. checkBind reads the cached invite code and bind flag from
 * AccountManager; it fetches user info when no code is cached and queries the server status when
 * the cache says unbound. If the account already has an inviter, the caller gets onInviteFound;
 * otherwise submitInviteCode posts the code and, on reply "0", stores the bound state, answers
 * through onInviteFailed and posts event 14. A missing context or a non-third-party login ends in
 * onFailure.
 */
package com.renrefen.clean.referral;

import android.content.Context;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.common.bean.InviteStatus;
import com.renrefen.clean.common.serverbean.ServerInviteStatus;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.mine.net.InviteRepository;
import com.renrefen.clean.mine.presenter.UserInfoHelper;
import com.xm.xmcommon.XmCommonManager;

public final class InviteHelper {
    /**
     * Binds nothing itself: it runs checkBind with the server query enabled and reports through
     * BindCallback whether the account has an inviter, along with its cached invite code.
     */
    public static void bindInvite(BindCallback callback) {
        bindAfterCheck(true, callback);
    }

    /**
     * Reached after a successful submitInviteCode. It is package-private, so other classes in this
     * package may also trigger the report.
     */
    static void onInviteBound() {
        // 上报是否输入邀请码事件
        reportInviteTask();
    }

    /**
     * 输入或其他情况的邀请码绑定
     * @param inviteCode 邀请码
     * @param isSi 是否从share install获取邀请码
     * @param forceBind 未绑定时是否向服务器查询绑定状态
     * @param callback callback
     */
    public static void bindInviteCode(final String inviteCode, final boolean isSi, final boolean forceBind, final InviteCallback callback) {
        Context context = AppContext.getContext();
        // Early exits go through notifyCancel, so a missing context, a non-third-party login or an
        // empty typed code reach the caller as onFailure.
        if(ObjectUtils.isNull(context)){
            notifyCancel(callback);
            return;
        }
        Logger.d("inviteCode>>inviteBind");
        //检查第三方登录
        if(!AccountManager.getInstance(context).isThirdPartyLogin()){
            notifyCancel(callback);
            return;
        }
        //邀请码类型
        final String finalInviteCodeType ;
        // Type "6" is sent for share-install codes and "1" for typed ones; the value is only
        // forwarded to addInvitation.
        if(isSi){
            finalInviteCodeType = "6";
        }else {
            finalInviteCodeType = "1";
        }

        if(!isSi){
            //非share install
            if(ObjectUtils.isEmpty(inviteCode)){
                notifyCancel(callback);
                return;
            }
            // A typed code is bound with the fixed source "10006", while a share-install code uses
            // the f parameter as its source.
            Logger.d("inviteCode>>inviteBind from input");

            //先检查邀请码准确性，再绑定
            bindWithCode(finalInviteCodeType, inviteCode, "10006", forceBind, callback);
        }else {
            //share install
            Logger.d("inviteCode>>inviteBind from si");

            //获取下邀请码
            ShareInstallHelper.fetchInstallParams(new ShareInstallHelper.InstallCallback() {
                @Override
                public void onNoParams() {
                    Logger.d("inviteCode>>inviteBind from si onError");
                    // Reached when the install parameters parse but hold neither q nor c, fail to
                    // parse as JSON, or the app context is missing.
                    notifyCancel(callback);
                }

                @Override
                public void onParams(String qid, String c, String f) {
                    // Only c is used as the code and f as the source; qid is ignored here.
                    Logger.d("inviteCode>>inviteBind from si inviteCode>>>>>" + c);
                    //c有可能是邀请码
                    if(ObjectUtils.isEmpty(c)){
                        // onParams also fires when only q is present, so an empty c still ends in
                        // failure here.
                        notifyCancel(callback);
                        return;
                    }
                    //先检查邀请码准确性，再绑定

                    bindWithCode(finalInviteCodeType, c, f, forceBind, callback);
                }
            });
        }
    }

    /**
     * 绑定处理 检查是否有邀请人
     * @param showInviteDialog 未绑定时是否向服务器查询绑定状态
     * @param callback 回调
     */
    private static void bindAfterCheck(boolean showInviteDialog, BindCallback callback) {
        // Forwards unchanged to checkBind; the flag decides whether an unbound cache is confirmed
        // with the server.
        checkBind(showInviteDialog, callback);
    }

    /**
     * 失败回调
     */
    public interface FailureCallback {
        /**
         * Shared by all callback types, so notifyCancel can end any flow the same way.
         */
        void onFailure();
    }

    public interface InviteCallback extends FailureCallback {
        void onInviteFound(final String inviteCode,final String pageName);
        void onInviteFailed(final String inviteCode,final String pageName);
    }

    public interface BindCallback extends FailureCallback {
        /**
         * haveInviter comes from the cached bind flag, refreshed from the server when it is
         * checked; the string is the account's cached invite code.
         */
        void onResult(boolean haveInviter, String inviterCode);
    }

    public interface ResultCallback<T> extends FailureCallback {
        void onResult(T result);
    }

    /**
     * 通知错误回调
     * @param callback callback
     */
    private static void notifyCancel(FailureCallback callback) {
        // A null callback turns every notify helper into a no-op, so flows can be started without
        // a listener.
        if (ObjectUtils.isNull(callback)) return;
        callback.onFailure();
    }

    /**
     * 通知邀请码
     *
     * @param inviteCode 邀请码
     * @param callback callback
     * @param <T> 类型
     */
    private static <T> void notifyResult(T inviteCode, ResultCallback<T> callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onResult(inviteCode);
    }

    /**
     * Reads only the locally cached flag; updateBindState is what changes it.
     */
    private static boolean hasInviter() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        return accountManager.isHaveInvited();
    }

    /**
     * Only the exact string "1" counts as bound, and any other non-empty value stores unbound. For
     * example, "0" clears the flag while "" leaves it untouched.
     */
    private static void updateBindState(String needInviteResult) {
        if (ObjectUtils.isEmpty(needInviteResult)) return;
        boolean isBind = NumberParser.isEquals("1", needInviteResult);
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        accountManager.setHaveInvited(isBind);
    }

    /**
     * Asks the server for the bind status, caches it, then re-reads the cached flag for the
     * answer. A null result or a request failure reports no inviter rather than failure, so the
     * caller goes on as unbound.
     */
    private static void checkInviteStatus(String inviterCode, BindCallback callback) {
        Context context = AppContext.getContext();
        if (ObjectUtils.isEmpty(inviterCode) || ObjectUtils.isNull(context)) {
            notifyCancel(callback);
            return;
        }
        // 请求服务器数据
        InviteRepository.getInstance().queryInvitation(new com.renrefen.clean.common.network.ResultCallback<ServerInviteStatus, InviteStatus>() {
            @Override
            public void handleResult(InviteStatus result, ServerInviteStatus origin) {
                boolean hasInviter = false;
                if (!ObjectUtils.isNull(result)) {
                    updateBindState(result.getIsBand());
                    hasInviter = hasInviter();
                }
                notifyBindResult(hasInviter, inviterCode, callback);
            }

            @Override
            public void onFailure(String code, String msg) {
                notifyBindResult(false, inviterCode, callback);
            }
        });
    }

    /**
     * Requires a context plus a non-empty pageName and inviterCode. Any reply code other than "0",
     * or a request failure, ends in onFailure, and the bound flag is written only on "0".
     */
    private static void submitInviteCode(final String inviteCodeType, final String pageName, final String inviterCode, final String source, final InviteCallback callback) {
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context) || ObjectUtils.isEmpty(pageName) || ObjectUtils.isEmpty(inviterCode)) {
            notifyCancel(callback);
            return;
        }

        InviteRepository.getInstance().addInvitation(inviteCodeType, pageName, inviterCode, source, new com.renrefen.clean.common.network.ResultCallback<ServerStateAndMsg, String>() {
            @Override
            public void handleResult(String code, ServerStateAndMsg origin) {
                if (NumberParser.isEquals("0", code)) {
                    // The bind succeeded, so the stored state is set to bound ("1").
                    updateBindState("1");
                    // Arguments follow the callback order (inviteCode, pageName); callers take
                    // onInviteFailed as the success answer.
                    notifyInviteFailed(inviterCode, pageName, callback);
                    // 上报邀请任务事件
                    onInviteBound();
                } else {
                    notifyCancel(callback);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                notifyCancel(callback);
            }
        });
    }

    /**
     * 查询并绑定邀请码
     */
    private static void bindWithCode(final String finalInviteCodeType, final String inviteCode, final String source, final boolean forceBind, final InviteCallback callback){
        // The bind check runs first, so a code is submitted only when the check reports no
        // inviter. With forceBind false and a code already cached, the server status query is
        // skipped and an unbound cache is trusted.
        bindAfterCheck(forceBind, new BindCallback(){
            @Override
            public void onFailure() {
                // 取消绑定
                notifyCancel(callback);
            }

            @Override
            public void onResult(boolean haveInviter, String pageName) {
                // pageName here is the account's cached code reported by checkBind; without it
                // nothing can be submitted.
                if(ObjectUtils.isEmpty(pageName)){
                    notifyCancel(callback);
                    return;
                }
                // An account that already has an inviter is not submitted again; the caller gets
                // onInviteFound with the entered code instead.
                if(haveInviter){
                    //已绑定，主动通知
                    XmCommonManager.getInstance().reportBindState();
                    // Arguments follow the callback order: the typed code first, then pageName.
                    notifyInviteFound(inviteCode, pageName, callback);
                    return;
                }
                //绑定邀请码
                submitInviteCode(finalInviteCodeType, pageName, inviteCode, source, callback);
            }
        });
    }

    /**
     * 检查绑定状态
     *
     * @param showInviteDialog 未绑定时是否向服务器查询绑定状态
     * @param callback callback
     */
    private static void checkBind(final boolean showInviteDialog, final BindCallback callback) {
        // Checks run in order: context, third-party login, then the cached code. With a cached
        // code, the server is consulted only when the cache says unbound and showInviteDialog is
        // true; otherwise the cached values are reported as they are.
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context)) {
            notifyCancel(callback);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(context);
        if (!accountManager.isThirdPartyLogin()) {
            notifyCancel(callback);
            return;
        }
        // 本地缓存用户数据
        final String inviterCode = accountManager.getInviteCode();
        // 本地缓存是否绑定
        final boolean hasInviter = hasInviter();
        // With no cached code, user info is fetched first; if the bind flag, read before that
        // fetch, says unbound, the server status is checked regardless of showInviteDialog.
        if (ObjectUtils.isEmpty(inviterCode)) {
            // 请求服务器更新个人数据
            resolveInviteCode(new ResultCallback<String>() {
                @Override
                public void onFailure() {
                    notifyCancel(callback);
                }

                @Override
                public void onResult(String pageName) {
                    if (ObjectUtils.isEmpty(pageName)) {
                        notifyCancel(callback);
                        return;
                    }
                    if (hasInviter) {
                        notifyBindResult(hasInviter, pageName, callback);
                    } else {
                        checkInviteStatus(pageName, callback);
                    }
                }
            });
            return;
        }
        if (!hasInviter && showInviteDialog) {
            checkInviteStatus(inviterCode, callback);
        } else {
            notifyBindResult(hasInviter, inviterCode, callback);
        }
    }

    /**
     * 获取邀请码
     * @param callback 回调
     */
    private static void resolveInviteCode(ResultCallback<String> callback) {
        // The fetched AccountInfo is not read directly; the login type and code are taken from
        // AccountManager after the fetch, and a non-third-party login or an empty code ends in
        // onFailure.
        UserInfoHelper.fetchUserInfo(new UserInfoHelper.UserInfoCallback() {
            @Override
            public void onSuccess(AccountInfo userInfo) {
                AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
                // 第三方登录才能够有邀请码
                if (!accountManager.isThirdPartyLogin()) {
                    notifyCancel(callback);
                    return;
                }
                String inviterCode = accountManager.getInviteCode();
                if (ObjectUtils.isEmpty(inviterCode)) {
                    notifyCancel(callback);
                    return;
                }
                notifyResult(inviterCode, callback);
            }

            @Override
            public void onFailure() {
                notifyCancel(callback);
            }
        });
    }

    private static void notifyBindResult(boolean hasInviter, String inviterCode, BindCallback callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onResult(hasInviter, inviterCode);
    }
    /**
     * Posts event 14 through EventManager once a bind has succeeded.
     */
    private static void reportInviteTask() {
        EventManager.getInstance().post(14);
    }

    /**
     * 通知已绑定
     */
    private static void notifyInviteFound(String inviteCode, String pageName, InviteCallback callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onInviteFound(inviteCode, pageName);
    }
    /**
     * In this class it is reached only from the "0" reply in submitInviteCode.
     */
    private static void notifyInviteFailed(String inviteCode, String pageName, InviteCallback callback) {
        if (ObjectUtils.isNull(callback)) return;
        callback.onInviteFailed(inviteCode, pageName);
    }
}
