package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *   自定义日起TypeAdapter
 */
public final class k extends TypeAdapter<Time> {
    /**
     * Only java.sql.Time gets this adapter; returning null lets Gson try its other factories.
     */
    public static final TypeAdapterFactory a = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return (TypeAdapter<T>) (typeToken.getRawType() == Time.class ? new k() : null);
        }
    };
    /**
     * 12-hour clock with an AM/PM marker, e.g. 14:05:09 becomes "02:05:09 PM". SimpleDateFormat is
     * not thread-safe, hence the synchronized methods.
     */
    private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized void write(JsonWriter out, Time value) throws IOException {
        out.value(value == null ? null : b.format(value));
    }

    @Override
    public synchronized Time read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                Date date = b.parse(in.nextString());
                // Only the time of day is parsed, so the date part is 1 January 1970 in the
                // default time zone.
                return new Time(date.getTime());
            } catch (ParseException e) {
                throw new JsonSyntaxException(e);
            }
        }
}
