/*
 * Holds the tracker's configuration: static SDK constants and a debug switch, plus per-instance
 * reporting, page-time, impression, display, export and executor options. Instances are made only
 * through the nested Build. Build creates the object up front and writes fields directly in each
 * chained call. build returns that same object, so builder calls made after build still change it.
 */
package com.tellelix.tracker;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * 配置信息
 */
public class PConfig {

    /**
     * Mutable and read by isExportToLocal. While DEBUG is false, the exportToLocal option has no
     * effect.
     */
    public static boolean DEBUG = false;//测试
    public static final int SDK_CODE = 0x05;//SDK版本
    public static final String SDK_VER = "1.0.8";//SDK版本
    public static final String JSSDK_VER = "1.0.5";//JSSDK版本
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static String APP_VER = "1.0.1";//版本号

    /**
     * Static and separate from the instance pageMinute, which is the value
     * ActiveReportProxy.reportPageTime compares against.
     */
    public static long PAGE_MINUTE = 0;//页面停留时间分钟

    private boolean reportOnff;
    private int reportNum = 5;
    private boolean reportOnApp;
    private boolean reportOnH5;
    private ExecutorService mNetIOExecutor; //网络请求线程

    //页面停留时间 单位毫秒
    private long pageMinute = 0;
    //页面停留时间默认条数
    private int pageReportNum = 10;
    //页面时间是否加昵称
    private boolean pageUniqueKey = false;

    //是否移除同一组件重复曝光事件
    private boolean removeRepeatImpresson = false;
    //是否需要用复合字段判断是否重复
    private boolean uniqueCompoundKey = false;

    //是否显示开启红点
    private boolean showRedCircleTags = false;

    //是否显示全量视图树
    private boolean showCheckListView = false;


    private HashMap<String, String> mCommonParams;
    private boolean exportToLocal = false; //是否输出到本地

    /**
     * Private so that a configuration can only be created through Build.
     */
    private PConfig() {
    }

    public boolean isReportOnff() {
        return reportOnff;
    }

    /**
     * Protected setters like this one can only be called from this package or subclasses once the
     * object is built.
     */
    protected void setReportOnff(boolean reportOnff) {
        this.reportOnff = reportOnff;
    }

    public int getReportNum() {
        return reportNum;
    }

    protected void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public boolean isReportOnApp() {
        return reportOnApp;
    }

    protected void setReportOnApp(boolean reportOnApp) {
        this.reportOnApp = reportOnApp;
    }

    public boolean isReportOnH5() {
        return reportOnH5;
    }

    public void setReportOnH5(boolean reportOnH5) {
        this.reportOnH5 = reportOnH5;
    }


    public long getPageMinute() {
        return pageMinute;
    }

    protected void setPageMinute(long pageMinute) {
        this.pageMinute = pageMinute;
    }


    public int getPageReportNum() {
        return pageReportNum;
    }

    protected void setPageReportNum(int pageReportNum) {
        this.pageReportNum = pageReportNum;
    }

    public boolean isPageUniqueKey() {
        return pageUniqueKey;
    }

    public void setPageUniqueKey(boolean pageUniqueKey) {
        this.pageUniqueKey = pageUniqueKey;
    }

    public boolean isRemoveRepeatImpresson() {
        return removeRepeatImpresson;
    }

    public void setRemoveRepeatImpresson(boolean removeRepeatImpresson) {
        this.removeRepeatImpresson = removeRepeatImpresson;
    }

    public boolean isUniqueCompoundKey() {
        return uniqueCompoundKey;
    }

    public void setUniqueCompoundKey(boolean uniqueCompoundKey) {
        this.uniqueCompoundKey = uniqueCompoundKey;
    }

    public boolean isShowRedCircleTags() {
        return showRedCircleTags;
    }

    public void setShowRedCircleTags(boolean showRedCircleTags) {
        this.showRedCircleTags = showRedCircleTags;
    }

