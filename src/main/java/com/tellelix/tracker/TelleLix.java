/*
 * Acts as the process-wide singleton entry point of the tracking SDK. The init overloads record
 * the app key and configuration, register the activity-lifecycle callbacks once, and then start up
 * to three callback-based requests: one for endpoint URLs, one for remote switches and one for the
 * list of configured widgets. Their responses rewrite shared state (URL constants, PConfig
 * switches, the static widget-to-page map and the widget item map), which isNeedTrack, getPageID
 * and isReport later read. Page dwell time is tracked through LAST_PAGE_ID and PAGE_ENTER_TIME:
 * each savePageEvent call closes the previous page into a PageEvent, which is stored and counted
 * toward an upload. Host parameters arrive through an ICommonParamProxy and are remapped to short
 * keys, and the view helpers tag list views and items on the main thread.
 */
package com.tellelix.tracker;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.busparam.ICommonParamProxy;
import com.tellelix.tracker.circle.CircleManager;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.models.PageEvent;
import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.net.IResponseCallback;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.simulate.GetUserBehavior;
import com.tellelix.tracker.status.AppStateManager;
import com.tellelix.tracker.status.TrackActivityLifecycle;
import com.tellelix.tracker.utils.ClassExistHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ThreadManager;
import com.tellelix.tracker.utils.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DESC : Tracker的入口类
 */
public class TelleLix {
    public static final String TAG = "TelleLix";
    private static TelleLix mTelleLix;
    /**
     * Kept so that setSDKOff can unregister and re-register the same callback instance that _init
     * registered.
     */
    private TrackActivityLifecycle mTrackActivityLifecycle;
    /**
     * Source of host parameters; until setCommonParams sets it, loadAllWidgetIds treats the
     * parameters as empty and returns early.
     */
    private ICommonParamProxy commonParamProxy;

    private String appKey;
    private Context context;
    private boolean isInit;//是否初始化, 仅初始化一次
    /**
     * Starts true and is changed only through setIsColdStart; nothing in this class reads it
     * except the getter.
     */
    private boolean isColdStart = true;

    public Map<String, String> businessParams = new HashMap<>(); // 存放用户自定义公共参数

    /**
     * True between startCycleClick and stopCycleClick; startCycleClick leaves it unchanged while
     * the SDK is switched off.
     */
    private boolean isConfigClick;

    public Set<String> idSets = new HashSet<>();

    private boolean sdkOff = false;
    private HashMap<String, FloatWidgetItem> allWidgetItems = new HashMap<>();// 当前版本服务端记录的的所有配置控件信息

    /**
     * Timestamps in milliseconds from System.currentTimeMillis, written by both savePageEvent
     * overloads under the instance lock.
     */
    public volatile long PAGE_ENTER_TIME;
    public volatile long PAGE_EXIT_TIME;
    public volatile String LAST_PAGE_ID = "";
    public volatile String CURRENT_PAGE_ID = "";
    /**
     * Chooses whether the page closed by savePageEvent is recorded as an app page or an H5 page;
     * it is read here but assigned only by code outside this class.
     */
    public volatile boolean lastPageIsApp = true;

    /**
     * Keyed by the keys of the "app_rep" object in the SDK config response; each value carries
     * only the page id taken from "pgid".
     */
    public static HashMap<String, WidgetInfo> widgetInfos = new HashMap<>(); //控件信息
    public static JSONObject h5WidgetInfo; //控件信息

    private AppStateManager appStateManager;
    public List<PageEvent> pageEventList = new ArrayList<>();//页面事件

    /**
     * Default configuration built from an empty map, used whenever init receives a null PConfig.
     */
    private PConfig mPConfig = new PConfig.Build(new HashMap<>()).build();

    private static final String DEFAULT_PAGEID = "other";

    private String obatchid;

    /**
     * Set to EventBus.getDefault() during init; stopCycleClick unregisters CircleManager from it,
     * so it expects init to have run.
     */
    private EventBus prefaceEventBus;

    private TelleLix() {
    }

