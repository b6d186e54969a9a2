/*
 * Receives per-item and whole-list results of GarbageCleaner.clean on the UI thread.
 */
package com.renrefen.clean.cleaner;

import java.util.List;

public interface CleanCallback<T extends GarbageItem> {

    void onItemCleaned(GarbageType type, T item);

    void onListCleaned(GarbageType type, List<T> list);

}
