/*
 * Plain holder for one device location as LocationHelper reports it. Every value is kept as a
 * string, including the coordinates, and any field that is never set stays null.
 */
package com.xm.xmcommon.business.location;

public class LocationInfo {

    private String province;
    private String city;
    private String district;
    private String street;

    private String poiName;
    /**
     * Set from a double through String.valueOf and copied unchanged into LocationCache, as is
     * latitude.
     */
    private String longitude;
    private String latitude;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

}
