package com.tellelix.tracker.busparam;

import java.util.Map;

/**
 * 由接入方提供的公共参数 (imei, deviceid, appver ...)
 */
public interface ICommonParamProxy {
    Map<String, String> getCommonParams();
}
