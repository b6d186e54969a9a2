package com.renrefen.clean.floattimer;

/**
 * Called by notifyTimerFinish with the view's groupNum and groupTotal, only once the ring is full.
 */
public interface TimerFinishListener {

    /**
     * 计时结束回调
     * @param currentFinishNum 当前完成次数
     * @param maxFinishNum （整体）完成次数
     */
    void onFinish(int currentFinishNum, int maxFinishNum);

}
