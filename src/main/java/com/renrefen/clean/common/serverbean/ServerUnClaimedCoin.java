/*
 * Pending floating-coin count, held as a string in unclaimed, with code and msg around a nested
 * data object.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerUnClaimedCoin implements Serializable {

    public String unclaimed;//用户待领取的浮动金币数
    public String msg;
    public int code;
    public ServerUnClaimedCoin data;
}
