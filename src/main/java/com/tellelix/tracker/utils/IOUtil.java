package com.tellelix.tracker.utils;

import com.tellelix.tracker.models.PageEvent;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IOUtil {

    public static String CHARSET = "UTF-8";

    public static String readInputStream(InputStream is) {
        return readInputStream(is, CHARSET);
    }

    public static String readInputStream(InputStream is, String encode) {
        if (is == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            InputStreamReader reader = new InputStreamReader(is, encode);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String rLine;
            while ((rLine = bufferedReader.readLine()) != null) {
                sb.append(rLine);
            }
            is.close();
            return new String(sb.toString().getBytes(), encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void closeIO(Closeable... io) {
        if (io != null) {
            for (Closeable is : io) {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void exportPageEventToLocal(List<PageEvent> pageEventList) {
        ArrayList<ArrayList<String>> in = new ArrayList<>();
        for (PageEvent event : pageEventList) {
            ArrayList<String> arrayList = new ArrayList();
            arrayList.add(event.getPageID());
            arrayList.add(event.getPageStartTm() + "");
            arrayList.add(event.getPageExitTm() + "");
            arrayList.add(event.getPageExitTm() - event.getPageStartTm() + "");
            arrayList.add(event.getTrackType() + "");
            arrayList.add(event.getReportFrom() + "");
            in.add(arrayList);
        }
        String[] heard = {"PageId", "进入时间", "退出时间", "停留时长", "上报类型", "上报客户端"};
        ExcelUtil.exportExcel("Time", heard, in);


    }

    public static void exportEventToLocal(List<String> appEventList) {
        ArrayList<ArrayList<String>> in = new ArrayList<>();
        for (String appEvent : appEventList) {
            ArrayList<String> arrayList = new ArrayList();
            try {
                JSONObject eventJson = new JSONObject(appEvent);
                checkJsonValue(eventJson, "ak", arrayList);
                checkJsonValue(eventJson, "ai", arrayList);
                checkJsonValue(eventJson, "aj", arrayList);
                checkJsonValue(eventJson, "ab", arrayList);
                checkJsonValue(eventJson, "ah", arrayList);
                checkJsonValue(eventJson, "aa", arrayList);
                checkJsonValue(eventJson, "ac", arrayList);
                checkJsonValue(eventJson, "am", arrayList);
                checkJsonValue(eventJson, "ap", arrayList);
                checkJsonValue(eventJson, "aq", arrayList);
                in.add(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        String[] heard = {"批次号", "启动类型", "启动时间", "事件类型", "展现内容", "上报来源", "上报类型", "WidgetId", "手指终点", "手指起点"};
        ExcelUtil.exportExcel("Behavior", heard, in);
    }

    private static void checkJsonValue(JSONObject event, String key, ArrayList<String> arrayList) throws JSONException {
        if (event.has(key)) {
            arrayList.add(event.getString(key));
        } else {
            arrayList.add("");
        }
    }
}
