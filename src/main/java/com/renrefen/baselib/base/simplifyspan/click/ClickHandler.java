package com.renrefen.baselib.base.simplifyspan.click;

import android.view.View;

/**
 * 落在一段可点击范围（{@link com.renrefen.baselib.base.simplifyspan.model.ClickConfig}）内的 span，点击该范围时收到回调
 */
public interface ClickHandler {

    void onClick(View widget);
}
