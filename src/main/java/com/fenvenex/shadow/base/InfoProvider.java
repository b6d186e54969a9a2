package com.fenvenex.shadow.base;

/**
 * Device and install information the host app hands to the ad layer.
 */
public interface InfoProvider {
    String getProvince();

    String getCity();

    String getPosition();

    String getSrcPlat();

    String getSrcQid();
}
