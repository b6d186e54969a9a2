/*
 * Static access to one app-private SharedPreferences file, opened lazily from the application
 * context and cached. Primitive, string and string-set values pass straight through. Arbitrary
 * objects are Java-serialized, Base64-encoded and stored as strings. Most writes use commit and
 * block until written, while putStringSet and putStringAsync use apply.
 */
package com.renrefen.business.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.renrefen.baselib.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

public class PreferenceStore {
    private static SharedPreferences prefs;

    /**
     * Opened on the first call and reused by every accessor after that.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences("pig", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    /**
     * A missing key or an empty string returns null. So does a value that fails to decode or
     * deserialize, because any exception is printed and swallowed. The cast to T is erased at
     * runtime, so a wrong type fails at the caller's assignment, not here.
     */
    public static <T> T getObject(String key) {
        T t = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;

        try {
            String sBase64 = getPrefs().getString(key, "");

            if (sBase64.length() == 0) return null;

            byte[] buf = Base64.decode(sBase64, Base64.DEFAULT);
            bais = new ByteArrayInputStream(buf);
            ois = new ObjectInputStream(bais);
            t = (T) ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (bais != null)
                    bais.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return t;
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {

        return getPrefs().getBoolean(key, defaultValue);

    }

    public static void putInt(String key,int value){
        getPrefs().edit().putInt(key, value).commit();
    }


    public static void putLong(String key,long value){
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void putBoolean(String key, Boolean value)
    {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    /**
     * A null object is stored as an empty string, which getObject reads back as null. Returns
     * false only when serialization, encoding or the editor throws; the boolean from commit does
     * not affect the result.
     */
    public static <T> boolean putObject(String key, T object) {

        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;

        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            String sBase64 = "";

            if (object != null) {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);

                oos.writeObject(object);

                // Base64 turns the serialized bytes into text that a string preference can hold.
                sBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            }

            editor.putString(key, sBase64);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null)
                    oos.close();
                if (baos != null)
                    baos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }

    public static Set<String> getStringSet(String key,Set<String> defValues) {
        return getPrefs().getStringSet(key, defValues);
    }

    /**
     * Uses apply, so the write is queued in the background and no success flag comes back.
     */
    public static void putStringSet(String key,Set<String> set) {
        getPrefs().edit().putStringSet(key,set).apply();
    }

    /**
     * 异步存储
     * @param key
     * @param value
     */
    public static void putStringAsync(String key,String value){
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }
}
