/*
 * Turns page-level UI events into ActionEvents posted on TelleLix's preface event bus and keeps
 * TelleLix's current page id in step with dialogs and popups. Show events for activities, dialogs
 * and popup windows use, as the widget id, the result of StringEncrypt.Encrypt with "SHA-256" over
 * class names. Dialogs and popups also post a DialogEvent. Their dismiss, cancel or show callbacks
 * are wrapped by reflection, so closing them saves a page id again. The page id for a view tree is
 * the most frequent TelleLix.getPageID result among its leaf views, counted in the shared static
 * pageIdCount map. WebView hooks install the JS bridge and pass on the URL and load progress.
 */
package com.tellelix.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tellelix.tracker.manager.JsBridgeManager;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.processor.DialogEvent;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.HookJsHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.PathUtil;
import com.tellelix.tracker.utils.StringEncrypt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerAgent {
    public final static String TAG = "TrackerAgent";
    public final static int TAG_CONTENT = 1_000;

    public static void trackEvent(String eventId, View view, ActionEvent event) {

        // eventId is used only for logging and view not at all. The event is posted without an
        // app-report check, so callers such as TrackMethodHook.onClick must do that check first.
        LogUtil.d(TAG,"成功打点事件->@eventId = "+ eventId);
        TelleLix.getInstance().getPrefaceEventBus().post(event);
    }

    public static void trackShow(Activity activity) {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        String page_id = activity.getClass().getSimpleName();
        ActionEvent event = ActionEvent.makeShowEvent();
        // The widget id comes from the activity's canonical class name, while the page identifier
        // is its simple name.
        event.setWidget_id(StringEncrypt.Encrypt(activity.getClass().getCanonicalName(),
                "SHA-256"));
        event.setPage_identifier(page_id);
        TelleLix.getInstance().getPrefaceEventBus().post(event);
    }

    public static void trackShow(Dialog dialog) {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        if (dialog == null) return;
        try {
            // If the dialog's context does not lead to an Activity, the next line ends in the
            // catch below, so no events are posted and no listeners are injected.
            Activity activity = TrackMethodHook.getActivityFromContext(dialog.getContext());
            String page_id = activity.getClass().getSimpleName();
            ActionEvent event = ActionEvent.makeShowEvent();
            // Activity and dialog class names are concatenated before hashing, so the same dialog
            // class shown from two activities gets two different widget ids.
            event.setWidget_id(StringEncrypt.Encrypt(activity.getClass().getCanonicalName() + dialog.getClass().getCanonicalName(),
                    "SHA-256"));
            event.setPage_identifier(page_id);

            TelleLix.getInstance().getPrefaceEventBus().post(event);
            //添加一个模态框事件
            TelleLix.getInstance().getPrefaceEventBus().post(new DialogEvent());

            injectDialog(dialog);
        } catch (Exception e) {

        }
    }

    public static void trackViewAsPageShow(View view) {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        if (view == null) return;
        try {

            // The majority page id of the view's tree becomes the current page. An empty result
            // falls back to LAST_PAGE_ID.
            String pageEventID = getRealPageId(view);

            TelleLix.getInstance().savePageEvent(pageEventID);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void trackViewAsPageHide(View view) {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        if (view == null) return;
        try {
            // This does the same as trackViewAsPageShow: the view tree's majority page id is saved
            // as current again.
            String pageEventID = getRealPageId(view);
            TelleLix.getInstance().savePageEvent(pageEventID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPopupwindow(PopupWindow pw) {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        if (pw == null) return;
        try {
            // The page identifier comes from the popup's content view. A null content view counts
            // nothing and falls back to LAST_PAGE_ID.
            String pageEventID = getRealPageId(pw.getContentView());
            // The widget id hashes only the popup's simple class name, so all instances of one
            // PopupWindow class share an id.
            String windowId = pw.getClass().getSimpleName();
            ActionEvent event = ActionEvent.makeShowEvent();
            event.setWidget_id(StringEncrypt.Encrypt(windowId,
                    "SHA-256"));
            event.setPage_identifier(pageEventID);
            TelleLix.getInstance().getPrefaceEventBus().post(event);
            //添加一个模态框事件
            TelleLix.getInstance().getPrefaceEventBus().post(new DialogEvent());
            injectPopupWindow(pw, pageEventID);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the popup's dismiss listener with one that still calls the old listener and then
     * restores the page id. The field is found by name across the class hierarchy. With no
     * existing listener the wrapper is still installed, so the page id is restored.
     */
    private static void injectPopupWindow(PopupWindow popupWindow, String pageEventID) {
        if (popupWindow == null) {
            return;
        }
        try {
            Class clazz = popupWindow.getClass();

            List<Field> fieldList = new ArrayList<>();
            while (clazz != null) {
                fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
                clazz = clazz.getSuperclass();
            }
            // Fields are gathered from the popup's class and every superclass. Only the first
            // field named mOnDismissListener is used, because the loop breaks after it.
            for (Field field : fieldList) {
                if ("mOnDismissListener".equals(field.getName())) {
                    field.setAccessible(true);
                    // The existing listener is read before setOnDismissListener replaces the
                    // field, so the wrapper can still call it.
                    final Object dismissListener = field.get(popupWindow);

                    if (dismissListener != null || !TextUtils.isEmpty(pageEventID)) {
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (dismissListener instanceof PopupWindow.OnDismissListener) {
                                    ((PopupWindow.OnDismissListener) dismissListener).onDismiss();
                                }
                                if (!TextUtils.isEmpty(pageEventID)){
                                    TelleLix.getInstance().savePageEvent(pageEventID);
                                }
                            }
                        });
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch counts of page id to number of contributing view groups. The map is cleared at the
     * start of every getRealPageId, so its contents are valid only right after traverseViewGroup.
     */
    private static Map<String, Integer> pageIdCount = new HashMap<>();

    private static void traverseViewGroup(View view) {
        // Child ViewGroups recurse and record their own count. Within one group, only the page id
        // of its last non-group child is kept and counted once, and an empty id there cancels an
        // earlier one. Example: a LinearLayout with leaves A (p1) and B (p2) and a FrameLayout
        // holding C (p1) gives p1:1 from the FrameLayout and p2:1 from the LinearLayout. A
        // non-group root counts its own id.
        if (view == null) return;
        String pageEventsID = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                if (childView instanceof ViewGroup) {
                    traverseViewGroup(childView);
                } else {
                    pageEventsID = TelleLix.getPageID(PathUtil.getViewNode(childView).getWidgetID());
                }
            }
        } else {
            pageEventsID = TelleLix.getPageID(PathUtil.getViewNode(view).getWidgetID());
        }
        if (!TextUtils.isEmpty(pageEventsID)){
            Integer count = pageIdCount.get(pageEventsID);
            if (count == null) {
                count = 1;
            } else {
                count = count + 1;
            }
            pageIdCount.put(pageEventsID, count);
        }
    }

    private static String getRealPageId(View view) {
        // Clearing first keeps counts from an earlier traversal from mixing into this one.
        pageIdCount.clear();
        traverseViewGroup(view);
        //在map里面找到最多的那个，
        String realPageId = getMaxPageId();
        // The result never comes back empty unless LAST_PAGE_ID itself is empty.
        return TextUtils.isEmpty(realPageId)?TelleLix.getInstance().LAST_PAGE_ID:realPageId;
    }

    /**
     * Android's Dialog keeps its dismiss, cancel and show listeners as Messages in these fields.
     * Each captured Message is copied with Message.obtain and sent, so the previously set listener
     * still runs through its target handler, and the captured original stays unsent for later
     * reuse.
     */
    private static void injectDialog(final Dialog dialog) {
        try {
            Class clazz = dialog.getClass();
            List<Field> fieldList = new ArrayList<>();
            while (clazz != null) {
                fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
                clazz = clazz.getSuperclass();
            }

            // Without a window the method returns before any tagging or listener replacement.
            if (dialog.getWindow() == null) {
                return;
            }

            final View dialogDecorView = dialog.getWindow().getDecorView();

            if (dialogDecorView == null){
                return;
            }

            // 保存当前页面id
            dialogDecorView.setTag(R.id.context_page_id, TelleLix.getInstance().LAST_PAGE_ID);

            dialogDecorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the dialog's own page id is computed only
                    // once, after the first layout pass, when its views exist.
                    // removeOnGlobalLayoutListener needs API 16, hence the annotation.
                    dialogDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String pageEventsID = getRealPageId(dialogDecorView);
                    dialogDecorView.setTag(R.id.dialog_page_id, pageEventsID);
                }
            });

            for (Field field : fieldList) {
                if ("mDismissMessage".equals(field.getName())) {
                    field.setAccessible(true);
                    final Object dismisslMessage = field.get(dialog);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dismisslMessage instanceof Message) {
                                Message.obtain((Message) dismisslMessage).sendToTarget();
                            }
                            LogUtil.i(TAG, "我点击这里消失了");

                            Object lastPageEventsIDObj = dialogDecorView.getTag(R.id.context_page_id);

                            if (lastPageEventsIDObj != null) {
                                // Dismissal saves the page id that was current when the dialog was
                                // injected, making it the current page again.
                                TelleLix.getInstance().savePageEvent(lastPageEventsIDObj.toString());
                            }
                        }
                    });

                } else if ("mCancelMessage".equals(field.getName())) {
                    field.setAccessible(true);
                    final Object cancelMessage = field.get(dialog);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (cancelMessage instanceof Message) {
                                Message.obtain((Message) cancelMessage).sendToTarget();
                            }
                            LogUtil.i(TAG, "取消了");
                            Object lastPageEventsIDObj = dialogDecorView.getTag(R.id.context_page_id);

                            if (lastPageEventsIDObj != null) {
                                // Cancelling saves the same page id as dismissing does.
                                TelleLix.getInstance().savePageEvent(lastPageEventsIDObj.toString());
                            }
                        }
                    });

                } else if ("mShowMessage".equals(field.getName())) {
                    field.setAccessible(true);
                    final Object showMessage = field.get(dialog);

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (showMessage instanceof Message) {
                                Message.obtain((Message) showMessage).sendToTarget();
                            }
                            LogUtil.i(TAG, "显示了");
                            // This tag is set only after the first global layout. If the show
                            // callback runs before that, the tag is null and no page id is saved.
                            Object lastPageEventsIDObj = dialogDecorView.getTag(R.id.dialog_page_id);

                            if (lastPageEventsIDObj != null) {
                                TelleLix.getInstance().savePageEvent(lastPageEventsIDObj.toString());
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
        }
    }

    private static String getMaxPageId() {
        //找到 次数最多的
        String realPageId = "";
        int count = 0;
        for (Map.Entry<String, Integer> entry : pageIdCount.entrySet()) {
            if (TextUtils.isEmpty(realPageId)) {
                realPageId = entry.getKey();
                count = entry.getValue();
            } else {
                if (entry.getValue() > count) {
                    realPageId = entry.getKey();
                    count = entry.getValue();
                }
            }
        }
        return realPageId;
    }

    public static void trackWebView(WebView view) {
        // The bridge is installed if needed. The URL is recorded only when the view carries a
        // HookJsHelper under R.integer.track_js. Unlike trackOnProgressChanged, there is no H5
        // report check here.
        JsBridgeManager.hookWebViewIfNeeded(view);
        HookJsHelper helper = (HookJsHelper) view.getTag(R.integer.track_js);
        if (helper == null) {
            return;
        }
        if (ProcessorCenter.coreAppState() != null) {
            ProcessorCenter.coreAppState().setUrl(view.getUrl());
        }
    }

    public static void trackOnProgressChanged(WebView view, int newProgress) {
        if (!TelleLix.getInstance().isH5Report()) {
            return;
        }
        JsBridgeManager.hookWebViewIfNeeded(view);
        HookJsHelper helper = (HookJsHelper) view.getTag(R.integer.track_js);
        if (helper == null) {
            return;
        }
        if (ProcessorCenter.coreAppState() != null) {
            ProcessorCenter.coreAppState().setUrl(view.getUrl());
        }
        // The URL is updated before progress is passed to the helper, so the helper runs with the
        // state already pointing at the current page.
        helper.onProgressChanged(view, newProgress);
    }


    public static void trackBack(Activity current_activity,String behavior){
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        String page_id = current_activity.getClass().getSimpleName();
        // A click event without a widget id. Both touch fields carry the behavior string instead
        // of coordinates.
        ActionEvent event = ActionEvent.makeClickEvent();
        event.setPage_identifier(page_id);
        event.setTouch_start(behavior);
        event.setTouch_end(behavior);
        TelleLix.getInstance().getPrefaceEventBus().post(event);
    }


    public void trackPage(View view,Object o){
    }

}
