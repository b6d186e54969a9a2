package com.renrefen.baselib.manager.bean;

/**
 * 通过 {@link com.renrefen.baselib.manager.EventManager} 发出的消息：消息码与附带的数据
 */
public class NotifyMsgEntity {

    private int code;
    private Object data;

    public NotifyMsgEntity() {
    }

    public NotifyMsgEntity(int code) {
        this.code = code;
    }

    public NotifyMsgEntity(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
