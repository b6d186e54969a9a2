/*
 * Weekly coin display state, with code and msg around a nested data object of the same class. The
 * flags inside arrive as strings, not numbers.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerGuardGarbage implements Serializable {

    public int code;//状态码 10000 代表后台请求成功
    public String diff_day;//距离一周的天数
    public String msg;
    public String coin;//本周展示的金额，如果还没有展示，那就是本周能获取到的金额
    public String is_show;//是否显示，0显示，1不显示
    public String is_look_ad;//是否看完 0没有看完，1看完了
    public ServerGuardGarbage data;
}
