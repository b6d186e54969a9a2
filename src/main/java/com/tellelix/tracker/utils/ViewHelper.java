package com.tellelix.tracker.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.processor.ViewTraveler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewHelper {

    /**
     * 遍历时看到的可点击控件和 WebView, 以控件 id 为键; 红点和圈选列表由此生成
     */
    public static Map<String, FloatWidgetItem> impressionItemViews = new ConcurrentHashMap<>();

    public static int getMainWindowCount(View[] windowViews) {
        int count = 0;
        for (View windowView : windowViews) {
            if (windowView != null && windowView.getVisibility() == View.VISIBLE
                    && "/MainWindow".equals(WindowHelper.getWindowPrefix(windowView))) {
                count++;
            }
        }
        return count;
    }

    /**
     * 不可见的窗口不遍历; 有多个 Activity 窗口时只遍历当前 Activity 的
     */
    public static boolean isWindowNeedTraverse(View windowView, String windowName, boolean isMultipleWindow) {
        if (windowView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (isMultipleWindow && "/MainWindow".equals(windowName)) {
            Activity resumed = ProcessorCenter.coreAppState().getResumedActivity();
            return resumed != null && resumed.getWindow().peekDecorView() == windowView;
        }
        return true;
    }

    /**
     * 控件没有被标记为不统计
     */
    public static boolean needTrack(View view) {
        return view != null && !PathUtil.getViewNode(view).isIgnoreImp();
    }

    /**
     * 深度优先遍历窗口, 对 traveler 允许的每个节点回调; 不进入 WebView 内部
     */
    public static void traverseWindow(View root, String windowPrefix, ViewTraveler traveler) {
        traverse(PathUtil.rootNode(root, windowPrefix), traveler);
    }

    private static void traverse(ViewNode node, ViewTraveler traveler) {
        if (!traveler.needTraverse(node)) {
            return;
        }
        View view = node.mView;
        if (Utils.isViewClickable(view) || view instanceof WebView) {
            FloatWidgetItem item = new FloatWidgetItem();
            item.setWidgetId(node.getWidgetID());
            item.setmView(new WeakReference<View>(view));
            impressionItemViews.put(node.getWidgetID(), item);
        }
        traveler.traverseCallBack(node);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != null) {
                    traverse(PathUtil.childNode(node, child), traveler);
                }
            }
        }
    }
}
