package com.tellelix.tracker.models;

import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.processor.EventStruct;
import com.tellelix.tracker.processor.PEvent;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条行为事件 (点击或展现). 批次号、启动类型和启动时间取自事件产生时的 Reporter.
 * 存库和上报用 toParamString 的 JSON, 字段名为两个字母的短名.
 */
public class ActionEvent extends PEvent {
    private static final String EVENT_CLICK = "1";
    private static final String EVENT_SHOW = "2";

    private static final String REPORT_FROM_APP = "android";
    private static final String REPORT_FROM_H5 = "h5";

    private final String eventType;
    private final String batchNumber = Reporter.BATCH_NUMBER;
    private final String startType = Reporter.START_TYPE;
    private final long startTime = Reporter.START_TIME;
    private final long time = System.currentTimeMillis();

    // 1 自动采集, 2 手动上报
    private String trackType = "1";
    private String widget_id;
    private String show_content;
    private String widSecondType;
    private String widThirdlyType;
    private String touch_start;
    private String touch_end;
    private String widget_path;
    private String page_identifier;
    private long pageTime;
    private JSONObject h5ParamsJson;

    /**
     * 一次展现中的控件列表, 只有展现事件有
     */
    public List<EventStruct> elems;

    private ActionEvent(String eventType) {
        this.eventType = eventType;
    }

    public static ActionEvent makeEventByType(String type) {
        return new ActionEvent(type);
    }

    public static ActionEvent makeShowEvent() {
        return new ActionEvent(EVENT_SHOW);
    }

    public static ActionEvent makeClickEvent() {
        return new ActionEvent(EVENT_CLICK);
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

    public void setShow_content(String show_content) {
        this.show_content = show_content;
    }

    public void setWidSecondType(String widSecondType) {
        this.widSecondType = widSecondType;
    }

    public void setWidThirdlyType(String widThirdlyType) {
        this.widThirdlyType = widThirdlyType;
    }

    public void setTouch_start(String touch_start) {
        this.touch_start = touch_start;
    }

    public void setTouch_end(String touch_end) {
        this.touch_end = touch_end;
    }

    public void setWidget_path(String widget_path) {
        this.widget_path = widget_path;
    }

    public void setPage_identifier(String page_identifier) {
        this.page_identifier = page_identifier;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    /**
     * H5 页面的 js 给出的事件字段, 原样并入上报内容, 同名时覆盖
     */
    public void setH5ParamsJson(JSONObject h5ParamsJson) {
        this.h5ParamsJson = h5ParamsJson;
    }

    public String toParamString() {
        JSONObject json = new JSONObject();
        try {
            json.put("aa", h5ParamsJson == null ? REPORT_FROM_APP : REPORT_FROM_H5);
            json.put("ab", eventType);
            json.put("ac", trackType);
            json.put("ad", page_identifier);
            json.put("ae", widget_path);
            json.put("af", widSecondType);
            json.put("ag", widThirdlyType);
            json.put("ah", show_content);
            json.put("ai", startType);
            json.put("aj", startTime);
            json.put("ak", batchNumber);
            json.put("al", time);
            json.put("am", widget_id);
            json.put("ao", pageTime);
            json.put("ap", touch_end);
            json.put("aq", touch_start);
            if (elems != null) {
                JSONArray array = new JSONArray();
                for (EventStruct struct : elems) {
                    array.put(struct.toJson());
                }
                json.put("an", array);
            }
            if (h5ParamsJson != null) {
                Iterator<String> keys = h5ParamsJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, h5ParamsJson.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
