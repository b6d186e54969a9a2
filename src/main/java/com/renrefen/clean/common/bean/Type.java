package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 列表项的公共字段：标题、描述、图标和类型，轮播图、分享平台和清理项都由它扩展
 */
public class Type implements Parcelable {

    /**
     * Protected so that subclasses can print them in their toString.
     */
    protected String id;
    protected String parentId;
    protected int parentPosition;
    protected String rowId;
    protected String rowKey;
    protected String duplicateKey;
    protected String extraCacheKey;
    protected String title;
    protected String shortTitle;
    protected String desc;
    /**
     * 类型：轮播图为卡位类型，分享为平台类型
     */
    protected String type;
    protected List<Type> subTypeList;
    protected List<Type> superTypes;
    protected int resId;
    protected String picUrl;
    protected String whitePicUrl;
    protected String pidBuy;
    protected String pidShare;
    protected int index;
    protected String indexStr;
    protected String sortLetters;
    protected String createTime;
    protected String statisticsLog;
    protected boolean selected;
    protected boolean isFromCache;
    protected boolean isResponse;
    protected boolean isRead;

    public Type() {
    }

    /**
     * Subclasses call this first and then read their own fields, in the order writeToParcel
     * writes them.
     */
    public Type(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        parentPosition = in.readInt();
        rowId = in.readString();
        rowKey = in.readString();
        duplicateKey = in.readString();
        extraCacheKey = in.readString();
        title = in.readString();
        shortTitle = in.readString();
        desc = in.readString();
        type = in.readString();
        subTypeList = in.createTypedArrayList(Type.CREATOR);
        superTypes = in.createTypedArrayList(Type.CREATOR);
        resId = in.readInt();
        picUrl = in.readString();
        whitePicUrl = in.readString();
        pidBuy = in.readString();
        pidShare = in.readString();
        index = in.readInt();
        indexStr = in.readString();
        sortLetters = in.readString();
        createTime = in.readString();
        statisticsLog = in.readString();
        selected = in.readByte() != 0;
        isFromCache = in.readByte() != 0;
        isResponse = in.readByte() != 0;
        isRead = in.readByte() != 0;
    }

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

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeInt(parentPosition);
        dest.writeString(rowId);
        dest.writeString(rowKey);
        dest.writeString(duplicateKey);
        dest.writeString(extraCacheKey);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(desc);
        dest.writeString(type);
        dest.writeTypedList(subTypeList);
        dest.writeTypedList(superTypes);
        dest.writeInt(resId);
        dest.writeString(picUrl);
        dest.writeString(whitePicUrl);
        dest.writeString(pidBuy);
        dest.writeString(pidShare);
        dest.writeInt(index);
        dest.writeString(indexStr);
        dest.writeString(sortLetters);
        dest.writeString(createTime);
        dest.writeString(statisticsLog);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isFromCache ? 1 : 0));
        dest.writeByte((byte) (isResponse ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
