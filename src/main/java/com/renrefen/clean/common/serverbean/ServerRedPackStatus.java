/*
 * Red-packet availability: code and msg wrap a nested data object, and both today_end and
 * cooling_time arrive as strings.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerRedPackStatus implements Serializable {

    public String today_end;//今日是否还能开红包，1代表不能，0代表可以
    public String cooling_time;//距离下次冷却时间间隔，单位/时。0的时候界面恢复默认
    public String msg;
    public String code;
    public ServerRedPackStatus data;
}
