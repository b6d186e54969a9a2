/*
 * Garbage categories, each with a fixed integer code from getType; ALL uses -1, the others 1 to 4.
 */
package com.renrefen.clean.cleaner;

public enum GarbageType {
    ALL(-1),

    //缓存垃圾
    CLEAN(1),

    //已卸载残余
    UNINSTALL(2),

    //安装包
    PACKAGE(3),

    //广告垃圾
    AD(4);

    int type;

    GarbageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
