/*
 * Lists the mount paths of the device's storage volumes by calling StorageManager's hidden
 * getVolumeList through reflection.
 */
package com.renrefen.clean.cleaner;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageVolumes {

    /**
     * If the volume class has getState, only volumes whose state equals MEDIA_MOUNTED are
     * returned. Without getState, every volume is included. Any reflection failure, including an
     * empty volume array at volumes[0], ends in the catch, which returns whatever was collected so
     * far, possibly an empty list.
     */
    public static List<String> getStorageVolumePaths(Context context) {
        List<String> result = new ArrayList<>(10);
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Hidden API, accessed via reflection
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Object[] volumes = (Object[]) getVolumeList.invoke(sm);
            Method getVolumeState = null;
            try {
                // The methods are looked up once from the first volume's class and reused for all
                // volumes.
                getVolumeState = volumes[0].getClass().getMethod("getState");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Method getPath = volumes[0].getClass().getMethod("getPath");
            for (Object volume : volumes) {
                if (getVolumeState != null && !getVolumeState.invoke(volume).equals(Environment.MEDIA_MOUNTED)) {
                    continue;
                }
                result.add((String) getPath.invoke(volume));
            }
        } catch (Exception e) {
        }

        return result;
    }

}
