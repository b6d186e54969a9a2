package com.renrefen.clean.common.bean;

import com.google.gson.Gson;

/**
 * @Description 日历提醒配置；type 为 type_day（每天）或 type_once（一次），time 对应为 HH:mm 或 yyyy-MM-dd HH:mm
 */
public class CalendarConfig {

    private String id;
    private String title;
    private String desc;
    private String time;
    private String type;

    /**
     * 解析网页传来的配置，字段名与本类相同；无法解析时返回 null
     */
    public static CalendarConfig parse(String json) {
        try {
            return new Gson().fromJson(json, CalendarConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
