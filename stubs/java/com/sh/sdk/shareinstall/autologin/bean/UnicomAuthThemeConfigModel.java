package com.sh.sdk.shareinstall.autologin.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareInstall one-tap login SDK: the look of China Unicom's authorization page,
 * which the SDK draws (the stand-in draws no page and only keeps it).
 */
public class UnicomAuthThemeConfigModel {

    /** The look of the operator's authorization page, by setting name. */
    final Map<String, Object> values = new HashMap<>();

    public void setAuthNavTransparent(boolean v0) {
        values.put("authNavTransparent", v0);
    }

    public void setNavColor(int v0) {
        values.put("navColor", v0);
    }

    public void setNavText(String v0) {
        values.put("navText", v0);
    }

    public void setNavTextColor(int v0) {
        values.put("navTextColor", v0);
    }

    public void setNavTextSize(int v0) {
        values.put("navTextSize", v0);
    }

    public void setNavGoBackImg(String v0, String v1) {
        values.put("navGoBackImg", new Object[]{v0, v1});
    }

    public void setLogoHidden(boolean v0) {
        values.put("logoHidden", v0);
    }

    public void setLogoWidth(int v0) {
        values.put("logoWidth", v0);
    }

    public void setLogoHeight(int v0) {
        values.put("logoHeight", v0);
    }

    public void setLogoOffsetY(int v0) {
        values.put("logoOffsetY", v0);
    }

    public void setLogoImg(String v0, String v1) {
        values.put("logoImg", new Object[]{v0, v1});
    }

    public void setNumberColor(int v0) {
        values.put("numberColor", v0);
    }

    public void setNumberSize(int v0) {
        values.put("numberSize", v0);
    }

    public void setNumFieldOffsetY(int v0) {
        values.put("numFieldOffsetY", v0);
    }

    public void setSloganTextColor(int v0) {
        values.put("sloganTextColor", v0);
    }

    public void setSloganTextSize(int v0) {
        values.put("sloganTextSize", v0);
    }

    public void setSloganOffsetY(int v0) {
        values.put("sloganOffsetY", v0);
    }

    public void setLogBtnText(String v0) {
        values.put("logBtnText", v0);
    }

    public void setLogBtnTextColor(int v0) {
        values.put("logBtnTextColor", v0);
    }

    public void setLogBtnTextSize(int v0) {
        values.put("logBtnTextSize", v0);
    }

    public void setLogBtnOffsetY(int v0) {
        values.put("logBtnOffsetY", v0);
    }

    public void setOtherText(String v0) {
        values.put("otherText", v0);
    }

    public void setOtherTextColor(int v0) {
        values.put("otherTextColor", v0);
    }

    public void setOtherTextSize(int v0) {
        values.put("otherTextSize", v0);
    }

    public void setOtherTextOffsetY(int v0) {
        values.put("otherTextOffsetY", v0);
    }

    public void setPrivacyTextView(String v0, int v1, int v2, int v3) {
        values.put("privacyTextView", new Object[]{v0, v1, v2, v3});
    }

    public void setBasePrivacy(int v0, int v1) {
        values.put("basePrivacy", new Object[]{v0, v1});
    }

    public void setCustomPrivacy(int v0, int v1, String v2) {
        values.put("customPrivacy", new Object[]{v0, v1, v2});
    }

    public void setCustomPrivacyTwo(int v0, int v1, String v2) {
        values.put("customPrivacyTwo", new Object[]{v0, v1, v2});
    }

    public void setPrivacyState(boolean v0) {
        values.put("privacyState", v0);
    }

    public void setPrivacyOffsetY_B(int v0) {
        values.put("privacyOffsetY_B", v0);
    }
}
