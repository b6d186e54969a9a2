package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

/**
 * 运营位配置
 */
public class ServerBannerConfig implements Serializable {
    public String if_show;//是否展示，"1" 展示
    public String img_url;//图片地址
    public String is_login;//是否登录
    public String location;//展示位置
    public String open_type;//打开方式
    public String title;//标题
    public String url;//链接地址
    public String user_type;//用户类型
    public String type;//导流样式（1只有图片，2 只有文字，3 图片和文字）
    public String ttl;//倒计时（单位：秒）
}
