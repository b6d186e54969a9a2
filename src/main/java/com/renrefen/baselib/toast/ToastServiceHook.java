package com.renrefen.baselib.toast;

import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 给 Toast 使用的通知服务套一层代理：服务调用抛出的异常只记录，不让应用崩溃
 */
public class ToastServiceHook {

    private static boolean hooked;

    /**
     * 系统不允许反射或接口不存在时保持原样
     */
    public static synchronized void hookToastService() {
        if (hooked) {
            return;
        }
        try {
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            final Object service = getService.invoke(null);
            Class<?> serviceClass = Class.forName("android.app.INotificationManager");
            Object proxy = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        return method.invoke(service, args);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace();
                        Class<?> returnType = method.getReturnType();
                        return returnType == boolean.class ? Boolean.FALSE : null;
                    }
                }
            });
            Field serviceField = Toast.class.getDeclaredField("sService");
            serviceField.setAccessible(true);
            serviceField.set(null, proxy);
            hooked = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
