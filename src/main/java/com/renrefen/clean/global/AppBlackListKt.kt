/*
 * Collects the package names of the user apps returned by GarbageUtils and joins them into one
 * comma-separated string. It posts that string as "pack_list" to the plist endpoint. On success,
 * the response's pack_list_a is stored as the "app_black_list" string set and pack_list_b as
 * "app_white_list" in PreferenceStore. Errors are only logged.
 */
@file:JvmName("AppBlackListKt")

package com.renrefen.clean.global

import android.util.Log
import com.renrefen.baselib.AppContext
import com.renrefen.baselib.http.HttpClientManager
import com.renrefen.baselib.http.TypedCallback
import com.renrefen.business.common.prefs.PreferenceStore
import com.renrefen.clean.clean.garbage.GarbageUtils
import com.renrefen.clean.common.serverbean.ServerAppBlackList
import com.renrefen.clean.config.ApiUrls

fun uploadAppBlackList() {
    val builder = StringBuilder()
    val list = GarbageUtils.getUserAppProfiles(AppContext.getContext())
    for (app in list) {
        builder.append(app.packageName).append(",")
    }
    // With no user apps nothing is sent, and the stored lists keep whatever they held before.
    if (builder.isEmpty()) {
        return
    }
    val params = HashMap<String, String>()
    // Drop the trailing separator
    val plist = builder.substring(0, builder.length - 1)
    // For example, packages a and b produce "a,b".
    params["pack_list"] = plist
    Log.i("AsyncCloudData", "asyncAppBlockList params: $params")
    HttpClientManager.getInstance().service.post(ApiUrls.plistUrl, params, object : TypedCallback<ServerAppBlackList?>() {
        override fun onSuccess(list: ServerAppBlackList?) {
            Log.i("AsyncCloudData", "onSuccess $list")
            list?.data?.pack_list_a?.let {
                val set = LinkedHashSet<String>()
                set.addAll(it)
                PreferenceStore.putStringSet("app_black_list", set)
            }
            // Each list is written only when the response carries it, so a missing list leaves its
            // stored set unchanged.
            list?.data?.pack_list_b?.let {
                val set = LinkedHashSet<String>()
                set.addAll(it)
                PreferenceStore.putStringSet("app_white_list", set)
            }
        }

        override fun onError(error: String?) {
            Log.i("AsyncCloudData", "onFailure: $error")
        }
    })
}
