package com.renrefen.clean.video.videodetail.bean;

/**
 * 一次播放的记录, 离开视频时随播放日志上报
 */
public class PlayRecord {
    /**
     * 离开时的滑动方向: "up" 看下一条, "down" 回看上一条, 其它为停止播放
     */
    private String direction;
    /**
     * 播放时长 (毫秒)
     */
    private long playTime;
    /**
     * 完整播完的遍数
     */
    private int loopTimes;
    /**
     * 离开时是否已点赞: "1" 是, "0" 否
     */
    private String zan;
    /**
     * 没播完一遍就离开: "1" 是, "0" 否
     */
    private String skipVds;
    private String logType;

    public PlayRecord(String direction, long playTime, int loopTimes, boolean zan, String logType) {
        this.direction = direction;
        this.playTime = playTime;
        this.loopTimes = loopTimes;
        this.zan = zan ? "1" : "0";
        this.skipVds = loopTimes == 0 ? "1" : "0";
        this.logType = logType;
    }

    public String getDirection() {
        return direction;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public String getZan() {
        return zan;
    }

    public String getSkipVds() {
        return skipVds;
    }

    public String getLogType() {
        return logType;
    }
}
