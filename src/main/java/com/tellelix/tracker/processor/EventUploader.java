/*
 * Sends stored tracking data to the server from a dedicated HandlerThread. newEventSaved and
 * flushAllEvent post FLUSH_ALL_EVENT messages; EventHandler adds new counts to mEventCount and,
 * once the report threshold is reached, starts one upload per full batch, or one upload of
 * everything when arg1 is -1. Each upload reads rows from DBManager in ready, wraps them with the
 * common params, and resultHandler deletes the sent rows by the key ready returned. A successful
 * response lowers the pending count by one batch. uploadOnlineTimeEvent and uploadPageEvents do
 * not go through the handler; page uploads keep their own counter, mEventPageCount.
 */
package com.tellelix.tracker.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.UrlConstant;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.net.IResponseCallback;
import com.tellelix.tracker.utils.IOUtil;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUploader {
    // 上传控制
    private AtomicInteger mEventCount = new AtomicInteger(0);
    /**
     * Lowered here by pageReportNum after each successful page upload, never below zero.
     */
    public AtomicInteger mEventPageCount = new AtomicInteger(0);
    /**
     * Read once in the constructor; thresholds come from this object for the uploader's lifetime.
     */
    private PConfig mPConfig;
    private Handler mHandler;
    /**
     * One message id serves both flush kinds; arg1 carries the new event count, or -1 to upload
     * all stored rows.
     */
    private static final int FLUSH_ALL_EVENT = 1;

    /**
     * Upload levels: UPLOAD_NORMAL asks the database for one batch, UPLOAD_ALL for every stored
     * row.
     */
    public static final int UPLOAD_NORMAL = 0;
    public static final int UPLOAD_ALL = 1;

    public EventUploader() {
        HandlerThread uploadThread = new HandlerThread("EventUploader", 1);
        uploadThread.start();
        // All FLUSH_ALL_EVENT messages are handled in order on this single thread, so counting and
        // scheduling do not interleave.
        mHandler = new EventHandler(uploadThread.getLooper());
        mPConfig = TelleLix.getInstance().getmPConfig();
    }

    /**
     * Initializes the database singleton with the app context the first time it is missing.
     */
    DBManager getDBManager() {
        DBManager dbManager = DBManager.getsInstance();
        if (dbManager == null) {
            DBManager.initialize(TelleLix.getInstance().getContext());
            dbManager = DBManager.getsInstance();
        }
        return dbManager;
    }

    public Handler getHandler() {
        return mHandler;
    }

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FLUSH_ALL_EVENT) {
                try {
                    int eventCount;
                    int totalCount;
                    int code = msg.arg1;
                    // The -1 sentinel skips the counter and threshold and uploads everything once.
                    if (code == -1) {
                        uploadEvents(UPLOAD_ALL);
                        return;
                    } else {
                        eventCount = msg.arg1;
                    }
                    // The counter is not reset here; only successful responses reduce it.
                    totalCount = mEventCount.addAndGet(eventCount);
                    if (isNeedFlushEvent(totalCount)) {
                        // Integer division on the current value, which response callbacks may have
                        // lowered since totalCount was read.
                        int requestCount = mEventCount.get() / mPConfig.getReportNum();
                        LogUtil.d("zb", "一共 " + requestCount + "批次");
                        for (int i = 0; i < requestCount; i++) {
                            uploadEvents(UPLOAD_NORMAL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Skipped with no effect on the counter when reporting is off or no batch number has been
         * set.
         */
        private void uploadEvents(final int eventLevel) {
            if(!TelleLix.getInstance().isAppReport()){
                return;
            }
            LogUtil.d("zb","=========================start uploadEvents========================");

            if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
                return;
            }
            HttpRequetManager.postWithGzip(
                    UrlConstant.URL_SAVE_BEHAVIOR_V2,
                    null,
                    new HttpRequetManager.IAsyncHandlerData() {
                        @Override
                        public Pair<String, JSONObject> ready() {
                            DBManager dbManager = getDBManager();
                            Pair<String, List<String>> eventInfo = null;
                            if (eventLevel == UPLOAD_NORMAL) {
                                eventInfo = dbManager.generateDataString();
                            } else if (eventLevel == UPLOAD_ALL) {
                                eventInfo = dbManager.generateAllDataString();
                            }
                            if (eventInfo == null) {
                                return null;
                            }
                            List<String> eventDataList = eventInfo.second;
                            int len = eventDataList.size();
                            JSONObject jsonObject = null;
                            JSONArray array = null;
                            try {
                                array = new JSONArray();
                                for (int i = 0; i < len; i++) {
                                    array.put(new JSONObject(eventDataList.get(i)));
                                }
                                Map<String, String> eventData = TelleLix.getInstance().getCommonParams();
                                jsonObject = new JSONObject(ParamUtil.getParamJsonString(eventData));
                                jsonObject.put("param", array);
                                jsonObject.put("resEncr", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return new Pair<>(eventInfo.first, jsonObject);
                        }

                        @Override
                        public void resultHandler(Pair<String, JSONObject> data) {
                            DBManager dbManager = getDBManager();
                            Pair<String, List<String>> eventInfo = null;
                            if (eventLevel == UPLOAD_NORMAL) {
                                eventInfo = dbManager.generateDataString();
                            } else if (eventLevel == UPLOAD_ALL) {
                                eventInfo = dbManager.generateAllDataString();
                            }
                            if (TelleLix.getInstance().getmPConfig().isExportToLocal()) {
                                IOUtil.exportEventToLocal(eventInfo.second);
                            }
                            dbManager.cleanDataString(data.first);
                            LogUtil.d("zb","<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> uploadEvents    end   success========================");

                        }
                    },
                    new IResponseCallback() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String responseCode = jsonObject.optString("code");
                                if ("0".equals(responseCode)) {
                                    if (mEventCount.get() > mPConfig.getReportNum()) {
                                        mEventCount.set(mEventCount.get() - mPConfig.getReportNum());
                                    } else {
                                        mEventCount.set(0);
                                    }
                                    LogUtil.d("zb", "当前剩余未上报条数:" + mEventCount.get());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            LogUtil.d("zb","<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> uploadEvents    end   error ========================");

                        }
                    }
            );
        }
    }

    /**
     * Only posts the count; the threshold check and any upload run on the upload thread.
     */
    public void newEventSaved(int newEventCount) {
        Message message = mHandler.obtainMessage();
        message.what = FLUSH_ALL_EVENT;
        message.arg1 = newEventCount;
        mHandler.sendMessage(message);
    }

    private boolean isNeedFlushEvent(int totalEventCount) {
        LogUtil.d("zb", "isNeedFlushEvent:" + mEventCount.get() + "    实际条数:" + totalEventCount);
        // Both the report switch and the threshold must hold; with the switch off, counts keep
        // growing but nothing uploads.
        return mPConfig.isReportOnff() && totalEventCount >= mPConfig.getReportNum();
    }

    /**
     * Uploads every stored row once regardless of the threshold, leaving mEventCount unchanged.
     */
    public void flushAllEvent() {
        Message message = mHandler.obtainMessage();
        message.what = FLUSH_ALL_EVENT;
        message.arg1 = -1;
        mHandler.sendMessage(message);
    }

    /**
     * Uses BATCH_NUMBER as the session start in milliseconds: with "1000" and a current time of
     * 61000, onlinetime is 60000. The fixed key "ONLINETIME" matches no stored rows, and
     * resultHandler deletes nothing.
     */
    public void uploadOnlineTimeEvent() {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
            return;
        }
        HttpRequetManager.postWithGzip(
                UrlConstant.URL_ONLINETIME,
                null,
                new HttpRequetManager.IAsyncHandlerData() {
                    @Override
                    public Pair<String, JSONObject> ready() {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray array = null;
                        try {
                            array = new JSONArray();
                            Map<String, String> eventData = TelleLix.getInstance().getCommonParams();
                            long endTime = System.currentTimeMillis();
                            eventData.put("starttime", Reporter.BATCH_NUMBER);
                            eventData.put("endtime", "" + endTime);
                            eventData.put("onlinetime", "" + (endTime - Long.valueOf(Reporter.BATCH_NUMBER)));

                            jsonObject = new JSONObject(ParamUtil.getParamJsonString(eventData));
                            jsonObject.put("param", array);
                            jsonObject.put("resEncr", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return new Pair<>("ONLINETIME", jsonObject);
                    }

                    @Override
                    public void resultHandler(Pair<String, JSONObject> data) {
                    }
                },
                new IResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String responseCode = jsonObject.optString("code");
                            if ("0".equals(responseCode)) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.d("zb","<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> uploadEvents    end   error ========================");

                    }
                }
        );
    }

    /**
     * Mirrors uploadEvents for page records: no handler, no threshold check and no local export;
     * the level chooses one page batch or all page rows.
     */
    public void uploadPageEvents(final int eventLevel) {
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        LogUtil.d("zb","=========================page start  upload========================");

        if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
            return;
        }
        HttpRequetManager.postWithGzip(
                UrlConstant.URL_PAGE_TIME,
                null,
                new HttpRequetManager.IAsyncHandlerData() {
                    @Override
                    public Pair<String, JSONObject> ready() {
                        List<String> eventDataList = new ArrayList<>(mPConfig.getPageReportNum());
                        DBManager dbManager = getDBManager();
                        Pair<String, List<String>> eventInfo = null;
                        if (eventLevel == UPLOAD_NORMAL) {
                            eventInfo = dbManager.generatePageDataString();
                        } else if (eventLevel == UPLOAD_ALL) {
                            eventInfo = dbManager.generateAllPageDataString();
                        }
                        if (eventInfo == null) {
                            return null;
                        }
                        eventDataList = eventInfo.second;
                        int len = eventDataList.size();
                        JSONObject jsonObject = null;
                        JSONArray array = null;
                        try {
                            array = new JSONArray();
                            for (int i = 0; i < len; i++) {
                                array.put(new JSONObject(eventDataList.get(i)));
                            }

                            Map<String, String> eventData = TelleLix.getInstance().getCommonParams();
                            jsonObject = new JSONObject(ParamUtil.getParamJsonString(eventData));
                            jsonObject.put("param", array);
                            jsonObject.put("resEncr", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return new Pair<>(eventInfo.first, jsonObject);
                    }

                    @Override
                    public void resultHandler(Pair<String, JSONObject> data) {
                        DBManager dbManager = getDBManager();
                        // Deletes only the page rows identified by the key that ready returned.
                        dbManager.cleanPageDataString(data.first);
                        LogUtil.d("zb","<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> uploadPageEvents    end   success========================");

                    }
                },
                new IResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String responseCode = jsonObject.optString("code");
                            if ("0".equals(responseCode)) {
                                if (mEventPageCount.get() > mPConfig.getPageReportNum()) {
                                    mEventPageCount.set(mEventPageCount.get() - mPConfig.getPageReportNum());
                                } else {
                                    mEventPageCount.set(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.d("zb","<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>> uploadEvents    end   error ========================");

                    }
                }
        );
    }
}
