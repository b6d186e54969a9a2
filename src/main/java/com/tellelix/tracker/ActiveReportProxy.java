/*
 * Lets app code report a view event or a page dwell time by hand. reportView builds an ActionEvent
 * with track type "2" and the widget fields. When a view is given, it adds the view's on-screen
 * centre and view path, then passes the event to TrackerAgent. reportPageTime hands a page event
 * to TelleLix only for a named page whose duration reaches the configured pageMinute.
 */
package com.tellelix.tracker;

import android.text.TextUtils;
import android.view.View;

import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.PageEvent;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.PathUtil;

/*
 * Description：代理   手动上报
 */
public class ActiveReportProxy {

    private static final String TAG = "ActiveReportProxy";

    /**
     * The shorter overloads fill the missing second and third types with empty strings.
     */
    public static void reportView(final String showContent,final String widgetId, final int type, View v) {
        reportView(showContent,widgetId, "", "", type, v);
    }
    public static void reportView(final String showContent,final String widgetId, final String secondType, final int type, View v) {
        reportView(showContent,widgetId, secondType, "", type, v);
    }
    public static void reportView(final String showContent,final String widgetId, final String secondType, final String thirdlyType, final int type, View v) {
        ActionEvent action = ActionEvent.makeEventByType(type + "");
        action.setTrackType("2");
        action.setWidget_id(widgetId);
        action.setShow_content(showContent);
        action.setWidSecondType(secondType);
        action.setWidThirdlyType(thirdlyType);
        if (v != null) {
            ViewNode node = PathUtil.getViewNode(v);
            // Start and end touch points are both the view's on-screen centre. For example, a
            // 200x100 view at (40, 300) gives "140,350" for each.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            action.setTouch_end((location[0] + v.getWidth() / 2) + "," + (location[1] + v.getHeight() / 2));
            action.setTouch_start((location[0] + v.getWidth() / 2) + "," + (location[1] + v.getHeight() / 2));
            action.setWidget_path(node.mParentXPath.toString());
        }
        TrackerAgent.trackEvent(widgetId, v, action);
    }

    public static void reportPageTime(String pageName, long startTime, long endTime) {
        if (startTime <= 0 || endTime <= 0) {
            LogUtil.e(TAG, "startTime and endTime must be > 0");
            return;
        }
        // An empty page name or a duration (endTime - startTime) below the instance pageMinute
        // drops the event without logging.
        if (!TextUtils.isEmpty(pageName) && (endTime - startTime) >= TelleLix.getInstance().getmPConfig().getPageMinute()) {
            PageEvent pageEvent = PageEvent.makeAppPageEvent(pageName, startTime, endTime);
            TelleLix.getInstance().addPageEvent(pageEvent);
        }
    }
}
