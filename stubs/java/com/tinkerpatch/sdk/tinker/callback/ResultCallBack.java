/*
 * Stand-in for the TinkerPatch SDK's ResultCallBack (no registry serves the SDK): told the outcome
 * of applying a patch.
 */
package com.tinkerpatch.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {

    void onPatchResult(PatchResult result);
}
