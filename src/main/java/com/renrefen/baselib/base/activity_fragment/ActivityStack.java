package com.renrefen.baselib.base.activity_fragment;

/**
 * 与 {@link com.renrefen.baselib.manager.ActivityStack} 是同一个栈
 */
public class ActivityStack extends com.renrefen.baselib.manager.ActivityStack {
}
