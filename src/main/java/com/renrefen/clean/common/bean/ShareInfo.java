/*
 * Describes one share action, adding a link, an image, dialog flags and a target platform to the
 * title, description and type held by the superclass Type. getShareInfo builds an instance from a
 * JSON string, turning "1" flags into booleans and passing the platform code to fillSharePlatform,
 * which maps it onto SharePlatform constants. Instances travel between Android components as a
 * Parcelable, with the superclass fields written first and this class's fields after them.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 描    述: 分享信息
 */
public class ShareInfo extends Type {

    public static final int SHARE_TYPE_TEXT = 0; //文本
    public static final int SHARE_TYPE_IMG = 1; //图片
    public static final int SHARE_TYPE_URL = 2; //链接地址

    private String url; //分享链接地址
    private String imgUrl; //分享图片

    /**
     * true: 走日常（application外）分享; false: 走日常（application内）填充H5分享弹框
     */
    private boolean isUserNativeDialog;

    /**
     * true： 消失保存图片button; false:显示
     */
    private boolean isGoneSaveImage;

    /**
     * 分享平台
     */
    private int sharePlatform;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must come first, because the Parcel constructor calls super(in)
        // before it reads anything here. After them come url and imgUrl, then isUserNativeDialog,
        // then sharePlatform, with isGoneSaveImage last, which is the same order the constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.imgUrl);
        // writeValue boxes the boolean into a Boolean with a type tag, which is why the
        // constructor reads it back with readValue and a cast.
        dest.writeValue(this.isUserNativeDialog);
        dest.writeInt(this.sharePlatform);
        dest.writeValue(this.isGoneSaveImage);
    }

    public ShareInfo() {
    }

    /**
     * Reads in write order: superclass fields, url, imgUrl, isUserNativeDialog, sharePlatform,
     * isGoneSaveImage.
     */
    protected ShareInfo(Parcel in) {
        super(in);
        this.url = in.readString();
        this.imgUrl = in.readString();
        this.isUserNativeDialog = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        this.sharePlatform = in.readInt();
        this.isGoneSaveImage = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isUserNativeDialog() {
        return isUserNativeDialog;
    }

    public void setUserNativeDialog(boolean userNativeDialog) {
        isUserNativeDialog = userNativeDialog;
    }

    public boolean isGoneSaveImage() {
        return isGoneSaveImage;
    }

    public void setGoneSaveImage(boolean goneSaveImage) {
        isGoneSaveImage = goneSaveImage;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "url='" + url + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", isUserNativeDialog=" + isUserNativeDialog +
                ", isGoneSaveImage=" + isGoneSaveImage +
                ", sharePlatform=" + sharePlatform +
                "} " + super.toString();
    }

    /**
     * 根据类型填充分享平台<p/>
     *
     * @param type 0 微信；1 朋友圈；3 qq；4 qq空间 <p/>
     */
    public static void fillSharePlatform(ShareInfo shareInfo, String type) {
        // Returns without change when ObjectUtils reports shareInfo or type as empty. In that case
        // sharePlatform keeps its prior value, which for a fresh instance is 0, the same as
        // SharePlatform.DEFAULT.
        if (ObjectUtils.isNullOrEmpty(shareInfo) || ObjectUtils.isEmpty(type)) {
            return;
        }
        if(ObjectUtils.isEmpty(type)){
            shareInfo.setSharePlatform(SharePlatform.WX);
        }
        if (ObjectUtils.isEmpty(type)) {
            return;
        }
        // Codes are translated, not copied: "0" becomes WX (3), "1" becomes WX_TIMELINE (4), "3"
        // becomes QQ (1) and "4" becomes QZONE (2). "2" and any other code match no case and leave
        // sharePlatform unchanged.
        switch (type) {
            case "0":
                shareInfo.setSharePlatform(SharePlatform.WX);
                break;
            case "1":
                shareInfo.setSharePlatform(SharePlatform.WX_TIMELINE);
                break;
            case "3":
                shareInfo.setSharePlatform(SharePlatform.QQ);
                break;
            case "4":
                shareInfo.setSharePlatform(SharePlatform.QZONE);
                break;
        }
    }

    /**
     * Returns null for an empty string or for JSON that fails to parse. Keys missing from the JSON
     * are read through optString, so they yield empty strings rather than null.
     */
    public static ShareInfo getShareInfo(String json) {
        if (ObjectUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(jsonObject.optString("shareTitle"));
            shareInfo.setDesc(jsonObject.optString("shareDesc"));
            shareInfo.setUrl(jsonObject.optString("shareUrl"));
            shareInfo.setImgUrl(jsonObject.optString("shareImgUrl"));
            shareInfo.setType(jsonObject.optString("shareType"));
            boolean isUserNativeDialog = NumberParser.equals(jsonObject.optString("isUserNativeDialog"), "1");
            shareInfo.setUserNativeDialog(isUserNativeDialog);
            boolean isGoneSaveImage = NumberParser.equals(jsonObject.optString("isGoneSaveImage"), "1");
            shareInfo.setGoneSaveImage(isGoneSaveImage);
            fillSharePlatform(shareInfo, jsonObject.optString("sharePlatform"));
            return shareInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
