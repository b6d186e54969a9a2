package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 *    运行时包装类型适配器
 */
final class l<T> extends TypeAdapter<T> {
    private final Gson a;
    private final TypeAdapter<T> b;
    private final Type c;

    l(Gson context, TypeAdapter<T> delegate, Type type) {
        this.a = context;
        this.b = delegate;
        this.c = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.b.read(in);
    }

    /**
     * Uses the adapter of the value's runtime class, except when that adapter is a ReflectiveTypeAdapterFactory.Adapter and the
     * delegate is not.
     */
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.b;
        Type runtimeType = a(this.c, value);
        if (runtimeType != this.c) {
            TypeAdapter runtimeTypeAdapter = this.a.getAdapter(TypeToken.get(runtimeType));
            if ((runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) && !(this.b instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = this.b;
            } else {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    /**
     * Only Class and TypeVariable declarations widen to the value's class, e.g. Object holding an
     * Integer gives Integer; a null value keeps the declaration.
     */
    private Type a(Type type, Object value) {
        if (value != null && (type == Object.class || (type instanceof TypeVariable) || (type instanceof Class))) {
            return value.getClass();
        }
        return type;
    }
}
