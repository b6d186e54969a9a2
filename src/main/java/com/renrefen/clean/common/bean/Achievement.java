/*
 * Parcelable holder for an achievement entry, carrying an id, a type, an image URL, a description,
 * a reward, a category and a finish count, so it can be passed in an Intent or Bundle. The Parcel
 * constructor reads five strings and then two ints, in the same order that writeToParcel writes
 * them. If one side changes without the other, the fields are misread.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Achievement implements Parcelable {

    private String id;
    private String type;
    private String imgUrl;
    private String desc;
    private String reward;
    private int category;
    private int finishNum;

    protected Achievement(Parcel in) {
        id = in.readString();
        type = in.readString();
        imgUrl = in.readString();
        desc = in.readString();
        reward = in.readString();
        category = in.readInt();
        finishNum = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild Achievement objects and arrays from a Parcel; it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel in) {
            return new Achievement(in);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };

    public int getCategory() {
        return category;
    }

    public String getDesc() {
        return desc;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getReward() {
        return reward;
    }

    public String getType() {
        return type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves every string null and both ints 0 until the setters are called.
     */
    public Achievement() {
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(imgUrl);
        dest.writeString(desc);
        dest.writeString(reward);
        dest.writeInt(category);
        dest.writeInt(finishNum);
    }
}
