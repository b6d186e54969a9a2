package com.gx.easttv.core.common.infrastructure.base;

import java.util.HashMap;

/**
 * 单例的基类：每个子类各有一个实例，第一次取用时用无参构造函数创建。
 */
public class BaseInstance {

    private static final HashMap<Class<?>, BaseInstance> instances = new HashMap<>();

    /**
     * @throws IllegalArgumentException 子类不能用无参构造函数实例化时
     */
    @SuppressWarnings("unchecked")
    protected static <T extends BaseInstance> T getInstance(Class<T> clazz) {
        synchronized (instances) {
            BaseInstance instance = instances.get(clazz);
            if (instance == null) {
                try {
                    instance = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
                }
                instances.put(clazz, instance);
            }
            return (T) instance;
        }
    }
}
