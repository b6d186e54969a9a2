package com.tellelix.tracker.processor;

import android.view.View;

import com.tellelix.tracker.models.ViewNode;

/**
 * 遍历视图树时对每个节点的回调
 */
public abstract class ViewTraveler {

    public abstract void traverseCallBack(ViewNode mNode);

    /**
     * 不可见的 View 及其子树不遍历
     */
    public boolean needTraverse(ViewNode mNode) {
        return mNode.mView != null && mNode.mView.getVisibility() == View.VISIBLE;
    }
}
