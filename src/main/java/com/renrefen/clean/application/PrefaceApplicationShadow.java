/*
 * Application class that Tinker starts; it names PrefaceApplication as its delegate and the loader
 * by class name. Its startActivity first hands each intent to an optional class before starting it
 * normally.
 */
package com.renrefen.clean.application;

import android.content.Intent;

import com.tencent.tinker.loader.app.TinkerApplication;

import java.lang.reflect.Method;

public class PrefaceApplicationShadow extends TinkerApplication {

    /**
     * 通过Tinker加载器代理到PrefaceApplication
     */
    public PrefaceApplicationShadow() {
        super(15, "com.renrefen.clean.application.PrefaceApplication", "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void startActivity(Intent intent) {
        // 若存在该SDK类，先把intent交给其唯一参数为Intent的静态方法
        try {
            // Only the first static method taking a single Intent is invoked. If the class is
            // absent or the call throws, the exception is ignored and the activity still starts.
            for (Method method : Class.forName("com.fenvenex.xm.i").getDeclaredMethods()) {
                Class[] parameterTypes;
                if ((parameterTypes = method.getParameterTypes()) != null && parameterTypes.length == 1 && parameterTypes[0] == Intent.class) {
                    method.invoke(null, intent);
                    break;
                }
            }
        } catch (Exception e) {

        }
        super.startActivity(intent);
    }
}
