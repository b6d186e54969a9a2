package com.renrefen.business.update_app;

/**
 * 一次版本检查的回调：先 a()，请求结束后 c()，再按结果调 a(UpdateApp, a_2)（有新版本）、
 * b()（回答不可用）或 c(String)（没有新版本，或请求失败）。名字沿用调用方所写的。
 */
public abstract class b_2 {
    /**
     * 把服务端返回的文本解析为 {@link UpdateApp}；不可用时返回 null
     */
    protected abstract UpdateApp a(String response);

    /**
     * 开始请求之前
     */
    public void a() {
    }

    /**
     * 有新版本，updateUi.b() 显示升级对话框
     */
    protected void a(UpdateApp updateApp, a_2 updateUi) {
        updateUi.b();
    }

    /**
     * 服务端的回答不可用：a(String) 返回了 null
     */
    protected void b() {
    }

    /**
     * 请求结束（成功或失败）
     */
    public void c() {
    }

    /**
     * 没有新版本（或在提示间隔内），或请求失败
     */
    public void c(String error) {
    }
}
