/*
 * Holds one floating coin bubble's state, free time, reward text and position, and passes it
 * between Android components as a Parcelable. The static getState turns a string code into one of
 * the STATE_* ints that setFloatCoinState stores. The Parcel constructor reads the fields back in
 * the same order that writeToParcel writes them.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrefen.baselib.util.ObjectUtils;

/**
 * <p/>
 * 描    述: wifi挂机免费领取气泡配置
 */
public class FloatCoinConfig implements Parcelable {

    public static final int STATE_WAIT_RECEIVE = 11;
    public static final int STATE_TIME_COUNT = 12;
    public static final int STATE_FORBID_RECEIVE = 13;
    public static final int STATE_NONE = 14;
    public static final int SITE_ONE = 1;
    public static final int SITE_TWO = 2;
    public static final int SITE_THREE = 3;
    public static final int SITE_FOUR = 4;

    private int floatCoinState;
    private String floatCoinFreeTime;
    private String floatCoinReward;
    private int site; // 气泡出现位置

    /**
     * Maps a string code to a state: "0" gives STATE_WAIT_RECEIVE (11), "1" gives STATE_TIME_COUNT
     * (12) and "2" gives STATE_FORBID_RECEIVE (13). An empty string falls through to STATE_NONE
     * (14), and so does any other code, such as "5".
     */
    public static int getState(String state) {
        if (ObjectUtils.isEmpty(state)) {
            return STATE_NONE;
        }
        switch (state) {
            case "0":
                return STATE_WAIT_RECEIVE;

            case "1":
                return STATE_TIME_COUNT;

            case "2":
                return STATE_FORBID_RECEIVE;
        }
        return STATE_NONE;
    }

    @Override
    public String toString() {
        return "FloatCoinConfig{" +
                "floatCoinState=" + floatCoinState +
                ", floatCoinFreeTime='" + floatCoinFreeTime + '\'' +
                ", floatCoinReward='" + floatCoinReward + '\'' +
                ", site=" + site +
                '}';
    }

    public int getFloatCoinState() {
        return floatCoinState;
    }

    public void setFloatCoinState(int floatCoinState) {
        this.floatCoinState = floatCoinState;
    }

    public void setFloatCoinFreeTime(String floatCoinFreeTime) {
        this.floatCoinFreeTime = floatCoinFreeTime;
    }

    public void setFloatCoinReward(String floatCoinReward) {
        this.floatCoinReward = floatCoinReward;
    }

    public String getFloatCoinFreeTime() {
        return floatCoinFreeTime;
    }

    public String getFloatCoinReward() {
        return floatCoinReward;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public FloatCoinConfig() {
    }

    /**
     * Reads the two ints and two strings in exactly the order writeToParcel writes them. Adding or
     * reordering a field in one method but not the other shifts every later read.
     */
    protected FloatCoinConfig(Parcel in) {
        this.floatCoinState = in.readInt();
        this.floatCoinFreeTime = in.readString();
        this.floatCoinReward = in.readString();
        this.site = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.floatCoinState);
        dest.writeString(this.floatCoinFreeTime);
        dest.writeString(this.floatCoinReward);
        dest.writeInt(this.site);
    }

    /**
     * Lets the Android framework rebuild instances, and arrays of them, from a Parcel. The
     * Parcelable contract requires the field name CREATOR.
     */
    public static final Creator<FloatCoinConfig> CREATOR = new Creator<FloatCoinConfig>() {
        @Override
        public FloatCoinConfig createFromParcel(Parcel source) {
            return new FloatCoinConfig(source);
        }

        @Override
        public FloatCoinConfig[] newArray(int size) {
            return new FloatCoinConfig[size];
        }
    };
}
