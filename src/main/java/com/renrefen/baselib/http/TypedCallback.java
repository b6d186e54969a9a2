package com.renrefen.baselib.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(String msg);

    /**
     * Reads T from the direct superclass only. new TypedCallback<Foo>(){} yields Foo; a subclass
     * that is itself generic yields a type variable.
     */
    public Type getTypeArgument() {
        Type superClass = getClass().getGenericSuperclass();
        // A raw TypedCallback names no type: it takes the response text as it is.
        if (!(superClass instanceof ParameterizedType)) return String.class;
        ParameterizedType parameterizedType = (ParameterizedType) superClass;
        return parameterizedType.getActualTypeArguments()[0];
    }

    /**
     * Null by default, so parsing falls back to getTypeArgument. Override this to force a concrete
     * class.
     */
    public Class<T> getRawClass() {
        return null;
    }
}
