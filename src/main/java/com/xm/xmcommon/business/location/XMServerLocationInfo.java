package com.xm.xmcommon.business.location;

/**
 * The location server's answer, parsed by Gson: status 1 means success, cache is how long (in
 * milliseconds) the answer stays valid, startTime is set by the client when it stores the answer.
 */
public class XMServerLocationInfo {
    private int status;
    private long cache;
    private long startTime;
    private Position position;

    public int getStatus() {
        return status;
    }

    public long getCache() {
        return cache;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Position getPosition() {
        return position;
    }

    public static class Position {
        private String province;//省
        private String city;//市
        private String country;//区县

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }
    }
}
