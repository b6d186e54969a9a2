package com.renrefen.clean.common.bean;

/**
 * Integer codes stored in CleanItem.cleanType. The values run consecutively from 100 to 109, and
 * each must stay unique.
 */
public interface CleanItemType {

    int TYPE_CLEAN_JUNK = 100;//专清垃圾
    int TYPE_CLEAN_ACCELERATE = 101;//专清加速

    int TYPE_CLEAN_WX = 102;//微信
    int TYPE_CLEAN_SAVE_POWER = 103;//省电
    int TYPE_CLEAN_APPS = 104;//应用管理

    int TYPE_CLEAN_ICE = 105;//冰箱

    int TYPE_PACKAGES = 106;//安装包

    int TYPE_DEEP_CLEAN = 107;//深度清理
    int TYPE_CLEAN_NOTIFY = 108;//通知栏清理
    int TYPE_CLEAN_QQ = 109;
}
