package com.renrefen.business.update_app;

/**
 * 一次版本检查的回调：先 onBefore()，请求结束后 onAfter()，再按结果调 hasNewApp（有新版本）、
 * onUnusableResponse()（回答不可用）或 noNewApp(String)（没有新版本，或请求失败）。
 */
public abstract class UpdateCheckCallback {
    /**
     * 把服务端返回的文本解析为 {@link UpdateApp}；不可用时返回 null
     */
    protected abstract UpdateApp parseJson(String response);

    /**
     * 开始请求之前
     */
    public void onBefore() {
    }

    /**
     * 有新版本，updateUi.showDialog() 显示升级对话框
     */
    protected void hasNewApp(UpdateApp updateApp, UpdateAppManager updateUi) {
        updateUi.showDialog();
    }

    /**
     * 服务端的回答不可用：parseJson 返回了 null
     */
    protected void onUnusableResponse() {
    }

    /**
     * 请求结束（成功或失败）
     */
    public void onAfter() {
    }

    /**
     * 没有新版本（或在提示间隔内），或请求失败
     */
    public void noNewApp(String error) {
    }
}
