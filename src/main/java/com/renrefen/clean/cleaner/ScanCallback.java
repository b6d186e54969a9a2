/*
 * Lets a scanner create items of the caller's subtype and report each item and the final list.
 */
package com.renrefen.clean.cleaner;

import java.util.List;

public interface ScanCallback<T extends GarbageItem> {

    T createItem();

    void onItemScanned(GarbageType type, T item);

    void onListScanned(GarbageType type, List<GarbageItem> list);

}
