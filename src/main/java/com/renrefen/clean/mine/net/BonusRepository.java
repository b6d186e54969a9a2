/*
 * Lazily created singleton that posts a bonus query covering today, all and balance. A stat of 1
 * is mapped to a Wallet through BeanMapper and delivered as a value. A null bean or any other stat
 * goes to onFailure. Transport errors are forwarded as a message through the Callbacks helpers.
 */
package com.renrefen.clean.mine.net;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.business.app.callback.Callbacks;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.serverbean.ServerBouns;

import java.util.HashMap;
import java.util.Map;

public class BonusRepository extends Callbacks {

    private Map<String, String> params;

    private static BonusRepository instance;

    public static BonusRepository getInstance() {
        if (instance == null) {
            instance = new BonusRepository();
        }
        return instance;
    }

    /**
     * 获取奖励
     */
    public void fetchBonus(Object tag, AchievementCallback<Wallet> callback) {
        // The params field is replaced on each call rather than reused.
        params = new HashMap<>();
        params.put("bonustypestr", "today|all|balance");

        HttpClientManager.getInstance().newRequest()
                .post("https://user-api.example/mould_ucenter_100032/bonus/selectBouns", params, new TypedCallback<ServerBouns>() {
                    @Override
                    public void onSuccess(ServerBouns bean) {
                        if (ObjectUtils.isNull(bean) || bean.stat != 1) {
                            // A null bean reports code -1 with a null message. Otherwise the
                            // server's stat and msg are passed through, e.g. stat 0 gives
                            // onFailure(0, msg).
                            int code = ObjectUtils.isNull(bean) ? -1 : bean.stat;
                            String msg = ObjectUtils.isNull(bean) ? null : bean.msg;
                            // Unlike the success path, this calls the callback directly rather
                            // than through Callbacks.dispatchValue.
                            callback.onFailure(code, msg);
                            return;
                        }
                        Callbacks.dispatchValue(callback, BeanMapper.toWallet(bean));
                    }

                    @Override
                    public void onError(String desc) {
                        Callbacks.dispatchMessage(callback, desc);
                    }
                });
    }
}
