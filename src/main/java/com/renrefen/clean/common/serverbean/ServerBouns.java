package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerBouns implements Serializable {
    /**
     * This is a string flag, so compare it as text, such as "1", not as a number.
     */
    public String islock;//用户状态：已领取1，未领取：0
    public String msg;//错误信息
    public String proportion;//钱包提现最低提示信息
    public int today;//今日获得金币
    public int all;//用户累计获得金币
    public int stat;//错误码
    /**
     * This value is in cents, so 150 means 1.50 in the main currency unit.
     */
    public int balance;//用户余额：单位“分”
}
