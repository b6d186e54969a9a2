/*
 * Shows installation packages grouped under title strings: an outer list of titles, each row
 * holding a nested list of that title's items from PackagePresenter. A checkbox change writes the
 * selection into the item or the presenter, redraws the outer list and asks the presenter to
 * refresh the checked size. The presenter answers through the PackageCallback methods here.
 * initData builds the outer adapter before registering as the callback and loading packages, so
 * showTypes has an adapter to fill. Deleting is refused with a toast until the presenter reports
 * the scan complete.
 */
package com.renrefen.clean.clean.garbage.optimize;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.tellelix.tracker.TrackMethodHook;

import java.util.Collection;
import java.util.List;

@RequiresPresenter(PackagePresenter.class)
public class PackageActivity extends BaseActivity<PackagePresenter> implements PackagePresenter.PackageCallback {

    private RecyclerView typeList;
    private Button deleteButton;
    private LinearLayout contentLayout;
    private TextView emptyView;
    private BaseQuickAdapter<String, BaseViewHolder> typeAdapter;

    // 绑定某一类安装包的条目列表，已有适配器时只替换数据
    private void bindTypeItems(RecyclerView itemList, final String title) {
        // A nested list is recycled along with its row, so its adapter is created only the first
        // time. Later binds just swap in the items for the new title.
        if (itemList.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            itemList.setLayoutManager(layoutManager);
            itemList.setAdapter(new BaseQuickAdapter<OptimizePresenter.GarbageItem, BaseViewHolder>(R.layout.garbage_select_type_item_layout, getPresenter().getPackageInfoByItem(title)) {
                @Override
                protected void convert(BaseViewHolder holder, final OptimizePresenter.GarbageItem item) {
                    holder.setImageDrawable(R.id.tv_icon, GarbageUtils.getAppIcon(mContext, item.getName()));
                    String appName = GarbageUtils.getAppLabel(PackageActivity.this.getBaseContext(), item.getName());
                    // Falls back to the item path when no app label is found.
                    holder.setText(R.id.tv_name, TextUtils.isEmpty(appName) ? item.getPath() : appName);
                    // Install time is written only when it is present.
                    if (!TextUtils.isEmpty(item.getInstallTime())) {
                        holder.setText(R.id.tv_install_time, item.getInstallTime());
                    }
                    holder.setText(R.id.tv_size, Formatter.formatFileSize(mContext, item.getSize()));
                    holder.setChecked(R.id.tv_selected, item.isSelected());
                    holder.getView(R.id.iv_flag).setVisibility(View.GONE);
                    holder.setOnCheckedChangeListener(R.id.tv_selected, new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            TrackMethodHook.onCheckedChanged(this, buttonView, isChecked);

                            // Only a user press counts. Without this check, setChecked during the
                            // rebinding of a recycled row may fire a listener left over from the
                            // row's earlier item.
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            item.setSelected(isChecked);
                            // Redraws the outer adapter so the title row's all-selected box
                            // follows this change; this also rebinds the nested lists.
                            typeAdapter.notifyDataSetChanged();
                            getPresenter().refreshCheckedSize();
                        }
                    });
                }
            });
        } else {
            ((BaseQuickAdapter) itemList.getAdapter()).replaceData((Collection) getPresenter().getPackageInfoByItem(title));
        }
    }

    @Override
    public void clearList(){
        // Only redraws. The data is read from the presenter again when the rows rebind.
        if (null != typeAdapter) {
            typeAdapter.notifyDataSetChanged();
        }
    }

    private void initTypeList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(layoutManager);
        typeAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.garbage_select_type_layout) {
            @Override
            protected void convert(BaseViewHolder holder, final String type) {
                try {
                    holder.setText(R.id.tv_title, type);

                    holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
                    holder.getView(R.id.tv_select_all).setVisibility(View.VISIBLE);
                    // The box and the select-all text colour both show whether every item under
                    // the title is checked.
                    boolean isAllChecked = getPresenter().isAllChecked(type);
                    holder.setChecked(R.id.tv_selected, isAllChecked);
                    holder.setTextColor(R.id.tv_select_all, isAllChecked ? getResources().getColor(R.color._1F80EC) : getResources().getColor(R.color._999999));
                    holder.setOnCheckedChangeListener(R.id.tv_selected, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            TrackMethodHook.onCheckedChanged(this, buttonView, isChecked);

                            // Same user-press check as in the item list.
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            getPresenter().setAllChecked(type, isChecked);
                            // Redrawing rebinds every title row, and bindTypeItems replaces each
                            // nested list, so the items show the new state.
                            notifyDataSetChanged();
                            getPresenter().refreshCheckedSize();
                        }
                    });
                    RecyclerView garbageItems = holder.getView(R.id.rv_items);

                    bindTypeItems(garbageItems, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        typeList.setAdapter(typeAdapter);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        typeList = findView(R.id.rv_package_types);
        deleteButton = findView(R.id.btn_delete);
        contentLayout = findView(R.id.ll_content);
        emptyView = findView(R.id.tv_empty);
    }

    @Override
    public void setStatusBarColor(Integer color, boolean isAnim, boolean isSet) {
        // Ignores the given arguments and always uses _1F80EC, animated, with isSet false.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    protected void initData(Bundle saveInstanceState) {

        ActivityHelper.bindTopBar(this, getResources().getString(R.string.app_right_btn_str));

        initTypeList();
        getPresenter().setiPackageCallback(this);
        getPresenter().loadPackages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_package;
    }

    @Override
    protected void initListener() {
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackMethodHook.onClick(v);

                        // Pressing delete during a scan only shows the scanning toast.
                        if (!getPresenter().isScanComplete()) {
                            ToastUtils.showShortText(getString(R.string.chat_clean_scanning));
                            return;
                        }
                        getPresenter().deletePackages();
                    }
                }
        );
    }

    @Override
    public void updateCheckedCount(int count) {
        // The button text is the scan_app_delete_num string filled with the count.
        deleteButton.setText(getResources().getString(R.string.scan_app_delete_num, count));
    }

    @Override
    public void showTypes(List<String> types) {
        // Ignored if called before initTypeList has built the adapter.
        if (typeAdapter != null) typeAdapter.replaceData((Collection) types);
    }

    @Override
    public void showEmpty() {
        // The empty state hides both the list and the delete button.
        emptyView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        typeList.setVisibility(View.GONE);
    }

}
