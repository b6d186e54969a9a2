package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

/**
 * 只有状态码和信息的返回结果，"0" 表示成功
 */
public class ServerCommonResult implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
