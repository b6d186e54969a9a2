/*
 * Builds the form for each login-related endpoint of the user API and posts it through the shared
 * HTTP service, then turns the typed response into calls on the caller's callback. The four login
 * methods share one flow. A null response is reported as "response is empty". A response that
 * BeanMapper cannot turn into an AccountInfo is reported with the server's code and message.
 * Otherwise handleResult receives both the mapped account and the raw bean. deleteDevice and
 * requestVerificationCode instead treat a server code of "0" as success and pass the server
 * message on.
 */
package com.renrefen.clean.login.api;

import com.gx.easttv.core.common.infrastructure.base.BaseInstance;
import com.gx.easttv.core.common.utils.text.Preconditions;
import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.business.clicks.QidManager;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerStateAndMsg;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.renrefen.clean.util.DeviceFingerprint;

import java.util.HashMap;
import java.util.Map;

public class LoginApi extends BaseInstance {
    /**
     * Holds the form of the latest request; each method assigns a fresh map before filling it, so
     * a map already handed to post is not refilled by a later call.
     */
    private Map<String, String> params;

    /**
     * Shared instance, looked up by class through the BaseInstance base type.
     */
    public static LoginApi getInstance() {
        return getInstance(LoginApi.class);
    }

    public void otherLogin(final int loginType, LoginInfo loginInfo, final ResultCallback<ServerUserBean, AccountInfo> callback) {
        params = new HashMap<>();
        // A null loginInfo ends here with an empty code and message, and no request is sent.
        if (ObjectUtils.isNull(loginInfo)) {
            callback.onFailure("", "");
            return;
        }
        params.put("appinfo",QidManager.getQid());
        params.put("unionid",loginInfo.getUnionid());
        // The form always declares usertype "2", whatever loginType the caller passes.
        params.put("usertype","2");//用户类型    0设备登录   1手机登录   2第三方登录
        // Concatenation turns the sex value into its string form for the string-only map.
        params.put("sex",""+loginInfo.getSex());//性别
        params.put("figureurl",loginInfo.getFigureurl());//头像路径
        params.put("nickname",loginInfo.getNickname());//昵称
        params.put("openid",loginInfo.getOpenId());//第三方登录openId
        params.put("smdeviceid", DeviceFingerprint.getDeviceId());//设备号
        params.put("visitorType","1");

        HttpClientManager.getInstance().getService().post(
                "https://userapi.example/mould_ucenter_100032/login/otherLogin",
                params,
                new TypedCallback<ServerUserBean>() {
                    @Override
                    public void onSuccess(ServerUserBean bean) {
                        if(ObjectUtils.isNull(bean)){
                            callback.onFailure("", "response is empty");
                            return;
                        }
                        // The caller's loginType, not the fixed "2" above, selects how the
                        // response is mapped.
                        AccountInfo accountInfo = BeanMapper.toAccountInfo(loginType, bean);
                        if (ObjectUtils.isNull(accountInfo)){
                            // Mapping failed although a response arrived, so the server's own code
                            // and message are forwarded.
                            callback.onFailure(bean.code+"", bean.msg);
                            return;
                        }
                        // On success the caller gets both the mapped account and the raw server
                        // bean.
                        callback.handleResult(accountInfo, bean);
                    }
                    @Override
                    public void onError(String exception) {
                        callback.onFailure("", exception);
                    }
                });
    }


    /**
     * Sends only usertype "0"; no device id or other field goes into this form.
     */
    public void deviceLogin(final ResultCallback<ServerUserBean, AccountInfo> callback) {
        params = new HashMap<>();
        params.put("usertype","0");//用户类型    0设备登录   1手机登录   2第三方登录

        HttpClientManager.getInstance().getService().post(
                "https://userapi.example/mould_ucenter_100032/login/deviceLogin",
                params,
                new TypedCallback<ServerUserBean>() {
            @Override
            public void onSuccess(ServerUserBean bean) {
                if(ObjectUtils.isNull(bean)){
                    callback.onFailure("", "response is empty");
                    return;
                }
                // Maps with type 0, matching the usertype sent.
                AccountInfo accountInfo = BeanMapper.toAccountInfo(0, bean);
                if (ObjectUtils.isNull(accountInfo)){
                    callback.onFailure(bean.code+"", bean.msg);
                    return;
                }
                callback.handleResult(accountInfo, bean);
            }
            @Override
            public void onError(String exception) {
                callback.onFailure("", exception);
            }
        });
    }

