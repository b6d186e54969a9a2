package com.tellelix.tracker.models;

import com.tellelix.tracker.Reporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次页面停留: 页面 id, 进入和退出时间
 */
public class PageEvent {
    private static final String REPORT_FROM_APP = "android";
    private static final String REPORT_FROM_H5 = "h5";

    private final String pageID;
    private final long pageStartTm;
    private final long pageExitTm;
    private final String reportFrom;
    private final String trackType = "1";
    private final String batchNumber = Reporter.BATCH_NUMBER;

    private PageEvent(String pageID, long pageStartTm, long pageExitTm, String reportFrom) {
        this.pageID = pageID;
        this.pageStartTm = pageStartTm;
        this.pageExitTm = pageExitTm;
        this.reportFrom = reportFrom;
    }

    public static PageEvent makeAppPageEvent(String pageID, long pageStartTm, long pageExitTm) {
        return new PageEvent(pageID, pageStartTm, pageExitTm, REPORT_FROM_APP);
    }

    public static PageEvent makeH5PageEvent(String pageID, long pageStartTm, long pageExitTm) {
        return new PageEvent(pageID, pageStartTm, pageExitTm, REPORT_FROM_H5);
    }

    public String getPageID() {
        return pageID;
    }

    public long getPageStartTm() {
        return pageStartTm;
    }

    public long getPageExitTm() {
        return pageExitTm;
    }

    public String getTrackType() {
        return trackType;
    }

    public String getReportFrom() {
        return reportFrom;
    }

    public String toParamString() {
        JSONObject json = new JSONObject();
        try {
            json.put("aa", reportFrom);
            json.put("ac", trackType);
            json.put("ad", pageID);
            json.put("ak", batchNumber);
            json.put("ar", pageStartTm);
            json.put("as", pageExitTm);
            json.put("at", pageExitTm - pageStartTm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