    public boolean isShowCheckListView() {
        return showCheckListView;
    }

    public void setShowCheckListView(boolean showCheckListView) {
        this.showCheckListView = showCheckListView;
    }

    public HashMap<String, String> getmCommonParams() {
        return mCommonParams;
    }

    public void setmCommonParams(HashMap<String, String> mCommonParams) {
        this.mCommonParams = mCommonParams;
    }

    public boolean isExportToLocal() {
        // True only when both DEBUG and exportToLocal are true. For example, DEBUG false with
        // exportToLocal true gives false.
        return DEBUG && exportToLocal;
    }

    public void setExportToLocal(boolean exportToLocal) {
        this.exportToLocal = exportToLocal;
    }

    public ExecutorService getmNetIOExecutor() {
        return mNetIOExecutor;
    }

    public void setmNetIOExecutor(ExecutorService mNetIOExecutor) {
        this.mNetIOExecutor = mNetIOExecutor;
    }

    public static class Build {
        private PConfig mPConfig;

        /**
         * mCommonParams is still null at this point, so setCommonParams stores the caller's map
         * object itself. Later changes the caller makes to that map show through the
         * configuration.
         */
        public Build(HashMap<String, String> paramMap) {
            mPConfig = new PConfig();
            setCommonParams(paramMap);
        }

        /**
         * Returns the instance being built, not a copy, so repeated build calls return the same
         * object.
         */
        public PConfig build() {
            return mPConfig;
        }

        /**
         * The reporting and page-count options are protected. Public callers can set only the page
         * unique key, impression, display, common parameter, export and executor options.
         */
        protected Build reportOnff(boolean reportOnff) {
            mPConfig.reportOnff = reportOnff;
            return this;
        }

        protected Build reportNum(int reportNum) {
            mPConfig.reportNum = reportNum;
            return this;
        }

        protected Build reportOnApp(boolean reportOnApp) {
            mPConfig.reportOnApp = reportOnApp;
            return this;
        }

        protected Build reportOnH5(boolean reportOnH5) {
            mPConfig.reportOnH5 = reportOnH5;
            return this;
        }

        protected Build pageMinute(long pageMinute) {
            mPConfig.pageMinute = pageMinute;
            return this;
        }

        protected Build pageReportNum(int pageReportNum) {
            mPConfig.pageReportNum = pageReportNum;
            return this;
        }

        public Build addPageUniqueKey(boolean pageUniqueKey) {
            mPConfig.pageUniqueKey = pageUniqueKey;
            return this;
        }

        public Build removeRepeatImpresson(boolean removeRepeatImpresson) {
            mPConfig.removeRepeatImpresson = removeRepeatImpresson;
            return this;
        }

        public Build uniqueCompoundKey(boolean uniqueCompoundKey) {
            mPConfig.uniqueCompoundKey = uniqueCompoundKey;
            return this;
        }

        public Build showRedCircleTags(boolean value) {
            mPConfig.showRedCircleTags = value;
            return this;
        }

        public Build showCheckListView(boolean value) {
            mPConfig.showCheckListView = value;
            return this;
        }

        public Build setCommonParams(HashMap<String, String> paramMap) {
            // The first call stores the map as given. Later calls merge into it with putAll, which
            // changes the first map passed in. Keys in paramMap overwrite existing ones, and
            // putAll with a null map throws NullPointerException.
            if(mPConfig.mCommonParams==null) {
                mPConfig.mCommonParams = paramMap;
            }else{
                mPConfig.mCommonParams.putAll(paramMap);
            }
            return this;
        }

        public Build exportToLocal(boolean exportToLocal) {
            mPConfig.exportToLocal = exportToLocal;
            return this;
        }
        /**
         * Executor used for network requests. It stays null unless this is called.
         */
        public Build setNetIOExecutor(ExecutorService executorService) {
            mPConfig.mNetIOExecutor = executorService;
            return this;
        }
    }
}
