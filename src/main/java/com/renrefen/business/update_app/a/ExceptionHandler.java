package com.renrefen.business.update_app.a;

/**
 * 检查更新时出现的异常交给它。
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
