package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, the event tracker's side (com.tellelix.tracker): the SDK config (control.json)
 * and URL config (url.json) on files.example, the widget ids marked on config.example, the event,
 * page-time and online-time uploads (kept: see {@link BackendStub#received}), and the two page
 * scripts on static.example that report an H5 page's shows and clicks through the tracker's
 * "_xms_bridge".
 */
final class Tracker {
    private static final String CONFIG = "https://config.example/user_behavior/behavior/";
    private static final String LOG = "https://log.example/user_behavior/behavior/";

    /** The server's reporting switches and batch sizes. */
    private final int reportOn = 1;
    private final int reportNum = 20;
    private final int pageReportNum = 10;

    /** Widgets marked in the app (report_from android) and in H5 pages, by widget id. */
    private final Map<String, Map<String, String>> appWidgets = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> h5Widgets = new LinkedHashMap<>();

    Tracker(BackendStub stub) {
        for (String dir : new String[]{"tellelix", "tellelix-test"}) {
            stub.onPattern("files\\.example/" + dir + "/[^/]+/android/[^/]+/[^/]+/control\\.json", this::sdkConfig);
            stub.onPattern("files\\.example/" + dir + "/[^/]+/android/url\\.json", r -> urlConfig());
        }
        stub.on(CONFIG + "saveConfig", this::saveWidget);
        stub.on(CONFIG + "checkWidgetId", this::checkWidget);
        stub.on(CONFIG + "getWidgetCorre", r -> widgetList());
        stub.on(CONFIG + "onlinetime", this::kept);
        stub.on(LOG + "saveUserBehaviorInfoV4", this::kept);
        stub.on(LOG + "savePageDurationInfo", this::kept);
        for (String dir : new String[]{"tellelix", "tellelix__test"}) {
            stub.on("https://static.example/" + dir + "/1.0.5/preface.js", r -> script(TRACK_JS));
            stub.on("https://static.example/" + dir + "/1.0.5/prefaceCfg.js", r -> script(CIRCLE_JS));
        }
    }

    private Object sdkConfig(Request r) {
        Map<String, Object> appRep = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> e : appWidgets.entrySet()) {
            appRep.put(e.getKey(), Json.obj("pgid", e.getValue().get("page_id")));
        }
        return Json.obj("onoff", reportOn, "reportnum", reportNum, "onoff_app", reportOn, "onoff_h5", reportOn,
                "shownum", pageReportNum, "app_rep", appRep, "h5_rep", new LinkedHashMap<>(h5Widgets));
    }

    private Object urlConfig() {
        return Json.obj(
                "report", Json.obj("saveUserBehaviorInfoV4", LOG + "saveUserBehaviorInfoV4",
                        "savePageDurationInfo", LOG + "savePageDurationInfo",
                        "onlinetime", CONFIG + "onlinetime"),
                "sign", Json.obj("checkWidgetId", CONFIG + "checkWidgetId",
                        "saveConfig", CONFIG + "saveConfig",
                        "getWidgetCorre", CONFIG + "getWidgetCorre"));
    }

    private Object saveWidget(Request r) {
        String id = r.param("widget_id");
        if (id.isEmpty()) {
            return Json.obj("code", 1, "msg", "widget_id missing");
        }
        boolean app = "android".equals(r.param("report_from"));
        (app ? appWidgets : h5Widgets).put(id, new LinkedHashMap<>(r.params));
        return Json.obj("code", 0, "msg", "saved " + id);
    }

    private Object checkWidget(Request r) {
        String id = r.param("widget_id");
        Map<String, String> widget = appWidgets.containsKey(id) ? appWidgets.get(id) : h5Widgets.get(id);
        return Json.obj("code", 0, "data", Json.obj("widget_id", id, "marked", widget != null,
                "widget_name", widget == null ? "" : widget.get("widget_name")));
    }

    private Object widgetList() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> w : appWidgets.values()) {
            data.add(Json.obj("widget_id", w.get("widget_id"), "page_name", w.get("page_name"),
                    "widget_name", w.get("widget_name")));
        }
        return Json.obj("code", 0, "data", data);
    }

    /** An upload: BackendStub keeps every request's content; the answer acknowledges it. */
    private Object kept(Request r) {
        return Json.obj("code", "0", "msg", "ok");
    }

    private static BackendStub.Page script(String js) {
        return new BackendStub.Page(200, "application/javascript; charset=utf-8", js);
    }

    /** Reports the page's show (its marked widgets in view) on load and each click on a marked widget. */
    private static final String TRACK_JS = String.join("\n",
            "(function(){",
            "  if(!window._xms_bridge||window.__prefaceTrack)return;window.__prefaceTrack=1;",
            "  function send(m,d){_xms_bridge.call(JSON.stringify({method:m,callback:'preface_cb_'+m,data:d}));}",
            "  function info(el){return {widget_id:el.getAttribute('data-widget-id'),page_id:location.pathname,",
            "    text:(el.innerText||'').slice(0,40)};}",
            "  var logs=[],els=document.querySelectorAll('[data-widget-id]');",
            "  for(var i=0;i<els.length;i++){logs.push(info(els[i]));}",
            "  send('onShow',{pageId:location.pathname,logs:logs});",
            "  document.addEventListener('click',function(e){",
            "    var el=e.target.closest?e.target.closest('[data-widget-id]'):null;",
            "    if(el)send('onClick',info(el));},true);",
            "  window.preface_cb_viewShow=function(){send('onShow',{pageId:location.pathname,logs:logs});};",
            "  window.preface_cb_viewHide=function(){};",
            "})();");

    /** Marking mode: lists the page's widget ids and marks the one tapped, then shows the server's answer. */
    private static final String CIRCLE_JS = String.join("\n",
            "(function(){",
            "  if(!window._xms_bridge)return;",
            "  function send(m,d,cb){_xms_bridge.call(JSON.stringify({method:m,callback:cb||'',data:d}));}",
            "  var ids=[],els=document.querySelectorAll('[data-widget-id]');",
            "  for(var i=0;i<els.length;i++){ids.push([els[i].getAttribute('data-widget-id'),location.pathname]);}",
            "  send('onGetAllWidgetIds',{widgetIds:ids});",
            "  window.preface_cfg_done=function(r){try{alert(JSON.parse(r).msg);}catch(e){}};",
            "  document.addEventListener('click',function(e){",
            "    var el=e.target.closest?e.target.closest('[data-widget-id]'):null;if(!el)return;",
            "    e.preventDefault();",
            "    send('onConfig',{widget_id:el.getAttribute('data-widget-id'),widget_name:(el.innerText||'').slice(0,40),",
            "      page_name:location.pathname,from_id:el.getAttribute('data-widget-id'),report_from:'h5'},'preface_cfg_done');",
            "  },true);",
            "})();");
}