    /**
     * Records the key and URL config, then continues with whatever PConfig is already held,
     * because init(Application) passes mPConfig.
     */
    public TelleLix init(Application context, String appKey, boolean isDebug,
                          boolean isOnline) {
        this.appKey = appKey;
        UrlConstant.initUrlConfig(isDebug, appKey, isOnline);
        return init(context);
    }

    /**
     * Passes a null PConfig, so the current mPConfig is kept.
     */
    public TelleLix init(Application context, String appKey, boolean isDebug) {
        return init(context, appKey, isDebug, null);
    }

    public TelleLix init(final Application context, final String appKey, boolean isDebug,
                          PConfig pConfig) {
        if (!TextUtils.isEmpty(appKey)) {
            this.appKey = appKey;
        } else {
            // An empty or null key falls back to this built-in key, the same fallback that
            // getAppKey uses.
            this.appKey = "3o49ooobfbkuw5gm";
        }
        UrlConstant.initUrlConfig(isDebug, appKey, false);
        return init(context, pConfig);
    }

    public TelleLix init(Application context) {
        return init(context, mPConfig);
    }

    /**
     * note: PConfig 为可选参数，传入null代表使用默认配置
     */
    public TelleLix init(Application context, PConfig pConfig) {
        // A null pConfig keeps the previous configuration rather than clearing it.
        if (pConfig != null) {
            this.mPConfig = pConfig;
        }

        // A custom network executor is installed before any request below is issued, so that all
        // three requests run on it.
        if (mPConfig.getmNetIOExecutor() != null) {
            ThreadManager.getInstance().mNetIOExecutor = mPConfig.getmNetIOExecutor();
        }

        prefaceEventBus = EventBus.getDefault();

        // Lifecycle registration happens before the requests, so callbacks are already active when
        // any response arrives.
        _init(context);

        // The three requests are independent. loadAllWidgetIds reads URL_ALL_CONFIGS when it is
        // called, so a replacement URL that arrives through getUrlConfig only affects later calls,
        // such as the one from setCommonParams.
        getUrlConfig(context);
        getSDKConfig(context);
        loadAllWidgetIds();
        return this;
    }

    // 仅初始化一次, 注册各生命周期回调
    private void _init(final Application context) {
        // Repeated init calls skip this block, but the configuration fetches in init still run
        // each time.
        if (!isInit) {
            LogUtil.d(TAG, "start init");

            // Processors are registered before their lifecycle callbacks are handed to the
            // Application below.
            ProcessorCenter.register();

            this.context = context;
            // addPageEvent writes through DBManager.getsInstance() without starting it itself.
            DBManager.initialize(context);
            //registerActivityLifecycleCallbacks
            {
                mTrackActivityLifecycle = new TrackActivityLifecycle();
                context.registerActivityLifecycleCallbacks(mTrackActivityLifecycle);
                context.registerActivityLifecycleCallbacks(ProcessorCenter.coreAppState());
                context.registerActivityLifecycleCallbacks(ProcessorCenter.autoShowEventProcessor());
                context.registerActivityLifecycleCallbacks(CircleManager.getInstance());
            }

            // The flag is set before the AppStateManager is created, so coreAppState returns null
            // until this block completes.
            isInit = true;

            //是否前台协议
            appStateManager = new AppStateManager();
        }
    }


    /**
     * 开关调试模式
     *
     * @param isDebug 调试模式开关
     */
    public TelleLix setDebugMode(boolean isDebug) {
        // Static flag shared by all users of PConfig; setCommonParams checks it to load widgets
        // immediately.
        PConfig.DEBUG = isDebug;
        return this;
    }

