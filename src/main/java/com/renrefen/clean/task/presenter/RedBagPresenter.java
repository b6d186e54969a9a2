/*
 * Asks the task repository for the unclaimed coin amount and passes it to the attached red-bag
 * activity as its reward text.
 */
package com.renrefen.clean.task.presenter;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.task.api.TaskRepository;
import com.renrefen.clean.task.view.RedBagActivity;

public class RedBagPresenter extends PresenterWrapper<RedBagActivity> {

    /**
     * 获取未领取的奖励
     */
    public void getUnClaimedBouns(){
        TaskRepository.getInstance().getUnclaimedCoin(new AchievementCallback<String>() {
            @Override
            public void onSuccess( String data) {
                getView().updateRewardText(data);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed request still updates the view, with null, so updateRewardText must
                // handle a null amount.
                getView().updateRewardText(null);
            }
        });
    }
}
