/*
 * Wraps the account and config HTTP endpoints behind one lazily created instance. Each call puts
 * its parameters in a fresh map stored in the shared requestParams field, sends it through the
 * HttpManager client and turns the typed response into ResultCallback calls. Bind, bind-mobile and
 * unbind report success only when the response code is "0" and pass the server code and message
 * otherwise, while exit accepts any non-null response. A transport error becomes onFailure with an
 * empty code in every call.
 */
package com.renrefen.clean.setting.remote;

import com.gx.easttv.core.common.infrastructure.api.BaseApi;
import com.renrefen.baselib.http.HttpManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.clean.common.bean.CalendarConfig;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerCalendarConfig;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.common.serverbean.ServerUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述：用户的接口请求类
 *
 */
public class UserApi extends BaseApi {

    private static UserApi instance;
    /**
     * Reassigned at the start of every request method, so it holds the most recent call's
     * parameters.
     */
    private Map<String, String> requestParams;

    /**
     * Created on first use; later calls return the same object.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    /**
     * 其他讲登录绑定接口.
     */
    public void bindOther(LoginInfo info, ResultCallback<ServerStateAndMsg, String> callback) {
        // usertype is fixed to "2" and sex is sent as its decimal text, for example 1 becomes "1".
        requestParams = new HashMap<>();
        requestParams.put("unionid", info.getUnionid());
        requestParams.put("usertype", "2");
        requestParams.put("sex", "" + info.getSex());
        requestParams.put("figureurl", info.getFigureurl());
        requestParams.put("nickname", info.getNickname());
        requestParams.put("openid", info.getOpenId());
        HttpManager.getInstance().getClient().request("https://account.example/mould_ucenter_100032/login/bindOther", requestParams, new TypedCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg serverStateAndMsg) {
                // A null body is reported as failure with empty code and message.
                if (ObjectUtils.isNull(serverStateAndMsg)) {
                    callback.onFailure("", "");
                    return;
                }
                // Only code "0" counts as success; the handler gets an empty string as data and
                // the parsed body.
                if ("0".equals(serverStateAndMsg.code)) {
                    callback.handleResult("", serverStateAndMsg);
                } else {
                    callback.onFailure(serverStateAndMsg.code, serverStateAndMsg.msg);
                }
            }

            @Override
            public void onError(String s) {
                // Transport errors keep the error text as message with an empty code, so by code
                // alone they look the same as a null body.
                callback.onFailure("", s);
            }
        });
    }

    /**
     * Sends no parameters; the server body is mapped to local CalendarConfig objects and both the
     * mapped list and the raw body go to the handler.
     */
    public void getCalendarConfig(ResultCallback<ServerCalendarConfig, ArrayList<CalendarConfig>> callback) {
        HttpManager.getInstance().getClient().request("https://api.example/config/get-calendar-config",
                new HashMap<String, String>(),
                new TypedCallback<ServerCalendarConfig>() {
                    @Override
                    public void onSuccess(ServerCalendarConfig serverCalendarConfig) {
                        ArrayList<CalendarConfig> localCalendarConfig = BeanMapper.toCalendarConfigs(serverCalendarConfig);
                        callback.handleResult(localCalendarConfig, serverCalendarConfig);
                    }

                    @Override
                    public void onError(String s) {
                        // Errors follow the same pattern as the other calls; CalendarConfigCache
                        // turns any failure into onEmpty.
                        callback.onFailure("", s);
                    }
                });
    }

    /**
     * 退出应用接口
     */
    public void exit(Object tag, ResultCallback<ServerUserBean, String> callback) {
        requestParams = new HashMap<>();
        requestParams.put("isinvitecode", "1");
        HttpManager.getInstance().getClient().request("https://account.example/mould_ucenter_100032/login/exit", requestParams, new TypedCallback<ServerUserBean>() {
            @Override
            public void onSuccess(ServerUserBean serverUserBean) {
                // Unlike the bind calls, the response code is not checked: any non-null body is
                // passed to handleResult.
                if (ObjectUtils.isNull(serverUserBean)) {
                    callback.onFailure("", "");
                    return;
                }
                callback.handleResult("", serverUserBean);
            }

            @Override
            public void onError(String s) {
                callback.onFailure("", s);
            }
        });
    }

    /**
     * 绑定手机号
     */
    public void bindMobile(String mobile, String smsCode, ResultCallback<ServerStateAndMsg, String> callback) {
        requestParams = new HashMap<>();
        requestParams.put("mobile", mobile);
        requestParams.put("smsCode", smsCode);
        HttpManager.getInstance().getClient().request("https://account.example/mould_ucenter_100032/login/bindingMobile", requestParams, new TypedCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg serverStateAndMsg) {
                if (ObjectUtils.isNull(serverStateAndMsg)) {
                    callback.onFailure("", "");
                    return;
                }
                // As in bindOther, a code other than "0" is passed on with the server message so
                // the caller can show it.
                if ("0".equals(serverStateAndMsg.code)) {
                    callback.handleResult("", serverStateAndMsg);
                } else {
                    callback.onFailure(serverStateAndMsg.code, serverStateAndMsg.msg);
                }
            }

            @Override
            public void onError(String s) {
                callback.onFailure("", s);
            }
        });
    }


    /**
     * 解除微信绑定.
     */
    public void untieOther(final LoginInfo info, final ResultCallback<ServerStateAndMsg, String> callback) {
        // Without login info no request is sent; failure is reported at once with a null code,
        // unlike the empty code used elsewhere.
        if (ObjectUtils.isNull(info)) {
            callback.onFailure(null, "未绑定过微信");
            return;
        }
        requestParams = new HashMap<>();
        // usertype "2" is the same value bindOther sends.
        requestParams.put("usertype", "2");
        requestParams.put("unionid", info.getUnionid());
        requestParams.put("openid", info.getOpenId());
        HttpManager.getInstance().getClient().request("https://account.example/mould_ucenter_100032/login/untiedOther", requestParams, new TypedCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg serverStateAndMsg) {
                if (ObjectUtils.isNull(serverStateAndMsg)) {
                    callback.onFailure("", "");
                    return;
                }
                if ("0".equals(serverStateAndMsg.code)) {
                    callback.handleResult("", serverStateAndMsg);
                } else {
                    callback.onFailure(serverStateAndMsg.code, serverStateAndMsg.msg);
                }
            }

            @Override
            public void onError(String s) {
                callback.onFailure("", s);
            }
        });
    }

}
