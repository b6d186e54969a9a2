/*
 * Presenter for CleanRankingView whose one action opens the cool-down screen with mode 0, the same
 * call CleanMenuPresenter makes for type 104.
 */
package com.renrefen.clean.clean.presenter;

import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.clean.clean.view.CleanRankingView;
import com.renrefen.clean.common.navigation.ActivityNavigator;

public class CleanRankingPresenter extends PresenterWrapper<CleanRankingView> {
    //转到降温页面
    public void toRankingActivity() {
        ActivityNavigator.openCoolDown(getView().getContext(), 0);
    }





}
