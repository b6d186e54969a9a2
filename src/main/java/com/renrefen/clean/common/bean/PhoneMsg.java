/*
 * Serializable holder of four report strings: a key, the report interface type, and the user's
 * province and city codes. It has no logic beyond getters and setters.
 */
package com.renrefen.clean.common.bean;

import java.io.Serializable;

public class PhoneMsg implements Serializable {
    /**
     * Keep the field names as they are, since Java serialization matches fields by name.
     */
    private String mts_key;
    private String type;//上报接口类型
    private String prov;//当前用户省份代码
    private String city;//当前用户 区域代码

    public String getMts_key() {
        return mts_key;
    }

    public void setMts_key(String mts_key) {
        this.mts_key = mts_key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
