package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

/**
 * 权限修复奖励领取结果，code 为 0 表示成功
 */
public class ServerPermissionReward implements Serializable {
    private int code;
    private String msg;
    private Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServerPermissionReward{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data implements Serializable {
        private int coin;//获得金币数

        public int getCoin() {
            return coin;
        }

        @Override
        public String toString() {
            return "Data{coin=" + coin + '}';
        }
    }
}
