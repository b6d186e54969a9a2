/*
 * Reports today's sign-in reward amount and whether it can still be claimed, using sign data
 * shared through SignTaskManager. A one-shot listener fetches or reuses the cached data and
 * unregisters itself before answering. When the user is logged out or the fetched flag is set, it
 * answers at once with defaults.
 */
package com.renrefen.clean.task.presenter;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.clean.common.bean.SignTask;
import com.renrefen.clean.common.serverbean.ServerSignMission;

import java.util.ArrayList;

/**
 * 描述：签到奖励
 */
public class SignRewardHelper {

    /**
     * Once set true through setFetched, later checks return the default without touching
     * SignTaskManager; it is cleared only by setFetched or when the user is logged out.
     */
    private static boolean fetched;

    /**
     * Clears only SignTaskManager's load flags so the next check refetches; the fetched flag is
     * left as is.
     */
    public static void reset() {
        SignTaskManager.getInstance().reset();
    }

    /**
     * 获取签到奖励
     */
    public static void checkSignReward(SignRewardCallback callback) {
        //登录过期情况下，不处理
        boolean login = AccountManager.getInstance(AppContext.getContext()).isLogin();
        if (!login) {
            //登录已过期
            fetched = false;
            notifyReward(null, false, callback);
            return;
        }

        //已标记获取过时直接返回默认值
        if (fetched) {
            notifyReward(null, false, callback);
            return;
        }

        SignTaskManager.getInstance().addListener(new SignTaskManager.SignTaskListener() {
            @Override
            public void onError() {
                unregister();
                notifyReward(null, false, callback);
            }

            @Override
            public void onSuccess(ArrayList<SignTask> data, ServerSignMission signMission) {
                unregister();

                String reward = null;
                boolean hasReward = false;

                if (!ObjectUtils.isNull(data) && !ObjectUtils.isNull(signMission) && !ObjectUtils.isNull(signMission.data)) {
                    // The server response nests its payload in data, so the fields are read from
                    // the inner object.
                    signMission = signMission.data;

                    boolean todaySign = NumberParser.isEqual(signMission.todaysign, "1");
                    reward = SignTask.getTodaySignCanRewardNum(data, signMission.days, todaySign);
                    // A reward is claimable only when today is not yet signed; a todaysign of "1"
                    // gives hasReward false.
                    hasReward = !todaySign;
                }

                notifyReward(reward, hasReward, callback);
            }

            private void unregister() {
                //由于签到任务生命周期是整个App，
                //对注册者来说，用完之后就必须取消注册
                SignTaskManager.getInstance().removeListener(this);
            }
        });
    }

    public static void setFetched(boolean fetched) {
        SignRewardHelper.fetched = fetched;
    }

    private static void notifyReward(String reward, boolean hasReward, SignRewardCallback callback) {
        if (ObjectUtils.isNull(callback))
            return;
        // Every result without a reward amount, including errors and skips, reports "10".
        callback.onResult(ObjectUtils.isNull(reward) ? "10" : reward, hasReward);
    }

    public interface SignRewardCallback {
        void onResult(String reward, boolean hasReward);
    }
}
