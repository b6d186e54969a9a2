/*
 * Works out which tracked views in one window's view tree have newly become visible and packages
 * them as show events. obtainImpress first resets the flags of reported views that are no longer
 * shown, then walks the tree with mViewTraveler, which appends one EventStruct per newly seen
 * tracked node to mNewImpressViews. makeActionEvent splits that buffer into events of at most 100
 * entries, and getPageID picks the page id that most of them map to. The static helpers then prune
 * the shared ViewHelper.impressionItemViews map and rebuild the floating list and red-circle
 * overlays from it. mNewImpressViews is non-null only while obtainImpress runs, so the traveler
 * and makeActionEvent must be reached from there.
 */
package com.tellelix.tracker.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.R;
import com.tellelix.tracker.circle.CircleManager;
import com.tellelix.tracker.circle.RedCircleViewManager;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.utils.HookJsHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.Md5Util;
import com.tellelix.tracker.utils.Utils;
import com.tellelix.tracker.utils.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 直接根据 View 树计算需要埋点的數據
 */
public class EventCalculator {
    static final String TAG = "PIO.EventCalculator";

    /**
     * Held weakly so the calculator does not keep the window's views alive; once cleared,
     * obtainImpress skips the traversal and yields no new impressions.
     */
    private WeakReference<View> mRootView;
    private String mPage;
    /**
     * Page time stamped onto every event built by makeActionEvent.
     */
    private long mPtm;
    /**
     * Passed to traverseWindow; the value "/DialogWindow" stops obtainImpress from recording a
     * page id.
     */
    private final String mWindowPrefix;

    //一个 EventCalculator 对应一个新的界面
    private SparseBooleanArray mImpressedViews = new SparseBooleanArray();
    /**
     * WebViews already reported; the traveler checks this list so webShow is not repeated while a
     * WebView stays shown, and a non-empty list sets lastPageIsApp to false.
     */
    private List<WeakReference<View>> mImpressedWebView = new ArrayList<>();

    /**
     * Static, so shared by every calculator; refreshFloatListView looks it up by a WebView's
     * view_url_tag value to find that page's web widgets.
     */
    public static HashMap<String,List<FloatWidgetItem>> mWebViewWidgetItems = new HashMap<>();

    private List<ViewNode> mTodoViewNode = new ArrayList<>();

    /**
     * Maps the node hash codes used as keys in mImpressedViews back to their views, so the cleanup
     * loop in obtainImpress can test whether a reported view is still shown.
     */
    private Map<Integer,WeakReference<View>> viewMap = new HashMap<>();

    public EventCalculator(String page, long time, View root, String windowPrefix) {
        mPtm = time;
        mRootView = new WeakReference<View>(root);
        mPage = page;
        mWindowPrefix = windowPrefix;
    }

    /**
     * Per-call buffer of new impressions, filled by the traveler and consumed by makeActionEvent
     * and getPageID.
     */
    List<EventStruct> mNewImpressViews;
    private String pageID;

