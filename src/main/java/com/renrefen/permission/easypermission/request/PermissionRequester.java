/*
 * Declares one entry point that turns one or more permission names into a PermissionRequest.
 */
package com.renrefen.permission.easypermission.request;

import android.support.annotation.NonNull;

import com.renrefen.permission.easypermission.request.PermissionRequest;

public interface PermissionRequester {
    public PermissionRequest permission(@NonNull String... permissions);
}
