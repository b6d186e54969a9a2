/*
 * Logs a page type and then triggers the countVideoUrl report through
 * AchievementTaskApi.fetchStateAndMsg, discarding the outcome; the page type is only written to
 * the log and is not sent.
 */
package com.renrefen.clean.floattimer.task;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.business.app.callback.AchievementCallback;

public class StatisticsHelper {

    //数据统计
    public static void reportPageType(String pageType){
        Logger.d("StatisticsHelp pageType>>>"+pageType);
        AchievementTaskApi.getInstance().fetchStateAndMsg(new AchievementCallback() {
            @Override
            public void onSuccess(Object value) {

            }

            @Override
            public void onFailure(int state, String msg) {

            }
        });
    }
}
