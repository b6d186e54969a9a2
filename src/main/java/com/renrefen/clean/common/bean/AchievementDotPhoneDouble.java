/*
 * Response envelope whose data carries one coin count, null when absent.
 */
package com.renrefen.clean.common.bean;

public class AchievementDotPhoneDouble {

    public Integer code;
    public String msg;
    public Data data;

    public class Data {
        public Integer coin;
    }

}
