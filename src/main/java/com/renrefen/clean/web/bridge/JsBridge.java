/*
 * Connects an H5 page running in a WebView to native app features: each @JavascriptInterface
 * method takes the page's argument and a CompletionHandler, turns the argument into JSON text,
 * checks login or context as needed, and then does native work such as login, calendar reminders,
 * sharing, ads, HTTP requests, preference storage or wallet queries. Most UI work is posted
 * through a WeakHandler bound to the main looper, because bridge calls arrive on the page's JS
 * thread. Replies are JSON objects built by sendResult or sendStatus: {"status":1} on success,
 * {"status":-10000} for generic failure, and other codes for specific branches. Page-level changes
 * such as title, status bar, back handling and opening pages go to a PageCallback that the hosting
 * page registers. After release() clears the context, methods that check the context answer with
 * an error.
 */
package com.renrefen.clean.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.shadow.branch.RewardVideoHelper;
import android.shadow.branch.model.NativeAdsConfig;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.DensityUtils;
import com.gx.easttv.core.common.utils.Md5Utils;
import com.gx.easttv.core.common.utils.WeakHandler;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.dsbridge.CompletionHandler;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.systembar.SystemBarUtils;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ClipboardUtil;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.StorageUtil;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.common.activity_listener.ActivityDetailsListenerRegister;
import com.renrefen.clean.common.activity_listener.listener.OnActivityDetailsListener;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.common.bean.CalendarConfig;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.bean.ShareInfo;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.floattimer.task.AchievementManager;
import com.renrefen.clean.floattimer.task.StatisticsHelper;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.main.TopActivityManager;
import com.renrefen.clean.mine.net.UserInfoRepository;
import com.renrefen.clean.mine.presenter.UserInfoHelper;
import com.renrefen.clean.report.pio.ActiveEvent;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.setting.callback.ResultDispatcher;
import com.renrefen.clean.setting.calendar.CalendarReminder;
import com.renrefen.clean.setting.presenter.AccountSettingFlow;
import com.renrefen.clean.setting.presenter.WeChatBindFlow;
import com.renrefen.clean.share.ShareHelper;
import com.renrefen.clean.util.DeviceFingerprint;
import com.renrefen.clean.wallet.VirtualMoneyManager;
import com.renrefen.clean.widget.dialog.TaskSignReminderDialog;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.request.PermissionRequest;
import com.fenvenex.shadow.dialog.AdvDialogLauncher;
import com.fenvenex.shadow.dialog.RewardCallback;
import com.fenvenex.shadow.dialog.RewardInfo;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;
import com.xm.xmcommon.CommonConfig;

