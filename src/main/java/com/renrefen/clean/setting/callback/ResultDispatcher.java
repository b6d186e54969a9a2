/*
 * Forwards results to a dispatcher and ignores a null one. dispatch(d) selects the String overload
 * and calls onStringResult with two empty strings. dispatch(d, t) calls onResult(t, null), because
 * t has a type-variable type.
 */
package com.renrefen.clean.setting.callback;

import com.renrefen.baselib.util.ObjectUtils;

/**
 * @descibe 结果分发器
 */
public abstract class ResultDispatcher<T, Q> {
    public abstract void onResult(T t, Q q);

    public abstract void onStringResult(String t, String q);

    public static void dispatch(ResultDispatcher dispatcher) {
        dispatch(dispatcher, "", "");
    }

    public static <T, Q> void dispatch(ResultDispatcher dispatcher, T t) {
        dispatch(dispatcher, t, null);
    }


    public static <T, Q> void dispatch(ResultDispatcher dispatcher, T t, Q q) {
        if (ObjectUtils.isNull(dispatcher)) {
            return;
        }
        dispatcher.onResult(t, q);
    }

    /**
     * This overload is chosen over the generic one whenever both arguments are statically String.
     */
    public static void dispatch(ResultDispatcher dispatcher, String t, String q) {
        if (ObjectUtils.isNull(dispatcher)) {
            return;
        }
        dispatcher.onStringResult(t, q);
    }
}
