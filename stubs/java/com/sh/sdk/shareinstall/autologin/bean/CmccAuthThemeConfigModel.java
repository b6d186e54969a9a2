package com.sh.sdk.shareinstall.autologin.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareInstall one-tap login SDK: the look of China Mobile's authorization page,
 * which the SDK draws (the stand-in draws no page and only keeps it).
 */
public class CmccAuthThemeConfigModel {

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

    public void setNavGoBackImgPName(String v0) {
        values.put("navGoBackImgPName", v0);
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

    public void setLogoOffsetY_B(int v0) {
        values.put("logoOffsetY_B", v0);
    }

    public void setLogoImgPName(String v0) {
        values.put("logoImgPName", v0);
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

    public void setNumFieldOffsetY_B(int v0) {
        values.put("numFieldOffsetY_B", v0);
    }

    public void setSloganTextColor(int v0) {
        values.put("sloganTextColor", v0);
    }

    public void setSloganOffsetY(int v0) {
        values.put("sloganOffsetY", v0);
    }

    public void setSloganOffsetY_B(int v0) {
        values.put("sloganOffsetY_B", v0);
    }

    public void setLogBtnText(String v0) {
        values.put("logBtnText", v0);
    }

    public void setLogBtnTextColor(int v0) {
        values.put("logBtnTextColor", v0);
    }

    public void setLogBtnOffsetY(int v0) {
        values.put("logBtnOffsetY", v0);
    }

    public void setLogBtnOffsetY_B(int v0) {
        values.put("logBtnOffsetY_B", v0);
    }

    public void setSwitchAccTextColor(int v0) {
        values.put("switchAccTextColor", v0);
    }

    public void setSwitchOffsetY(int v0) {
        values.put("switchOffsetY", v0);
    }

    public void setSwitchOffsetY_B(int v0) {
        values.put("switchOffsetY_B", v0);
    }

    public void setPrivacyState(boolean v0) {
        values.put("privacyState", v0);
    }

    public void setPrivacyOffsetY(int v0) {
        values.put("privacyOffsetY", v0);
    }

    public void setPrivacyOffsetY_B(int v0) {
        values.put("privacyOffsetY_B", v0);
    }

    public void setClauseColor(int v0, int v1) {
        values.put("clauseColor", new Object[]{v0, v1});
    }

    public void setClauseOneParams(String v0, String v1) {
        values.put("clauseOneParams", new Object[]{v0, v1});
    }

    public void setClauseTwoParams(String v0, String v1) {
        values.put("clauseTwoParams", new Object[]{v0, v1});
    }
}
