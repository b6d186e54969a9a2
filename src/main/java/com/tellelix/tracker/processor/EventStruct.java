package com.tellelix.tracker.processor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次展现中一个控件的信息, 随展现事件上报
 */
public class EventStruct {
    public String xpath;
    public long time;
    public int index;
    public String content;
    public String obj;
    public String imgHashcode;
    public String bannerText;
    public String widget_id;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("xpath", xpath);
        json.put("time", time);
        json.put("index", index);
        json.put("content", content);
        json.put("obj", obj);
        json.put("img", imgHashcode);
        json.put("banner", bannerText);
        json.put("widget_id", widget_id);
        return json;
    }
}
