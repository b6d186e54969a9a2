package com.fenvenex.shadow.dialog;

public class RewardInfo {
    public String posId; // 广告位id
    public int gold; // 本次广告金币

    public float totalAmount; // 用户金币转换的现金，单位：元
    public int totalGold; // 用户金币总数

    /**
     * Only 1 selects the full-screen dialog; any other value gives the reward dialog.
     */
    public int styleType; // 弹框样式类型  0：奖励金币  1：全屏广告
    public int iconResId; // 图片id，可指定奖励弹框的图
    public boolean directShow; // 直接显示奖励弹框
}
