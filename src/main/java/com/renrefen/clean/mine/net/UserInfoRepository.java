/*
 * Singleton repository that posts a user-info request. A response is accepted only when the bean
 * and its datas are present and code is 0. The response is mapped to an AccountInfo for the
 * current platform and persisted through AccountManager before the callback hears about it. When
 * an account is already stored, the fetched identifiers and login map are merged into it instead
 * of replacing it. Every rejected response and transport error ends in onFailure with an empty
 * code.
 */
package com.renrefen.clean.mine.net;

import com.gx.easttv.core.common.infrastructure.base.BaseRepository;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerUserBean;

import java.util.HashMap;
import java.util.Map;

public class UserInfoRepository extends BaseRepository {

    private Map<String, String> params;

    private static UserInfoRepository instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static UserInfoRepository getInstance() {
        if (instance == null) {
            // 当第一个线程调用的时候，就会加锁
            synchronized (UserInfoRepository.class) {
                if (instance == null) {// 当第一次创建了对象之后，就不会再创建第二个了
                    instance = new UserInfoRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(ResultCallback<ServerUserBean, AccountInfo> callback) {
        params = new HashMap<>();
        // Asks the server to include the invite code, which saveUserInfo later copies into the
        // stored account.
        params.put("isinvitecode", "1");
        HttpClientManager.getInstance().newRequest()
                .post("https://user-api.example/mould_ucenter_100032/login/getUserInfo", params,
                        new TypedCallback<ServerUserBean>() {
                            @Override
                            public void onSuccess(ServerUserBean bean) {
                                //判断数据是否存在
                                if (ObjectUtils.isNull(bean) || ObjectUtils.isNull(bean.datas) || bean.code != 0) {
                                    // A rejected response is routed through this callback's own
                                    // onError with a null desc, so the caller gets onFailure("",
                                    // null).
                                    onError(null);
                                    return;
                                }
                                AccountInfo accountInfo = BeanMapper.toAccountInfoFromDatas(
                                        AccountManager.getInstance(AppContext.getContext()).getCurPlatform(), bean);
                                // Saving happens before the callback check, so the account is
                                // persisted even when no callback was given.
                                saveUserInfo(accountInfo);
                                if (ObjectUtils.isNull(callback)) {
                                    return;
                                }
                                // handleResult gets the mapped AccountInfo first and the raw
                                // ServerUserBean second.
                                callback.handleResult(accountInfo, bean);
                            }

                            @Override
                            public void onError(String desc) {
                                if (ObjectUtils.isNull(callback)) {
                                    return;
                                }
                                callback.onFailure("", desc);
                            }
                        });
    }

    private void saveUserInfo(AccountInfo accountInfo) {
        if (ObjectUtils.isNull(accountInfo)) {
            return;
        }
        AccountInfo infoFromSp =
                AccountManager.getInstance(AppContext.getContext()).getAccountInfo();

        // 已保存的账号信息为null，直接保存
        if (ObjectUtils.isNull(infoFromSp)) {
            // With nothing stored, the fetched info is saved as is under code 16, the same code
            // the merge path uses.
            AccountManager.getInstance(AppContext.getContext())
                    .saveAccountWithCode(accountInfo, 16);
            return;
        }

        //已保存的账号信息不为null
        infoFromSp.setAccid(accountInfo.getAccid());
        infoFromSp.setInviteCode(accountInfo.getInviteCode());
        infoFromSp.setMid(accountInfo.getMid());
        Map<Integer, LoginInfo> infoForSp = infoFromSp.getAccountMap();
        // The stored map is cleared before being refilled, so platform entries missing from the
        // fetched info are dropped rather than merged.
        infoForSp.clear();
        infoForSp.putAll(accountInfo.getAccountMap());
        AccountManager.getInstance(AppContext.getContext())
                .saveAccountWithCode(infoFromSp, 16);
    }
}
