package com.renrefen.clean.common.bean;

/**
 * @Description 钱包，存为 JSON 缓存在本地
 */
public class Wallet {

    private int all;//累计获得金币
    private int today;//今日获得金币
    private int balance;//余额：单位“分”
    private String islock;//已领取1，未领取：0
    private String msg;
    private int stat;
    private String ratio;//金币与现金的比例
    private String unClaimed;//待领取金币

    public void setAll(int all) {
        this.all = all;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = (int) balance;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getUnClaimed() {
        return unClaimed;
    }

    public void setUnClaimed(String unClaimed) {
        this.unClaimed = unClaimed;
    }
}
