/*
 * Carries a garbage-guard result: the guard day count and reward coins as strings, plus two
 * display flags. It is parcelable so it can be passed between Android components.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p/>
 * 描    述: 垃圾守护
 */
public class GuardGarbage implements Parcelable {
    private String guardDays;    //守护天数
    private String rewardCoin; //奖励金币数量
    private boolean showExchangeGarbage;//是否立即清理垃圾
    private boolean showRewardVideo;//是否显示视频

    public GuardGarbage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guardDays);
        dest.writeString(this.rewardCoin);
        // Each flag is stored as a single byte, 1 for true and 0 for false. The constructor below
        // turns any nonzero byte back into true.
        dest.writeByte(this.showExchangeGarbage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRewardVideo ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read guardDays, rewardCoin and then the two flag bytes in the same order that
     * writeToParcel writes them, or the values land in the wrong fields.
     */
    protected GuardGarbage(Parcel in) {
        this.guardDays = in.readString();
        this.rewardCoin = in.readString();
        this.showExchangeGarbage = in.readByte() != 0;
        this.showRewardVideo = in.readByte() != 0;
    }

    /**
     * Framework hook that creates single instances through the Parcel constructor and typed arrays
     * of a requested size.
     */
    public static final Parcelable.Creator<GuardGarbage> CREATOR = new Parcelable.Creator<GuardGarbage>() {
        @Override
        public GuardGarbage createFromParcel(Parcel source) {
            return new GuardGarbage(source);
        }

        @Override
        public GuardGarbage[] newArray(int size) {
            return new GuardGarbage[size];
        }
    };

    public String getGuardDays() {
        return guardDays;
    }

    public void setGuardDays(String guardDays) {
        this.guardDays = guardDays;
    }

    public String getRewardCoin() {
        return rewardCoin;
    }

    public void setRewardCoin(String rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public boolean isShowExchangeGarbage() {
        return showExchangeGarbage;
    }

    public void setShowExchangeGarbage(boolean showExchangeGarbage) {
        this.showExchangeGarbage = showExchangeGarbage;
    }

    public boolean isShowRewardVideo() {
        return showRewardVideo;
    }

    public void setShowRewardVideo(boolean showRewardVideo) {
        this.showRewardVideo = showRewardVideo;
    }
}
