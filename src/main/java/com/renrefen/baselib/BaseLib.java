package com.renrefen.baselib;

/**
 * 与 {@link AppContext} 是同一份全局对象
 */
public class BaseLib extends AppContext {
}
