/*
 * Holds one stage reward: ids, a coin amount, a description, and lock and receive state. It also
 * holds a summary of its sub-tasks, given as a total, a completed count, text and a finished flag.
 * A full constructor sets all ten fields at once, and getters and setters sit beside public
 * sub-task fields that callers can also touch directly. Instances are parcelled field by field in
 * declaration order.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p/>
 * 描    述: 阶段性任务
 */
public class StageTask implements Parcelable {
    private String id;//奖励id
    private String stageId; //阶段性id
    private String coin;//金币数量
    private String dec; //文字描述
    private boolean isLock; //是否锁定
    private String is_receive;//领取状态
    /**
     * 阶段任务的子任务总结
     */
    public String childTaskDec;//子任务完成文字描述
    /**
     * childTaskDec and these three fields are public as well as reachable through getters and
     * setters, so a direct write and a setter call change the same value.
     */
    public int stageNum;//子任务个数
    public int num;//子任务完成个数
    public boolean isFinish;//子任务是否完成

    public StageTask() {
    }

    /**
     * Arguments follow the field declaration order. Since the strings, booleans and ints are all
     * positional, a swapped argument of the same type still compiles, so match the order exactly.
     */
    public StageTask(String id, String stageId, String coin, String dec, boolean isLock, String is_receive, String childTaskDec, int stageNum, int num, boolean isFinish) {
        this.id = id;
        this.stageId = stageId;
        this.coin = coin;
        this.dec = dec;
        this.isLock = isLock;
        this.is_receive = is_receive;
        this.childTaskDec = childTaskDec;
        this.stageNum = stageNum;
        this.num = num;
        this.isFinish = isFinish;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getChildTaskDec() {
        return childTaskDec;
    }

    public void setChildTaskDec(String childTaskDec) {
        this.childTaskDec = childTaskDec;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public int getStageNum() {
        return stageNum;
    }

    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    @Override
    public String toString() {
        return "StageTask{" +
                "id='" + id + '\'' +
                ", stageId='" + stageId + '\'' +
                ", coin='" + coin + '\'' +
                ", dec='" + dec + '\'' +
                ", isLock=" + isLock +
                ", is_receive='" + is_receive + '\'' +
                ", childTaskDec='" + childTaskDec + '\'' +
                ", stageNum=" + stageNum +
                ", num=" + num +
                ", isFinish=" + isFinish +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.stageId);
        dest.writeString(this.coin);
        dest.writeString(this.dec);
        // isLock and isFinish are boxed with writeValue, which prefixes a type tag, while the ints
        // go through writeInt. The constructor must use readValue for exactly these two slots.
        dest.writeValue(this.isLock);
        dest.writeString(this.is_receive);
        dest.writeString(this.childTaskDec);
        dest.writeInt(this.stageNum);
        dest.writeInt(this.num);
        dest.writeValue(this.isFinish);
    }

    /**
     * Reads the ten values in the order that writeToParcel writes them; readValue returns a boxed
     * Boolean, which the cast unboxes.
     */
    protected StageTask(Parcel in) {
        this.id = in.readString();
        this.stageId = in.readString();
        this.coin = in.readString();
        this.dec = in.readString();
        this.isLock = (boolean) in.readValue(getClass().getClassLoader());
        this.is_receive = in.readString();
        this.childTaskDec = in.readString();
        this.stageNum = in.readInt();
        this.num = in.readInt();
        this.isFinish = (boolean) in.readValue(getClass().getClassLoader());
    }

    /**
     * Static CREATOR required by Parcelable. It builds instances through the Parcel constructor
     * and allocates arrays of the requested size.
     */
    public static final Parcelable.Creator<StageTask> CREATOR = new Parcelable.Creator<StageTask>() {
        @Override
        public StageTask createFromParcel(Parcel source) {
            return new StageTask(source);
        }

        @Override
        public StageTask[] newArray(int size) {
            return new StageTask[size];
        }
    };
}
