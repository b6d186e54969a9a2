package com.renrefen.clean.web.presenter;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;

/**
 * desc   : H5页面的 Presenter; 页面的加载和 js 交互都在 {@link com.renrefen.clean.web.view.BridgeDWebView} 中完成
 */
public class WebNewsSimplePresenter extends PresenterWrapper<WebNewsSimpleActivity> {
}
