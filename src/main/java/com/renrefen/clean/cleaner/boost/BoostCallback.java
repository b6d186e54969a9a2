/*
 * Receives per-package kill notices and a final finish signal from BoostCleaner.
 */
package com.renrefen.clean.cleaner.boost;

public interface BoostCallback {

    void onFinished();

    void onAppKilled(String packageName);

}
