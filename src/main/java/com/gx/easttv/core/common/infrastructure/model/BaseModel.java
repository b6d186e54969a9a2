/*
 * Base for cached models obtained through getModel, which delegates to ModelManager; init runs on
 * the caller's thread, afterInit later on the model thread.
 */
package com.gx.easttv.core.common.infrastructure.model;

import android.content.Context;

/**
 *   公用model
 */
public abstract class BaseModel {
    /**
     * 项目中获取model的唯一入口
     */
    public final static <T extends BaseModel> T getModel(Class<T> clazz) {
        return ModelManager.getModel(clazz);
    }

    protected void init(Context appContext) {

    }

    protected void afterInit(Context appContext) {

    }
}
