package com.renrefen.clean.clean.soft;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.garbage.AppInfo;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 软件管理：列出已安装的应用及其大小，勾选后卸载
 */
public class SoftListActivity extends BaseActivity {

    private final List<AppInfo> apps = new ArrayList<>();
    private BaseQuickAdapter<AppInfo, BaseViewHolder> adapter;
    private TextView emptyText;
    private TextView uninstallButton;

    /**
     * @param apps 安装应用扫描的结果，扫描未完成时为 null
     */
    public static Intent newIntent(Context context, List<AppInfo> apps) {
        Intent intent = new Intent(context, SoftListActivity.class);
        intent.putParcelableArrayListExtra("appInfoList", apps == null ? new ArrayList<>() : new ArrayList<>(apps));
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soft_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        emptyText = (TextView) findView(R.id.tv_empty);
        uninstallButton = (TextView) findView(R.id.btn_uninstall);
        RecyclerView list = (RecyclerView) findView(R.id.rv_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_soft_app, apps) {
            @Override
            protected void convert(BaseViewHolder helper, AppInfo item) {
                helper.setImageDrawable(R.id.iv_icon, GarbageUtils.getAppIcon(mContext, item.getPackageName()))
                        .setText(R.id.tv_name, item.getAppName())
                        .setText(R.id.tv_size, item.getSize() > 0 ? GarbageUtils.formatSize(item.getSize()) : "")
                        .setChecked(R.id.cb_select, item.isSelected())
                        .setOnCheckedChangeListener(R.id.cb_select, (buttonView, isChecked) -> {
                            TrackMethodHook.onCheckedChanged(this, buttonView, isChecked);
                            // 只处理用户点击，忽略复用行时的状态回填
                            if (!buttonView.isPressed()) return;
                            item.setSelected(isChecked);
                            updateButton();
                        });
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getString(R.string.item_func_soft_manager));
        List<AppInfo> extra = getIntent().getParcelableArrayListExtra("appInfoList");
        if (extra != null) apps.addAll(extra);
    }

    @Override
    protected void initListener() {
        uninstallButton.setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            for (AppInfo app : apps) {
                if (app.isSelected()) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从卸载页返回时去掉已卸载的应用
        Iterator<AppInfo> it = apps.iterator();
        while (it.hasNext()) {
            if (!GarbageUtils.isAppInstalled(this, it.next().getPackageName())) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        updateButton();
    }

    private void updateButton() {
        int count = 0;
        for (AppInfo app : apps) {
            if (app.isSelected()) count++;
        }
        uninstallButton.setEnabled(count > 0);
        uninstallButton.setText(getString(R.string.soft_uninstall_count, count));
    }
}
