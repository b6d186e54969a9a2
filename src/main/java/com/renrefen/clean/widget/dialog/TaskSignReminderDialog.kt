/*
 * Full-screen sign reminder dialog, which the back key and outside touches cannot dismiss, so only
 * its two buttons close it. Its views and click handlers are set up once, during construction. The
 * confirm button calls the registered sign listener and then dismisses, while the close control
 * only dismisses. Each show is reported to the tracker.
 */
package com.renrefen.clean.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.renrefen.clean.R
import com.tellelix.tracker.TrackMethodHook
import com.tellelix.tracker.TrackerAgent

class TaskSignReminderDialog(private val context: Context) : Dialog(context, R.style.RewardDialog) {

    /**
     * These are assigned in initViews, which runs from init, so they are never read before being
     * set.
     */
    private lateinit var btOk: Button
    private lateinit var tvClose: TextView

    private var signListener: SignConfirmListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(getContext())
        val view = inflater.inflate(R.layout.dialog_task_sign, null)
        setContentView(view)

        btOk = view.findViewById(R.id.bt_ok)
        tvClose = view.findViewById(R.id.tv_close)

        val windowParams = window?.attributes
        windowParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams?.gravity = Gravity.CENTER

        window?.attributes = windowParams

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        btOk.setOnClickListener {
            TrackMethodHook.onClick(it)
            // With no listener registered, tapping confirm just closes the dialog.
            signListener?.onSign()
            dismiss()
        }

        tvClose.setOnClickListener {
            TrackMethodHook.onClick(it)
            dismiss()
        }
    }

    fun setOnSignClickListener(onSignClickListener: SignConfirmListener) {
        this.signListener = onSignClickListener
    }

    override fun show() {
        super.show()
        TrackerAgent.trackShow(this)
    }

    interface SignConfirmListener {
        fun onSign()
    }
}
