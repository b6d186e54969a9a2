package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerAppBlackList implements Serializable {
    public String code;
    public String msg;
    /**
     * The lists are filled on the data entry, not on the envelope.
     */
    public ServerAppBlackList data;
    public List<String> pack_list_a;//加速时可结束的应用包名
    public List<String> pack_list_b;//加速时需保留的应用包名

    @Override
    public String toString() {
        return "ServerAppBlackList{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", pack_list_a=" + pack_list_a +
                ", pack_list_b=" + pack_list_b +
                '}';
    }
}
