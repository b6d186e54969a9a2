/*
 * Shows the about-us screen with four text views. initListener sends policy and protocol taps to
 * AboutUsPresenter and copy taps to AboutUsClickListener. That listener calls back into
 * onCopyWeChatClick, which puts the displayed account number on the clipboard. Each click handler
 * calls TrackMethodHook.onClick before acting.
 */
package com.renrefen.clean.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ClipboardUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.setting.presenter.AboutUsPresenter;
import com.tellelix.tracker.TrackMethodHook;

@RequiresPresenter(AboutUsPresenter.class)
public class AboutUsActivity extends BaseActivity<AboutUsPresenter> implements View.OnClickListener {

    protected TextView copyText;
    protected TextView wechatNoText;
    protected TextView policyText;
    protected TextView protocolText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackIcon(R.drawable.ic_black_back);
        setTitleText(getResources().getString(R.string.setting_about_us));
        copyText = ((TextView) findViewById(R.id.tv_copy1));
        wechatNoText = ((TextView) findViewById(R.id.tv_wechat_no));
        policyText = ((TextView) findViewById(R.id.tv_policy));
        protocolText = ((TextView) findViewById(R.id.tv_protocol));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initListener() {
        // If either link view is missing, no listener is set at all, including the copy listener.
        if (ObjectUtils.isNull(policyText)
                || ObjectUtils.isNull(protocolText)) {
            return;
        }
        // The copy listener keeps a reference to this activity and calls onCopyWeChatClick, which
        // is package-visible so that class can reach it.
        copyText.setOnClickListener(new AboutUsClickListener(this));
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackMethodHook.onClick(view);
                getPresenter().toPolicy();
            }
        });
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackMethodHook.onClick(view);
                getPresenter().toProtocol();
            }
        });
    }

    /**
     * 复制微信号
     */
    final void onCopyWeChatClick(View view) {
        CharSequence wechatNo = wechatNoText.getText();
        // A null text means nothing is copied and no toast is shown.
        if (ObjectUtils.isNull(wechatNo)) {
            return;
        }
        ClipboardUtil.copyToClipboard(this, wechatNo.toString());
        ToastUtils.showShortText("微信公众号复制成功");
    }

    @Override
    public void onClick(View v) {
        // Only tracking happens here; this activity is not set as a click listener on any view in
        // this class.
        TrackMethodHook.onClick(v);
    }
}
