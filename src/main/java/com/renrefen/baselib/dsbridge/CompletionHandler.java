package com.renrefen.baselib.dsbridge;

/**
 * 异步 JS 接口的结果：complete 把结果交回调用它的页面
 */
public interface CompletionHandler<T> {

    void complete(T retValue);
}
