/*
 * Calendar push text settings from the server. The outer object holds code and msg, and data holds
 * a list of entries of the same class, each with content, remark, push time and frequency.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerCalendarConfig implements Serializable{

    public String code;//状态码：10000代表数据请求成功
    public String msg;
    public List<ServerCalendarConfig> data;
    public String id;
    public String content;//文案内容
    public String remark;//文案描述
    public String push_time;//推送时间
    public String push_frequency;//推送频次

    /**
     * Prints every field. data prints through List.toString, which calls each entry's own
     * toString, so nested entries print in full and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ServerCalendarConfig{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", remark='" + remark + '\'' +
                ", push_time='" + push_time + '\'' +
                ", push_frequency='" + push_frequency + '\'' +
                '}';
    }
}
