/*
 * Supplies placeholder activity banners and handles taps on them: a plain tap goes to
 * BannerActionHandler, while a reward tap checks the banner's float-coin config and starts a
 * reward video in the view's activity when that config is waiting to be received.
 */
package com.renrefen.clean.clean.presenter;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.banner_push.BannerActionHandler;
import com.renrefen.clean.clean.view.CleanActiveView;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.FloatCoinConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理
 */
public class CleanActivePresenter extends PresenterWrapper<CleanActiveView> {

    /**
     * Builds four fresh banners titled 活动0 to 活动3 on every call; only the title is set on them.
     */
    public List<Banner> getActiveList() {
        List<Banner> banners = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Banner b = new Banner();
            b.setTitle("活动" + i);
            banners.add(b);
        }
        return banners;
    }

    public void toDispatchAction(Banner banner) {
        if (ObjectUtils.isEmpty(banner)) {
            return;
        }
        BannerActionHandler.handleBannerJump(banner);
    }

    public void toReceiveReward(Banner b) {
        // A banner without a float-coin config, such as any banner from getActiveList, gets the
        // not-started toast instead.
        if (ObjectUtils.isEmpty(b) || ObjectUtils.isEmpty(b.getFloatCoinConfig())) {
            ToastUtils.showShortText("活动暂未开始");
            return;
        }
        //处理仙豆领取
        FloatCoinConfig config = b.getFloatCoinConfig();
        if (!ObjectUtils.isEmpty(config)) {
            if (config.getFloatCoinState() == FloatCoinConfig.STATE_WAIT_RECEIVE) {
                RewardVideoLauncher.playXyjbRewardVideo(ContextUtils.toActivity(getView().getContext()), "4");
            }
        }
    }

}
