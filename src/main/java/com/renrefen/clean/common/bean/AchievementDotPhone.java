/*
 * Response envelope with code, msg and data. Gson maps the JSON keys normal_coin, day_coin and
 * forever_coin onto data's fields through SerializedName.
 */
package com.renrefen.clean.common.bean;

import com.google.gson.annotations.SerializedName;
import com.renrefen.clean.common.serverbean.ServerAchievement;

public class AchievementDotPhone {

    public Integer code;
    public String msg;
    public Data data;

    public class Data {

        @SerializedName("normal_coin")
        public NormalCoin normalCoin;

        @SerializedName("day_coin")
        public ServerAchievement dayCoin;

        @SerializedName("forever_coin")
        public ServerAchievement foreverCoin;

    }

    /**
     * Each Integer stays null when its JSON key is absent.
     */
    public class NormalCoin{
        public Integer rank;
        public Integer sort;
        public Integer coin;
    }

}
