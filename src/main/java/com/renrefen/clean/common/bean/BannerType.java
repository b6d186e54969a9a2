/*
 * Case-sensitive string keys that name banner slots on a page.
 */
package com.renrefen.clean.common.bean;

public interface BannerType {

    /**
     * Slot at the bottom right of the header. TYPE_HEADER_HOME_CENTER is the only one whose value
     * is upper case.
     */
    String TYPE_HEADER_RIGHT_BOTTOM = "type_header_right_bottom";
    /*
     * 页面左上角省电
     */
    String TYPE_HEADER_LEFT_TOP = "type_header_left_top";
    /*
     * 页面右上角加速
     */
    String TYPE_HEADER_ACCELERATE = "type_header_accelerate";

    /*
     * 页面右中 清理垃圾
     */
    String TYPE_HEADER_CLEAN_GARBAGE = "type_header_clean_garbage";

    /*
     * 页面banner
     */
    String TYPE_CMP_ACTIVITIES = "type_cmp_activities";
    /**
     * 中间banner
     */
    String TYPE_HEADER_HOME_CENTER = "TYPE_HEADER_HOME_CENTER";
}
