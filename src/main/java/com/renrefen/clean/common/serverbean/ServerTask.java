/*
 * Task record from the server that also acts as its own wrapper: an int code and msg sit beside a
 * nested data object and a newList of tasks of the same class. Nearly every task attribute,
 * including counts and statuses, is a string.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerTask implements Serializable {

    public int code;
    public String msg;
    public ServerTask data;
    public List<ServerTask> newList;
    public String missionperiod;//任务周期，notime: 无时间限制,day0:每日零点重置,day9:每日九点重置,week:每周零点重置,month:每月零点重置
    public String startdate;
    public String enddate;//每日或每周重置时距离重置时间
    public String completedtime;
    public String appmissionid;//平台任务ID
    public String missionname;//任务名称
    public String missiontype;//任务类型,battle:看视频
    /**
     * Read together with rewardquantity. For example, rewardtype "coin" with rewardquantity "20"
     * means 20 coins, while "cash" means the quantity is an amount of money.
     */
    public String rewardtype;//奖励类型,cash:现金对应rewardquantity元角,coin:金币为rewardquantity,package:红包为rewardquantity
    public String rewardquantity;//奖励数量,与奖励类型有关
    public String missiondesc;//相关描述
    public String missionicon;//任务图标
    public String missionid;//任务id
    public String accepttype;//答题任务结果的确认方式,answer:答题时确认、auto默认:过页面时自动确认
    public String rewardnum;//任务总共获得的奖励数
    public String getreward;//任务总共获得的奖励数每日零点重置,每日完成该任务获得的奖励数量的总和
    /**
     * The status is a string, so a task waiting to be claimed compares as "3", not as the int 3.
     */
    public String missionstatus;//1：未开始，2：进行中，3：待领取，4：已领取
    /**
     * As a string, the unlimited case has to be matched as "-1" before any numeric parsing.
     */
    public String maxtimes;//最多完成次数,-1:代表无限次
    public String finishtimes;//1代表已完成,其他代表未完成
    public String isdouble;//false:不可翻倍,true:任务需翻倍则完成任务后会自动翻倍
    public String doubletimes;//默认double倍数
    public String useddoubletimes;//用户使用翻倍卡数量
    public String timeinterval;//任务完成间隔分钟,当有值时,完成任务后先执行cd操作,隐藏掉任务入口
    public String resttime;//剩余时间
    public String guest;//true代表用户未登录，无法完成任务,隐藏任务入口
    public String visable;//1代表隐藏该任务,其他为不隐藏
    public String rate;//阶段奖励百分比
}
