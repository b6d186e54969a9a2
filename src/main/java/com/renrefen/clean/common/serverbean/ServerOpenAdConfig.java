package com.renrefen.clean.common.serverbean;

import com.renrefen.megatron.common.bean.OpenAdConfig;

import java.io.Serializable;

/**
 * 开屏广告配置
 */
public class ServerOpenAdConfig implements Serializable {
    public String few_times;//前few_times次不显示
    public String interval;//间隔interval秒内只显示一次
    public String limit;//最多limit次

    public OpenAdConfig toOpenAdConfig() {
        return new OpenAdConfig(few_times, interval, limit);
    }
}
