package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

/**
 * 云控配置：开关字段为 "0" 关闭，其余值开启；code 为 "0" 表示成功
 */
public class ServerCloudControlConfig implements Serializable {
    public String code;
    public String msg;
    /**
     * The switches are filled on the data entry, not on the envelope.
     */
    public ServerCloudControlConfig data;
    public String open_new_ad_style;//新广告样式
    public String task_tab_show;//任务中心tab
    public String my_tab_show;//我的tab
    public String activity_site_show;//活动页展示位
    public String time_coin_show;//倒计时金币任务
    public String task_dot_status;//页面状态点开关
    public String new_red_pack_status;//新手红包开关
    public String guide_tab_show;//引导tab
    public String ad_show_status;//是否开启炫屏
    public String set_ring_ad_coin_status;//设置来电显示广告翻倍
    public String is_examine;//审核模式，"1" 开启
    public String is_show_rbt;//彩铃，"1" 展示
    public String rbt_url;//彩铃地址
    public String rbt_protocol_type;//彩铃协议类型

    public ServerCloudControlConfig getData() {
        return data;
    }

    public String getOpenNewAdStyle() {
        return open_new_ad_style;
    }

    public String getTaskTabShow() {
        return task_tab_show;
    }

    public String getMyTabShow() {
        return my_tab_show;
    }

    public String getActivitySiteShow() {
        return activity_site_show;
    }

    public String getTimeCoinShow() {
        return time_coin_show;
    }

    public String getTaskDotStatus() {
        return task_dot_status;
    }

    public String getNewRedPackStatus() {
        return new_red_pack_status;
    }

    public String getGuideTabShow() {
        return guide_tab_show;
    }

    public String getAdShowStatus() {
        return ad_show_status;
    }

    public String getSetRingAdCoinStatus() {
        return set_ring_ad_coin_status;
    }

    public String isExamine() {
        return is_examine;
    }

    public String isShowRbt() {
        return is_show_rbt;
    }

    public String getRbtUrl() {
        return rbt_url;
    }

    public String getRbtProtocolType() {
        return rbt_protocol_type;
    }

    @Override
    public String toString() {
        return "ServerCloudControlConfig{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", open_new_ad_style='" + open_new_ad_style + '\'' +
                ", task_tab_show='" + task_tab_show + '\'' +
                ", my_tab_show='" + my_tab_show + '\'' +
                ", activity_site_show='" + activity_site_show + '\'' +
                ", time_coin_show='" + time_coin_show + '\'' +
                ", task_dot_status='" + task_dot_status + '\'' +
                ", new_red_pack_status='" + new_red_pack_status + '\'' +
                ", guide_tab_show='" + guide_tab_show + '\'' +
                ", ad_show_status='" + ad_show_status + '\'' +
                ", set_ring_ad_coin_status='" + set_ring_ad_coin_status + '\'' +
                ", is_examine='" + is_examine + '\'' +
                ", is_show_rbt='" + is_show_rbt + '\'' +
                ", rbt_url='" + rbt_url + '\'' +
                ", rbt_protocol_type='" + rbt_protocol_type + '\'' +
                '}';
    }
}