    public void deleteDevice(Object objTag, String userType, final TypedCallback<String> callback) {
        // An empty userType is rejected at once with an empty error message, before any request is
        // built.
        if (ObjectUtils.isEmpty(userType)){
            callback.onError("");
            return;
        }
        params = new HashMap<>();
        params.put("usertype",userType);//用户类型 0 设备登录，1手机登录，2第三方登录
        HttpClientManager.getInstance().getService().post(
                "https://userapi.example/mould_ucenter_100032/login/delDevice",
                params,
                new TypedCallback<ServerStateAndMsg>() {
                    @Override
                    public void onSuccess(ServerStateAndMsg bean) {
                        // Success requires a non-null bean whose code equals "0"; a bean with code
                        // "1" and a message calls onError with that message, and a null bean calls
                        // onError(null).
                        if(ObjectUtils.isNull(bean) || !Preconditions.isEqual(bean.code, "0")){
                            String code = ObjectUtils.isNull(bean)?null:bean.code;
                            callback.onError(ObjectUtils.isNull(bean)?null:bean.msg);
                            return;
                        }
                        // The server's message is the success payload.
                        callback.onSuccess(bean.msg);
                    }
                    @Override
                    public void onError(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                });
    }

    public void requestVerificationCode(String mobile, final TypedCallback<String> callback) {
        // An empty mobile number is rejected at once with an empty error message.
        if (ObjectUtils.isEmpty(mobile)){
            callback.onError("");
            return;
        }
        params = new HashMap<>();
        params.put("mobile",mobile);
        HttpClientManager.getInstance().getService().post(
                "https://userapi.example/mould_ucenter_100032/login/verificationCode",
                params,
                new TypedCallback<com.renrefen.clean.common.serverbean.ServerStateAndMsg>() {
                    @Override
                    public void onSuccess(com.renrefen.clean.common.serverbean.ServerStateAndMsg bean) {
                        // Same rule as deleteDevice: only code "0" counts as success, and any
                        // other code forwards the server message as the error.
                        if(ObjectUtils.isNull(bean) || !Preconditions.isEqual(bean.code, "0")){
                            String code = ObjectUtils.isNull(bean)?null:bean.code;
                            callback.onError(ObjectUtils.isNull(bean)?null:bean.msg);
                            return;
                        }
                        callback.onSuccess(bean.msg);
                    }
                    @Override
                    public void onError(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                });
    }


    public void mobileLogin(String mobile, String smsCode, final ResultCallback<ServerUserBean, AccountInfo> callback) {
        // Both the number and the SMS code are required; if either is empty, failure is reported
        // with empty strings.
        if (ObjectUtils.isEmpty(mobile) || ObjectUtils.isEmpty(smsCode)){
            callback.onFailure("", "");
            return;
        }
        params = new HashMap<>();
        params.put("mobile",mobile);
        params.put("smsCode", smsCode);
        params.put("usertype","1");//用户类型    0设备登录   1手机登录   2第三方登录
        params.put("visitorType","1");


        HttpClientManager.getInstance().getService().post(
                "https://userapi.example/mould_ucenter_100032/login/mobileLogin",
                params,
                new TypedCallback<ServerUserBean>() {
                    @Override
                    public void onSuccess(ServerUserBean bean) {
                        if(ObjectUtils.isNull(bean)){
                            callback.onFailure("", "response is empty");
                            return;
                        }
                        // Maps with type 1, matching usertype "1" in the form.
                        AccountInfo accountInfo = BeanMapper.toAccountInfo(1, bean);
                        if (ObjectUtils.isNull(accountInfo)){
                            callback.onFailure(bean.code+"", bean.msg);
                            return;
                        }
                        callback.handleResult(accountInfo, bean);
                    }
                    @Override
                    public void onError(String exception) {
                        callback.onFailure("", exception);
                    }
                });
    }

    /**
     * 一键登录
     * @param operatorType    运营商类型
     * @param appkey        应用标识
     * @param appToken        免密登录获取的token
     * @param authCode        运营商授权码
     */
    public void oneClickLogin(String operatorType, String appkey, String appToken, String authCode,
                              final ResultCallback<ServerUserBean, AccountInfo> callback) {
        // Only operatorType, appkey and appToken are required; authCode goes into the form as
        // given.
        if (ObjectUtils.isNullOrEmpty(operatorType) || ObjectUtils.isNullOrEmpty(appkey) || ObjectUtils.isNullOrEmpty(appToken)){
            callback.onFailure("", "");
            return;
        }
        params = new HashMap<>();
        params.put("operatorType", operatorType);
        params.put("appkey", appkey);
        params.put("appToken", appToken);
        params.put("authCode", authCode);

        HttpClientManager.getInstance().getService().post(
                "https://userapi.example/mould_ucenter_100032/login/oneClickLogin",
                params,
                new TypedCallback<ServerUserBean>() {
                    @Override
                    public void onSuccess(ServerUserBean bean) {
                        if(ObjectUtils.isNull(bean)){
                            callback.onFailure("", "response is empty");
                            return;
                        }
                        // Maps with type 1, the same as mobileLogin, although no usertype field is
                        // sent for this request.
                        AccountInfo accountInfo = BeanMapper.toAccountInfo(1, bean);
                        if (ObjectUtils.isNull(accountInfo)){
                            callback.onFailure(bean.code+"", bean.msg);
                            return;
                        }
                        callback.handleResult(accountInfo, bean);
                    }
                    @Override
                    public void onError(String exception) {
                        callback.onFailure("", exception);
                    }
                });

    }


}
