/*
 * Stateless helpers that serialize any object with Gson, parse a JSON array back into calendar
 * configs with Gson, and ask PackageManager whether a given activity component exists on the
 * device.
 */
package com.renrefen.clean.common.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.bean.CalendarConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /**
     * Returns null instead of throwing when Gson fails.
     */
    public static String toJson(Object object) {
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Never throws. Empty text returns an empty list, and a parse error leaves the initial empty
     * list in place.
     */
    public static List<CalendarConfig> fromJsonCalendarConfigs(String json) {
        List<CalendarConfig> configs = new ArrayList<>();
        if (ObjectUtils.isTextEmpty(json)) {
            return configs;
        }
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CalendarConfig objects rather than untyped maps.
            Type type = new TypeToken<ArrayList<CalendarConfig>>() {
            }.getType();
            configs = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * flag is used as the activity class name: the explicit Intent targets pckName and flag, and
     * the result is true only when at least one activity resolves. A missing context or package
     * manager gives false.
     */
    public static boolean isAppInstalled(Context context, String pckName,
                                         String flag) {
        if (ObjectUtils.isEmpty(context)) {
            return false;
        }
        PackageManager mPackageManager = context.getPackageManager();
        if (ObjectUtils.isEmpty(mPackageManager)) {
            return false;
        }
        Intent i = new Intent();
        i.setClassName(pckName, flag);
        List<?> templist = mPackageManager.queryIntentActivities(i, 0);
        if (ObjectUtils.isEmpty(templist)) {
            return false;
        } else {
            return true;
        }
    }
}
