package com.renrefen.business.app.callback;

/**
 * 数据加载回调，与 {@link AchievementCallback} 相同
 */
public interface DataCallback<T> extends AchievementCallback<T> {
}