    public AppStateManager coreAppState() {
        return appStateManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The method is already synchronized, so the inner double-checked block adds no extra
     * guarantee; only one instance is ever created.
     */
    public static synchronized TelleLix getInstance() {
        if (mTelleLix == null) {
            synchronized (TelleLix.class) {
                if (mTelleLix == null) {
                    mTelleLix = new TelleLix();
                }
            }
        }
        return mTelleLix;
    }


    public TelleLix startCycleClick() {
        // When the SDK is off, this returns without launching the circle UI or setting
        // isConfigClick.
        if (sdkOff) {
            return this;
        }

        isConfigClick = true;
        CircleManager.getInstance().launchCircle();
        return this;
    }

    public TelleLix showCheckView(boolean isCheck) {
        // The flag is saved in the config before the list view is shown or removed.
        this.mPConfig.setShowCheckListView(isCheck);

        if (isCheck) {
            CircleManager.getInstance().showWidgetListView();
        } else {
            CircleManager.getInstance().removeWidgetListView();
        }

        return this;
    }


    public void stopCycleClick() {
        isConfigClick = false;
        // This goes through getInstance() and the preface bus, so it throws if init has not set
        // the bus yet.
        getInstance().getPrefaceEventBus().unregister(CircleManager.getInstance());
        CircleManager.getInstance().removeFloatViews();
    }

    /**
     * Replaces all existing entries rather than merging; params must be non-null or putAll throws.
     */
    public TelleLix setBusinessParams(Map<String, String> params) {
        businessParams.clear();
        businessParams.putAll(params);

        return TelleLix.mTelleLix;
    }

    public Map<String, String> getBusinessParams() {
        return businessParams;
    }

    public boolean isConfigClick() {
        return isConfigClick;
    }

    public void setIsColdStart(boolean f) {
        isColdStart = f;
    }

    public boolean getIsColdStart() {
        return isColdStart;
    }

    public PConfig getmPConfig() {
        return mPConfig;
    }

    public void setmPConfig(PConfig mPConfig) {
        this.mPConfig = mPConfig;
    }

    public void setDialogInfo(Dialog dialog, String dialogInfo) {
    }

    public EventBus getPrefaceEventBus() {
        return prefaceEventBus;
    }

    public void setPrefaceEventBus(EventBus prefaceEventBus) {
        this.prefaceEventBus = prefaceEventBus;
    }

    public boolean isReport() {

        // A switched-off SDK overrides the remote onoff switch held in PConfig.
        if (getInstance().isSdkOff()) {
            return false;
        }

        return mPConfig.isReportOnff();
    }

    public String getAppKey() {
        // Falls back to the same built-in key as the init overload when no key was recorded.
        return TextUtils.isEmpty(appKey) ? "3o49ooobfbkuw5gm" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    // 新用户操作行为模拟
    public void simulate() {
        // Requests behaviour from the last two minutes: with now = 1,000,000 ms, stime is "880000"
        // and etime is about "1000000". The two clock reads may differ by a few ms.
        String stime = "" + (System.currentTimeMillis() - 2 * 60 * 1000);
        String etime = "" + System.currentTimeMillis();
        GetUserBehavior.getINSTANCE().getUserBehavior(stime, etime);
    }

    public void setOBatchid(String obatchid) {
        this.obatchid = obatchid;
    }

    public String getObatchid() {
        return obatchid;
    }

    /**
     * 保存当前view的业务数据
     */
    public void trackListData(View listView, final List<String> data) {
        // An unsupported view type only prints a stack trace; the data tag is still set below.
        if (!(listView instanceof AdapterView) &&
                !ClassExistHelper.instanceOfAndroidXRecyclerView(listView) &&
                !ClassExistHelper.instanceOfSupportViewPager(listView)
                && !ClassExistHelper.instanceOfSupportRecyclerView(listView)) {
            (new IllegalArgumentException("当前只支持AdapterView, ViewPager 和 RecyclerView ")).printStackTrace();
        }

        final View banner = listView;
        // The tag is applied immediately on the main thread, or later when the call comes from
        // another thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                banner.setTag(R.id.tag_data, data);
            }
        });
    }

    /**
     * 在主线程执行,
     */
    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously; otherwise it is posted, so the
        // caller returns before it runs.
        if (ThreadUtils.runningOnUiThread()) {
            runnable.run();
        } else {
            LogUtil.e("TelleLix", "TelleLix API要求在主线程调用, 该方法将自动post到主线程执行");
            ThreadUtils.postOnUiThread(runnable);
        }
    }

    /**
     * Unlike the other tagging helpers, this one sets the tag directly on the calling thread and
     * ignores a null view.
     */
    public void setViewInfo(View view, String viewInfo) {
        if (view == null) {
            return;
        }

        view.setTag(R.id.tag_view_info, viewInfo);
    }

    /**
     * 设置当前控件在列表中的位置标识
     *
     * @param view     列表中的某个 item 根view
     * @param position 列表行index位置
     */
    public void setViewPosition(final View view, final int position) {

        // The view is not null-checked; a null view fails inside the posted runnable.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                view.setTag(R.id.tag_view_pos, position);
            }
        });
    }

    private void loadAllWidgetIds() {
        // 获取公共参数为空则返回
        Map<String, String> params = commonParamProxy == null ?
                new HashMap<String, String>() : commonParamProxy.getCommonParams();
        // Without a proxy, or with an empty parameter map, no request is sent.
        if (params.size() == 0) {
            LogUtil.i(TAG, "获取所有配置控件信息缺少必要参数");
            return;
        }

        // 已经获取成功则不再重复获取
        if (allWidgetItems.size() != 0) {
            return;
        }

        // The request body uses the full names again: the short keys "g", "j" and "l" from
        // getCommonParams map back to apptypeid, appver and os. apptypeid is sent only when it is
        // not empty; an empty value arrives here as the string "null".
        Map<String, String> signParams = new HashMap<>();
        Map<String, String> commonParams = getInstance().getCommonParams();
        if (commonParams != null) {
            String abptypeid = commonParams.get("g");
            if (!TextUtils.isEmpty(abptypeid)) {
                signParams.put("apptypeid", abptypeid);
            }
            signParams.put("appver", commonParams.get("j"));
            signParams.put("os", commonParams.get("l"));
        }

        // The null third argument means no extra headers or body beyond signParams are passed from
        // here.
        HttpRequetManager.post(UrlConstant.URL_ALL_CONFIGS, signParams, null, new IResponseCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // Only code 0 replaces the map; any other code or a parse error leaves the
                    // earlier items in place.
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Clearing happens before the loop, so a response with an empty data array
                        // leaves the map empty, and the next loadAllWidgetIds call will request
                        // again.
                        allWidgetItems.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FloatWidgetItem floatWidgetItem = new FloatWidgetItem();
                            JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                            String widgetId = jsonItem.getString("widget_id");
                            floatWidgetItem.setWidgetId(widgetId);
                            floatWidgetItem.setPageName(jsonItem.getString("page_name"));
                            floatWidgetItem.setWidgetName(jsonItem.getString("widget_name"));
                            // Entries with the same widget_id overwrite each other, so the last
                            // one in the array wins.
                            allWidgetItems.put(widgetId, floatWidgetItem);
                        }
                    }
                    LogUtil.d(TAG, "onResponse: " + body);
                } catch (Exception e) {
                    ;
                }
            }

            @Override
            public void onFailure() {
                ;
            }
        });

    }

    /**
     * 获取 CDN 配置信息
     */
    private void getSDKConfig(Application context) {
        HttpRequetManager.get(UrlConstant.URL_SDK_CONFIG, null,
                new IResponseCallback() {
                    @Override
                    public void onResponse(String body) {

                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt returns 0 for a missing field, so an absent onoff, onoff_app
                            // or onoff_h5 turns that switch off, and an absent shownum sets the
                            // page report threshold to 0.
                            int onoff = jsonObject.optInt("onoff");
                            int reportnum = jsonObject.optInt("reportnum");
                            int onoff_app = jsonObject.optInt("onoff_app");
                            int onoff_h5 = jsonObject.optInt("onoff_h5");
                            // A minimum page time of 0 makes the dwell check in both savePageEvent
                            // overloads always pass, so every page switch is recorded.
                            mPConfig.setPageMinute(0L);

                            int shownum = jsonObject.optInt("shownum");
                            // With shownum = 5, addPageEvent starts an upload once the page
                            // counter reaches 5; with 0, every added page event triggers an
                            // upload.
                            mPConfig.setPageReportNum(shownum);

                            JSONObject app_json = jsonObject.optJSONObject("app_rep");
                            // If "app_rep" is missing, optJSONObject returns null and no widget
                            // ids are added, while the switches and the flush below still run.
                            // Earlier entries in widgetInfos
                            // are never removed, only overwritten by key.
                            Iterator<String> iterator = app_json != null ? app_json.keys() : new ArrayList<String>().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject objectTmp = app_json.getJSONObject(key);
                                String pageId = objectTmp.optString("pgid");

                                WidgetInfo widgetInfo = new WidgetInfo();
                                widgetInfo.setPageId(pageId);
                                widgetInfos.put(key, widgetInfo);
                            }

                            h5WidgetInfo = jsonObject.optJSONObject("h5_rep");

                            // The master switch is set first, because the app and H5 switches
                            // below are ANDed with it: onoff 0 with onoff_app 1 still leaves app
                            // reporting off.
                            mPConfig.setReportOnff(onoff == 1 ? true : false);
                            mPConfig.setReportNum(reportnum);

                            mPConfig.setReportOnApp(mPConfig.isReportOnff() && onoff_app == 1);
                            mPConfig.setReportOnH5(mPConfig.isReportOnff() && onoff_h5 == 1);

                            LogUtil.d(TAG, "onResponse: " + body);

                            // Pending events are flushed only after the switches are updated, so
                            // the flush sees the new remote state.
                            ProcessorCenter.eventUploader.flushAllEvent();
                            ProcessorCenter.eventUploader.uploadPageEvents(0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure() {
                        LogUtil.d(TAG, "CDN 配置请求失败");
                    }
                });
    }

    /**
     * 获取 Url 配置信息
     */
    private void getUrlConfig(Application context) {
        // Fetches replacement endpoints; each URL constant changes only if its key is present and
        // the value is non-empty.
        HttpRequetManager.get(UrlConstant.URL_CONFIG, null,
                new IResponseCallback() {
                    @Override
                    public void onResponse(String body) {

                        try {
                            JSONObject jsonObject = new JSONObject(body);

                            JSONObject reportJson = jsonObject.getJSONObject("report");
                            if (reportJson != null) {
                                if (reportJson.has("saveUserBehaviorInfoV4")) {
                                    String url = reportJson.getString("saveUserBehaviorInfoV4");
                                    // An empty string keeps the current constant instead of
                                    // blanking it.
                                    UrlConstant.URL_SAVE_BEHAVIOR_V2 = TextUtils.isEmpty(url) ? UrlConstant.URL_SAVE_BEHAVIOR_V2 : url;
                                }
                                if (reportJson.has("savePageDurationInfo")) {
                                    String url = reportJson.getString("savePageDurationInfo");
                                    UrlConstant.URL_PAGE_TIME = TextUtils.isEmpty(url) ? UrlConstant.URL_PAGE_TIME : url;
                                }
                                if (reportJson.has("onlinetime")) {
                                    String url = reportJson.getString("onlinetime");
                                    UrlConstant.URL_ONLINETIME = TextUtils.isEmpty(url) ? UrlConstant.URL_ONLINETIME : url;
                                }
                            }
                            JSONObject signJson = jsonObject.getJSONObject("sign");
                            if (signJson != null) {
                                if (signJson.has("checkWidgetId")) {
                                    String url = signJson.getString("checkWidgetId");
                                    UrlConstant.URL_CHECK_WIDGETID = TextUtils.isEmpty(url) ? UrlConstant.URL_CHECK_WIDGETID : url;
                                }
                                if (signJson.has("saveConfig")) {
                                    String url = signJson.getString("saveConfig");
                                    UrlConstant.URL_SAVE_ID_CONFIG = TextUtils.isEmpty(url) ? UrlConstant.URL_SAVE_ID_CONFIG : url;
                                }
                                if (signJson.has("getWidgetCorre")) {
                                    String url = signJson.getString("getWidgetCorre");
                                    // This replaces the URL that loadAllWidgetIds posts to, for
                                    // calls made after this response.
                                    UrlConstant.URL_ALL_CONFIGS = TextUtils.isEmpty(url) ? UrlConstant.URL_ALL_CONFIGS : url;
                                }
                            }
                            LogUtil.d(TAG, "onResponse: " + body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure() {
                        LogUtil.d(TAG, "Url 配置请求失败");
                    }
                });
    }

    /**
     * 设置列表的点击事件是否关当前item的位置 (Adapterview ViewPage RecyclerView 可关闭)
     *
     * @param listView    对应列表
     */
    public void setListViewNomatterPos(View listView, boolean isNomatter) {
        // As in trackListData, an unsupported type only prints a trace and the tag is still set.
        if (!(listView instanceof AdapterView) &&
                !ClassExistHelper.instanceOfAndroidXRecyclerView(listView) &&
                !ClassExistHelper.instanceOfSupportViewPager(listView)
                && !ClassExistHelper.instanceOfSupportRecyclerView(listView)) {
            (new IllegalArgumentException("当前只支持AdapterView, ViewPager 和 RecyclerView ")).printStackTrace();
        }

        final View banner = listView;
        final boolean info = isNomatter;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                banner.setTag(R.id.tag_no_matter_pos, info);
            }
        });
    }

    /**
     * 设置公共参数
     */
    public void setCommonParams(ICommonParamProxy proxy) {

        // The proxy is stored before validation, so a null proxy is kept in the field when the
        // exception is thrown.
        commonParamProxy = proxy;

        if (null == commonParamProxy) {
            throw new NullPointerException("需设置ICommonParamProxy代理");
        }

        Map<String, String> map = commonParamProxy.getCommonParams();

        if (map == null) {
            throw new NullPointerException("需设置ICommonParamProxy代理");
        }

        // APP_VER is read under the full name "appver"; getCommonParams refreshes it on every
        // call.
        PConfig.APP_VER = map.get("appver");
        // In debug mode, the widget list is fetched as soon as parameters are available, because
        // the fetch in init skipped without them.
        if (PConfig.DEBUG) {
            // 直接获取全量控件信息
            loadAllWidgetIds();
        }
    }

    /**
     * 获取公共参数
     */

    public Map<String, String> getCommonParams() {
        // Requires setCommonParams to have set a proxy; a null map from the proxy gives an empty
        // result.
        Map<String, String> params = commonParamProxy.getCommonParams();
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }

        PConfig.APP_VER = params.get("appver");

        // Every short key is always present; missing or empty source values become the literal
        // string "null" through checkStr.
        map.put("a", checkStr(params, "imei"));
        map.put("b", checkStr(params, "deviceid"));
        map.put("c", checkStr(params, "oaid"));
        map.put("d", checkStr(params, "muid"));
        map.put("e", checkStr(params, "accid"));
        map.put("f", checkStr(params, "aaid"));
        map.put("g", checkStr(params, "apptypeid"));
        map.put("h", checkStr(params, "appcqid"));
        map.put("i", checkStr(params, "appqid"));
        map.put("j", checkStr(params, "appver"));
        map.put("k", checkStr(params, "appverint"));
        map.put("l", checkStr(params, "os"));
        map.put("m", checkStr(params, "osversion"));
        map.put("n", checkStr(params, "device"));
        map.put("o", checkStr(params, "devicebrand"));
        map.put("p", checkStr(params, "province"));
        map.put("q", checkStr(params, "city"));
        map.put("r", checkStr(params, "country"));
        map.put("s", checkStr(params, "pixel"));
        map.put("t", checkStr(params, "network"));
        map.put("u", checkStr(params, "istourist"));
        map.put("v", checkStr(params, "obatchid"));
        map.put("w", checkStr(params, "isyueyu"));
        map.put("x", checkStr(params, "language"));
        map.put("y", checkStr(params, "devicePixelRatio"));
        // Fixed values sent with every parameter map, independent of the proxy.
        map.put("z", "1.0.8");
        map.put("oa", "1.0.5");

        // These five keys follow the same "null" fallback as checkStr, written inline.
        map.put("od", TextUtils.isEmpty(params.get("srcplat")) ? "null" : params.get("srcplat"));
        map.put("oe", TextUtils.isEmpty(params.get("srcqid")) ? "null" : params.get("srcqid"));
        map.put("ob", TextUtils.isEmpty(params.get("appvers")) ? "null" : params.get("appvers"));
        map.put("oc", TextUtils.isEmpty(params.get("appversint")) ? "null" : params.get("appversint"));
        map.put("of", !TextUtils.isEmpty(params.get("userinfo")) ? params.get("userinfo") : "null");

        return map;
    }

    /**
     * Returns the string "null", not a Java null, for a null map or a missing or empty value.
     */
    private String checkStr(Map<String, String> params, String key) {
        if (params == null) {
            return "null";
        }

        return !TextUtils.isEmpty(params.get(key)) ? params.get(key) : "null";
    }

    /**
     * Takes effect on callbacks only after _init has stored an Application; before that, only the
     * flag changes.
     */
    public void setSDKOff(boolean isOff) {

        this.sdkOff = isOff;

        if (context instanceof Application) {
            Application application = (Application) this.context;
            if (mTrackActivityLifecycle != null) {
                application.unregisterActivityLifecycleCallbacks(mTrackActivityLifecycle);
            }
            // Unregistering all four callbacks first means that turning the SDK on repeatedly
            // never registers any of them twice.
            application.unregisterActivityLifecycleCallbacks(ProcessorCenter.coreAppState());
            application.unregisterActivityLifecycleCallbacks(ProcessorCenter.autoShowEventProcessor());
            application.unregisterActivityLifecycleCallbacks(CircleManager.getInstance());

            // Only turning the SDK back on re-registers the callbacks; turning it off leaves them
            // detached.
            if (!isOff) {
                if (mTrackActivityLifecycle == null) {
                    mTrackActivityLifecycle = new TrackActivityLifecycle();
                }
                application.registerActivityLifecycleCallbacks(mTrackActivityLifecycle);
                application.registerActivityLifecycleCallbacks(ProcessorCenter.coreAppState());
                application.registerActivityLifecycleCallbacks(ProcessorCenter.autoShowEventProcessor());
                application.registerActivityLifecycleCallbacks(CircleManager.getInstance());
            }
        }
    }

    public boolean isSdkOff() {
        return sdkOff;
    }

    public HashMap<String, FloatWidgetItem> getAllWidgetItems() {
        return allWidgetItems;
    }

    public void setAllWidgetItems(HashMap<String, FloatWidgetItem> allWidgetItems) {
        this.allWidgetItems = allWidgetItems;
    }

    /**
     * True only for non-empty ids that appear as keys in the "app_rep" config loaded by
     * getSDKConfig.
     */
    public static boolean isNeedTrack(String widgetId) {
        if (!TextUtils.isEmpty(widgetId) && widgetInfos.containsKey(widgetId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for untracked ids; a tracked id whose entry had no "pgid" gives the empty
     * string from optString.
     */
    public static String getPageID(String widgetId) {
        if (TelleLix.isNeedTrack(widgetId)) {
            return widgetInfos.get(widgetId).getPageId();
        } else {
            return null;
        }
    }

    /**
     * Each event is kept in memory and in the database before it is counted; the counter is shared
     * with the event uploader.
     */
    public void addPageEvent(PageEvent pageEvent) {
        pageEventList.add(pageEvent);

        DBManager.getsInstance().savePageEvent(pageEvent);

        // The upload is triggered when the shared counter reaches the threshold set from shownum.
        int count = ProcessorCenter.eventUploader.mEventPageCount.incrementAndGet();
        if (count >= mPConfig.getPageReportNum()) {
            ProcessorCenter.eventUploader.uploadPageEvents(0);
        }
    }

    /**
     * Closes the previous page and opens pageId. The lock serializes this with the no-argument
     * overload, which shares the same page fields.
     */
    public synchronized void savePageEvent(String pageId) {

        // A null or empty id is recorded as "other".
        pageId = TextUtils.isEmpty(pageId) ? TelleLix.DEFAULT_PAGEID : pageId;

        if (TextUtils.isEmpty(pageId)) {
            return;
        }

        // Re-entering the current page does nothing, so its start time is kept.
        if (pageId.equals(LAST_PAGE_ID)) {
            return;
        }

        // The first page after start-up, or after the no-argument overload clears LAST_PAGE_ID,
        // only starts timing and records no event.
        if ("".equals(LAST_PAGE_ID)) {
            PAGE_EXIT_TIME = System.currentTimeMillis();
            PAGE_ENTER_TIME = System.currentTimeMillis();
            LAST_PAGE_ID = pageId;
            return;
        }


        // Dwell times shorter than the configured minimum are ignored, and the previous page stays
        // current. With minimum 0, as set by the SDK config, the check never skips.
        if (System.currentTimeMillis() - PAGE_ENTER_TIME < mPConfig.getPageMinute()) {
            return;
        }

        PAGE_EXIT_TIME = System.currentTimeMillis();

        if (!TextUtils.isEmpty(LAST_PAGE_ID)) {
            // Example: "home" entered at 1000 and "detail" requested at 5000 records home from
            // 1000 to 5000 as an app page when lastPageIsApp is true. It then sets LAST_PAGE_ID to
            // "detail" with enter time 5000.
            if (lastPageIsApp) {
                addPageEvent(PageEvent.makeAppPageEvent(LAST_PAGE_ID, PAGE_ENTER_TIME, PAGE_EXIT_TIME));
                LogUtil.d("zz", "上一个页面展现是app: " + LAST_PAGE_ID);
            } else {
                addPageEvent(PageEvent.makeH5PageEvent(LAST_PAGE_ID, PAGE_ENTER_TIME, PAGE_EXIT_TIME));
                LogUtil.d("zz", "上一个页面展现是h5: " + LAST_PAGE_ID);
            }
        }

        PAGE_ENTER_TIME = System.currentTimeMillis();
        LAST_PAGE_ID = pageId;
    }

    /**
     * Closes the current page without opening a new one, using the same minimum-dwell rule.
     */
    public synchronized void savePageEvent() {

        // Returning early here also leaves LAST_PAGE_ID set, so the page stays open.
        if (System.currentTimeMillis() - PAGE_ENTER_TIME < mPConfig.getPageMinute()) {
            return;
        }

        PAGE_EXIT_TIME = System.currentTimeMillis();
        LogUtil.d("zz", "上一个页面的pageId----: " + LAST_PAGE_ID);

        if (!TextUtils.isEmpty(LAST_PAGE_ID)) {
            if (lastPageIsApp) {
                addPageEvent(PageEvent.makeAppPageEvent(LAST_PAGE_ID, PAGE_ENTER_TIME, PAGE_EXIT_TIME));
                LogUtil.d("zz", "上一个页面展现是app: " + LAST_PAGE_ID);
            } else {
                addPageEvent(PageEvent.makeH5PageEvent(LAST_PAGE_ID, PAGE_ENTER_TIME, PAGE_EXIT_TIME));
                LogUtil.d("zz", "上一个页面展现是h5: " + LAST_PAGE_ID);
            }
        }

        PAGE_ENTER_TIME = System.currentTimeMillis();
        // Clearing the id sends the next savePageEvent(pageId) through its first-page branch, so
        // the gap until then is not recorded as a page.
        LAST_PAGE_ID = "";

    }

    /**
     * Both report checks return true unconditionally and do not consult the remote switches held
     * in PConfig.
     */
    public boolean isAppReport(){
        return true;
    }

    public boolean isH5Report(){
        return true;
    }

    /**
     * Stored in widgetInfos; getSDKConfig fills only the page id, and the widget id field is left
     * unset there.
     */
    public static class WidgetInfo implements Serializable {

        private String widget_id;
        private String page_id;

        public String getWidgetId() {
            return widget_id;
        }

        public void setWidgetId(String widget_id) {
            this.widget_id = widget_id;
        }

        public String getPageId() {
            return page_id;
        }

        public void setPageId(String page_id) {
            this.page_id = page_id;
        }
    }

}
