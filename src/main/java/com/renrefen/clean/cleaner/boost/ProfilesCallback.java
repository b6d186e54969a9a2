/*
 * Receives the deduplicated app profiles that BoostScanner.scanRunningApps collects.
 */
package com.renrefen.clean.cleaner.boost;

import java.util.List;

public interface ProfilesCallback<T> {

    void onProfilesScanned(List<T> list);

}
