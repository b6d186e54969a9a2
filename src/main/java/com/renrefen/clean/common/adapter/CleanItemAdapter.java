package com.renrefen.clean.common.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.Type;

import java.util.List;

/**
 * 清理功能项列表：每项显示图标和标题
 */
public class CleanItemAdapter extends BaseQuickAdapter<Type, BaseViewHolder> {

    public CleanItemAdapter(@Nullable List<Type> data) {
        super(R.layout.item_clean_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Type item) {
        helper.setImageResource(R.id.iv_clean_menu_icon, item.getResId())
                .setText(R.id.tv_clean_menu_title, item.getTitle());
    }
}
