/*
 * Minimal result object that carries both an int stat and a string code, together with msg and
 * status.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerStateAndMsg implements Serializable {

    public int stat;//错误码
    public String msg;//消息
    public String status;
    public String code;//服务器状态码

    /**
     * Prints all four fields; quotes wrap the string values but not the int stat.
     */
    @Override
    public String toString() {
        return "ServerStateAndMsg{" +
                "stat=" + stat +
                ", msg='" + msg + '\'' +
                ", status='" + status + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
