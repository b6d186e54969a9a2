/*
 * Full-screen dialog with a text field, which the back key and outside touches cannot dismiss. Its
 * views and click handlers are wired once, during construction. The confirm button sends the
 * entered text to the registered listener and then dismisses; the close control only dismisses.
 * Each show is also reported to the tracker.
 */
package com.renrefen.clean.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renrefen.clean.R
import com.tellelix.tracker.TrackMethodHook
import com.tellelix.tracker.TrackerAgent

class EditDialog(private val context: Context) : Dialog(context, R.style.RewardDialog) {

    /**
     * These are assigned in initViews, which runs from init, so they are set before any other
     * method can use them.
     */
    private lateinit var etMessage: EditText
    private lateinit var btOk: Button
    private lateinit var tvClose: TextView

    private var editListener: EditConfirmListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(getContext())
        val view = inflater.inflate(R.layout.dialog_edit, null)
        setContentView(view)

        etMessage = view.findViewById(R.id.et_message)
        btOk = view.findViewById(R.id.bt_ok)
        tvClose = view.findViewById(R.id.tv_close)

        val windowParams = window?.attributes
        windowParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams?.gravity = Gravity.CENTER

        window?.attributes = windowParams

        // The dialog ignores back presses and outside touches, so only the two buttons close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        btOk.setOnClickListener {
            TrackMethodHook.onClick(it)
            etMessage.clearFocus()
            // With no listener registered, the entered text is discarded and the dialog still
            // closes.
            editListener?.onEdit(etMessage.text.toString())
            dismiss()
        }

        tvClose.setOnClickListener {
            TrackMethodHook.onClick(it)
            dismiss()
        }
    }

    fun setOnEditClickListener(onEditClickListener: EditConfirmListener) {
        this.editListener = onEditClickListener
    }

    override fun show() {
        super.show()
        TrackerAgent.trackShow(this)
    }

    interface EditConfirmListener {
        fun onEdit(message: String)
    }
}
