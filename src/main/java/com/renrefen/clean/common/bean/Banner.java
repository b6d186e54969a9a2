/*
 * Banner slot configuration extending Type. It carries a location, images, a display frequency, a
 * color, a forward URL, a push-jump config, a list of desktop bubble strings, a floating-coin
 * config and a location type. Type's Parcel constructor and writeToParcel run first. The Banner
 * fields then follow in one fixed order: location, forwardUrl, parentPicUrl, color, frequency,
 * bannerPushJump, homeInstallBubble, floatCoinConfig, locationType. The read and write sides must
 * keep this same order. index is never parceled, so it reads back as 0 after a Parcel round trip.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrefen.clean.banner_push.bean.BannerPushJump;

import java.util.List;

/**
 * description: 轮播图
 */
public class Banner extends Type {

    /**
     * 卡位
     */
    private String location;
    /**
     * 小图片的地址
     */
    private String parentPicUrl;
    /**
     * 轮播图的图片显示频率
     */
    private String frequency;

    /**
     * Held as the raw string; it is parceled fourth, after parentPicUrl.
     */
    private String color;
    /**
     * forwardUrl
     */
    private String forwardUrl;

    /**
     * 推送跳转配置
     */
    private BannerPushJump bannerPushJump;

    /**
     * 桌面气泡配置
     */
    private List<String> homeInstallBubble;

    /**
     * 飘屏配置
     */
    private FloatCoinConfig floatCoinConfig;

    /**
     * Parceled last, after floatCoinConfig.
     */
    private String locationType;

    /**
     * 完成页本地拼出的功能入口要打开的页面（CleanCmpPresenter 的 TYPE_FUNC_*），不随服务端数据传递
     */
    private int index;

    /**
     * Every field starts null and index starts at 0.
     */
    public Banner() {

    }

    public Banner(Parcel in) {
        // Must come first: writeToParcel writes Type's fields before Banner's, so these reads line
        // up only after super has consumed its part.
        super(in);
        location = in.readString();
        forwardUrl = in.readString();
        parentPicUrl = in.readString();
        color = in.readString();
        frequency = in.readString();
        // The class loader lets the Parcel build a BannerPushJump; a null written at 616 reads
        // back as null.
        bannerPushJump = in.readParcelable(BannerPushJump.class.getClassLoader());
        // Pairs with writeList at 617 and returns an ArrayList; a null list reads back as null.
        homeInstallBubble = in.readArrayList(String.class.getClassLoader());
        floatCoinConfig = in.readParcelable(FloatCoinConfig.class.getClassLoader());
        locationType = in.readString();
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public BannerPushJump getBannerPushJump() {
        return bannerPushJump;
    }

    public String getColor() {
        return color;
    }

    public FloatCoinConfig getFloatCoinConfig() {
        return floatCoinConfig;
    }

    public List<String> getHomeInstallBubble() {
        return homeInstallBubble;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getLocation() {
        return location;
    }

    public String getParentPicUrl() {
        return parentPicUrl;
    }

    /**
     * Set only locally through setIndex; values from a Parcel always leave it at 0.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setBannerPushJump(BannerPushJump bannerPushJump) {
        this.bannerPushJump = bannerPushJump;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFloatCoinConfig(FloatCoinConfig floatCoinConfig) {
        this.floatCoinConfig = floatCoinConfig;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setHomeInstallBubble(List<String> homeInstallBubble) {
        this.homeInstallBubble = homeInstallBubble;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setParentPicUrl(String parentPicUrl) {
        this.parentPicUrl = parentPicUrl;
    }

    @Override
    public String toString() {
        // Lists Banner's own fields together with those inherited from Type, from pidBuy through
        // superTypes.
        return "Banner{" +
                "location='" + location + '\'' +
                ", parentPicUrl='" + parentPicUrl + '\'' +
                ", frequency='" + frequency + '\'' +
                ", color='" + color + '\'' +
                ", forwardUrl='" + forwardUrl + '\'' +
                ", bannerPushJump=" + bannerPushJump +
                ", homeInstallBubble=" + homeInstallBubble +
                ", floatCoinConfig=" + floatCoinConfig +
                ", pidBuy='" + pidBuy + '\'' +
                ", pidShare='" + pidShare + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", whitePicUrl='" + whitePicUrl + '\'' +
                ", resId=" + resId +
                ", index=" + index +
                ", indexStr='" + indexStr + '\'' +
                ", subTypeList=" + subTypeList +
                ", statisticsLog=" + statisticsLog +
                ", isFromCache=" + isFromCache +
                ", parentPosition=" + parentPosition +
                ", parentId='" + parentId + '\'' +
                ", id='" + id + '\'' +
                ", rowId='" + rowId + '\'' +
                ", rowKey='" + rowKey + '\'' +
                ", duplicateKey='" + duplicateKey + '\'' +
                ", title='" + title + '\'' +
                ", shortTitle='" + shortTitle + '\'' +
                ", type='" + type + '\'' +
                ", extraCacheKey='" + extraCacheKey + '\'' +
                ", desc='" + desc + '\'' +
                ", createTime='" + createTime + '\'' +
                ", selected=" + selected +
                ", isResponse=" + isResponse +
                ", isRead=" + isRead +
                ", sortLetters='" + sortLetters + '\'' +
                ", superTypes=" + superTypes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes Type's fields first, matching super(in) at 470.
        super.writeToParcel(dest, flags);
        dest.writeString(location);
        dest.writeString(forwardUrl);
        dest.writeString(parentPicUrl);
        dest.writeString(color);
        dest.writeString(frequency);
        // Flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE and is passed in place of the
        // incoming flags.
        dest.writeParcelable(bannerPushJump, 1);
        dest.writeList(homeInstallBubble);
        dest.writeParcelable(floatCoinConfig, 1);
        dest.writeString(locationType);
    }

    /**
     * A separate CREATOR makes unparceling return a Banner, not just a Type.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
