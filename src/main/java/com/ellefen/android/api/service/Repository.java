package com.ellefen.android.api.service;

import java.util.List;

/**
 * The user apps on the device and the install and uninstall events seen.
 */
public interface Repository {
    List<Counter> getItems();

    boolean matchesAll(List<String> matches);
}
