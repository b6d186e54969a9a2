package com.renrefen.clean.config;

import android.content.Context;
import android.content.res.Resources;

import com.renrefen.clean.R;

public class HostConfig {
    /**
     * Emptied at the start of every build call and copied out with toString, so each returned
     * string is independent of later builds.
     */
    private static StringBuffer urlBuilder = new StringBuffer();
    public static String hostUrl;//主接口
    public static String dingweiUrl;//定位url
    /**
     * Assigned only by loadTestUrls, so it stays null after a production-only init.
     */
    public static String pollingUrl;//轮询url
    public static String bddBrushUrl;
    public static String bddAppActUrl;
    public static String bddButtonsUrl;
    public static String bddAplistUrl;
    public static String bddInstallUrl;
    public static String bddOnlineUrl;
    public static String spareUrlJ;//备用域名j
    public static String spareUrlK;//备用域名k
    public static String xiaoshipinLogUrl;//小视频
    public static String xiaoshipinIntoScreenUrl;//小视频首页内容接口
    public static String xiaoshipinDetailListUrl;//小视频详情列表接口
    public static String xiaoshipinStreamListUrl;//小视频列表接口

    /**
     * Must run before ApiUrls is first loaded. Production values are always loaded first; when
     * nonProduct is true, each of them is then replaced by its test form.
     */
    public static void init(Context context, boolean nonProduct) {
        Resources resources = context.getResources();
        loadProdUrls(resources);
        if (nonProduct) {
            loadTestUrls(resources);
        }
    }

    private static void loadProdUrls(Resources resources) {
        dingweiUrl = buildProdUrl(resources.getString(R.string.dingwei_url));
        bddBrushUrl = buildProdUrl(resources.getString(R.string.bddbrush_url));
        bddAppActUrl = buildProdUrl(resources.getString(R.string.bddappact_url));
        bddButtonsUrl = buildProdUrl(resources.getString(R.string.bddbuttons_url));
        bddAplistUrl = buildProdUrl(resources.getString(R.string.bddaplist_url));
        bddInstallUrl = buildProdUrl(resources.getString(R.string.bddinstall_url));
        bddOnlineUrl = buildProdUrl(resources.getString(R.string.bddonline_url));
        xiaoshipinLogUrl = buildProdUrl(resources.getString(R.string.xiaoshipin_log_url));
        xiaoshipinIntoScreenUrl = buildProdUrl(resources.getString(R.string.xiaoshipin_into_screen_url));
        xiaoshipinDetailListUrl = buildProdUrl(resources.getString(R.string.xiaoshipin_detail_list_url));
        xiaoshipinStreamListUrl = buildProdUrl(resources.getString(R.string.xiaoshipin_stream_list_url));
    }

    private static String buildProdUrl(String host) {
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("https://");
        urlBuilder.append(host);
        urlBuilder.append("/");
        return urlBuilder.toString();
    }

    private static void loadTestUrls(Resources resources) {
        dingweiUrl = buildTestUrl(resources.getString(R.string.test_dingwei_url));
        pollingUrl = buildTestUrl(resources.getString(R.string.test_polling_url));
        bddButtonsUrl = buildTestUrl(resources.getString(R.string.bddbuttons_url));
        bddBrushUrl = buildTestUrl(resources.getString(R.string.test_bddbrush_url));
        bddAppActUrl = buildTestUrl(resources.getString(R.string.test_bddappact_url));
        bddAplistUrl = buildTestUrl(resources.getString(R.string.test_bddaplist_url));
        bddInstallUrl = buildTestUrl(resources.getString(R.string.test_bddinstall_url));
        bddOnlineUrl = buildTestUrl(resources.getString(R.string.test_bddonline_url));
        xiaoshipinLogUrl = buildTestUrl(resources.getString(R.string.xiaoshipin_log_url));
        xiaoshipinIntoScreenUrl = buildTestUrl(resources.getString(R.string.xiaoshipin_into_screen_url));
        xiaoshipinDetailListUrl = buildTestUrl(resources.getString(R.string.xiaoshipin_detail_list_url));
        xiaoshipinStreamListUrl = buildTestUrl(resources.getString(R.string.xiaoshipin_stream_list_url));
    }

    private static String buildTestUrl(String host) {
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("http://test-");
        urlBuilder.append(host);
        urlBuilder.append("/");
        return urlBuilder.toString();
    }
}
