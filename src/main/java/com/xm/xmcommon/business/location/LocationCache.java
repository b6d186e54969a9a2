/*
 * Holds the app's current location as a process-wide singleton and keeps it in CommonPreferences
 * so it survives restarts. refresh tries a device fix through LocationHelper when location is
 * allowed. If location is not allowed or the fix fails, it asks the server instead, but only once
 * the last server answer has outlived its cache time. Either result overwrites all fields and is
 * saved as one JSON string, which the constructor reads back on the next start. Province and city
 * names are shortened before storing.
 */
package com.xm.xmcommon.business.location;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.api.ServerUrls;
import com.xm.xmcommon.business.cache.CommonPreferences;
import com.xm.xmcommon.business.http.HttpRequester;
import com.xm.xmcommon.business.http.ResponseCallback;
import com.xm.xmcommon.business.http.request.RequestBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LocationCache {
    private static LocationCache instance;
    private String province;//省
    private String city;//市
    private String district;//区
    private String street;//街道
    private String poiName;//POI
    private String longitude;//经度
    private String latitude;//纬度
    private String locationStyle;//定位方式 1 客户端定位 2 服务端定位
    private String coordTime;//毫秒级时间戳
    /**
     * Restores the last saved location so the getters have values before any refresh finishes;
     * with nothing saved, every field starts as null.
     */
    private LocationCache() {
        loadCache();
    }
    /**
     * The second check runs under the class lock, so the instance is created at most once and
     * loadCache runs once per process.
     */
    public static LocationCache getInstance() {
        if (instance == null) {
            synchronized (LocationCache.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }
        return instance;
    }
    /**
     * Results arrive through callbacks, so this returns before the new location is known and the
     * getters change only later. A device failure falls back to the server path, which does
     * nothing while the saved server answer is still fresh.
     */
    public void refresh() {
        if (LocationHelper.getInstance().isPermissionGranted()) {
            LocationHelper.getInstance().start(new LocationCallback() {
                @Override
                public void onFailure() {
                    requestServerLocation();
                }
                @Override
                public void onSuccess(LocationInfo locationInfo) {
                    applyClientLocation(locationInfo);
                }
            });
        } else {
            requestServerLocation();
        }
    }

    /***
     * 获取服务器端定位数据
     */
    private void requestServerLocation() {
        // While the saved server answer is fresh, no request is sent and the fields keep whatever
        // loadCache or an earlier apply set.
        if (isServerCacheExpired()) {
            Map<String, String> param = new HashMap<>();
            param.putAll(CommonConfig.getCommonParams());
            HttpRequester.execute(new RequestBuilder()
                    .url(ServerUrls.getLocationUrl()).params(param).post().encrypt().build(), new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // A response that does not parse throws into the catch below and
                            // leaves the fields as they were.
                            XMServerLocationInfo info = gson.fromJson(response, XMServerLocationInfo.class);
                            if (info.getStatus() == 1) {//status为1表示成功
                                XMServerLocationInfo.Position position = info.getPosition();
                                if (position != null) {
                                    info.setStartTime(System.currentTimeMillis());//记录缓存开始时间
                                    // The whole answer, including its start time, goes under a
                                    // separate key that isServerCacheExpired reads; the position
                                    // is then applied and saved under the main key.
                                    CommonPreferences.getInstance().commitString("key_server_location_info", gson.toJson(info));
                                    applyServerLocation(position);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * 应用客户端定位数据
     *
     * @param locationInfo 定位数据
     */
    private void applyClientLocation(LocationInfo locationInfo) {
        if (locationInfo == null) return;
        province = trimProvince(locationInfo.getProvince());
        city = trimCity(locationInfo.getCity());
        district = locationInfo.getDistrict();
        street = locationInfo.getStreet();
        poiName = locationInfo.getPoiName();
        longitude = locationInfo.getLongitude();
        latitude = locationInfo.getLatitude();
        // Stamps the time of this device fix in milliseconds; the server path leaves it empty.
        coordTime = String.valueOf(System.currentTimeMillis());
        locationStyle = "1";
        saveCache();
    }

    /**
     * 应用服务端定位数据
     *
     * @param position 定位数据
     */
    private void applyServerLocation(XMServerLocationInfo.Position position) {
        if (position == null) return;
        province = trimProvince(position.getProvince());
        city = trimCity(position.getCity());
        // A server position fills only province, city and district; the other fields are blanked
        // so that no earlier device coordinates remain next to a server answer.
        district = position.getCountry();
        street = "";
        poiName = "";
        longitude = "";
        latitude = "";
        coordTime = "";
        locationStyle = "2";
        saveCache();
    }

    /**
     * 缓存定位数据
     */
    private void saveCache() {
        try {
            JSONObject json = new JSONObject();
            // Android's JSONObject.put drops a key whose value is null, and optString returns an
            // empty string for a missing key, so a null field comes back as empty after loadCache.
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("street", street);
            json.put("poi_name", poiName);
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("location_style", locationStyle);
            json.put("coordtime", coordTime);
            CommonPreferences.getInstance().commitString("key_current_cache_location_info", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载定位缓存
     */
    private void loadCache() {
        try {
            // A missing or unparsable cache leaves every field as it was.
            String cache = CommonPreferences.getInstance().getString4("key_current_cache_location_info", "");
            if (!TextUtils.isEmpty(cache)) {
                JSONObject json = new JSONObject(cache);
                province = json.optString("province");
                city = json.optString("city");
                district = json.optString("district");
                street = json.optString("street");
                poiName = json.optString("poi_name");
                longitude = json.optString("longitude");
                latitude = json.optString("latitude");
                locationStyle = json.optString("location_style");
                coordTime = json.optString("coordtime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 服务端定位是否已经过期
     */
    private boolean isServerCacheExpired() {
        String cache = CommonPreferences.getInstance().getString4("key_server_location_info", "");
        if (TextUtils.isEmpty(cache)) return true;
        try {
            Gson gson = new Gson();
            XMServerLocationInfo locationInfo = gson.fromJson(cache, XMServerLocationInfo.class);
            // Elapsed milliseconds since the answer was stored are compared with the server's
            // cache value. For example, start 1000, now 61000 and cache 60000 give 60000, which is
            // not greater, so the answer is still fresh; an answer that fails to parse counts as
            // expired.
            long duration = System.currentTimeMillis() - locationInfo.getStartTime();
            return duration > locationInfo.getCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 默认返回过期
        return true;
    }


    /**
     * 省份裁剪，
     * 如果是内蒙古、黑龙江开头，只保留3个字符
     * 否则超过2个字符时只保留2个字符
     *
     * @param province 需要裁剪的地址
     * @return 裁剪结果
     */
    private String trimProvince(String province) {
        // Empty or null input gives null. For example, 广东省 becomes 广东, 内蒙古自治区 becomes 内蒙古, and 北京
        // stays as it is.
        if (TextUtils.isEmpty(province)) return null;
        if (province.startsWith("内蒙古") || province.startsWith("黑龙江")) {
            return province.substring(0, 3);
        } else if (province.length() > 2) {
            return province.substring(0, 2);
        }
        return province;
    }

    /**
     * 市级裁剪，如果地址中包含这些[省,市,自治州,自治区,地区,林区,自治,特别行政区,新区]中的一个，就切除第一个匹配
     *
     * @param city 需要裁剪的地址
     * @return 裁剪结果
     */
    private String trimCity(String city) {
        if (TextUtils.isEmpty(city)) return null;
        // At each position the alternatives are tried in this order, so 自治州 is removed whole
        // rather than leaving 州 after 自治. Only the leftmost match is removed; for example, 深圳市
        // becomes 深圳.
        Pattern pattern = Pattern.compile("省|市|自治州|自治区|地区|林区|自治|特别行政区|新区");
        Matcher matcher = pattern.matcher(city);
        if (matcher.find()) {/*找到子串，就裁剪*/
            return matcher.replaceFirst("");
        }
        return city;
    }

    /**
     * These return the in-memory values, which are null before any location is saved and empty for
     * fields a server answer or a reload left blank.
     */
    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
