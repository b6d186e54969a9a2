/*
 * Serves the recommended-service list on the clean page and reacts to taps on it. getAdvices loads
 * the list from CleanItemConfig into cleaAdvices. dispatchAction opens a screen for the tapped
 * CleanItem and remembers it in lastClick. setSelected then marks that item and moves it to the
 * end, reloading the whole list once every item is marked. getAdvices must run before the other
 * two, since both read cleaAdvices.
 */
package com.renrefen.clean.clean.presenter;

import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.view.CleanAdviceView;
import com.renrefen.clean.common.bean.CleanItem;
import com.renrefen.clean.common.bean.Type;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.navigation.CleanItemConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理页面推荐服务功能
 */
public class CleanAdvicePresenter extends PresenterWrapper<CleanAdviceView> {
     /**
      * Backing list for the view; the positions passed to dispatchAction index into it.
      */
     private List<Type> cleaAdvices;
    //最后一次点击
    private Type lastClick;


    public void dispatchAction(int position) {
        if (ObjectUtils.isEmpty(position)) {
            return;
        }
        Type type = cleaAdvices.get(position);
        if (ObjectUtils.isEmpty(type)) {
            return;
        }
        if (type instanceof CleanItem) {
            int cleanType = ((CleanItem) type).getCleanType();
            // Recorded before the switch, so a CleanItem with an unlisted type still becomes the
            // item that setSelected acts on.
            lastClick = type;
            switch (cleanType) {
                case 107:
                    ActivityNavigator.openDeepClean(getActivity());
                    break;
                case 108:
                    ActivityNavigator.openNotifyManager(getActivity());
                    break;
                case 109:
                    ActivityNavigator.openChatCleanSecondary(getActivity());
                    break;
                case 103:
                    //省电
                    ActivityNavigator.openBatterySaver(getView().getContext());
                    break;
                default:
                    break;

            }
        }
    }

    public List<Type> getAdvices() {
        cleaAdvices = new ArrayList<>();
        cleaAdvices.addAll(CleanItemConfig.getAdviceItems());
        return cleaAdvices;
    }

    /**
     * 设置单点选中置顶
     */
    public void setSelected() {
        //最后一次点击item为空
        if (ObjectUtils.isEmpty(lastClick)) {
            return;
        }
        try {
            //全部选中时重置数据
            boolean reset = true;
            // The all-selected check runs before lastClick is marked, so the reload happens on the
            // call after the last item was marked.
            for (Type type : cleaAdvices) {
                if (!type.isSelected()) {
                    reset = false;
                    break;
                }
            }
            if (reset) {
                cleaAdvices.clear();
                cleaAdvices.addAll(CleanItemConfig.getAdviceItems());
                getView().refreshAdvices();
                return;
            }
            if (lastClick.isSelected())
                return;
            lastClick.setSelected(true);
            // Moves the item to the end: for [A, B, C] with B clicked, the list becomes [A, C, B].
            cleaAdvices.remove(lastClick);
            cleaAdvices.add(lastClick);
            getView().refreshAdvices();
        } catch (Exception e) {
            //ignore
        }

    }
}
