/*
 * Shows the login choice screen, with WeChat login, mobile login and links to the terms and
 * protocol pages, and hands every action to LoginPresenter through the presenter property.
 * initView binds the views, initData reads an optional tag from the starting Intent, and
 * initListener wires the clicks. Both login entries work only while the protocol checkbox is
 * ticked. getExtraTag lets other code read the tag back.
 */
package com.renrefen.megatron.login.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.baselib.base.activity_fragment.BaseActivity
import com.renrefen.baselib.toast.ToastUtils
import com.renrefen.clean.R
import com.renrefen.megatron.login.presenter.LoginPresenter

import kotlin.jvm.JvmField

@RequiresPresenter(LoginPresenter::class)
class LoginActivity : BaseActivity<LoginPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Set from the starting Intent under extraTagKey. It stays null when the Intent has no extras.
     */
    private var extraTag: String? = null

    companion object {
        @JvmField
        var extraTagKey: String? = "EXTRA_TAG"
    }

    /**
     * These are lateinit and are used without null checks in initView and the click listeners, so
     * initView must bind them before any of that code runs.
     */
    private lateinit var tvTitleOptions: TextView
    private lateinit var cbProtocol: CheckBox

    private var flWechat: FrameLayout? = null
    private var flMobile: FrameLayout? = null
    private var tvTerms: TextView? = null
    private var tvProtocol: TextView? = null

    //<editor-fold desc="方法">
    override fun initView(savedInstanceState: Bundle?) {
        flWechat = findViewById(R.id.fl_wx)
        tvTitleOptions = findViewById(R.id.tv_title_options)
        flMobile = findViewById(R.id.fl_mobile)
        tvTerms = findViewById(R.id.tv_terms)
        tvProtocol = findViewById(R.id.tv_protocol)
        cbProtocol = findViewById(R.id.cb_protocol)
        setTitleRes(R.string.login_title)
        tvTitleOptions.visibility = View.INVISIBLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        val intent = intent
        // The extra is read only when an extras bundle is present. Otherwise extraTag keeps its
        // null default.
        if (intent != null && intent.extras != null) {
            extraTag = intent.getStringExtra(extraTagKey)
        }
    }

    override fun initListener() {
        flWechat?.setOnClickListener {
            // The checkbox is checked at click time, not when the listener is set up. If it is
            // unticked, a short toast is shown and the presenter is not called.
            if (cbProtocol.isChecked){
                presenter.loginWx()
            } else{
                ToastUtils.showShortText("请同意协议")
            }
        }

        flMobile?.setOnClickListener {
            if (cbProtocol.isChecked){
                presenter.loginPhone()
            } else{
                ToastUtils.showShortText("请同意协议")
            }
        }

        tvTerms?.setOnClickListener {
            presenter.goActivity(LoginPresenter.GO_ACTIVITY_TYPE_TERMS)
        }

        tvProtocol?.setOnClickListener {
            presenter.goActivity(LoginPresenter.GO_ACTIVITY_TYPE_PROTOCOL)
        }
    }

    override fun onBackClicked() {
        super.onBackClicked()
    }

    /**
     * Returns the tag captured in initData, which is null if none was passed.
     */
    fun getExtraTag(): String? {
        return extraTag
    }
    //</editor-fold>
}
