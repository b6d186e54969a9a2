/*
 * Holds the function-type codes shared with the activity, maps a code to a target screen and
 * fetches banners for the activity. loadActivities asks CleanDataRepository for banners and, on a
 * non-empty result, hands the map to the registered CleanCmpCallback. Failures and empty results
 * are dropped without notice. The callback must be set through setiCleanCallback before a result
 * arrives, or that result is discarded.
 */
package com.renrefen.clean.clean.garbage.optimize;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.clean.data.CleanDataRepository;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import java.util.List;
import java.util.Map;

public class CleanCmpPresenter extends PresenterWrapper<BaseActivity> {
    /**
     * The codes serve both as CmpTopTipsBean.type values and as jumpToPage targets.
     */
    public static final int TYPE_FUNC_GARBAGE = 100; // 垃圾清理
    public static final int TYPE_FUNC_ACC = 101; // 内存加速
    public static final int TYPE_FUNC_WECHAT = 102; // 微信专清
    public static final int TYPE_FUNC_BATTERY_SAVE = 103; // 省电
    public static final int TYPE_FUNC_SOFT = 104;
    public static final int TYPE_FUNC_COOL = 105;
    public static final int TYPE_FUNC_PACKAGE = 106;
    public static final int TYPE_FUNC_NOTIFY = 108; // 通知栏

    private CleanCmpCallback iCleanCallback;

    /**
     * 跳转到不同功能页
     *
     */
    public void jumpToPage(int page) {
        // Finishes first, then starts the target screen using the same activity as context; codes
        // with no case, such as TYPE_FUNC_NOTIFY, only close this screen.
        getActivity().finish();

        switch (page) {
            case TYPE_FUNC_GARBAGE:
                ActivityNavigator.openGarbageClean(getActivity(), true);
                break;
            case TYPE_FUNC_ACC:
                ActivityNavigator.openScanApp(getActivity());
                break;
            case TYPE_FUNC_WECHAT:
                ActivityNavigator.openChatCleanPrimary(getActivity());
                break;
            case TYPE_FUNC_SOFT:
                // TYPE_FUNC_SOFT and TYPE_FUNC_COOL open the same screen, told apart by the second
                // argument, 0 or 1.
                ActivityNavigator.openCoolDown(getActivity(), 0);
                break;
            case TYPE_FUNC_PACKAGE:
                ActivityNavigator.openPackageManager(getActivity());
                break;
            case TYPE_FUNC_COOL:
                ActivityNavigator.openCoolDown(getActivity(), 1);
                break;
            case TYPE_FUNC_BATTERY_SAVE:
                ActivityNavigator.openBatterySaver(getActivity());
                break;
        }
    }

    public void loadActivities() {
        CleanDataRepository.getInstance()
                .fetchBanners(new AchievementCallback<Map<String, List<Banner>>>() {
                    @Override
                    public void onSuccess(Map<String, List<Banner>> listMap) {
                        // Null or empty maps never reach the callback, so onBannersLoaded can read
                        // the map without a null check.
                        if (ObjectUtils.isEmpty(listMap)) return;

                        if (iCleanCallback != null) {
                            iCleanCallback.onBannersLoaded(listMap);
                        }
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                    }
                }, new String[]{"4", "6"});
    }

    /**
     * Implemented by CleanCmpActivity to receive the banner map after a successful load.
     */
    public interface CleanCmpCallback {
        void onBannersLoaded(Map<String, List<Banner>> bannerMap);
    }

    public CleanCmpCallback getiCleanCallback() {
        return iCleanCallback;
    }

    public void setiCleanCallback(CleanCmpCallback iCleanCallback) {
        this.iCleanCallback = iCleanCallback;
    }
}