import net.gaoxin.easttv.thirdplatform.share.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Returned by getPageUrl and set to null by release; no method in this class assigns it any
     * other value. Parameters named pageUrl in other methods are local and leave this field
     * untouched.
     */
    private String pageUrl;

    /**
     * 当前dsbridge的Activity的上下文
     */
    protected Context context;
    /**
     * Bound to the main looper in the constructor. Inside the anonymous Runnables below, the plain
     * name handler means the CompletionHandler parameter, which shadows this field, so the field
     * is reached there as this.handler or JsBridge.this.handler.
     */
    protected WeakHandler handler;
    /**
     * Optional. Every call site checks it for null, so page-level requests still answer with
     * success when no page is attached.
     */
    protected PageCallback pageCallback;

    /**
     * The WeakHandler is tied to the main looper whatever thread builds the bridge, so every later
     * post runs on the UI thread.
     */
    public JsBridge(Context context) {
        this.context = context;
        this.handler = new WeakHandler(Looper.getMainLooper());
    }

    /**
     * Falls back from the argument, to the field, to the application context, and returns null
     * only when all three are null. currentContext passes the field itself, so its first two
     * checks test the same value.
     */
    private Context resolveContext(Context context) {
        if (!ObjectUtils.isNull(context)) {
            return context;
        } else if (!ObjectUtils.isNull(this.context)) {
            return this.context;
        } else if (!ObjectUtils.isNull(AppContext.getContext())) {
            return AppContext.getContext();
        }
        return null;
    }

    /**
     * 获取js函数的参数字符串
     */
    protected String toJsonString(Object jsArg) {
        if (ObjectUtils.isNull(jsArg)) {
            return null;
        }
        String json = null;
        if (jsArg instanceof String) {
            json = (String) jsArg;
        } else if (jsArg instanceof JSONObject) {
            json = jsArg.toString();
        } else if (jsArg instanceof JSONArray) {
            json = jsArg.toString();
        }
        return json;
    }

    /**
     * Clears the context first, so methods that check it afterwards answer with an error. The
     * handler object is kept and only emptied of queued callbacks, so a Runnable that is already
     * executing can still run with a null context.
     */
    public void release() {
        context = null;
        if (!ObjectUtils.isNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
        pageUrl = null;
    }

    /**
     * 执行成功
     */
    protected void sendSuccess(CompletionHandler<String> handler) {
        sendResult(1, null, handler);
    }

    /**
     * 执行失败
     */
    protected void sendError(CompletionHandler<String> handler) {
        sendStatus(handler, -10000);
    }

    /**
     * Builds a reply with no "data" key. The LinkedHashMap keeps "status" first in the JSON, and a
     * null handler makes the call a silent no-op.
     */
    protected void sendStatus(CompletionHandler<String> handler, int status) {
        if (ObjectUtils.isNull(handler)) {
            return;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        handler.complete(new Gson().toJson(map));
    }

    /**
     * 执行结果
     */
    protected void sendData(Object data, CompletionHandler<String> handler) {
        sendResult(1, data, handler);
    }

    /**
     * 执行成功或失败
     *
     * @param status 状态
     * @param data   数据
     */
    protected void sendResult(Object status, Object data, CompletionHandler<String> handler) {
        // 状态
        Map<String, Object> jsonMap = new LinkedHashMap<>();
        jsonMap.put("status", status);
        // 数据
        if (ObjectUtils.isNull(data)) {
            sendMap(jsonMap, handler);
            return;
        }
        if (data instanceof Map) {
            Map<String, Object> dataMap = new LinkedHashMap<>();
            if (!ObjectUtils.isNull(data)) {
                dataMap.putAll((Map) data);
            }
            jsonMap.put("data", dataMap);
        } else {
            jsonMap.put("data", data);
        }
        sendMap(jsonMap, handler);
    }

    /**
     * 将字符串发送给H5，如果字符串为空则提示失败
     */
    protected void sendStringOrError(String data, CompletionHandler<String> handler) {
        if (ObjectUtils.isBlank(data)) {
            sendError(handler);
            return;
        }
        handler.complete(data);
    }

    /**
     * A new Gson is created for each reply, and map values are serialized with Gson's default
     * rules.
     */
    protected void sendMap(Map jsonMap, CompletionHandler<String> handler) {
        String json = new Gson().toJson(jsonMap);
        handler.complete(json);
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * A "1" in isHidden hides the tab bar and any other value shows it. The delay string is parsed
     * with 0 as the fallback, so "300" gives 300 and "abc" gives 0. The reply is sent on the main
     * thread after the tab-bar request has been handed to TopActivityManager.
     */
    @JavascriptInterface
    public void isHiddenTabbar(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String isHidden = jsonObject.optString("isHidden");
            String delayString = jsonObject.optString("delay");
            long delay = AppUtils.parseLong(delayString, 0L);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    TopActivityManager.getInstance().sendHiddenTabBar("1".equals(isHidden), delay);
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * Writes the application context into the field when the page context is gone, and that
     * replacement outlives this call. If the account is not a third-party login, the login page
     * opens straight away; otherwise the server is asked for the current user first.
     */
    @JavascriptInterface
    public void toLoginPage(Object jsArg, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(this.context)) {
            this.context = AppContext.getContext();
        }
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!accountManager.isThirdPartyLogin()) {
            startLoginFlow(handler);
            return;
        }
        // A fetch failure ends with the generic error and opens no login page.
        UserInfoRepository.getInstance().fetchUserInfo(new ResultCallback<ServerUserBean, AccountInfo>() {
            @Override
            public void onFailure(String failureId, String msg) {
                sendError(handler);
            }

            @Override
            public void handleResult(AccountInfo accountInfo, ServerUserBean serverUserBean) {
                if (ObjectUtils.isNull(serverUserBean)) {
                    startLoginFlow(handler);
                    return;
                }
                // A server code of 0 answers -20000 and opens no login page; a null bean or any
                // other code falls through to startLoginFlow, which logs out the third-party
                // session before it opens login.
                if (serverUserBean.code == 0) {
                    sendStatus(handler, -20000);
                    return;
                }
                startLoginFlow(handler);
            }
        });
    }

    /**
     * The checks run in order: context, then logged in (-10001 otherwise), then third-party login
     * (-10002 otherwise), then a non-empty argument. The argument's content is not read beyond
     * that emptiness test. Outcomes of checkAccountState map to status 201 on confirm, 1 on
     * success and -10000 on error.
     */
    @JavascriptInterface
    public void bindMobile(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(this.context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (!accountManager.isThirdPartyLogin()) {
            sendStatus(handler, -10002);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        // The outer try covers only posting the Runnable; run() executes later on the main thread,
        // so its body needs its own try to turn exceptions into an error reply.
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccountSettingFlow.checkAccountState(context, true,
                                new AccountSettingFlow.AccountConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        sendResult(201, null, handler);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        sendSuccess(handler);
                                    }

                                    @Override
                                    public void onError(String error, String message) {
                                        sendError(handler);
                                    }
                                });
                    } catch (Exception e) {
                        Logger.d(e);
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Expects to run on the main thread, since bindWX posts it there. It reads the field context,
     * not the fallback that bindWX checked. Callbacks map to status 301 on confirm, 1 on login,
     * and the generic error on cancel or on error; on error, a non-empty message is also shown as
     * a toast.
     */
    private void confirmBindWechat(final CompletionHandler<String> handler) {
        WeChatBindFlow.checkBindState(context,
                        new WeChatBindFlow.WeChatConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                sendResult(301, null, handler);
                            }

                            @Override
                            public void onLogin(LoginInfo loginInfo) {
                                sendSuccess(handler);
                            }

                            @Override
                            public void onCancel() {
                                sendError(handler);
                            }

                            @Override
                            public void onError(String error, String message) {
                                sendError(handler);
                                if (!ObjectUtils.isEmpty(message)) {
                                    ToastUtils.showShortText(message);
                                }
                            }

                        });
    }

    /**
     * Applies the same gate and codes as bindMobile, but the context check uses currentContext,
     * which can fall back to the application context.
     */
    @JavascriptInterface
    public void bindWX(Object jsArg, CompletionHandler<String> handler) {
        Context context = currentContext();
        if (ObjectUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (!accountManager.isThirdPartyLogin()) {
            sendStatus(handler, -10002);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        confirmBindWechat(handler);
                    } catch (Exception e) {
                        Logger.d(e);
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Answers with success before posting, so the page gets its reply whether or not a
     * PageCallback exists and before the back navigation happens.
     */
    @JavascriptInterface
    public void goBack(Object jsArg, CompletionHandler<String> handler) {
        sendSuccess(handler);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ObjectUtils.isNull(pageCallback)) {
                    pageCallback.onGoBack();
                }
            }
        });
    }

    /**
     * Replies first, like goBack, so the answer reaches the page before onFinishPage can tear it
     * down.
     */
    @JavascriptInterface
    public void finishPage(Object jsArg, CompletionHandler<String> handler) {
        sendSuccess(handler);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ObjectUtils.isNull(pageCallback)) {
                    pageCallback.onFinishPage();
                }
            }
        });
    }

    /**
     * Only the string "1" in is_force_forbid_back turns on forbidding; any other value, including
     * a missing key (optString gives ""), turns it off.
     */
    @JavascriptInterface
    public void forceForbidBack(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        String json = toJsonString(jsArg);
        if (ObjectUtils.isNull(this.context) || ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            final boolean forbidBack = NumberParser.isEqual("1",
                    new JSONObject(json).optString("is_force_forbid_back"));
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.onForbidBackChanged(forbidBack);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * The login check uses the application context rather than the page context.
     * CalendarConfig.parse runs inside run(), on the main thread, outside the outer try. The
     * callback result true answers success and false answers the generic error.
     */
    @JavascriptInterface
    public void addCalendarEventWithPermissions(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
        } else {
            try {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CalendarReminder.addReminder(context, CalendarConfig.parse(json),
                                new CalendarReminder.ReminderCallback() {
                                    @Override
                                    public void onResult(boolean open) {
                                        if (open) {
                                            sendSuccess(handler);
                                        } else {
                                            sendError(handler);
                                        }
                                    }
                                });
                    }
                });
            } catch (Exception e) {
                Logger.d(e);
                sendError(handler);
            }
        }
    }

    /**
     * The boolean is encoded only in the status: enabled gives 1, and disabled gives -10000, the
     * same status as a generic failure.
     */
    @JavascriptInterface
    public void isSignRemindOpen(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(this.context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean reminderEnabled = CalendarReminder.isReminderEnabled(context);
                    if (reminderEnabled) {
                        sendSuccess(handler);
                    } else {
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Uses the same login gate as isSignRemindOpen; a callback value of true answers success and
     * false answers the generic error.
     */
    @JavascriptInterface
    public void closeSignRemind(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(this.context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CalendarReminder.confirmDisableReminder(context,
                            new CalendarReminder.ReminderCallback() {
                                @Override
                                public void onResult(boolean open) {
                                    if (open) {
                                        sendSuccess(handler);
                                    } else {
                                        sendError(handler);
                                    }
                                }
                            });
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Delegates to toggleReminder on the main thread and reports its boolean as status 1 or
     * -10000, like the other reminder methods.
     */
    @JavascriptInterface
    public void getSignRemindStatusWithDialog(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(this.context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CalendarReminder.toggleReminder(context,
                            new CalendarReminder.ReminderCallback() {
                                @Override
                                public void onResult(boolean open) {
                                    if (open) {
                                        sendSuccess(handler);
                                    } else {
                                        sendError(handler);
                                    }
                                }
                            });
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * A missing or blank argument still broadcasts "1" through postSignRemindStatus, and it does
     * so at once on the calling thread, whereas a parsed value is broadcast on the main thread. A
     * JSON parse error answers with an error and broadcasts nothing.
     */
    @JavascriptInterface
    public void onSignMissionDone(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            postSignRemindStatus(true);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            postSignRemindStatus(true);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String isDone = jsonObject.optString("isSignMissionDone");
            // Only "1" in isSignMissionDone counts as done, so a missing key broadcasts "0".
            final boolean done = NumberParser.isEqual("1", isDone);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    postSignRemindStatus(done);
                    sendSuccess(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * Publishes a NotifyMsgEntity with code 18 through EventManager, carrying "1" for true and "0"
     * for false as its data.
     */
    private void postSignRemindStatus(boolean isAllDone) {
        NotifyMsgEntity entity = new NotifyMsgEntity();
        entity.setCode(18);
        entity.setData(isAllDone ? "1" : "0");
        EventManager.getInstance().post(entity);
    }

    /**
     * Ignores the argument. The achievement lookup and any dialog start from the main thread, and
     * the reply comes from fetchSignAchievement's callbacks.
     */
    @JavascriptInterface
    public void onSignSuccess(Object jsArg, CompletionHandler<String> handler) {
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    fetchSignAchievement(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * Requires a resolvable context and a logged-in account (-10001 otherwise). The fetched
     * AccountInfo is only checked for null; the reply itself is built from AccountManager in
     * sendAccountInfo.
     */
    @JavascriptInterface
    public void getUserInfo(Object jsArg, CompletionHandler<String> handler) {
        Context context = currentContext();
        if (ObjectUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        Logger.i("JsBridge getUserInfo");
        AccountManager accountManager = AccountManager.getInstance(context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        UserInfoHelper.fetchUserInfo(new UserInfoHelper.UserInfoCallback() {
            @Override
            public void onFailure() {
                sendError(handler);
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                if (ObjectUtils.isNull(accountInfo)) {
                    sendError(handler);
                    return;
                }
                sendAccountInfo(accountInfo, handler);
            }
        });
    }

    /**
     * Flags are true only for the string "1". The whole raw argument is also handed to openPage,
     * so the page can read keys that are not parsed here. The local pageUrl shadows the field of
     * the same name and leaves it unchanged.
     */
    @JavascriptInterface
    public void onOpenNewPage(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        final String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String pageUrl = jsonObject.optString("page_url");
            final String pageTitle = jsonObject.optString("page_title");
            final String pageType = jsonObject.optString("page_type");
            final boolean showTitleLayout = NumberParser.isEqual("1", jsonObject.optString("show_title_layout"));
            final boolean fitsSystemWindows = NumberParser.isEqual("1", jsonObject.optString("fits_system_windows"));
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.openPage(pageTitle, pageUrl, pageType, showTitleLayout, fitsSystemWindows, json);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * is_show and is_direct become true only when they equal "1"; the raw JSON goes along as the
     * loading configuration.
     */
    @JavascriptInterface
    public void updateLoadingPage(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        final String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final boolean isShow = NumberParser.isEqual(jsonObject.optString("is_show"), "1");
            final boolean isDirect = NumberParser.isEqual(jsonObject.optString("is_direct"), "1");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.onLoadingPageUpdated(isShow, isDirect, json);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Conversion and parsing happen inside run(), so a JSONException is caught there and turned
     * into an error reply. An empty or missing content key also answers with an error and copies
     * nothing.
     */
    @JavascriptInterface
    public void toCopy(Object jsArg, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(this.handler) || ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = toJsonString(jsArg);
                    if (ObjectUtils.isEmpty(json)) {
                        sendError(handler);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    String content = jsonObject.optString("content");
                    if (ObjectUtils.isEmpty(content)) {
                        sendError(handler);
                        return;
                    }
                    ClipboardUtil.copyToClipboard(context, content);
                    sendSuccess(handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendError(handler);
                }
            }
        });
    }

    /**
     * The first argument of onStatusBarFontChanged is always false from this method; only
     * is_status_bar_dark_font equal to "1" asks for dark text.
     */
    @JavascriptInterface
    public void updateStatueBarColor(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String fontColor = jsonObject.optString("is_status_bar_dark_font");
            final boolean isDarkFont = NumberParser.isEqual(fontColor, "1");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.onStatusBarFontChanged(false, isDarkFont);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * isShow is compared with "1" on the main thread; any other value, including a missing key,
     * hides the title.
     */
    @JavascriptInterface
    public void updateTitleVisibility(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String isShow = jsonObject.optString("isShow");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.onTitleVisibilityChanged(NumberParser.isEqual("1", isShow));
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    @JavascriptInterface
    public void updateMainBottomMask(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
    }

    /**
     * A missing page_title key is passed on as the empty string rather than rejected.
     */
    @JavascriptInterface
    public void updatePageTitle(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String pageTitle = jsonObject.optString("page_title");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.onTitleUpdated(pageTitle);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * The colour string is forwarded unparsed, so the PageCallback implementation decides how to
     * read it.
     */
    @JavascriptInterface
    public void onUpdateTitleBarConfig(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(jsArg)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String titleColor = jsonObject.optString("title_bar_color");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ObjectUtils.isNull(pageCallback)) {
                        pageCallback.onTitleBarColorChanged(titleColor);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * A reply is produced only through the dialog's sign click: after enableReminder reports back,
     * the dialog is dismissed if still showing, and the page gets 1 or the generic error.
     * OPEN_REMINDER is reported on the click, and OPEN_REMINDER_SHOW only when enabling succeeded.
     */
    @JavascriptInterface
    public void openSignRemind(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(this.context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        // Bridge calls come on the page's JS thread; the dialog is built and shown on the main one.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                final TaskSignReminderDialog dialog = new TaskSignReminderDialog(context);
                dialog.setOnSignClickListener(new TaskSignReminderDialog.SignConfirmListener() {
                    @Override
                    public void onSign() {
                        try {
                            // The click already arrives on the main thread; posting queues the
                            // reminder work as a separate message after the click handling.
                            JsBridge.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ActiveEventReporter.report(ActiveEvent.OPEN_REMINDER, null);
                                    CalendarReminder.enableReminder(context,
                                            new CalendarReminder.ReminderCallback() {
                                                @Override
                                                public void onResult(boolean open) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    if (open) {
                                                        ActiveEventReporter.report(ActiveEvent.OPEN_REMINDER_SHOW, null);
                                                        sendSuccess(handler);
                                                    } else {
                                                        sendError(handler);
                                                    }
                                                }
                                            });
                                }
                            });
                        } catch (Exception e) {
                            Logger.d(e);
                            sendError(handler);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Checks the resolved context but reads the field inside run(). The status bar, navigation bar
     * and notch sizes go through px2dp and are cast to int. The notch width is only logged and is
     * not sent.
     */
    @JavascriptInterface
    public void getSceenConfig(Object jsArg, CompletionHandler<String> handler) {
        Context context = currentContext();
        if (ObjectUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    int statusBarHeight = (int) DensityUtils.px2dp(SystemBarUtils.getStatusBarHeight(JsBridge.this.context));
                    int navigationBarHeight = (int) DensityUtils.px2dp(SystemBarUtils.getNavigationBarHeight(JsBridge.this.context));
                    int notchHeight = (int) DensityUtils.px2dp(SystemBarUtils.getNotchHeight(JsBridge.this.context));
                    int notchWidth = (int) DensityUtils.px2dp(SystemBarUtils.getNotchWidth(JsBridge.this.context));
                    Logger.d("StatusBarHeight>>" + statusBarHeight
                            + "\nNavBarHeight>>" + navigationBarHeight
                            + "\nNotchHeight>>" + notchHeight
                            + "\nNotchWidth>>" + notchWidth);
                    // Resources.getDimension returns pixels as a float, and this value is sent
                    // without the px2dp conversion applied to the other heights.
                    float mainTabHeight = JsBridge.this.context
                            .getResources()
                            .getDimension(R.dimen.main_tab_bar_height);
                    Map<String, Object> configMap = new LinkedHashMap<>();
                    configMap.put("height_status_bar", statusBarHeight);
                    configMap.put("height_nav_bar", navigationBarHeight);
                    configMap.put("height_notch", notchHeight);
                    configMap.put("height_main_tab", mainTabHeight);
                    sendData(configMap, handler);
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Resolves the field through resolveContext, so a released bridge falls back to the
     * application context.
     */
    private Context currentContext() {
        return resolveContext(context);
    }

    /**
     * Every value is read from the AccountManager singleton, not from the AccountInfo argument,
     * which is only checked for null. Bind flags are sent as "1" or "0", and login_type is turned
     * into a string by concatenation.
     */
    private void sendAccountInfo(AccountInfo accountInfo, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(accountInfo)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());

        Map<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put("accid", accountManager.getAccid());
        resultMap.put("login_token", accountManager.getLoginToken());
        resultMap.put("mobile", accountManager.getMobile());
        resultMap.put("nick_name", accountManager.getNickname());
        resultMap.put("avatar_url", accountManager.getNickname());
        resultMap.put("nick_name_fit", accountManager.getNickname());
        resultMap.put("avatar_url_fit", accountManager.getFigureUrl());
        resultMap.put("login_type", "" + UserInfoHelper.getAccountTypeCode());
        resultMap.put("login_type_v2", UserInfoHelper.getAccountRoleCode());
        resultMap.put("muid", accountManager.getMid());
        resultMap.put("sm_deviceid", accountManager.getDeviceId());
        resultMap.put("bind_account_type_wx", accountManager.hasPlatformTwoAccount() ? "1" : "0");
        resultMap.put("bind_account_type_phone", accountManager.hasPlatformOneAccount() ? "1" : "0");
        resultMap.put("invite_code", accountManager.getInviteCode());
        resultMap.put("user_register_time", accountManager.getRegDate());
        sendData(resultMap, handler);
    }

    /**
     * Needs no context or login; the common parameter map is sent as "data" through sendResult's
     * copy into a LinkedHashMap.
     */
    @JavascriptInterface
    public void getCommonParams(Object jsArg, CompletionHandler<String> handler) {
        Map<String, String> params = CommonConfig.getCommonParams();
        if (ObjectUtils.isNull(params)) {
            sendError(handler);
            return;
        }
        sendData(params, handler);
    }

    /**
     * Like toLoginPage, this writes the application context into the field when the field is null.
     * Whatever getSignature returns becomes "data"; a Map is copied and any other object is
     * serialized as-is.
     */
    @JavascriptInterface
    public void getAppInfo(Object jsArg, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(context)) {
            context = AppContext.getContext();
        }
        if (ObjectUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        sendData(DeviceFingerprint.getSignature(), handler);
    }

    /**
     * Passed to the achievement dialog in showAchievement as its source argument.
     */
    private static final String WALLET_DIALOG_SOURCE_AD = "f790bccd4bf9adca";

    /**
     * ShareInfo.getShareInfo may return null here, and shareOnMainThread turns that into an error
     * reply.
     */
    @JavascriptInterface
    public void shareNetPicUrlSimple(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        String json = toJsonString(jsArg);
        if (ObjectUtils.isNull(context) || ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        ShareInfo shareInfo = ShareInfo.getShareInfo(json);
        shareOnMainThread(shareInfo, handler);
    }

    /**
     * Downloads the image at getImgUrl into a unique cache file named diskCacheDir + separator +
     * "_temp_nsccu_share_image_origin_" + md5(random UUID + current millis) + ".jpg". On success
     * the ShareInfo is redirected to that local path and shared; on failure its image URL is
     * cleared and the page gets an error.
     */
    @JavascriptInterface
    public void sharePicBase64Simple(Object jsArg, CompletionHandler<String> handler) {
        String json = toJsonString(jsArg);
        if (ObjectUtils.isNull(context) || ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        ShareInfo shareInfo = ShareInfo.getShareInfo(json);
        if (ObjectUtils.isNull(shareInfo)) {
            sendError(handler);
            return;
        }
        String shareImageFilePath = StorageUtil.getDiskCacheDir(AppContext.getContext()) + File.separator +
                "_temp_nsccu_share_image_origin_" + Md5Utils.md5("" + UUID.randomUUID() + System.currentTimeMillis()) + ".jpg";
        ImageDownloader.download(shareImageFilePath, shareInfo.getImgUrl(),
                new ImageDownloader.Callback<String>() {
                    @Override
                    public void onFailure(int i, String s) {
                        // 下载失败
                        shareInfo.setImgUrl(null);
                        sendError(handler);
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // 下载成功
                        shareInfo.setImgUrl(filePath);
                        shareOnMainThread(shareInfo, handler);
                    }
                });
    }

    /**
     * Runs on the calling thread with no post. The context is cast to Activity, so this needs an
     * Activity context. A null config gives -70000, an empty page type -70101, and a disabled
     * config the generic error.
     */
    @JavascriptInterface
    public void getNativeAds(Object jsArg, CompletionHandler<String> handler) {
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        final NativeAdsConfig batchBean = NativeAdsConfig.parse(json);
        if (batchBean == null) {
            sendStatus(handler, -70000);
            return;
        }
        if (TextUtils.isEmpty(batchBean.getPageType())) {
            sendStatus(handler, -70101);
            return;
        }
        if (!batchBean.isEnabled()) {
            sendError(handler);
            return;
        }
        RewardVideoHelper.showRewardVideo((Activity) context, batchBean.getPageType(),
                new RewardVideoListener() {
                    @Override
                    public void onComplete(RewardVideoResult o) {
                            StatisticsHelper.reportPageType(batchBean.getPageType());
                            // A finished video answers {"status":11,"data":{}} when rewarded, or
                            // {"status":-70103,"data":{}} otherwise; the empty map still produces
                            // a "data" key because only null data is left out.
                            int code = o.isRewarded() ? 11 : -70103;
                            Map<String, String> data = new HashMap<>();
                            sendResult(code, data, handler);
                    }

                    @Override
                    public void onError(RewardVideoError rewardVideoError) {
                        sendError(handler);
                    }
                });
    }

    /**
     * Parse errors are swallowed and leave pageType null, which then answers -70101; a missing
     * coin key becomes 0 through optInt. isCanDouble and videoPageType are read but do not reach
     * RewardInfo.
     */
    @JavascriptInterface
    public void h5ShowNativeAdsDialog(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        boolean isCanDouble = false;
        int coinValue = 0;
        String pageType = null;
        String videoPageType = null;
        try {
            JSONObject dialogParams = new JSONObject(json);
            pageType = dialogParams.optString("pageType");
            coinValue = dialogParams.optInt("coin");
            isCanDouble = dialogParams.optBoolean("isCanDouble");
            videoPageType = dialogParams.optString("videoPageType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(pageType)) {
            sendStatus(handler, -70101);
            return;
        }
        CloudControlConfig config = CloudControlManager.getConfig();
        // directShow follows the cloud-control isExamine flag and is false when no config is
        // loaded.
        boolean isExamine = ObjectUtils.isNull(config) ? false : config.isExamine();
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.gold = coinValue;
        rewardInfo.posId = pageType;
        rewardInfo.directShow = isExamine;

        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvDialogLauncher.show(context, rewardInfo, new RewardCallback() {
                            @Override
                            public void onRewardClosed() {
                                    // Closing the reward dialog answers
                                    // {"status":1,"data":{"operateType":"0"}}.
                                    Map<String, String> data = new HashMap<>();
                                    data.put("operateType", "0");
                                    sendData(data, handler);
                            }
                        });
                    } catch (Exception e) {
                        Logger.d(e);
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Centralizes the null checks for the WeakHandler, context and ShareInfo, so callers can pass
     * an unchecked result from getShareInfo; the permission request and the share then run on the
     * main thread.
     */
    private void shareOnMainThread(ShareInfo shareInfo, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(this.handler) || ObjectUtils.isNull(this.context) || ObjectUtils.isNull(shareInfo)) {
            sendError(handler);
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                shareWithPermission(context, shareInfo, handler);
            }
        });
    }

    /**
     * 上层需要切换 main_thread 线程，参考 shareOnMainThread
     */
    private void shareWithPermission(Context context, ShareInfo shareInfo, CompletionHandler<String> handler) {
        EasyPermission.with(context)
                .request()
                .permission(PermissionRequest.Group.STORAGE)
                .onGranted(list -> ShareHelper.share(context, shareInfo, new ShareHelper.ShareCallback() {
                    @Override
                    public void onSuccess(String url) {
                        sendSuccess(handler);
                    }

                    @Override
                    public void onFailure() {
                        sendError(handler);
                    }

                    @Override
                    public void onCancel() {
                        sendError(handler);
                    }
                }))
                .onDenied(list -> {
                    ToastUtils.showShortText(context.getString(R.string.permission_download_storage));
                    sendError(handler);
                })
                .start();
    }

    /**
     * Always uses the application context, so it works after release(). Validation order: an
     * unparsable config gives the generic error, a blank method or url -40000, checkOnline without
     * login -10001, and a GET that asks for direct JSON upload -40001. The method is compared with
     * "get" ignoring case, so any other value, such as "PUT", takes the POST path.
     */
    @JavascriptInterface
    public void requestServer(Object jsArg, CompletionHandler<String> handler) {
        Context context = AppContext.getContext();
        JSRequestConfig config = JSRequestConfig.parse(jsArg);
        if (ObjectUtils.isNull(config)) {
            sendError(handler);
            return;
        }
        Logger.d(config.toString());
        if (ObjectUtils.isBlank(config.getMethod())
                || ObjectUtils.isBlank(config.getUrl())) {
            sendStatus(handler, -40000);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(context);
        if (config.isCheckOnline() && !accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (config.isGetMethod() && config.isUploadJsonDirect()) {
            sendStatus(handler, -40001);
            return;
        }
        // JAVA and PHP encryption types both go through getSigned and postSigned with the same
        // parameter handling; any other type uses plain get and post without the added
        // startingtime.
        if(config.getEncryptType() == TNetParamEncrypt.JAVA.getEncryptType()) {
            if ("get".equalsIgnoreCase(config.getMethod())) {
                HttpClientManager.getInstance()
                        .getClient()
                        .getSigned(config.getUrl(), config.getParamMap(), new TypedCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                handleResponse(s);
                            }

                            @Override
                            public void onError(String s) {
                                sendError(handler);
                            }

                            public void handleResponse(String data) {
                                Logger.d(data);
                                sendStringOrError(data, handler);
                            }
                        });
            } else {
                // When the config supplies a map, this is that same map object, so the
                // startingtime entry is added to the config's own parameters.
                Map<String, String> map = config.getParamMap();
                if (map == null) {
                    map = new HashMap<>();
                }
                String startingTime = AccountManager.getInstance(AppContext.getContext()).getRegDate();
                // Adds the registration date, or "" when it is blank, to every signed POST.
                map.put("startingtime", ObjectUtils.isBlank(startingTime) ? "" : startingTime);
                HttpClientManager.getInstance().getClient().postSigned(config.getUrl(), map, new TypedCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onError(String s) {
                        sendError(handler);
                    }

                    public void handleResponse(String data) {
                        Logger.d(data);
                        sendStringOrError(data, handler);
                    }
                });
            }
        } else if (config.getEncryptType() == TNetParamEncrypt.PHP.getEncryptType()) {
            if ("get".equalsIgnoreCase(config.getMethod())) {
                HttpClientManager.getInstance()
                    .getClient()
                    .getSigned(config.getUrl(), config.getParamMap(), new TypedCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            handleResponse(s);
                        }

                        @Override
                        public void onError(String s) {
                            sendError(handler);
                        }

                        public void handleResponse(String data) {
                            Logger.d(data);
                            sendStringOrError(data, handler);
                        }
                    });
            } else {
                Map<String, String> map = config.getParamMap();
                if (map == null) {
                    map = new HashMap<>();
                }
                String startingTime = AccountManager.getInstance(AppContext.getContext()).getRegDate();
                map.put("startingtime", ObjectUtils.isBlank(startingTime) ? "" : startingTime);
                HttpClientManager.getInstance().getClient().postSigned(config.getUrl(), map, new TypedCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onError(String s) {
                        sendError(handler);
                    }

                    public void handleResponse(String data) {
                        Logger.d(data);
                        sendStringOrError(data, handler);
                    }
                });
            }
        } else {
            if ("get".equalsIgnoreCase(config.getMethod())) {
                HttpClientManager.getInstance()
                        .getClient()
                        .get(config.getUrl(), config.getParamMap(), new TypedCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                handleResponse(s);
                            }

                            @Override
                            public void onError(String s) {
                                sendError(handler);
                            }

                            public void handleResponse(String data) {
                                Logger.d(data);
                                sendStringOrError(data, handler);
                            }
                        });
            } else {
                // Unlike the signed branches, the parameter map is passed straight through,
                // including when it is null.
                HttpClientManager.getInstance().getClient().post(config.getUrl(), config.getParamMap(), new TypedCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onError(String s) {
                        sendError(handler);
                    }

                    public void handleResponse(String data) {
                        Logger.d(data);
                        sendStringOrError(data, handler);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void getApprovalStatus(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(context)) {
            sendError(handler);
            return;
        }

        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * A logged-in third-party session is logged out before the login page opens. The listener is
     * keyed by a tag that is passed to the login activity and unregisters itself in both
     * callbacks, so it fires once. The reply is success only if, when the activity finishes, the
     * account is logged in with a non-blank accid.
     */
    private void startLoginFlow(CompletionHandler<String> handler) {
        final Context context = currentContext();
        AccountManager accountManager = AccountManager.getInstance(context);
        if (accountManager.isLogin() && accountManager.isThirdPartyLogin()) {
            AccountManager.getInstance(context).logout();
        }

        OnActivityDetailsListener onActivityDetailsListener = new OnActivityDetailsListener() {
            @Override
            public void onFinish(Activity activity, String str, String str1) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                Logger.d("onFinish>>" + activity.getClass().getName() + "\nstr>>" + str + "\nstr1>>" + str1);
                AccountManager accountManager = AccountManager.getInstance(context);
                if (accountManager.isLogin() && !ObjectUtils.isBlank(accountManager.getAccid())) {
                    sendSuccess(handler);
                } else {
                    sendError(handler);
                }
            }

            @Override
            public void onError(Activity activity) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                Logger.d("_onError>>" + activity.getClass().getName());
                sendError(handler);
            }
        };
        String tag = ActivityDetailsListenerRegister.getTag(onActivityDetailsListener);
        // Clears any existing registration of this listener before registering it, so it is not
        // registered twice under the tag.
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(onActivityDetailsListener);
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(tag, onActivityDetailsListener);
        ActivityNavigator.openLogin(context, tag);
    }

    /**
     * Parsing happens inside run(), so bad JSON is caught there. An empty argument is allowed and
     * gives refreshEnable false, with a null json passed to the PageCallback.
     */
    @JavascriptInterface
    public void nativeRefreshEnable(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        final String json = toJsonString(jsArg);
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean refreshEnable = false;
                        if (!ObjectUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            String refreshEnableValue = jsonObject.optString("refresh_enable");
                            refreshEnable = NumberParser.isEqual("1", refreshEnableValue);
                        }
                        if (!ObjectUtils.isNull(pageCallback)) {
                            pageCallback.onRefreshEnableChanged(refreshEnable, json);
                        }
                        sendSuccess(handler);
                    } catch (Exception e) {
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    @JavascriptInterface
    public void toMobileLoginPage(Object jsArg, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(this.context)) {
            this.context = AppContext.getContext();
        }
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String hideProtocol = jsonObject.optString("dismiss_protocol");
            // The flag is inverted: dismiss_protocol "1" gives dismiss false, while "0" or a
            // missing key gives true.
            final boolean dismiss = !NumberParser.isEqual("1", hideProtocol);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    awaitActivityDetails(handler, dismiss);
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Uses the same one-shot, tag-keyed listener as startLoginFlow, but logs nobody out and always
     * opens the mobile login from the application context. The reply depends on login state and
     * accid when the activity finishes.
     */
    private void awaitActivityDetails(CompletionHandler<String> handler, boolean dismiss) {
        OnActivityDetailsListener onActivityDetailsListener = new OnActivityDetailsListener() {
            @Override
            public void onFinish(Activity activity, String str, String str1) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                Logger.d("onFinish>>" + activity.getClass().getName() + "\nstr>>" + str + "\nstr1>>" + str1);
                AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
                if (accountManager.isLogin() && !ObjectUtils.isBlank(accountManager.getAccid())) {
                    sendSuccess(handler);
                } else {
                    sendError(handler);
                }
            }

            @Override
            public void onError(Activity activity) {
                ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(this);
                Logger.d("_onError>>" + activity.getClass().getName());
                sendError(handler);
            }
        };
        String tag = ActivityDetailsListenerRegister.getTag(onActivityDetailsListener);
        ActivityDetailsListenerRegister.getInstance().unRegisterActivityDetailsListener(onActivityDetailsListener);
        ActivityDetailsListenerRegister.getInstance().registerActivityDetailsListener(tag, onActivityDetailsListener);
        ActivityNavigator.openMobileLogin(AppContext.getContext(), tag, dismiss);
    }

    @JavascriptInterface
    public void getWxCodeBeforeAccessToken(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        try {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LoginManager.requestWeChatAuthCode(context, new ResultDispatcher() {
                        @Override
                        public void onResult(Object o, Object o2) {
                            // Both results are cast to String, so a value of another type throws
                            // ClassCastException inside this callback.
                            sendCode((String) o, (String) o2);
                        }

                        @Override
                        public void onStringResult(String data, String failedMsg) {
                            sendError(handler);
                        }

                        // An empty code answers the generic error; otherwise the reply is
                        // {"status":1,"data":{"code":"<code>"}}, and the message is not sent.
                        public void sendCode(String code, String msg) {
                            if (ObjectUtils.isEmpty(code)) {
                                sendError(handler);
                                return;
                            }
                            Map<String, Object> wxCode = new HashMap<>();
                            wxCode.put("code", code);
                            sendData(wxCode, handler);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * An empty or missing cache_key answers -60000. A stored value comes back as data, for example
     * "abc" gives {"status":1,"data":"abc"}; an absent key is read with "" as the default.
     */
    @JavascriptInterface
    public void h5GetCacheData(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cacheKey = jsonObject.optString("cache_key");
            if (ObjectUtils.isEmpty(cacheKey)) {
                sendStatus(handler, -60000);
                return;
            }
            try {
                String cacheValue = PreferenceStore.getString(cacheKey, "");
                sendData(cacheValue, handler);
            } catch (Exception e) {
                e.printStackTrace();
                sendError(handler);
            }
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * An empty cache_key answers -60000; a missing cache_value is stored as "" because of
     * optString. The boolean returned by putString decides between success and the generic error.
     */
    @JavascriptInterface
    public void h5SetCacheData(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cacheKey = jsonObject.optString("cache_key");
            String cacheValue = jsonObject.optString("cache_value");
            if (ObjectUtils.isEmpty(cacheKey)) {
                sendStatus(handler, -60000);
                return;
            }
            try {
                if (PreferenceStore.putString(cacheKey, cacheValue)) {
                    sendSuccess(handler);
                } else {
                    sendError(handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendError(handler);
            }
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Uses the same login and third-party gates as bindWX. Only platform "1" passes the check
     * here; any other value, including an empty one, answers -90001 before anything is posted.
     */
    @JavascriptInterface
    public void walletBind(Object jsArg, CompletionHandler<String> handler) {
        Context context = currentContext();
        if (ObjectUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (!accountManager.isThirdPartyLogin()) {
            sendStatus(handler, -10002);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String platform = jsonObject.optString("platform");
            if (ObjectUtils.isEmpty(platform) || !NumberParser.isEqual(platform, "1")) {
                sendStatus(handler, -90001);
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleWalletBind(platform, handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    private void handleWalletBind(String platform, final CompletionHandler<String> handler) {
        // platform "1" needs no further work here; anything else is rejected
        if (!ObjectUtils.isEmpty(platform) && NumberParser.isEqual(platform, "1")) {
            return;
        }
        sendStatus(handler, -90001);
    }

    @JavascriptInterface
    public void toMainTabPage(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String pageType = jsonObject.optString("pageType");
            String pageOneLevUrl = jsonObject.optString("pageOneLevUrl");
            if (ObjectUtils.isEmpty(pageType)) {
                sendError(handler);
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the four names clean, task, video and mine switch tabs and answer
                    // success; any other pageType answers the generic error.
                    switch (pageType) {
                        case "clean":// 清理
                            TopActivityManager.getInstance().showCleanTab();
                            sendSuccess(handler);
                            break;
                        case "task":// 赚钱
                            TopActivityManager.getInstance().showTaskTab();
                            sendSuccess(handler);
                            break;
                        case "video":// 看点
                            TopActivityManager.getInstance().showVideoTab();
                            sendSuccess(handler);
                            break;
                        case "mine":// 我的
                            TopActivityManager.getInstance().showMineTab();
                            sendSuccess(handler);
                            break;
                        default:
                            sendError(handler);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    @JavascriptInterface
    public void toPageStatics(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        if (ObjectUtils.isNull(this.context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(jsArg);
        try {
            new JSONObject(json);
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    @JavascriptInterface
    public void h5ClickNativeAds(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
        }
    }

    /**
     * Copies every top-level key with a non-blank name into a LinkedHashMap as a string; optString
     * turns nested objects or arrays into their JSON text. A parse failure answers the generic
     * error, and otherwise the page gets success.
     */
    @JavascriptInterface
    public void h5StaticsClick(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        Map<String, String> staticMap = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!ObjectUtils.isNull(jsonObject)) {
                Iterator<String> keys = jsonObject.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    if (ObjectUtils.isBlank(key)) {
                        continue;
                    }
                    staticMap.put(key, jsonObject.optString(key));
                }
            }
            if (ObjectUtils.isNull(staticMap)) {
                sendStatus(handler, -80001);
            } else {
                try {
                    sendSuccess(handler);
                } catch (Exception e) {
                    Logger.d(e);
                    sendError(handler);
                }
            }
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * Passes false to loadAchievement. A loaded achievement goes to showAchievement; a failure
     * answers the generic error.
     */
    private void fetchSignAchievement(CompletionHandler<String> handler) {
        LoginManager.getInstance().loadAchievement(false, new LoginManager.ResultCallback<Achievement>() {
            @Override
            public void onSuccess(final Achievement achievement) {
                showAchievement(achievement, handler);
            }

            @Override
            public void onFailure(String msg) {
                sendError(handler);
            }
        });
    }

    /**
     * A null achievement or empty id counts as nothing to show and answers success. A dialog needs
     * an Activity reached from the field context, and without one the page gets an error. The
     * reply waits for the dialog: dismissal answers success and failure answers the generic error.
     */
    private void showAchievement(Achievement achievement, CompletionHandler<String> handler) {
        if (ObjectUtils.isNull(achievement) || ObjectUtils.isEmpty(achievement.getId())) {
            sendSuccess(handler);
            return;
        }
        Activity activity = ContextUtils.getActivity(context);
        if (ObjectUtils.isNull(activity)) {
            sendError(handler);
            return;
        }
        AchievementManager.Companion.getInstance().showAchievementDialog(activity,
                achievement, WALLET_DIALOG_SOURCE_AD,
                new AchievementManager.OnAchievementActionListener() {
                    @Override
                    public void onDismissed() {
                        sendSuccess(handler);
                    }


                    @Override
                    public void onFailed() {
                        sendError(handler);
                    }
                });
    }

    /**
     * An empty argument is allowed and leaves isForceNet false; only "1" forces the network path.
     * Wallet errors are turned into a status through toResultCode. A result looks like
     * {"status":1,"data":{"virtual_money":<balance>,"ratio":<ratio>}}, with key order following
     * the HashMap.
     */
    @JavascriptInterface
    public void toGetVirtualMoney(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        try {
            boolean isForceNet = false;
            String json = toJsonString(jsArg);
            if (!ObjectUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                isForceNet = NumberParser.isEqual("1", jsonObject.optString("isForceNet"));
            }
            VirtualMoneyManager.getInstance().refreshWallet(isForceNet, new VirtualMoneyManager.BalanceCallback() {
                @Override
                public void onError(int code) {
                    sendStatus(handler, VirtualMoneyManager.toResultCode(code));
                }

                @Override
                public void onWallet(Wallet wallet, String balance, String ratio) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("virtual_money", balance);
                    result.put("ratio", ratio);
                    sendData(result, handler);
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }

    /**
     * The virtual_money string is passed on as-is, or as "" when missing, and is not validated
     * here. Any error code from queryWallet collapses into the generic error.
     */
    @JavascriptInterface
    public void toSaveVirtualMoney(Object jsArg, CompletionHandler<String> handler) {
        Logger.d("argJson>>" + jsArg);
        String json = toJsonString(jsArg);
        if (ObjectUtils.isEmpty(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String amount = jsonObject.optString("virtual_money");
            VirtualMoneyManager.getInstance().queryWallet(amount, new VirtualMoneyManager.SimpleMoneyListener() {
                @Override
                public void onDone() {
                    sendSuccess(handler);
                }

                @Override
                public void onError(int code) {
                    sendError(handler);
                }
            });
        } catch (Exception e) {
            Logger.d(e);
            sendError(handler);
        }
    }


    /**
     * Implemented by the page hosting the WebView. Every call from this class arrives on the main
     * thread through a handler post, and is skipped when no callback has been set.
     */
    public interface PageCallback {

        void onTitleUpdated(String title);

        /**
         * json is the full raw argument from onOpenNewPage; the boolean flags are true only when
         * the page sent "1".
         */
        void openPage(String title, String url, String pageType, boolean showTitleLayout, boolean fitsSystemWindows, String json);

        void onTitleVisibilityChanged(boolean visible);

        /**
         * json is null when the page called nativeRefreshEnable with no usable argument, and
         * refreshEnable is then false.
         */
        void onRefreshEnableChanged(boolean refreshEnable, String json);

        /**
         * active is always false when called from updateStatueBarColor.
         */
        void onStatusBarFontChanged(boolean active, boolean darkFont);

        /**
         * loadingConfig is the unparsed argument text from updateLoadingPage.
         */
        void onLoadingPageUpdated(boolean isShow, boolean isDirect, String loadingConfig);

        void onTitleBarColorChanged(String color);

        void onForbidBackChanged(boolean forbidBack);

        void onFinishPage();

        void onGoBack();

    }

}