    @Nullable
    public List<ActionEvent> obtainImpress() {
        mNewImpressViews = new ArrayList<>();

        //遍历 view 前,把已记录但不在当前 root view tree 里的 impressed view 清除掉
        int size = mImpressedViews.size();
        // Setting a flag back to false instead of deleting it lets the view be reported again the
        // next time it is shown. Keys with no live view in viewMap keep their current flag.
        for (int i = 0; i < size; i++) {
            int key = mImpressedViews.keyAt(i);

            WeakReference<View> viewWeakReference = viewMap.get(key);
            if (viewWeakReference != null && viewWeakReference.get() != null) {
                View v = viewWeakReference.get();
                if (ViewNode.isNeedTrack(v) && v.isShown()) {
                    continue;
                }
                mImpressedViews.put(key, false);
            }

        }

        // Dropping a WebView from the list lets the traveler fire webShow again when it reappears.
        if(mImpressedWebView != null){
            for (int i = 0; i < mImpressedWebView.size(); i++) {
                WeakReference<View> viewWeakReference = mImpressedWebView.get(i);
                if (viewWeakReference != null && viewWeakReference.get() != null) {
                    View v = viewWeakReference.get();
                    if (ViewNode.isNeedTrack(v) && v.isShown()) {
                        continue;
                    }
                    mImpressedWebView.remove(viewWeakReference);
                }
            }
        }

        // A root that holds any tag under this key is not traversed at all.
        if (mRootView != null && mRootView.get() != null && mRootView.get().getTag(84159253) == null) {
            ViewHelper.traverseWindow(mRootView.get(), mWindowPrefix, mViewTraveler);
        }
        List<ActionEvent> eventList = new ArrayList<>(2);
        // Fills eventList and returns its last event, or null when nothing new was found.
        ActionEvent event = makeActionEvent(eventList);
        // A page id is recorded only when there is at least one new impression and the window is
        // not a dialog.
        if (event != null && !"/DialogWindow".equals(mWindowPrefix)) {
            try {
                pageID = getPageID();
                LogUtil.d("zz", "obtainImpress: pid " + pageID);
                TelleLix.getInstance().savePageEvent(pageID);
                //判断上一个页面是否是当前APP
                if (mImpressedWebView != null && mImpressedWebView.size() > 0){
                    //上一个页面是h5
                    TelleLix.getInstance().lastPageIsApp = false;
                }else {
                    TelleLix.getInstance().lastPageIsApp = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Only the field is cleared; the sublists held by the returned events still point at the
        // list built in this call.
        mNewImpressViews = null;

        // Keys are gathered first and removed after the loop instead of while iterating the entry
        // set; the overlays refreshed below then see only entries whose view is visible on screen
        // and shown.
        if (TelleLix.getInstance().getmPConfig().isRemoveRepeatImpresson()) {
            List<String> deleteKeyList = new ArrayList<>();
            for (Map.Entry<String, FloatWidgetItem> entry : ViewHelper.impressionItemViews.entrySet()) {
                FloatWidgetItem itemFrame = entry.getValue();
                if (null != itemFrame && null != itemFrame.getmView() && null != itemFrame.getmView().get()) {
                    View v = itemFrame.getmView().get();
                    if (getLocalVisibleRect(v.getContext(), v) && v.isShown()) {
                        continue;
                    }
                }
                deleteKeyList.add(entry.getKey());
            }
            for (String widgetId : deleteKeyList) {
                ViewHelper.impressionItemViews.remove(widgetId);
            }
        }

        // Returns at once unless the check-list overlay is enabled in the config.
        refreshFloatListView();

        if (TelleLix.getInstance().getmPConfig().isShowRedCircleTags()) {
            refreshFloatRedCircle();
        }

        return eventList;
    }

    /**
     * Collects impression items whose view is tracked, clickable, shown and on screen and whose
     * widget id is not yet in getAllWidgetItems, and hands exactly that set to
     * RedCircleViewManager, so views outside it get no circle.
     */
    public static void refreshFloatRedCircle() {
        HashMap<String, FloatWidgetItem> viewsMap = new HashMap<>();
        for (Map.Entry<String, FloatWidgetItem> entry : ViewHelper.impressionItemViews.entrySet()) {
            FloatWidgetItem itemFrame = entry.getValue();
            if (null != itemFrame.getmView()) {
                View view = itemFrame.getmView().get();
                if (ViewHelper.needTrack(view) && Utils.isViewClickable(view)
                        && view.isShown() && getLocalVisibleRect(view.getContext(), view)
                        && !TelleLix.getInstance().getAllWidgetItems().containsKey(itemFrame.getWidgetId())) {
                    viewsMap.put(entry.getKey(), itemFrame);
                }
            }
        }
        RedCircleViewManager.getInstance().refreshAllView(viewsMap);
    }

    /**
     * Builds the check-list from impression items whose widget id is registered in
     * getAllWidgetItems. For an item whose view is a WebView, the web widgets stored for that
     * page's URL tag are added as well when registered.
     */
    public static void refreshFloatListView() {
        if (!TelleLix.getInstance().getmPConfig().isShowCheckListView()) {
            return;
        }
        List<FloatWidgetItem> showList = new ArrayList<>();
        FloatWidgetItem item;

        for (Map.Entry<String, FloatWidgetItem> entry : ViewHelper.impressionItemViews.entrySet()) {
            item = entry.getValue();
            String id = item.getWidgetId();
            if (TelleLix.getInstance().getAllWidgetItems().containsKey(id)) {
                FloatWidgetItem registerItem = TelleLix.getInstance().getAllWidgetItems().get(id);
                // The registered object itself is changed, so getAllWidgetItems sees the new view
                // reference too.
                registerItem.setmView(item.getmView());
                showList.add(registerItem);
            }

            if (null != item.getmView() && item.getmView().get() != null && item.getmView().get() instanceof WebView) {
                WebView webWidget = (WebView) item.getmView().get();
                LogUtil.i(TAG, "no webview, add items count is "+ showList.size());
                // With no stored list for this WebView's tag, no web widgets are added for it.
                List<FloatWidgetItem> items = mWebViewWidgetItems.get(webWidget.getTag(R.integer.view_url_tag));
                if (null != items && items.size() > 0) {
                    for (FloatWidgetItem webItem : items) {
                        if (TelleLix.getInstance().getAllWidgetItems().containsKey(webItem.getWidgetId())) {
                            FloatWidgetItem registerItem = TelleLix.getInstance().getAllWidgetItems().get(webItem.getWidgetId());
                            registerItem.setWebViewWidget(true);
                            registerItem.setWebViewWidgetPath(webItem.getWebViewWidgetPath());
                            registerItem.setmWebView(webItem.getmWebView());
                            showList.add(registerItem);
                        }
                    }
                }
                LogUtil.i(TAG, "has webview, add items count is "+ showList.size());
            }
        }
        CircleManager.getInstance().refreshFloatListView(showList);
    }

    /**
     * Screen size cached by the first call that receives an Activity context and reused for every
     * later view.
     */
    private static Point screenPoint;

    /**
     * Until a call has received an Activity context, always returns false. After that it returns
     * View.getLocalVisibleRect, which overwrites the screen-sized rect and is true when any part
     * of the view is visible.
     */
    public static boolean getLocalVisibleRect(Context context,View dropView) {
        if (screenPoint == null && context instanceof Activity) {
            screenPoint = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenPoint);
        }
        if (screenPoint != null) {
            int scrrenW = screenPoint.x;
            int scrrenH = screenPoint.y;

            int[] p = new int[2];
            Rect globalRect = new Rect(0, 0, scrrenW, scrrenH);

            dropView.getLocationInWindow(p);
            boolean isVisibleFromWindow = dropView.getLocalVisibleRect(globalRect);
            return isVisibleFromWindow;
        }
        return false;
    }

    /**
     * Called by traverseWindow for each node; it only acts on nodes whose widget id
     * TelleLix.isNeedTrack accepts.
     */
    private ViewTraveler mViewTraveler = new ViewTraveler() {
        @Override
        public void traverseCallBack(ViewNode mNode) {

            LogUtil.d(TAG, "traverseCallBack:" + mNode.mParentXPath);

            String tmp = mNode.getWidgetID() + mNode.mViewContent + mNode.mView.getMeasuredWidth() + mNode.mView.getMeasuredHeight();
            String code = Md5Util.parseStrToMd5L16(tmp);

            // Any WebView node marks the current window as web, tracked or not.
            if (mNode.mView instanceof WebView) {
                if (null != ProcessorCenter.coreAppState()) {
                    ProcessorCenter.coreAppState().setCurrentWindowIsWeb(true);
                }
                if (TelleLix.isNeedTrack(mNode.getWidgetID())) {
                    // A tracked WebView is flagged here, before the generic check below. That
                    // check then sees the flag and does not add the WebView a second time; a
                    // WebView already flagged is not reported again while it stays shown.
                    if (!mImpressedViews.get(mNode.hashCode())) {
                        EventStruct e = EventCalculator.genEventStruct(mNode);
                        mImpressedViews.put(mNode.hashCode(), true);
                        mNewImpressViews.add(e);
                        viewMap.put(mNode.hashCode(), new WeakReference<View>(mNode.mView));
                    }
                    // Identity comparison against each remembered WebView: on a second traversal
                    // while the same WebView is still listed, needAdd becomes false and webShow is
                    // skipped.
                    try {
                        boolean needAdd = true;
                        WebView webView = (WebView) mNode.mView;
                        if (null != mImpressedWebView) {
                            for (WeakReference<View> wv: mImpressedWebView) {
                                if (wv != null) {
                                    if (wv.get() != null) {
                                        if (wv.get() == webView) {
                                            needAdd = false;
                                        }
                                    }
                                }
                            }
                        }

                        if (webView != null && needAdd) {
                            // js webview埋点事件
                            HookJsHelper jsHelper = (HookJsHelper) webView.getTag(R.integer.track_js);
                            if (null != jsHelper) {
                                jsHelper.webShow();
                            }
                        }
                        mImpressedWebView.add(new WeakReference(webView));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
            // Records a first impression: the flag prevents a repeat until the cleanup in
            // obtainImpress resets it, and viewMap keeps the view for that cleanup.
            if (!mImpressedViews.get(mNode.hashCode()) && TelleLix.isNeedTrack(mNode.getWidgetID())) {
                EventStruct e = EventCalculator.genEventStruct(mNode);
                mImpressedViews.put(mNode.hashCode(), true);
                mNewImpressViews.add(e);
                viewMap.put(mNode.hashCode(),new WeakReference<View>(mNode.mView));
            }

            if (!mImpressedViews.get(mNode.hashCode()) && TelleLix.isNeedTrack(mNode.getWidgetID())) {
                EventStruct e = EventCalculator.genEventStruct(mNode);
                mImpressedViews.put(mNode.hashCode(), true);
                mNewImpressViews.add(e);
                viewMap.put(mNode.hashCode(),new WeakReference<View>(mNode.mView));
            }
        }

        @Override
        public boolean needTraverse(ViewNode mNode) {
            // Nodes flagged to ignore impressions are rejected in addition to whatever the base
            // check rejects.
            return super.needTraverse(mNode) && !mNode.isIgnoreImp();
        }
    };

    /**
     * Linear scan; when v is not a direct child the result equals the child count, e.g. 3 for a
     * parent with three other children.
     */
    private int indexOfViewInParent(View v, ViewGroup parent) {
        int index;
        int count = parent.getChildCount();
        for (index = 0; index < count; index++) {
            if (parent.getChildAt(index) == v) {
                break;
            }
        }
        return index;
    }

    /**
     * Example: 250 new impressions give events of 100, 100 and 50 entries, all with the same page
     * and page time, and the third is returned. With none, eventList is left untouched and null is
     * returned.
     */
    ActionEvent makeActionEvent(List<ActionEvent> eventList) {
        int totalSize = mNewImpressViews.size();
        if (totalSize <= 0) {
            return null;
        }

        // 按100条长度 split eventStructs 做成 Event 件发送出去
        int partSize = 100;
        for (int start = 0; start < totalSize; ) {
            int end = Math.min(start + partSize, totalSize);
            // A view backed by mNewImpressViews, not a copy.
            List<EventStruct> parts = mNewImpressViews.subList(start, end);

            ActionEvent event = ActionEvent.makeShowEvent();
            event.elems = parts;
            event.setPageTime(mPtm);
            event.setPage_identifier(mPage);
            start = end;
            eventList.add(event);
        }

        // return last event
        return eventList.get(eventList.size() - 1);
    }

    /**
     * Reused by every getPageID call and cleared at its start.
     */
    Map<String,Integer> pMap = new HashMap<>();

    /**
     * Counts the page id of each new impression and returns the most frequent one; on a tie the
     * first seen in HashMap order wins because the comparison is strict. Example: A, A, B gives
     * "A"; a single impression gives its own id.
     */
    private String getPageID() {
        int count;
        String countID = "";
        pMap.clear();
        for (int i = 0; i < mNewImpressViews.size(); i++) {
            String pid = TelleLix.getPageID(mNewImpressViews.get(i).widget_id);
            Integer vs = pMap.get(pid);
            if (vs != null) {
                pMap.put(pid, ++vs);
            } else {
                pMap.put(pid, 1);
            }
        }
        count = 0;
        for (Map.Entry<String, Integer> entry : pMap.entrySet()) {
            if (count < entry.getValue()) {
                count = entry.getValue();
                countID = entry.getKey();
            }
        }
        // 各页面都只出现一次时无法确定 pid
        if (count == 1 && pMap.size() > 1) {
            countID = "";
        }

        return countID;
    }

    public long getPtm() {
        return mPtm;
    }

    public String getPage() {
        return mPage;
    }

    /**
     * The time is taken when the struct is built, not from the page time.
     */
    public static EventStruct genEventStruct(ViewNode node) {
        EventStruct e = new EventStruct();
        e.xpath = node.mParentXPath;
        e.time = System.currentTimeMillis();
        e.index = node.mLastListPos;
        e.content = node.mViewContent;
        e.obj = node.mInheritableGrowingInfo;
        e.imgHashcode = node.mImageViewDHashCode;
        e.bannerText = node.mBannerText;
        e.widget_id = node.getWidgetID();
        return e;
    }
}
