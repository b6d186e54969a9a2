package com.tellelix.tracker.simulate;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.UrlConstant;
import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.net.IResponseCallback;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ShellCmdUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户行为模拟: 取本设备一段时间内上报过的行为, 按顺序重放其中的点击
 */
public class GetUserBehavior {
    private static final String TAG = "GetUserBehavior";
    private static final GetUserBehavior INSTANCE = new GetUserBehavior();

    private GetUserBehavior() {
    }

    public static GetUserBehavior getINSTANCE() {
        return INSTANCE;
    }

    /**
     * @param stime 开始时间 (毫秒)
     * @param etime 结束时间 (毫秒)
     */
    public void getUserBehavior(String stime, String etime) {
        Map<String, String> params = new HashMap<>(TelleLix.getInstance().getCommonParams());
        params.put("stime", stime);
        params.put("etime", etime);
        params.put("appkey", TelleLix.getInstance().getAppKey());
        params.put("resEncr", "1");
        HttpRequetManager.post(UrlConstant.URL_GET_USER_BEHAVIOR, params, null, new IResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) != 0) {
                        return;
                    }
                    JSONArray events = json.getJSONArray("data");
                    for (int i = 0; i < events.length(); i++) {
                        // aq 是点击的起点 "x,y"
                        String touch = events.getJSONObject(i).optString("aq");
                        if (touch.matches("\\d+,\\d+")) {
                            String[] xy = touch.split(",");
                            ShellCmdUtils.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(e);
                }
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "获取用户行为失败");
            }
        });
    }
}
