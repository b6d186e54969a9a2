/*
 * Lucky-coin state: code and msg wrap a nested data object holding coin, free time and status.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerLuckCoin implements Serializable {

    public String free_time;
    public int code;
    public String msg;
    public String coin;
    public String status;//当前显示状态1 正常显示 2显示免费领取
    public ServerLuckCoin data;
}
