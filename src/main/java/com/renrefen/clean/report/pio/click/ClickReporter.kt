/*
 * Declares one callback that reports a click on a view, with descriptive fields.
 */
package com.renrefen.clean.report.pio.click

import android.view.View

interface ClickReporter {
    fun report(viewType: String, viewName: String, viewId: Int, position: String, value: String, reportView: View?)


}
