/*
 * Wraps one private SharedPreferences file, named by the subclass through prefsName, with typed
 * read and write helpers. Strings, booleans and longs go straight into the file. Any other object
 * is written with Java serialization, Base64-encoded and stored as a string, then read back the
 * same way. The file handle is opened on first use and reused by every method after that.
 */
package com.xm.xmcommon.business.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.xm.xmcommon.core.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class PreferenceCache {
    private SharedPreferences prefs;

    /**
     * Writes synchronously and returns whether the write reached storage; saveString below uses
     * apply instead, which writes in the background and reports nothing.
     */
    public boolean commitString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public void saveString(String key,String value){
        prefs().edit().putString(key,value).apply();
    }

    public String getString4(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void commitBoolean(String key, Boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean3(String key, Boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void commitLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public long getLong3(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    /**
     * Reverses commitObject by Base64-decoding the stored string and deserializing it. A missing
     * key, the empty string that commitObject writes for null, and any decode or class failure all
     * yield null, so callers cannot tell a stored null from an error.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            String productBase64 = prefs().getString(key, "");
            //读取字节
            if (productBase64.length() == 0) return null;
            byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT);
            //封装到字节流
            bais = new ByteArrayInputStream(base64);
            //再次封装
            ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a stored object of the wrong type is not caught here; it
            // fails only where the caller uses it as T.
            return (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭流
            try {
                if (ois != null) ois.close();
                if (bais != null) bais.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns true once commit has been called, without checking commit's own result. If
     * serialization fails, for example on a non-Serializable value, it returns false and the key
     * is left untouched.
     */
    public <T> boolean commitObject(String key, T value) {
        //创建字节输出流
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            SharedPreferences.Editor editor = prefs().edit();
            // Null is stored as the empty string, which getObject maps back to null.
            if (value == null) {
                editor.putString(key, "");
                editor.commit();
                return true;
            }
            baos = new ByteArrayOutputStream();
            //封装
            oos = new ObjectOutputStream(baos);
            //写入对象
            oos.writeObject(value);
            //提交数据
            editor.putString(key, new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) oos.close();
                if (baos != null) baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected abstract String prefsName();


    /**
     * Opens the file lazily, so prefsName is called once, on first access, and must already return
     * its final name by then; AppContext must also hold a context at that point.
     */
    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences(prefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
