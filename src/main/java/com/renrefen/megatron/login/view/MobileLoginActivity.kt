/*
 * Shows a phone number and SMS code login screen. Text changes in either field recompute whether
 * the SMS timer button and the login button are enabled. Starting the timer sends the SMS through
 * the presenter and locks the phone field until the timer reports a timeout. A login is sent
 * either from the button or when code entry completes, and both paths go through submitLogin. The
 * protocol row appears only when the Intent asks for it. The keyboard is shown on resume and
 * hidden on pause, and the countdown is cancelled on destroy.
 */
package com.renrefen.megatron.login.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.baselib.base.activity_fragment.BaseActivity
import com.renrefen.baselib.util.ObjectUtils
import com.renrefen.clean.R
import com.renrefen.clean.common.navigation.KeyboardUtils
import com.renrefen.clean.widget.SmsTimerView
import com.renrefen.clean.widget.vercode.VerCodeCallbacks.OnVerificationCodeChangedListener
import com.renrefen.clean.widget.vercode.VerCodeEditText
import com.renrefen.megatron.login.presenter.MobileLoginPresenter

@RequiresPresenter(MobileLoginPresenter::class)
class MobileLoginActivity : BaseActivity<MobileLoginPresenter>() {

    override fun getLayoutId() = R.layout.activity_mobile_login

    /**
     * Subclasses can read this field, but only this class can assign it, which it does in
     * initView.
     */
    protected var phoneEdit: EditText? = null
        private set
    private var codeEdit: VerCodeEditText? = null
    private var smsTimer: SmsTimerView? = null
    private var loginButton: TextView? = null
    private var protocolLayout: LinearLayout? = null
    private var tvTerms: TextView? = null
    private var tvProtocol: TextView? = null

    /**
     * Defaults to false, so the protocol row stays hidden unless the Intent sets IS_SHOW_PROTOCOL
     * to true.
     */
    private var isProtocolShown: Boolean = false
    private var extraTag: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        phoneEdit = findViewById(R.id.edit_phone)
        codeEdit = findViewById(R.id.vet_code)
        smsTimer = findViewById(R.id.stv)
        loginButton = findViewById(R.id.tv_login)
        protocolLayout = findViewById(R.id.ll_protocol)
        tvTerms = findViewById(R.id.tv_terms)
        tvProtocol = findViewById(R.id.tv_protocol)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent != null && intent.extras != null) {
            isProtocolShown = intent.getBooleanExtra("IS_SHOW_PROTOCOL", false)
            // This literal key has the same value as LoginActivity.extraTagKey's initial value.
            extraTag = intent.getStringExtra("EXTRA_TAG")
        }
        // GONE removes the row from the layout entirely instead of leaving empty space. This
        // relies on initView having already bound protocolLayout.
        protocolLayout?.visibility = if (!isProtocolShown) View.GONE else View.VISIBLE
        // Sets the starting state, so with an empty phone field the SMS button begins disabled.
        updateSmsButton()
    }

    override fun initListener() {
        phoneEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Both buttons depend on the phone text, so every phone edit recomputes both.
                updateSmsButton()
                updateLoginButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        codeEdit?.setOnVerificationCodeChangedListener(object : OnVerificationCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }

            override fun onInputCompleted(s: CharSequence?) {
                // A finished code triggers the login automatically, but submitLogin still applies
                // its enabled check first.
                submitLogin()
            }
        })

        smsTimer?.setSendSmsListener(object : SmsTimerView.SmsListener() {
            override fun onTimeout() {
                setPhoneEnabled(true)
            }

            // The phone field is locked before the SMS is sent, so the number cannot change during
            // the countdown. The function always returns true, so the countdown starts whatever
            // sendSms does.
            override fun canStartCountdown(): Boolean {
                setPhoneEnabled(false)
                // The trim predicate strips spaces and control characters from both ends. For
                // example, " 13800138000 " becomes "13800138000".
                val s = phoneEdit?.text.toString().trim { it <= ' ' }
                presenter.sendSms(s)
                return true
            }
        })

        loginButton?.setOnClickListener { submitLogin() }

        tvTerms?.setOnClickListener {
            presenter.goActivity(MobileLoginPresenter.GO_ACTIVITY_TYPE_TERMS)
        }

        tvProtocol?.setOnClickListener {
            presenter.goActivity(MobileLoginPresenter.GO_ACTIVITY_TYPE_PROTOCOL)
        }
    }

    private fun submitLogin() {
        // Both the button and the code-completion callback come through here, so nothing is sent
        // while the button is disabled, for example when the phone field is empty.
        if (loginButton?.isEnabled == true) {
            val phone = phoneEdit?.text.toString().trim()
            val code = codeEdit?.text.toString().trim()
            presenter.login(phone, code)
        }
    }

    private fun updateSmsButton() {
        val phone = phoneEdit?.text.toString().trim()
        // Example: "1380013" has 7 characters, so the button is disabled. Any text of 11 or more
        // characters enables it, and no digit check is made.
        if (ObjectUtils.isEmpty(phone) || phone.length < 11) {
            smsTimer?.isEnabled = false
        } else {
            smsTimer?.isEnabled = true
        }


    }


    private fun setPhoneEnabled(enable: Boolean) {
        phoneEdit?.isEnabled = enable
    }

    private fun updateLoginButton() {
        val phone = phoneEdit?.text.toString().trim()
        val code = codeEdit?.text.toString().trim()
        // Example: with phone "13800138000", code "123" gives false and code "1234" gives true.
        // The phone is only required to be non-empty here, not to have any particular length.
        val enable = !ObjectUtils.isEmpty(phone) && !ObjectUtils.isEmpty(code) && code.length == 4

        loginButton?.isEnabled = enable
    }

    override fun onResume() {
        super.onResume()
        // Opens the keyboard for the phone field every time the activity comes back to the
        // foreground.
        KeyboardUtils.showKeyboardForView(this, phoneEdit)
    }

    override fun onPause() {
        // Focus is cleared first, and the keyboard is toggled only when it is visible. An
        // unconditional toggle would open a closed keyboard.
        codeEdit?.clearFocus()
        phoneEdit?.clearFocus()
        if (KeyboardUtils.isKeyboardVisible(this)) {
            KeyboardUtils.toggleKeyboard(this)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Stops the SMS countdown before the activity is torn down.
        smsTimer?.cancelCountDown()
        super.onDestroy()
    }

    fun getExtraTag(): String? {
        return extraTag
    }

    override fun onBackClicked() {
        super.onBackClicked()
    }


}
