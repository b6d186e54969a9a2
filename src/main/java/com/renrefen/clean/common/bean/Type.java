package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 列表项的公共字段：标题、描述、图标和类型，轮播图、分享平台和清理项都由它扩展
 */
public class Type implements Parcelable {

    private String id;
    private String title;
    private String shortTitle;
    private String desc;
    /**
     * 类型：轮播图为卡位类型，分享为平台类型
     */
    private String type;
    private int resId;
    private boolean selected;

    public Type() {
    }

    /**
     * Subclasses call this first and then read their own fields, in the order writeToParcel
     * writes them.
     */
    public Type(Parcel in) {
        id = in.readString();
        title = in.readString();
        shortTitle = in.readString();
        desc = in.readString();
        type = in.readString();
        resId = in.readInt();
        selected = in.readByte() != 0;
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
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(desc);
        dest.writeString(type);
        dest.writeInt(resId);
        dest.writeByte((byte) (selected ? 1 : 0));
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
