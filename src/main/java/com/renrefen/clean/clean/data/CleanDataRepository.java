/*
 * Issues the cleaning screen's network requests through the shared HttpClientManager client and
 * reports each outcome to an AchievementCallback with the dispatch helpers inherited from
 * Callbacks. Every fetch method clears one shared parameter map, fills in its own keys, then sends
 * the request to a fixed ApiUrls endpoint. Each response goes through the same three-way branch.
 * An empty response or a transport error gives a bare dispatch. Code 0 with non-empty data
 * delivers a value, sometimes mapped by BeanMapper or reduced to the coin string. Anything else
 * forwards the server's code and message.
 */
package com.renrefen.clean.clean.data;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.business.app.callback.Callbacks;
import com.renrefen.clean.common.bean.AchievementDotPhone;
import com.renrefen.clean.common.bean.AchievementDotPhoneDouble;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.FloatCoinConfig;
import com.renrefen.clean.common.bean.GuardGarbage;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.serverbean.ServerBanner;
import com.renrefen.clean.common.serverbean.ServerFloatCoins;
import com.renrefen.clean.common.serverbean.ServerGuardGarbage;
import com.renrefen.clean.common.serverbean.ServerLuckCoin;
import com.renrefen.clean.config.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanDataRepository extends Callbacks {

    /**
     * Created on the first getInstance call; the inner null check under the class lock stops two
     * threads that both saw null from each creating an instance.
     */
    private static CleanDataRepository instance;
    /**
     * One map is reused by every request; each fetch clears it first so that keys from an earlier
     * call, such as rubbish or site, are not sent again.
     */
    private Map<String, String> params = new HashMap<>();

    private CleanDataRepository() {

    }

    public static CleanDataRepository getInstance() {
        if (instance == null) {
            synchronized (CleanDataRepository.class) {
                if (instance == null) {
                    instance = new CleanDataRepository();
                }
            }
        }
        return instance;
    }


    //成就打点红包
    public void fetchAchievementDotPhone(int flag, long rubbish, final AchievementCallback<AchievementDotPhone> callback) {
        params.clear();
        // flag 100 maps to type "1", 101 to "2", and any other value to "3".
        params.put("type", flag == 100 ? "1" : (flag == 101 ? "2" : "3"));
        if (flag == 100) {
            // Bytes become KB by integer division, and the value is sent only for flag 100:
            // rubbish 5000 sends "4", and anything under 1024 sends "0".
            params.put("rubbish", (rubbish / 1024) + "");//以KB为单位
        }
        HttpClientManager.getInstance().getClient()
                .request(ApiUrls.achievementDotPhoneUrl, params, new TypedCallback<AchievementDotPhone>() {
                    @Override
                    public void onSuccess(AchievementDotPhone value) {
                        // An empty response is dispatched with no code or message, the same way as
                        // a transport error.
                        if (ObjectUtils.isEmpty(value)) {
                            dispatch(callback);
                            return;
                        }
                        // Success needs both code 0 and non-empty data; a code-0 reply with empty
                        // data falls through and is dispatched with its code and message.
                        if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                            dispatchValue(callback, value);
                            return;
                        }
                        dispatch(callback, value.code, value.msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // errorMsg is not passed on to the callback.
                        dispatch(callback);
                    }
                });
    }

    //成就打点红包多倍
    public void fetchAchievementDotPhoneDouble(int flag, final AchievementCallback<AchievementDotPhoneDouble> callback) {
        // Uses the same type mapping as fetchAchievementDotPhone, but sends no rubbish size.
        params.clear();
        params.put("type", flag == 100 ? "1" : (flag == 101 ? "2" : "3"));

        HttpClientManager.getInstance().getClient()
                .request(ApiUrls.achievementDotPhoneDoubleUrl, params, new TypedCallback<AchievementDotPhoneDouble>() {
                    @Override
                    public void onSuccess(AchievementDotPhoneDouble value) {
                        if (ObjectUtils.isEmpty(value)) {
                            dispatch(callback);
                            return;
                        }
                        if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                            dispatchValue(callback, value);
                            return;
                        }
                        dispatch(callback, value.code, value.msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dispatch(callback);
                    }
                });
    }


    public void fetchBanners(final AchievementCallback<Map<String, List<Banner>>> callback, String... sites) {
        // With an empty sites array the method returns without touching params or calling the
        // callback, so the caller gets no result at all.
        if(ObjectUtils.isEmpty(sites)) {
            return;
        }
        params.clear();
        // Joins sites with commas and no trailing comma: sites ("home", "task") gives site
        // "home,task", and a single site is sent as is.
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < sites.length; i++) {
            sb.append(sites[i]);
            if(i != sites.length -1) {
                sb.append(",");
            }
        }
        params.put("site", sb.toString());
        HttpClientManager.getInstance().getClient().request(ApiUrls.infoBannerUrl, params, new TypedCallback<ServerBanner>() {
            @Override
            public void onSuccess(ServerBanner value) {
                if (ObjectUtils.isEmpty(value)) {
                    dispatch(callback);
                    return;
                }
                if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                    // BeanMapper turns the server data into banner lists keyed by string, and that
                    // map is what the callback receives.
                    Map<String, List<Banner>> banners = BeanMapper.toBannerMap(value.data);
                    dispatchValue(callback, banners);
                    return;
                }
                dispatch(callback, value.code, value.msg);
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback);
            }
        });
    }

    /**
     * site goes out unchanged as the type parameter and flag as is_double; only data.coin, not the
     * whole response, reaches the callback.
     */
    public void fetchLuckCoin(String site, String flag, final AchievementCallback<String> callback) {
        params.clear();
        params.put("type", site);
        params.put("is_double", flag);
        HttpClientManager.getInstance().getClient().request(ApiUrls.floatCoinUrl, params, new TypedCallback<ServerLuckCoin>() {
            @Override
            public void onSuccess(ServerLuckCoin value) {
                if (ObjectUtils.isEmpty(value)) {
                    dispatch(callback);
                    return;
                }
                if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                    dispatchValue(callback, value.data.coin);
                    return;
                }
                dispatch(callback, value.code, value.msg);
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback);
            }
        });
    }

    public void fetchFloatCoins(final AchievementCallback<Map<Integer, FloatCoinConfig>> callback) {
        // This request has no parameters, but the map is still cleared so that keys left by an
        // earlier fetch are not sent.
        params.clear();
        HttpClientManager.getInstance().getClient().request(ApiUrls.floatCoinIndexUrl, params, new TypedCallback<ServerFloatCoins>() {
            @Override
            public void onSuccess(ServerFloatCoins value) {
                if (ObjectUtils.isEmpty(value)) {
                    dispatch(callback);
                    return;
                }
                if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                    // Configs are delivered as a map keyed by Integer, built by BeanMapper from
                    // the server data.
                    Map<Integer, FloatCoinConfig> configs = BeanMapper.toFloatCoinConfigs(value.data);
                    dispatchValue(callback, configs);
                    return;
                }
                dispatch(callback, value.code, value.msg);
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback);
            }
        });
    }

    public void fetchGuardGarbage(final AchievementCallback<GuardGarbage> callback) {
        params.clear();
        HttpClientManager.getInstance().getClient().request(ApiUrls.rubbishUrl, params, new TypedCallback<ServerGuardGarbage>() {
            @Override
            public void onSuccess(ServerGuardGarbage value) {
                if (ObjectUtils.isEmpty(value)) {
                    dispatch(callback);
                    return;
                }
                if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                    // BeanMapper converts the server data into a GuardGarbage before dispatch.
                    GuardGarbage users = BeanMapper.toGuardGarbage(value.data);
                    dispatchValue(callback, users);
                    return;
                }
                dispatch(callback, value.code, value.msg);
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback);
            }
        });
    }

    public void fetchRubbishExchange(final AchievementCallback<String> callback) {
        params.clear();
        // Reads the reply as ServerLuckCoin, like fetchLuckCoin, and delivers only its coin
        // string.
        HttpClientManager.getInstance().getClient().request(ApiUrls.rubbishExchangeUrl, params, new TypedCallback<ServerLuckCoin>() {
            @Override
            public void onSuccess(ServerLuckCoin value) {
                if (ObjectUtils.isEmpty(value)) {
                    dispatch(callback);
                    return;
                }
                if (value.code == 0 && !ObjectUtils.isEmpty(value.data)) {
                    dispatchValue(callback, value.data.coin);
                    return;
                }
                dispatch(callback, value.code, value.msg);
            }

            @Override
            public void onError(String errorMsg) {
                dispatch(callback);
            }
        });
    }
}
