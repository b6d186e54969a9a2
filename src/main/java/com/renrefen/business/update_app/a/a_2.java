package com.renrefen.business.update_app.a;

/**
 * 检查更新时出现的异常交给它。名字沿用调用方所写的。
 */
public interface a_2 {
    void a(Exception e);
}
