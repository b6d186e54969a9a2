/*
 * Stand-in for the TinkerPatch SDK's RollbackCallBack (no registry serves the SDK): told when the
 * service asks for a patch to be rolled back.
 */
package com.tinkerpatch.sdk.server.callback;

public interface RollbackCallBack {

    void onPatchRollback();
}
