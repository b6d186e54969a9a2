/*
 * Receives a reply body on success or a bare failure signal.
 */
package com.tellelix.tracker.net;

public interface IResponseCallback {
    void onResponse(String response);
    void onFailure();
}
