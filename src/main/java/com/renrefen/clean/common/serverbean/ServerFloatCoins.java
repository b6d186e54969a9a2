/*
 * Four floating-coin slots, each with the same three fields (amount, free time, status) suffixed
 * one to four. code and msg sit beside a nested data object of the same class that carries the
 * slot values as strings.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerFloatCoins implements Serializable {

    public String float_coin_one;
    public String float_coin_free_time_one;
    public String float_coin_status_one;
    public String float_coin_two;
    public String float_coin_free_time_two;
    public String float_coin_status_two;
    public String float_coin_three;
    public String float_coin_free_time_three;
    public String float_coin_status_three;
    public String float_coin_four;
    public String float_coin_free_time_four;
    public String float_coin_status_four;
    public String msg;
    public int code;
    public ServerFloatCoins data;
}
