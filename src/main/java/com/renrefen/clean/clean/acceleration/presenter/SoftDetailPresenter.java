/*
 * Presenter for the acceleration/cooling detail page: doClean records which apps to clean in
 * CleanConfig and opens the cleaning page.
 */
package com.renrefen.clean.clean.acceleration.presenter;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.CleanConfig;
import com.renrefen.clean.clean.acceleration.view.AccelerateActivity;
import com.renrefen.clean.clean.garbage.AppInfo;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import java.util.List;

/**
 * 加速详情页
 */
public class SoftDetailPresenter extends PresenterWrapper<AccelerateActivity> {

    public void doClean(String totalSize, int contentViewType, List<AppInfo> appInfos) {

        // 初始化需要去除的App list
        if(!ObjectUtils.isEmpty(appInfos)) {
            CleanConfig.selectedPackages.clear();
            for(AppInfo appInfo: appInfos) {
                CleanConfig.selectedPackages.add(appInfo.getPackageName());
            }
        }

        // 跳转清理page
        long size = AppUtils.parseSize(totalSize);
        // contentViewType 0 (acceleration) maps to 101; any other value, e.g. 1 for cooling, maps
        // to 105.
        ActivityNavigator.openCleaning(getActivity(), contentViewType == 0 ? 101 : 105, size);
        getActivity().finish();
    }

}
