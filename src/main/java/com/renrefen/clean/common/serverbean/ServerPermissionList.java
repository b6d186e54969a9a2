package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

/**
 * 权限修复列表
 */
public class ServerPermissionList implements Serializable {
    private int code;
    private String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServerPermissionList{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class Data implements Serializable {
        private List<PermissionInfo> list;

        public List<PermissionInfo> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "Data{list=" + list + '}';
        }
    }

    public static class PermissionInfo implements Serializable {
        private int id;//权限项id
        private int coin;//奖励金币数
        private int status;//1：已领取

        public int getId() {
            return id;
        }

        public int getCoin() {
            return coin;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "PermissionInfo{id=" + id + ", coin=" + coin + ", status=" + status + '}';
        }
    }
}
