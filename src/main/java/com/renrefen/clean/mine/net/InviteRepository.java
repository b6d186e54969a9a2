/*
 * Singleton repository for invitations. It can query the current invitation relationship or submit
 * an invite code. The submitted form is built from AccountManager and InstallInfoManager data.
 * Results go to a ResultCallback: handleResult on success and onFailure otherwise. Local and
 * transport failures report empty code and message, and only a server rejection of addInvitation
 * forwards the server's code and msg.
 */
package com.renrefen.clean.mine.net;

import android.content.Context;

import com.gx.easttv.core.common.infrastructure.base.BaseRepository;
import com.gx.easttv.core.common.utils.DateUtils;
import com.gx.easttv.core.common.utils.convert.ConvertUtils;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.StringUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.install.InstallInfoManager;
import com.renrefen.clean.common.bean.InviteStatus;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerInviteStatus;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请数据仓库
 *
 */
public class InviteRepository extends BaseRepository {

    private Map<String, String> params;

    private static InviteRepository instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static InviteRepository getInstance() {
        if (instance == null) {
            // 当第一个线程调用的时候，就会加锁
            synchronized (InviteRepository.class) {
                if (instance == null) {// 当第一次创建了对象之后，就不会再创建第二个了
                    instance = new InviteRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Maps login state to the account_type code. Logged out gives an empty string. A local login
     * and platform 0 both give "99". Platforms 1, 2 and 3 give "1", "4" and "3", and any other
     * platform gives an empty string.
     */
    private String accountTypeCode() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!accountManager.isLogin()) {
            return "";
        }
        if (accountManager.isLocalLogin()) {
            return "99";
        }

        switch (accountManager.getCurPlatform()) {
            case 0:
                return "99";
            case 1:
                return "1";
            case 2:
                return "4";
            case 3:
                return "3";
        }
        return "";
    }

    /**
     * 查询邀请状态
     */
    public void queryInvitation(ResultCallback<ServerInviteStatus, InviteStatus> callback) {
        // The query carries no parameters of its own.
        params = new HashMap<>();
        HttpClientManager.getInstance().newRequest()
                .post("https://invite-api.example/rebatencenterinvite/public/queryInvitationRelationship", params,
                        new TypedCallback<ServerInviteStatus>() {
                            @Override
                            public void onSuccess(ServerInviteStatus bean) {
                                // A null bean or null data, a failed mapping and a transport error
                                // all collapse to onFailure("", ""), so the caller cannot tell
                                // them apart.
                                if (ObjectUtils.isNull(bean) || ObjectUtils.isNull(bean.data)) {
                                    dispatchStrings(callback, "", "");
                                    return;
                                }
                                InviteStatus inviteStatus = BeanMapper.toInviteStatus(bean);

                                if (ObjectUtils.isNull(inviteStatus)) {
                                    dispatchStrings(callback, "", "");
                                    return;
                                }
                                // Argument order is data then raw bean, so handleResult gets the
                                // mapped InviteStatus first and the ServerInviteStatus second.
                                dispatchResult(callback, inviteStatus, bean);
                            }

                            @Override
                            public void onError(String desc) {
                                dispatchStrings(callback, "", "");
                            }
                        });
    }

    /**
     * 数据调度
     */
    public <T, Q> void dispatchResult(ResultCallback<T, Q> callback, Q data, T t) {
        // A null callback drops the result without error; dispatchStrings behaves the same way.
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.handleResult(data, t);
    }

    public void dispatchStrings(ResultCallback callback, String code, String desc) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onFailure(code, desc);
    }

    /**
     * 填写邀请码
     */
    public void addInvitation(String openId, String inviteeId, String inviteCode, String from,
                              ResultCallback<ServerStateAndMsg, String> callback) {
        // Missing input is rejected before any request. A blank inviteeId or an empty inviteCode
        // gives onFailure("", "").
        if (ObjectUtils.isBlank(inviteeId) || ObjectUtils.isEmpty(inviteCode)) {
            dispatchStrings(callback, "", "");
            return;
        }
        Context context = AppContext.getContext();
        AccountManager accountManager = AccountManager.getInstance(context);
        params = new HashMap<>();
        // The source is openId when it is non-empty and "3" otherwise. It then goes through
        // parseInt below, e.g. "12" is sent as "12".
        String source = ObjectUtils.isEmpty(openId) ? "3" : openId;
        params.put("apprentice_phone", accountManager.getMobile());
        params.put("apprentice_user_id", accountManager.getOpenId(2));
        // The account code goes through an int and back to a string, e.g. platform 2 gives "4",
        // then 4, then "4".
        params.put("account_type", "" + ConvertUtils.parseInt(accountTypeCode()));
        params.put("apprentice_source", "" + ConvertUtils.parseInt(source));
        InstallInfoManager installInfoManager = InstallInfoManager.getInstance();
        // Install time is read and formatted as yyyy-MM-dd here; it is cleared only once the server
        // accepts the invitation, so a failed request can be sent again with it.
        params.put("apprentice_installtime", DateUtils.format(ConvertUtils.parseLong(installInfoManager.getInstallTime(context)), "yyyy-MM-dd"));
        params.put("invitecode", inviteCode);
        params.put("inviteename", accountManager.getNickname());
        params.put("inviteehead", accountManager.getFigureUrl());
        // An empty from is sent as the literal text "null".
        params.put("from", ObjectUtils.isEmpty(from) ? "null" : from);
        HttpClientManager.getInstance().newRequest()
                .post("https://invite-api.example/rebatencenterinvite/public/addInvitationRelationship", params,
                        new TypedCallback<ServerStateAndMsg>() {
                            @Override
                            public void onSuccess(ServerStateAndMsg bean) {
                                if (ObjectUtils.isNull(bean)) {
                                    dispatchStrings(callback, "", "");
                                    return;
                                }
                                // Only code "0" counts as accepted; any other code is forwarded to
                                // onFailure along with the server msg.
                                if (!StringUtils.isEqual("0", bean.code)) {
                                    dispatchStrings(callback, bean.code, bean.msg);
                                    return;
                                }
                                // The reset runs before the callback, so code in handleResult
                                // already sees the cleared install info.
                                installInfoManager.reset(context);
                                // handleResult receives the code "0" as data and the full bean as
                                // the raw result.
                                dispatchResult(callback, bean.code, bean);
                            }

                            @Override
                            public void onError(String desc) {
                                dispatchStrings(callback, "", "");
                            }
                        });
    }

}
