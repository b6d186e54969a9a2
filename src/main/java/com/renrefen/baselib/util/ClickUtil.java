/*
 * A process-wide click throttle shared by all callers: isAllowClick refuses any call that comes
 * within 1000 ms of the last allowed one.
 */
package com.renrefen.baselib.util;

public class ClickUtil {
    /**用来获得上次点击的时间*/

    private static long lastClickTime;
    /**
     * 返回是否可以执行
     */
    public static synchronized boolean isAllowClick(){
        long time=System.currentTimeMillis();
        // Only allowed calls move lastClickTime, so steady rapid taps don't push the window
        // forward, and a clock that moved backwards (negative difference) lets the click through.
        if(time-lastClickTime>=0&&time-lastClickTime<=1000){
            //点击间隔不超过1000ms
            return false;
        }else {
            lastClickTime=time;
            return true;
        }
    }
}
