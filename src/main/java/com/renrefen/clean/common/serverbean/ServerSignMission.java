/*
 * Check-in mission data from the server. One class serves three roles: the response wrapper with
 * code and msg, the mission itself in data, and each day's entry in missionrewardlist. Counts and
 * flags such as days, todaysign and visibletype are strings, so they have to be compared against
 * string values like "1" rather than ints. Because every nested object is the same Serializable
 * class, serializing the wrapper also writes the mission and its reward list.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerSignMission implements Serializable {

    public String code;//10000 发起签到请求
    public String msg;
    public String taskId;//不用管，除第一次签到返回。用户本次的任务id
    /**
     * When this instance is the response wrapper, this nested object of the same class carries the
     * mission fields.
     */
    public ServerSignMission data;
    public String appmissionid;//平台任务id
    public String missionid;//任务id
    public String missiontype;//任务类型
    public String visibletype;//签到类型1不弹出，2不弹出广告，3弹广告，11普通签到，12红包签到。只有是普通签到和红包签到才需要展开
    public String missionperiod;//任务周期；0一次性，1每日；2每周；3每月；
    public String accid;//中台用户id
    public String appid;//中台渠道id
    public String lastfinishtime;//最后一次完成时间
    public String days;//累计签到天数
    public String extraget;//补签所需获得金额
    public String todayrewardnum;//今日可获得金额
    public String tomorrowrewardnum;//明日可获得金额
    public String todaysign;//今日是否已签到。0：代表今日没有签到，需要签到；1：代表今日已经签到，不需要展示签到的ui
    /**
     * Declared as ArrayList, which is Serializable, so the list is written along with its owner.
     * Each element is itself a ServerSignMission.
     */
    public ArrayList<ServerSignMission> missionrewardlist;//周一到周日签到奖励ui列表
    public String rewardlevel;//奖励类型（1-钱 2-金币 3-红包  4-差异化金额 5-按等级发放奖励）
    public String rewardtype;
    public String rewardnum;//任务奖励总额（不同状态，含义不同）
    public String minrewardnum;//福利任务下次可得奖励最小值
    public String maxrewardnum;//福利任务下次可得奖励最大值
    public String minlevel;//福利任务当前可得奖励等级下限
    public String maxlevel;//福利任务当前可得奖励等级上限
    public String extrarate;//福利任务补签所需观看广告数
    public String isbonus;//是否显示相应奖励时间。0：不显示，1：显示

    /**
     * Lists every field in declaration order. data and missionrewardlist print through their own
     * toString, so a wrapper prints the whole mission and each daily entry, and a null reference
     * prints as null.
     */
    @Override
    public String toString() {
        return "ServerSignMission{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", taskId='" + taskId + '\'' +
                ", data=" + data +
                ", appmissionid='" + appmissionid + '\'' +
                ", missionid='" + missionid + '\'' +
                ", missiontype='" + missiontype + '\'' +
                ", visibletype='" + visibletype + '\'' +
                ", missionperiod='" + missionperiod + '\'' +
                ", accid='" + accid + '\'' +
                ", appid='" + appid + '\'' +
                ", lastfinishtime='" + lastfinishtime + '\'' +
                ", days='" + days + '\'' +
                ", extraget='" + extraget + '\'' +
                ", todayrewardnum='" + todayrewardnum + '\'' +
                ", tomorrowrewardnum='" + tomorrowrewardnum + '\'' +
                ", todaysign='" + todaysign + '\'' +
                ", missionrewardlist=" + missionrewardlist +
                ", rewardlevel='" + rewardlevel + '\'' +
                ", rewardtype='" + rewardtype + '\'' +
                ", rewardnum='" + rewardnum + '\'' +
                ", minrewardnum='" + minrewardnum + '\'' +
                ", maxrewardnum='" + maxrewardnum + '\'' +
                ", minlevel='" + minlevel + '\'' +
                ", maxlevel='" + maxlevel + '\'' +
                ", extrarate='" + extrarate + '\'' +
                ", isbonus='" + isbonus + '\'' +
                '}';
    }
}
