/*
 * Extends the base task with check-in data: a sign state code, a reward level, a signed day count
 * and today's flag. Two static helpers derive values from check-in numbers. getSignStat chooses a
 * state code from 0 to 3 from a ServerSignMission, and getTodaySignCanRewardNum picks the reward
 * of the task whose level matches the day being signed. Parcelling writes the superclass fields
 * first, then this class's four fields.
 */
package com.renrefen.clean.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gx.easttv.core.common.utils.number.NumberUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.serverbean.ServerSignMission;

import java.util.ArrayList;

/**
 * @Description 签到任务
 */
public class SignTask extends Task {

    private int signStat;
    private String rewardLevel;
    private String signedDays;
    private boolean isTodaySigned;

    /**
     * Compares the consecutive days signed with the mission's day grade; signMission must be
     * non-null, since its fields are read directly. Below the grade the result is 1. At the grade,
     * a signed-today mission gives 2 if extraget is 0 and 1 otherwise, and an unsigned one gives
     * 1. Above the grade, with todaysign 0 or 1, the result is 3 when exactly 7 days are signed
     * and 0 otherwise. Example: days "3", todaysign "1", extraget "0" and signedDays "3" give 2.
     */
    public static int getSignStat(String signedDays, ServerSignMission signMission) {
        int grade = NumberUtils.toInt(signMission.days);
        int todaySigned = NumberUtils.toInt(signMission.todaysign);
        int isExtraget = NumberUtils.toInt(signMission.extraget);
        int currentDay = NumberUtils.toInt(signedDays);
        if (currentDay < grade) {
            return 1;
        }
        if (todaySigned == 1 && currentDay == grade) {
            if (isExtraget == 0) {
                return 2;
            } else {
                return 1;
            }
        } else if (todaySigned == 1 && currentDay > grade) {
            if (currentDay == 7) {
                return 3;
            } else {
                return 0;
            }

        } else {
            if (todaySigned == 0 && grade == currentDay) {
                return 1;
            } else if (todaySigned == 0) {
                if (currentDay == 7) {
                    return 3;
                } else {
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * //获取今日可签到得奖励个数
     * //RewardLevel:1-7天 ；signDays  当前连续签到天数
     */
    public static String getTodaySignCanRewardNum(ArrayList<SignTask> serverTasks, String signDays,
                                                  boolean isSigned) {

        if (ObjectUtils.isNullOrEmpty(serverTasks)) {
            return "0";
        }

        // Scans in list order and returns the first match, so duplicate levels resolve to the
        // earliest task. Example: with signDays "2" and today not yet signed, it looks for
        // rewardLevel 3; if today is already signed, it looks for 2. No match returns "0".
        int signDay = NumberUtils.toInt(signDays);

        for (int i = 0; i < serverTasks.size(); i++) {

            SignTask task = serverTasks.get(i);

            int rewardLev = NumberUtils.toInt(task.getRewardLevel());

            if (isSigned) {
                //如果任务已经签到，那么rewardLevel == 签到天数.
                if (rewardLev == signDay) {
                    return task.getRewardNum();
                }
            } else {
                //前一天连续签到天数 + 当日要签到，才是rewardLevel.
                if (rewardLev == signDay + 1) {
                    return task.getRewardNum();
                }
            }
        }

        return "0";
    }

    public int getSignStat() {
        return signStat;
    }

    public void setSignStat(int signStat) {
        this.signStat = signStat;
    }

    public String getRewardLevel() {
        return rewardLevel;
    }

    public void setRewardLevel(String rewardLevel) {
        this.rewardLevel = rewardLevel;
    }

    public String getSignedDays() {
        return signedDays;
    }

    public void setSignedDays(String signedDays) {
        this.signedDays = signedDays;
    }

    public boolean isTodaySigned() {
        return isTodaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        isTodaySigned = todaySigned;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.signStat);
        dest.writeString(this.rewardLevel);
        dest.writeString(this.signedDays);
        // Boxed through writeValue. The constructor reads it after super(in) and the three earlier
        // fields, so the order here must not change.
        dest.writeValue(this.isTodaySigned);
    }

    public SignTask() {
    }

    protected SignTask(Parcel in) {
        super(in);
        this.signStat = in.readInt();
        this.rewardLevel = in.readString();
        this.signedDays = in.readString();
        this.isTodaySigned = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    public static final Parcelable.Creator<SignTask> CREATOR = new Parcelable.Creator<SignTask>() {
        @Override
        public SignTask createFromParcel(Parcel source) {
            return new SignTask(source);
        }

        @Override
        public SignTask[] newArray(int size) {
            return new SignTask[size];
        }
    };

    @Override
    public String toString() {
        return "SignTask{" +
                "signStat=" + signStat +
                ", rewardLevel='" + rewardLevel + '\'' +
                ", signedDays='" + signedDays + '\'' +
                ", isTodaySigned=" + isTodaySigned +
                '}';
    }
}
