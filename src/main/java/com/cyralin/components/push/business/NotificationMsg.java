package com.cyralin.components.push.business;

import java.io.Serializable;

/**
 * A push message as shown in a notification. It travels inside the notification's intents, so it
 * is Serializable. Several readers name the same field differently: content is the desc, the
 * image url is img, the forward url is url, the operate type is open_type, the extra is the raw
 * json of the message and the business id is the push service's id of the message (symbolId).
 */
public class NotificationMsg implements Serializable {

    private String id;
    private String title;
    private String desc;
    private String img;
    private String url;
    private String openType;
    private String rawJson;
    private String symbolId;
    private String largeIconPath;
    private String smallIconPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return img;
    }

    public String getPicUrl() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getForwardUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOperateType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getExtra() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public String getBusinessId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getLargeIconPath() {
        return largeIconPath;
    }

    public void setLargeIconPath(String largeIconPath) {
        this.largeIconPath = largeIconPath;
    }

    public String getSmallIconPath() {
        return smallIconPath;
    }

    public void setSmallIconPath(String smallIconPath) {
        this.smallIconPath = smallIconPath;
    }
}
