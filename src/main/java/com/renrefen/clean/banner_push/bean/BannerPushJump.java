/*
 * Describes where a banner or push should send the user, and carries that between Android
 * components as a Parcelable. Two static factories build it. One fills source, title and URLs onto
 * the jump held by a Banner. The other creates a new jump from a push NotificationMsg, translating
 * its operate type and applying login rules taken from the message's JSON extra. Both return null
 * when the input gives no usable open type. The Parcel constructor and writeToParcel must keep the
 * same field order, or every field after a mismatch is read into the wrong place.
 */
package com.renrefen.clean.banner_push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.banner_push.BannerPushRouter;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.cyralin.components.push.business.NotificationMsg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：banner/push 跳转信息
 */

public class BannerPushJump implements Parcelable {

    //region static 方法
    public static String toBannerOperateType(String operateType) {
        // Blank input returns an empty string, the same value an unknown code gets, so an empty
        // result means no valid type.
        if (ObjectUtils.isBlank(operateType)) {
            return "";
        }
        String result;
        // Maps numeric codes to type names: "3" gives PAGE_CLEAN, while "8" falls to default and
        // gives an empty string.
        switch (operateType) {
            case "1":
                result = "WEB";
                break;
            case "2":
                result = "WEB_OUTER";
                break;
            case "3":
                result = "PAGE_CLEAN";
                break;
            case "4":
                result = "PAGE_VIDEO";
                break;

            case "5":
                result = "PAGE_TASK";
                break;
            case "6":
                result = "PAGE_MINE";
                break;
            case "7":
                result = "SCHEME_WAKEUP_APP";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * 构建 BannerPushJump
     *
     * @param banner banner
     * @return BannerPushJump
     */
    public static BannerPushJump toBannerPushJump(Banner banner) {
        // Returns null at each of three checks: no banner, no jump on the banner, or an empty open
        // type. Only a jump that names an open type is completed and returned.
        if (ObjectUtils.isNull(banner)) {
            return null;
        }
        BannerPushJump bannerPushJump = banner.getBannerPushJump();
        if (ObjectUtils.isNull(bannerPushJump)) {
            return null;
        }
        if (ObjectUtils.isEmpty(bannerPushJump.getOpenType())) {
            return null;
        }
        // Source, title and URLs are written onto the jump obtained from the banner. forwardUrl
        // and originForwardUrl both start as the banner's forward URL.
        bannerPushJump.setSource(TBannerPushSource.BANNER);
        bannerPushJump.setSourceType(TBannerPushSourceType.BANNER);
        bannerPushJump.setTitle(banner.getTitle());
        bannerPushJump.setForwardUrl(banner.getForwardUrl());
        bannerPushJump.setOriginForwardUrl(banner.getForwardUrl());
        return bannerPushJump;
    }

    /**
     * 构建 BannerPushJump
     *
     * @param message 推送消息
     * @return BannerPushJump
     */
    public static BannerPushJump toBannerPushJump(NotificationMsg message) {
        if (ObjectUtils.isNull(message)) {
            return null;
        }
        // The operate type is translated through BeanMapper, not through the local
        // toBannerOperateType. An empty translation drops the message with a null result.
        String translateOperateType = BeanMapper.toBannerOperateType(message.getOperateType());
        if (ObjectUtils.isEmpty(translateOperateType)) {
            return null;
        }
        String isLogin = "";
        // A malformed extra string throws JSONException, which is printed and leaves isLogin
        // empty. optString also yields an empty string when is_login is absent.
        try {
            JSONObject jsonObject = new JSONObject(message.getExtra());
            isLogin = jsonObject.optString("is_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BannerPushJump result = new BannerPushJump();
        String forwardUrl = message.getForwardUrl();
        result.setOpenType(translateOperateType);
        // applyLoginRules receives the jump with its open type already set, along with the raw
        // is_login value.
        BannerPushRouter.applyLoginRules(result, isLogin);
        result.setSource(TBannerPushSource.PUSH);
        result.setSourceType(TBannerPushSourceType.PUSH);
        result.setId(message.getId());
        result.setBusinessId(message.getBusinessId());
        result.setTitle(message.getTitle());
        result.setForwardUrl(forwardUrl);
        result.setOriginForwardUrl(forwardUrl);
        result.setDesc(message.getDesc());
        result.setPicUrl(message.getPicUrl());
        Logger.d(result.toString());
        return result;
    }
    //endregion

    //region 私有变量
    @ABannerPushOpenType
    private String openType;
    private String title;
    private String forwardUrl;
    private String originForwardUrl;
    private String id;
    private String businessId;
    @ABannerPushSource
    private int source;
    /**
     * Holds TBannerPushSourceType codes, "1" for banner and "2" for push, while source holds the
     * matching int from TBannerPushSource.
     */
    private String sourceType;
    /**
     * The login flags default to false. The push factory leaves them to applyLoginRules, and
     * BannerPushLoginAuthPlaceActivity reads isNeedLogin to decide whether to check access.
     */
    private boolean isNeedLogin = false;
    private boolean isSupportVisitor = false;
    private boolean isNeedAuth = false;
    private boolean isNeedCheckAliLogin = false;
    private boolean isNeedRequestActUrl = false;
    /**
     * Both intercept lists start empty rather than null. Their setters store whatever reference is
     * passed, including null.
     */
    private ArrayList<String> interceptHostList = new ArrayList<>();
    private ArrayList<String> interceptIdKeyList = new ArrayList<>();
    private String desc;
    private String picUrl;
    //endregion

    //region getter and setter 方法
    public String getOpenType() {
        return openType;
    }

    public void setOpenType(@ABannerPushOpenType String openType) {
        this.openType = openType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getOriginForwardUrl() {
        return originForwardUrl;
    }

    public void setOriginForwardUrl(String originForwardUrl) {
        this.originForwardUrl = originForwardUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(@ABannerPushSource int source) {
        this.source = source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public boolean isSupportVisitor() {
        return isSupportVisitor;
    }

    public void setSupportVisitor(boolean supportVisitor) {
        isSupportVisitor = supportVisitor;
    }

    public boolean isNeedAuth() {
        return isNeedAuth;
    }

    public void setNeedAuth(boolean needAuth) {
        isNeedAuth = needAuth;
    }

    public boolean isNeedCheckAliLogin() {
        return isNeedCheckAliLogin;
    }

    public void setNeedCheckAliLogin(boolean needCheckAliLogin) {
        isNeedCheckAliLogin = needCheckAliLogin;
    }

    public boolean isNeedRequestActUrl() {
        return isNeedRequestActUrl;
    }

    public void setNeedRequestActUrl(boolean needRequestActUrl) {
        isNeedRequestActUrl = needRequestActUrl;
    }

    /**
     * Returns the live list, so changes made through it alter this jump and what is later
     * parcelled.
     */
    public ArrayList<String> getInterceptHostList() {
        return interceptHostList;
    }

    public void setInterceptHostList(ArrayList<String> interceptHostList) {
        this.interceptHostList = interceptHostList;
    }

    public ArrayList<String> getInterceptIdKeyList() {
        return interceptIdKeyList;
    }

    public void setInterceptIdKeyList(ArrayList<String> interceptIdKeyList) {
        this.interceptIdKeyList = interceptIdKeyList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    //endregion

    public BannerPushJump() {
        // no impl.
    }

    //region 初始化方法
    public BannerPushJump(Parcel in) {
        // 打开类型
        openType = in.readString();
        title = in.readString();
        forwardUrl = in.readString();
        originForwardUrl = in.readString();
        id = in.readString();
        businessId = in.readString();
        source = in.readInt();
        sourceType = in.readString();

        // Booleans are read as boxed values and unboxed by the cast, matching writeValue in
        // writeToParcel. isNeedRequestActUrl comes before isNeedCheckAliLogin in both methods,
        // unlike the order in which the fields are declared.
        isNeedLogin = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isSupportVisitor = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isNeedAuth = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isNeedRequestActUrl = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isNeedCheckAliLogin = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        // The lists are read in the order they were written: the host list first, then the id-key
        // list.
        interceptHostList = in.readArrayList(String.class.getClassLoader());
        interceptIdKeyList = in.readArrayList(String.class.getClassLoader());

        // push需要解析的字段
        desc = in.readString();
        picUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in exactly the order the Parcel constructor reads them. A new field must
        // go in at the same position in both methods.
        dest.writeString(openType);
        dest.writeString(title);
        dest.writeString(forwardUrl);
        dest.writeString(originForwardUrl);
        dest.writeString(id);
        dest.writeString(businessId);
        dest.writeInt(source);
        dest.writeString(sourceType);

        dest.writeValue(isNeedLogin);
        dest.writeValue(isSupportVisitor);
        dest.writeValue(isNeedAuth);
        dest.writeValue(isNeedRequestActUrl);
        dest.writeValue(isNeedCheckAliLogin);
        dest.writeList(interceptHostList);
        dest.writeList(interceptIdKeyList);

        // push需要解析的字段
        dest.writeString(desc);
        dest.writeString(picUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. It delegates
     * each one to the Parcel constructor.
     */
    public static final Creator<BannerPushJump> CREATOR = new Creator<BannerPushJump>() {
        @Override
        public BannerPushJump createFromParcel(Parcel in) {
            return new BannerPushJump(in);
        }

        @Override
        public BannerPushJump[] newArray(int size) {
            return new BannerPushJump[size];
        }
    };
    //endregion

    //region 其他方法
    @Override
    public String toString() {
        // Lists every field, including flags and lists; the push factory logs this string after it
        // builds a jump.
        return "BannerPushJump{" +
                "openType='" + openType + '\'' +
                ", title='" + title + '\'' +
                ", forwardUrl='" + forwardUrl + '\'' +
                ", originForwardUrl='" + originForwardUrl + '\'' +
                ", id='" + id + '\'' +
                ", businessId='" + businessId + '\'' +
                ", source=" + source +
                ", sourceType='" + sourceType + '\'' +
                ", isNeedLogin=" + isNeedLogin +
                ", isSupportVisitor=" + isSupportVisitor +
                ", isNeedAuth=" + isNeedAuth +
                ", isNeedCheckAliLogin=" + isNeedCheckAliLogin +
                ", isNeedRequestActUrl=" + isNeedRequestActUrl +
                ", interceptHostList=" + interceptHostList +
                ", interceptIdKeyList=" + interceptIdKeyList +
                ", desc='" + desc + '\'' +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }
    //endregion

    public @interface ABannerPushSource {
    }

    /**
     * Neither annotation declares any members, so they only label the openType and source fields
     * and their setters.
     */
    public @interface ABannerPushOpenType {
    }
}
