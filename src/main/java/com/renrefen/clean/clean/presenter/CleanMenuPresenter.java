/*
 * Supplies the clean home page's menu items and routes a tapped item to its screen. getCleanMenus
 * loads the list from CleanItemConfig and keeps it. dispatchAction looks up the tapped position in
 * that same list and switches on the item's clean type to call an ActivityNavigator method.
 */
package com.renrefen.clean.clean.presenter;

import android.content.Context;

import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.view.CleanMenuView;
import com.renrefen.clean.common.bean.CleanItem;
import com.renrefen.clean.common.bean.Type;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.navigation.CleanItemConfig;

import java.util.List;

/**
 * 清理首页下menu功能
 */
public class CleanMenuPresenter extends PresenterWrapper<CleanMenuView> {

    private List<Type> cleaMenus;

    public void dispatchAction(int position) {
        // Positions outside the list are ignored, as is a call made before getCleanMenus has
        // filled it.
        if (position < 0 || ObjectUtils.isEmpty(cleaMenus) || position >= cleaMenus.size()) {
            return;
        }
        // Every menu entry is taken to be a CleanItem; any other Type here would fail the cast.
        CleanItem type = (CleanItem) cleaMenus.get(position);
        Context context = getView().getContext();
        int cleanType = type.getCleanType();
        switch (cleanType) {
            case 100:
                //垃圾清理
                ActivityNavigator.openGarbageClean(context, true);
                break;
            case 102:
                //聊天清理
                ActivityNavigator.openChatCleanPrimary(context);
                break;
            case 107:
                //专清
                ActivityNavigator.openDeepClean(getActivity());
                break;
            case 103:
                //省电
                ActivityNavigator.openBatterySaver(getView().getContext());
                break;
            case 101:
                //应用管理
                ActivityNavigator.openScanApp(getView().getContext());
                break;
            case 105:
                //超强降温
                ActivityNavigator.openCoolDown(context, 1);
                break;
            case 104:
                //系统降温
                ActivityNavigator.openCoolDown(context, 0);
                break;
            default:
                break;
        }

    }

    public List<Type> getCleanMenus() {
        cleaMenus = CleanItemConfig.getCleanItems();
        return cleaMenus;
    }




}
