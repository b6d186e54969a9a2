package com.tellelix.tracker.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tellelix.tracker.R;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.models.ViewNode;

import java.util.LinkedList;
import java.util.List;

/**
 * 计算 View 的路径节点. 自上而下遍历窗口 (ViewHelper) 和从某个 View 往上找 (getViewNode) 用同一套规则,
 * 得到的路径和控件 id 相同.
 */
public class PathUtil {
    /**
     * 带这个 tag 的 View 及其子树不统计展现
     */
    static final int TAG_IGNORE_IMP = 84159253;

    public static ViewNode getViewNode(View view) {
        LinkedList<View> chain = new LinkedList<>();
        View v = view;
        while (true) {
            chain.addFirst(v);
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            v = (View) parent;
        }
        View root = chain.removeFirst();
        ViewNode node = rootNode(root, WindowHelper.getWindowPrefix(root));
        for (View child : chain) {
            node = childNode(node, child);
        }
        return node;
    }

    /**
     * 窗口根节点的路径: 所属页面的类名 + 窗口前缀 + 根 View 的类名
     */
    static ViewNode rootNode(View root, String windowPrefix) {
        Activity activity = WindowHelper.getActivity(root);
        String page = activity == null ? "" : Utils.getSimpleClassName(activity.getClass());
        return makeNode(root, page + windowPrefix + "/" + Utils.getSimpleClassName(root.getClass()),
                -1, null, null, false);
    }

    static ViewNode childNode(ViewNode parentNode, View child) {
        ViewGroup parent = (ViewGroup) parentNode.mView;
        int listPos = parentNode.mLastListPos;
        String growingInfo = parentNode.mInheritableGrowingInfo;
        String segment;
        if (isList(parent)) {
            listPos = listPosition(parent, child);
            Object data = parent.getTag(R.id.tag_data);
            if (data instanceof List && listPos >= 0 && listPos < ((List<?>) data).size()) {
                growingInfo = String.valueOf(((List<?>) data).get(listPos));
            }
            // setListViewNomatterPos 关闭位置后, 列表中各行是同一个控件
            segment = Boolean.TRUE.equals(parent.getTag(R.id.tag_no_matter_pos)) ? "[-]" : "[" + listPos + "]";
        } else {
            String idName = idName(child);
            segment = idName != null ? "#" + idName : "[" + parent.indexOfChild(child) + "]";
        }
        Object viewInfo = child.getTag(R.id.tag_view_info);
        return makeNode(child, parentNode.mParentXPath + "/" + Utils.getSimpleClassName(child.getClass()) + segment,
                listPos, growingInfo, viewInfo != null ? viewInfo.toString() : parentNode.mBannerText,
                parentNode.isIgnoreImp());
    }

    private static ViewNode makeNode(View view, String xPath, int listPos, String growingInfo, String bannerText,
                                     boolean parentIgnored) {
        return new ViewNode(view, xPath, String.valueOf(TrackMethodHook.getViewText(view)), listPos, growingInfo,
                dHash(view), bannerText, parentIgnored || view.getTag(TAG_IGNORE_IMP) != null);
    }

    private static boolean isList(View view) {
        return view instanceof AdapterView
                || ClassExistHelper.instanceOfSupportRecyclerView(view)
                || ClassExistHelper.instanceOfAndroidXRecyclerView(view)
                || ClassExistHelper.instanceOfSupportViewPager(view);
    }

    /**
     * setViewPosition 设置的位置优先, 其次是列表给出的位置, 都没有时用子 View 的下标
     */
    private static int listPosition(ViewGroup list, View child) {
        Object pos = child.getTag(R.id.tag_view_pos);
        if (pos instanceof Integer) {
            return (Integer) pos;
        }
        if (list instanceof AdapterView) {
            return ((AdapterView<?>) list).getPositionForView(child);
        }
        if (!ClassExistHelper.instanceOfSupportViewPager(list)) {
            try {
                return (Integer) list.getClass().getMethod("getChildAdapterPosition", View.class).invoke(list, child);
            } catch (Exception e) {
                LogUtil.d(e);
            }
        }
        return list.indexOfChild(child);
    }

    /**
     * 资源 id 的名字; 没有 id 或是代码生成的 id 时为 null
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * ImageView 图片的差值哈希 (9x8 灰度, 比较相邻像素), 图片相似则哈希相近; 不是位图时为 null
     */
    private static String dHash(View view) {
        if (!(view instanceof ImageView)) {
            return null;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (gray(small.getPixel(x, y)) > gray(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        return String.format("%016x", hash);
    }

    private static int gray(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
