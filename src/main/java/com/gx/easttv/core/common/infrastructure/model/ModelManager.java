/*
 * Creates each model class by reflection, caches it in a static map and initialises it in two
 * stages: init on the calling thread, then afterInit posted to a background ModelThread started
 * when this class loads.
 */
package com.gx.easttv.core.common.infrastructure.model;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 *   Model管理类
 */
public class ModelManager {

    private static final HashMap<Class<?>, BaseModel> models = new HashMap<Class<?>, BaseModel>();
    private static final ModelThread modelThread = new ModelThread();
    private static Context appContext;

    static {
        modelThread.start();
    }

    private static <T extends BaseModel> T createModel(Class<T> clazz) {
        T model;
        if (clazz != null && BaseModel.class.isAssignableFrom(clazz)) {
            try {
                // newInstance needs an accessible no-argument constructor; if it fails, the
                // exception is printed and the IllegalArgumentException below is thrown.
                model = clazz.newInstance();
                models.put(clazz, model);
                return model;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        throw new IllegalArgumentException("your model must extends AbsModel");
    }

    private static void initModel(@NonNull final BaseModel model) {
        model.init(appContext);
        modelThread.post(new Runnable() {
            @Override
            public void run() {
                model.afterInit(appContext);
            }
        });
    }

    public static <T extends BaseModel> T getModel(Class<T> clazz) {
        // A miss creates, caches and initialises the model while holding the Class object's
        // monitor; the map is then read again to return it.
        if (models.get(clazz) == null) {
            synchronized (clazz) {
                initModel(createModel(clazz));
            }
        }
        return (T) models.get(clazz);
    }

}
