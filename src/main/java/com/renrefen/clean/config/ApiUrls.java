/*
 * Collects the request and page addresses used across the app as string constants. Some are fixed
 * strings joined with concat, some prepend a host field from HostConfig, and the page addresses
 * reuse or extend WebUrls fields. All are static finals computed when the class initializes, so
 * the HostConfig-based ones capture whatever hosts HostConfig held at that moment. HostConfig.init
 * must therefore run before anything first reads ApiUrls. Before init those host fields are null,
 * and string concatenation would then produce addresses beginning with "null".
 */
package com.renrefen.clean.config;

/**
 * Holds no state or methods; callers such as CleanDataRepository read the constants directly and
 * pass them to the HTTP client. HostConfig, not this class, chooses between production and test
 * hosts. Changing HostConfig later does not change constants already computed, and the fixed
 * api.example and h5.example addresses are the same in both modes.
 */
public class ApiUrls {

    //----------------------------------------------以下是区域API分割线——————————————————————————————————————————
    //定位接口
    public static final String getPosUrl = HostConfig.dingweiUrl + "pubTool/getPos";
    //实名认证接口接口
    public static final String bindIdentityUrl = HostConfig.hostUrl + "anti_indulgence/bind_identity";
    //新手任务按步骤跳转接口
    public static final String stageListUrl = "https://api.example/".concat("get-task/stage-list");
    //打点接口(激活)
    public static final String activityLogUrl = HostConfig.bddAppActUrl + "apppubliclogs_act/activity2";
    //打点接口(按钮)
    public static final String buttonLogUrl = HostConfig.bddButtonsUrl + "apppubliclogs/button";
    //骚扰日志
    public static final String spamUserLogUrl = HostConfig.bddBrushUrl + "apppubliclogs/spamuserlog";
    //第一次安装的时候App列表
    public static final String appListLogUrl = HostConfig.bddAplistUrl + "apppubliclogs/applist";
    //定时上传App列表
    public static final String appListTimingLogUrl = HostConfig.bddAplistUrl + "apppubliclogs/applisttiming";
    //安装列表上传
    public static final String installLogUrl = HostConfig.bddInstallUrl + "apppubliclogs/install";
    //安装列表上传(分享安装)
    public static final String shareInstallLogUrl = HostConfig.bddInstallUrl + "apppubliclogs/shareinstall";
    //打开列表上传
    public static final String openLogUrl = HostConfig.bddOnlineUrl + "apppubliclogs/open";
    //所有小视频列表
    public static final String generalVideoUrl = HostConfig.xiaoshipinDetailListUrl + "generalvideo/video.gp";
    //所有小视频列表
    public static final String generalFlowVideoUrl = HostConfig.xiaoshipinStreamListUrl + "generalflowvideo/video.gp";
    //视频列表首页请求URL
    public static final String enterScreenUrl = HostConfig.xiaoshipinIntoScreenUrl + "EnterScreen/svdshow";
    //视频点赞等信息
    public static final String newsDyDataUrl = HostConfig.xiaoshipinLogUrl + "NewsLog/dydata";
    //视频点赞Url
    public static final String newsPraiseUrl = HostConfig.xiaoshipinLogUrl + "NewsLog/svdpraise";
    //视频取消点赞Url
    public static final String newsCancelUrl = HostConfig.xiaoshipinLogUrl + "NewsLog/svdcancel";
    //push日志上传
    public static final String pushLogUrl = HostConfig.spareUrlJ + "apppubliclogs/push";
    //push开关
    public static final String pushTagsUrl = HostConfig.spareUrlK + "mpsport/config/getPushTags";

    //任务中心页面
    public static final String taskCenterPageUrl = WebUrls.taskCenterUrl;
    //钱包首页
    public static final String walletIndexUrl = WebUrls.walletUrl.concat("index.html");
    //自动领取页面
    public static final String coinDetailUrl = WebUrls.walletUrl.concat("coinDetail.html");
    //老虎机首页
    public static final String tigerPageUrl = WebUrls.tigerUrl;

    //服务协议
    public static final String serviceUrl = "https://h5.example/appfe/web/".concat("service.html");
    //隐私政策
    public static final String policyUrl = "https://h5.example/appfe/web/".concat("policy.html");
    //网页URL首页
    public static final String webIndexUrl = "https://h5.example/appfe/web/".concat("index.html");
    /**
     * Question page on the same h5 web base as the service, policy and index pages above; like
     * them it is a plain literal joined with concat, so it does not depend on HostConfig or
     * WebUrls.
     */
    public static final String questionUrl = "https://h5.example/appfe/web/".concat("question.html");

    //勋章展示页面
    public static final String medalPageUrl = WebUrls.medalUrl;
    //邀请好友页面
    public static final String invitePageUrl = WebUrls.inviteUrl;

    //新手任务定时领红包接口
    public static final String redpackStatusUrl = "https://api.example/".concat("redpack/status");
    //领取金币接口(成就页单独接口)
    public static final String achievementReceiveUrl = "https://api.example/".concat("get-task/achievement-receive");
    //请求setting接口
    public static final String settingConfigUrl = "https://api.example/".concat("config/setting-config");
    //获取视频金币接口
    public static final String countVideoUrl = "https://api.example/".concat("bliss/count-video");
    //首页banner接口(任务)
    public static final String bannerConfigUrl = "https://api.example/".concat("config/banner");
    //广告点击接口(任务)
    public static final String clickBannerUrl = "https://api.example/".concat("config/click-banner");
    //开屏广告接口
    public static final String openAdConfigUrl = "https://api.example/".concat("config/open-ad-config");
    //Banner加载
    public static final String infoBannerUrl = "https://api.example/".concat("info/banner");
    //加电列表
    public static final String powerListUrl = "https://api.example/".concat("info/power-list");
    //加电成功领取金币
    public static final String powerCoinUrl = "https://api.example/".concat("info/power-coin");
    //悬浮金币配置
    public static final String floatCoinIndexUrl = "https://api.example/".concat("float-coin/index");
    //垃圾金币值
    public static final String rubbishUrl = "https://api.example/".concat("info/rubbish");
    //领取金币
    public static final String floatCoinUrl = "https://api.example/".concat("float-coin/coin");
    //获取加速清理软件接口
    public static final String plistUrl = "https://api.example/".concat("info/plist");
    //清理金币兑换
    public static final String rubbishExchangeUrl = "https://api.example/".concat("info/rubbish-exchange");
    //成就页的清理红包成就接口
    public static final String achievementDotPhoneUrl = "https://api.example/".concat("get-task/achievement-dot-phone");
    //双倍成就接口
    public static final String achievementDotPhoneDoubleUrl = "https://api.example/".concat("get-task/phone-double");
}
