package com.renrefen.business.loadhintimplconfig;

import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.business.R;

/**
 * 加载提示的配置
 */
public class ConfigFactory {
    /**
     * 网页：加载中与加载失败的提示
     */
    public static final int TYPE_WEB = 1;

    public static LoadHintConfig create(int type) {
        LoadHintConfig.Builder builder = new LoadHintConfig.Builder();
        if (type == TYPE_WEB) {
            builder.setLoadingLayoutResId(R.layout.business_load_hint_loading)
                    .setErrorLayoutResId(R.layout.business_load_hint_error);
        }
        return builder.build();
    }
}
