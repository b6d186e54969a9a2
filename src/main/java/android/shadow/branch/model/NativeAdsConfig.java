package android.shadow.branch.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page's request for a reward video: {"pageType": "...", "isShow": true}.
 */
public class NativeAdsConfig {
    private String pageType;
    private boolean enabled;

    /**
     * @return null when the text is no JSON object
     */
    public static NativeAdsConfig parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            NativeAdsConfig config = new NativeAdsConfig();
            config.pageType = object.optString("pageType");
            config.enabled = object.optBoolean("isShow", true);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getPageType() {
        return pageType;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
