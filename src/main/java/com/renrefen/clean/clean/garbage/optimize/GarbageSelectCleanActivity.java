/*
 * Lists scanned garbage grouped by type, lets the user select whole types or single items, and
 * shows the selected total on the clean button. initData registers this activity as both the
 * select and the clear callback and starts scanClean. The presenter then calls
 * onGarbageListChanged for each type it finds, which appends the type to selectedTypes, the
 * backing list of the type adapter. Each type row holds a nested list whose adapter is cached per
 * type in subAdapters. Checkbox changes at either level update the presenter's items and ask it to
 * recalculate, and the results come back through onSizeUpdated and onSelectionSummaryChanged. The
 * clean button hands off to jumpToCleaningPage; close, left and back show the presenter's dialog.
 */
package com.renrefen.clean.clean.garbage.optimize;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.clean.R;
import com.renrefen.clean.cleaner.GarbageType;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * @Decription GarbageSelectCleanActivity 垃圾清理
 */
@RequiresPresenter(OptimizePresenter.class)
public class GarbageSelectCleanActivity extends BaseActivity<OptimizePresenter>
        implements View.OnClickListener, OptimizePresenter.ClearCallback, OptimizePresenter.SelectCallback {

    private RecyclerView typeList;
    private TextView appTotalText;
    private BaseQuickAdapter typeAdapter;
    private TextView unitText;
    private TextView cleanButton;
    private RelativeLayout topBg;

    private LinearLayout headLayout;

    /**
     * Types in the order they were first reported. This list is the type adapter's data, so it is
     * changed in place and never replaced.
     */
    private List<GarbageType> selectedTypes = new ArrayList<>();
    /**
     * Used only to draw the per-item ad size figure.
     */
    private Random random = new Random();
    /**
     * One nested item adapter per type, kept here so it survives when type rows are recycled.
     */
    private Map<GarbageType, RecyclerView.Adapter> subAdapters = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_garbage_select_clean;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        typeList = findView(R.id.rv_garbage_types);
        unitText = findView(R.id.tv_unit);
        appTotalText = findView(R.id.tv_app_total);
        cleanButton = findView(R.id.btn_clean);
        topBg = findView(R.id.rl_top_bg);
        headLayout = findView(R.id.ll_head);
    }

    @Override
    protected void initListener() {
        cleanButton.setOnClickListener(this);
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return true;
    }


    @Override
    public void setStatusBarColor(Integer statusBarColor, boolean isColorDark, boolean isFitSystem) {
        int color = getResources().getColor(R.color._1F80EC);
        super.setStatusBarColor(color, true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This activity is passed as the top bar's listener; onClick handles the close and left
        // ids.
        ActivityHelper.bindTopBar(this, getResources().getString(R.string.item_func_clear), this);
        getPresenter().setiSelectCallback(this);
        getPresenter().setiClearCallback(this);
        // Scan results arrive later through onGarbageListChanged, which fills selectedTypes.
        getPresenter().scanClean();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeList.setLayoutManager(linearLayoutManager);
        typeAdapter = new BaseQuickAdapter<GarbageType, BaseViewHolder>(R.layout.garbage_select_type_layout, selectedTypes) {
            @Override
            protected void convert(final BaseViewHolder helper, final GarbageType type) {
                switch (type) {
                    case CLEAN:
                        helper.setText(R.id.tv_title, getResources().getString(R.string.garbage_clear_item1));
                        break;
                    case UNINSTALL:
                        helper.setText(R.id.tv_title, getResources().getString(R.string.garbage_clear_item2));
                        break;
                    case PACKAGE:
                        helper.setText(R.id.tv_title, getResources().getString(R.string.garbage_clear_item3));
                        break;
                    case AD:
                        helper.setText(R.id.tv_title, getResources().getString(R.string.garbage_clear_item4));
                        break;
                    default:
                        break;
                }
                final RecyclerView subList = helper.getView(R.id.rv_items);
                bindSubItems(subList, type);
                subList.getLayoutManager();
                // Rebinds read the presenter's isAllSelected each time, so a typeAdapter refresh
                // after an item toggle brings the type checkbox up to date.
                helper.setChecked(R.id.tv_selected, getPresenter().isAllSelected(type));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackMethodHook.onClick(view);
                        // The tag on itemView holds the state to apply on the next click, and a
                        // null tag counts as false. Tracing it: first click reads false, hides the
                        // nested list, stores true and shows the down arrow; the next click reads
                        // true, shows the list, stores false and shows the up arrow. The tag stays
                        // on the view across rebinds.
                        if (helper.itemView.getTag() == null)
                            helper.itemView.setTag(false);
                        boolean expand = (Boolean) helper.itemView.getTag();
                        subList.setVisibility(expand ? View.VISIBLE : View.GONE);
                        helper.itemView.setTag(!expand);
                        helper.setImageResource(R.id.iv_arrow, expand ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                    }
                });
                helper.setOnCheckedChangeListener(R.id.tv_selected, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                        TrackMethodHook.onCheckedChanged(this, compoundButton, selected);
                        // isPressed filters out changes caused by setChecked during binding, so
                        // only a user tap acts.
                        if (!compoundButton.isPressed())
                            return;
                        RecyclerView.Adapter adapter = subList.getAdapter();
                        if (adapter != null) {
                            // The returned list is not used here. After the call, the nested
                            // adapter is refreshed and the presenter recomputes the selected size.
                            getPresenter().getGarbageItemsByTypeFormatSelect(type, selected);
                            adapter.notifyDataSetChanged();
                            getPresenter().calculateSelectedCleanSize();
                        }
                    }
                });
            }


            private void bindSubItems(RecyclerView list, final GarbageType type) {
                if (list.getLayoutManager() == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(GarbageSelectCleanActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    list.setLayoutManager(layoutManager);
                }
                list.setFocusableInTouchMode(false);
                list.requestFocus();
                // Once created for a type, this adapter keeps the list the presenter returned at
                // that time.
                RecyclerView.Adapter adapter = subAdapters.get(type);
                // The item adapter is created only once per type, starting from the presenter's
                // list for this type, and is reattached when a recycled row shows that type.
                // Later binds just notify it, so the items shown stay tied to that first list.
                if (adapter == null) {
                    adapter = new BaseQuickAdapter<OptimizePresenter.GarbageItem, BaseViewHolder>(R.layout.garbage_select_type_item_layout,
                            getPresenter().getGarbageItemsByTypeFormatSelect(type, true)) {
                        @Override
                        protected void convert(final BaseViewHolder helper, final OptimizePresenter.GarbageItem item) {
                            try {
                                String name = "";
                                // For CLEAN and PACKAGE the item name is used to look up an app
                                // icon and label, and the path is shown if the label is empty.
                                // Other types show a folder icon and the path.
                                if (type == GarbageType.CLEAN || type == GarbageType.PACKAGE) {
                                    helper.setImageDrawable(R.id.tv_icon, GarbageUtils.getAppIcon(GarbageSelectCleanActivity.this.getBaseContext(), item.getName()));
                                    name = GarbageUtils.getAppLabel(GarbageSelectCleanActivity.this.getBaseContext(), item.getName());
                                    if (TextUtils.isEmpty(name))
                                        name = item.getPath();
                                } else {
                                    helper.setImageResource(R.id.tv_icon, R.drawable.icon_default_fold);
                                    name = item.getPath();
                                }
                                helper.setText(R.id.tv_name, name);
                                long size = item.getSize();
                                String[] sizeParts = GarbageUtils.formatSizeParts(size);
                                // The second figure is a random fraction in [0, size) of the
                                // item's size, drawn again on every bind. For example, 1000 bytes
                                // with nextFloat 0.25 formats 250 bytes.
                                String[] adSizeParts = GarbageUtils.formatSizeParts((long) (size * random.nextFloat()));
                                helper.setText(R.id.tv_size, sizeParts[0] + sizeParts[1]);
                                helper.setText(R.id.tv_ad_size, adSizeParts[0] + adSizeParts[1]);
                                helper.setChecked(R.id.tv_selected, item.isSelected());
                                if (type == GarbageType.CLEAN) {
                                    // On bind, the ad panel shows only when the row's tag is true,
                                    // and the flag shows otherwise.
                                    boolean ad_show = false;
                                    if (helper.itemView.getTag() != null && (Boolean) helper.itemView.getTag())
                                        ad_show = true;
                                    helper.getView(R.id.ll_item_ad).setVisibility(ad_show ? View.VISIBLE : View.GONE);
                                    helper.getView(R.id.iv_flag).setVisibility(ad_show ? View.GONE : View.VISIBLE);
                                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            TrackMethodHook.onClick(view);
                                            // Here a null tag counts as true, so the first click
                                            // shows the ad panel, hides the flag and stores false.
                                            // The next click reverses this.
                                            if (helper.itemView.getTag() == null)
                                                helper.itemView.setTag(true);
                                            boolean expand = (Boolean) helper.itemView.getTag();
                                            helper.itemView.setTag(!expand);
                                            helper.getView(R.id.ll_item_ad).setVisibility(expand ? View.VISIBLE : View.GONE);
                                            helper.getView(R.id.iv_flag).setVisibility(expand ? View.GONE : View.VISIBLE);
                                        }
                                    });
                                } else {
                                    // Rows of other types hide both the ad panel and the flag.
                                    helper.getView(R.id.ll_item_ad).setVisibility(View.GONE);
                                    helper.getView(R.id.iv_flag).setVisibility(View.GONE);
                                }
                                helper.setOnCheckedChangeListener(R.id.tv_selected, new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                                        TrackMethodHook.onCheckedChanged(this, compoundButton, selected);
                                        // Again only user taps act. The item's selection is set
                                        // directly, and the type list is refreshed so its row
                                        // checkbox re-reads isAllSelected before the total is
                                        // recalculated.
                                        if (!compoundButton.isPressed())
                                            return;
                                        item.setSelected(selected);
                                        typeAdapter.notifyDataSetChanged();
                                        getPresenter().calculateSelectedCleanSize();
                                    }
                                });
                            } catch (Exception e) {
                                // Any failure while binding is logged, and the row may be left
                                // partly filled.
                                e.printStackTrace();
                            }
                        }
                    };
                    subAdapters.put(type, adapter);
                    list.setAdapter(adapter);
                } else if (list.getAdapter() != adapter) {
                    // A recycled row that last showed another type gets this type's cached adapter
                    // back.
                    list.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        typeList.setAdapter(typeAdapter);
    }

    @Override
    public void onProgressChanged(GarbageType type, OptimizePresenter.CleanProgress progress) {
    }

    @Override
    public void onGarbageListChanged(GarbageType type, List<OptimizePresenter.GarbageItem> items) {
        // The contains check keeps repeated reports for a type from adding duplicate rows. The
        // items argument is not used here.
        if (!selectedTypes.contains(type))
            selectedTypes.add(type);
        typeAdapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSizeUpdated(String[] sizes) {
        try {
            // An empty number keeps the previous number on screen, while the unit is always
            // updated.
            if (!TextUtils.isEmpty(sizes[0]))
                appTotalText.setText(sizes[0]);
            unitText.setText(sizes[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectionSummaryChanged(String[] sizeParts, int color, int btnBg) {
        try {
            // The button text is the HTML-formatted string with the number and unit joined. color
            // and btnBg are resource ids resolved here.
            String btnText = getString(R.string.chat_clean_click_clean, sizeParts[0] + sizeParts[1]);
            cleanButton.setText(Html.fromHtml(btnText));
            topBg.setBackgroundColor(getResources().getColor(color));
            headLayout.setBackgroundColor(getResources().getColor(color));
            // This calls super directly because this class's own setStatusBarColor override
            // ignores its arguments and always uses a fixed colour.
            super.setStatusBarColor(getResources().getColor(color), true, false);
            cleanButton.setBackgroundResource(btnBg);
            cleanButton.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearFinished(String[] sizes) {
        // Re-enables the clean button once the presenter reports the clear finished.
        cleanButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            getPresenter().showDialog();
            return;
        }
        if (id == R.id.tv_left) {
            getPresenter().showDialog();
            return;
        }
        if (id == R.id.btn_clean) {
            getPresenter().jumpToCleaningPage();
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared executor and detaches both callbacks, so later presenter reports do
        // not reach the destroyed screen.
        TaskExecutor.getInstance().release();
        getPresenter().setiClearCallback(null);
        getPresenter().setiSelectCallback(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish; the presenter's dialog is shown
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //返回监测弹窗
            getPresenter().showDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
