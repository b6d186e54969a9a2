/*
 * Receives the outcome of one device location attempt: a LocationInfo on success, otherwise a
 * failure.
 */
package com.xm.xmcommon.business.location;

public interface LocationCallback {
    void onSuccess(LocationInfo locationInfo);
    void onFailure();
}
