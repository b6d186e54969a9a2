/*
 * Stand-in for Tinker's PatchResult (Tencent's hot-patch library, which no registry serves): the
 * outcome of applying a patch, handed to the patch result callback.
 */
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
}
