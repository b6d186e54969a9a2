/*
 * Gives a ConstraintLayout Group a click listener by setting one on every view it references. A
 * single file-level timestamp throttles all of these listeners together.
 */
@file:JvmName("ClickUtils")

package com.renrefen.business.clicks

import android.support.constraint.Group
import android.view.View
import com.tellelix.tracker.TrackMethodHook

/**
 * Shared by every listener this file creates, so a click on one group's view also blocks clicks on
 * any other group's views for the next 500 ms.
 */
private var lastClickTime = 0L


/**
 * 给约束布局的点击
 */
fun <T : View.OnClickListener> Group.setOnClickListener(listener: T?) {
    // Views are found from the group's root view; ids that do not resolve are skipped.
    referencedIds?.forEach { id ->
        val view = this.rootView?.findViewById<View>(id)
        view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TrackMethodHook.onClick(v)
                val tempTime = System.currentTimeMillis()
                // A click less than 500 ms after the last accepted one is dropped, and the
                // timestamp is not updated. For example, accepted at 1000, clicks at 1300 and 1600
                // are both dropped because each is measured against 1000.
                if (tempTime - lastClickTime < 500) {
                    return
                }
                lastClickTime = System.currentTimeMillis()
                listener?.onClick(v)
            }
        })
    }
}
