/*
 * Holds four invite-check strings, the isImei and isBand flags as text plus two account ids, and
 * moves them across Android components as a Parcelable.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p/>
 * 描    述: 邀请是否有效
 */
public class InviteStatus implements Parcelable {
    private String isImei;
    private String isBand;//受邀人是否绑定
    private String inviteAccid;
    private String inviterAccid;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All four fields are written as strings, null included, in a fixed order that the Parcel
     * constructor mirrors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isImei);
        dest.writeString(this.isBand);
        dest.writeString(this.inviteAccid);
        dest.writeString(this.inviterAccid);
    }

    public InviteStatus() {
    }

    /**
     * Reads back isImei, isBand, inviteAccid and inviterAccid in that exact order. Any new field
     * must be added at the same position in both methods.
     */
    protected InviteStatus(Parcel in) {
        this.isImei = in.readString();
        this.isBand = in.readString();
        this.inviteAccid = in.readString();
        this.inviterAccid = in.readString();
    }

    /**
     * Required static CREATOR through which the framework rebuilds instances from a Parcel and
     * allocates arrays.
     */
    public static final Parcelable.Creator<InviteStatus> CREATOR = new Parcelable.Creator<InviteStatus>() {
        @Override
        public InviteStatus createFromParcel(Parcel source) {
            return new InviteStatus(source);
        }

        @Override
        public InviteStatus[] newArray(int size) {
            return new InviteStatus[size];
        }
    };

    public String getIsImei() {
        return isImei;
    }

    public void setIsImei(String isImei) {
        this.isImei = isImei;
    }

    public String getIsBand() {
        return isBand;
    }

    public void setIsBand(String isBand) {
        this.isBand = isBand;
    }

    public String getInviteAccid() {
        return inviteAccid;
    }

    public void setInviteAccid(String inviteAccid) {
        this.inviteAccid = inviteAccid;
    }

    public String getInviterAccid() {
        return inviterAccid;
    }

    public void setInviterAccid(String inviterAccid) {
        this.inviterAccid = inviterAccid;
    }
}
