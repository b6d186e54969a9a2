package com.tellelix.tracker.models;

import android.view.View;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.utils.Md5Util;
import com.tellelix.tracker.utils.PathUtil;

/**
 * 视图树中的一个节点: View 本身, 它从窗口开始的路径, 以及上报需要的内容.
 * 控件 id 由路径得出, 所以同一位置的控件在每次启动时 id 不变.
 */
public class ViewNode {
    public final View mView;
    /**
     * 页面名 + 窗口前缀 + 从根到本 View 的每一级 (类名#资源名, 类名[下标] 或列表中的 类名[位置])
     */
    public final String mParentXPath;
    public final String mViewContent;
    /**
     * 最近一层列表中的位置, 不在列表里为 -1
     */
    public final int mLastListPos;
    /**
     * 列表 (trackListData) 中本行对应的业务数据, 子 View 继承
     */
    public final String mInheritableGrowingInfo;
    public final String mImageViewDHashCode;
    /**
     * setViewInfo 设置的控件信息, 子 View 继承
     */
    public final String mBannerText;
    private final boolean mIgnoreImp;
    private String mWidgetID;

    public ViewNode(View view, String xPath, String viewContent, int lastListPos, String inheritableGrowingInfo,
                    String imageViewDHashCode, String bannerText, boolean ignoreImp) {
        mView = view;
        mParentXPath = xPath;
        mViewContent = viewContent;
        mLastListPos = lastListPos;
        mInheritableGrowingInfo = inheritableGrowingInfo;
        mImageViewDHashCode = imageViewDHashCode;
        mBannerText = bannerText;
        mIgnoreImp = ignoreImp;
    }

    public String getWidgetID() {
        if (mWidgetID == null) {
            mWidgetID = Md5Util.parseStrToMd5L16(mParentXPath);
        }
        return mWidgetID;
    }

    /**
     * 本 View 或某个祖先标记了不统计展现
     */
    public boolean isIgnoreImp() {
        return mIgnoreImp;
    }

    /**
     * View 当前所在位置的控件是否在服务端配置的统计范围内
     */
    public static boolean isNeedTrack(View view) {
        return view != null && TelleLix.isNeedTrack(PathUtil.getViewNode(view).getWidgetID());
    }

    /**
     * 路径和内容相同即同一次展现, 每次遍历新建的节点据此去重
     */
    @Override
    public int hashCode() {
        return (mParentXPath + '\n' + mViewContent).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewNode)) {
            return false;
        }
        ViewNode other = (ViewNode) o;
        return mParentXPath.equals(other.mParentXPath) && String.valueOf(mViewContent).equals(String.valueOf(other.mViewContent));
    }
}
