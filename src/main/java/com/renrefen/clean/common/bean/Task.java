package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 任务
 */
public class Task implements Parcelable {

    private String appMissionId;//平台任务ID
    private String missionName;//任务名称
    private String missionStatus;//1：未开始，2：进行中，3：待领取，4：已领取
    private String rewardNum;//奖励数量
    private String rewardType;//奖励类型
    private String visiable;//1代表隐藏该任务
    private boolean extraRate;//可额外翻倍领取

    /**
     * 任务已完成：待领取或已领取
     */
    public static boolean isMissionCompleted(Task task) {
        return task != null && ("3".equals(task.missionStatus) || "4".equals(task.missionStatus));
    }

    public String getAppMissionId() {
        return appMissionId;
    }

    public void setAppMissionId(String appMissionId) {
        this.appMissionId = appMissionId;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public void setMissionStatus(String missionStatus) {
        this.missionStatus = missionStatus;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setVisiable(String visiable) {
        this.visiable = visiable;
    }

    public void setExtraRate(boolean extraRate) {
        this.extraRate = extraRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appMissionId);
        dest.writeString(this.missionName);
        dest.writeString(this.missionStatus);
        dest.writeString(this.rewardNum);
        dest.writeString(this.rewardType);
        dest.writeString(this.visiable);
        dest.writeByte(this.extraRate ? (byte) 1 : (byte) 0);
    }

    public Task() {
    }

    protected Task(Parcel in) {
        this.appMissionId = in.readString();
        this.missionName = in.readString();
        this.missionStatus = in.readString();
        this.rewardNum = in.readString();
        this.rewardType = in.readString();
        this.visiable = in.readString();
        this.extraRate = in.readByte() != 0;
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
