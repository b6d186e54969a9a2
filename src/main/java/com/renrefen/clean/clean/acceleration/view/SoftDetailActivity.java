/*
 * Detail page listing apps for either acceleration (contentType 0) or cooling (any other value).
 * createIntent packs the app list and type into extras. initData reads them back, sets the title,
 * unit, button text and icon for the type, then builds the list. In acceleration mode the header
 * shows the app count and each row has a checkbox. In cooling mode the checkboxes are hidden and a
 * random number counts up while the button stays disabled. The button hands the header text, type
 * and list to SoftDetailPresenter.doClean.
 */
package com.renrefen.clean.clean.acceleration.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.acceleration.presenter.SoftDetailPresenter;
import com.renrefen.clean.clean.garbage.AppInfo;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerSingleClickListener;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * 加速详情页
 */
@RequiresPresenter(SoftDetailPresenter.class)
public class SoftDetailActivity extends BaseActivity<SoftDetailPresenter> {

    private RecyclerView appList;
    private TextView appTotalText;
    private Button cleanButton;
    private TextView typeText;
    private TextView topTipsText;
    private BaseQuickAdapter adapter;
    private List<AppInfo> appInfos;
    private int contentType;
    private ImageView actionImage;
    private Random random = new Random();

    /**
     * The list must be an ArrayList, or the cast throws ClassCastException; the extra keys must
     * match those read in initData.
     */
    public static Intent createIntent(Context context, List<AppInfo> appInfos, int contentType) {
        Intent intent = new Intent(context, SoftDetailActivity.class);
        intent.putParcelableArrayListExtra("appInfoList", (ArrayList<? extends Parcelable>) appInfos);
        intent.putExtra("contentViewType", contentType);

        return intent;
    }


    @SuppressLint("SetTextI18n")
    private void setupAppList() {
        // Without a list extra, the adapter and header count are never set up.
        if(appInfos == null) {
            return;
        }
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        appList.setLayoutManager(layout);
        appList.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.acc_detail_app_item, appInfos) {
            @Override
            protected void convert(BaseViewHolder viewHolder, AppInfo item) {
                viewHolder.setText(R.id.tv_name, item.getAppName());

                viewHolder.setImageDrawable(R.id.tv_icon, GarbageUtils.getAppIcon(getBaseContext(), item.getPackageName()));

                // Checkboxes appear in every mode except 1, so type 1 hides them.
                viewHolder.getView(R.id.tv_selected).setVisibility(contentType != 1 ? View.VISIBLE: View.GONE);
                viewHolder.setChecked(R.id.tv_selected, item.isSelected());

                viewHolder.setOnCheckedChangeListener(R.id.tv_selected, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        TrackMethodHook.onCheckedChanged(this, buttonView, isChecked);
                        // Only presses from the user count. setChecked during binding, especially
                        // on a recycled row whose old listener is still attached, would otherwise
                        // overwrite another item's selected flag.
                        if(!buttonView.isPressed()) {
                            return;
                        }
                        item.setSelected(isChecked);
                    }
                });

            }
        };
        appList.setAdapter(adapter);
        // Acceleration shows the real app count; any other type disables the button until the
        // count-up animation reaches its end.
        if(contentType == 0) {
            appTotalText.setText(appInfos.size() + "");
        } else {
            cleanButton.setEnabled(false);
            animateCountUp(appTotalText);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        appList = (RecyclerView) findView(R.id.rv_apps);
        appTotalText = (TextView) findView(R.id.tv_app_total);
        cleanButton = (Button) findView(R.id.btn_acc);
        typeText = (TextView) findView(R.id.tv_type);
        topTipsText = (TextView) findView(R.id.tv_top_tips);
        actionImage = (ImageView) findView(R.id.iv_small_action_view);
    }

    public void animateCountUp(final TextView valueText) {

        // nextInt(3) yields 0 to 2, so endValue is 32 to 34; e.g. 1 gives 33.
        final int endValue = random.nextInt(3) + 32;

        ValueAnimator va = ValueAnimator.ofInt(0, endValue);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onAnimationUpdate(ValueAnimator animation) {
                try{
                    int curValue  = (Integer) animation.getAnimatedValue();
                    // The button is enabled on the frame that reaches endValue, and also if
                    // updating fails, so it is never left disabled.
                    if(curValue >= endValue) {
                        cleanButton.setEnabled(true);
                    }
                    valueText.setText(curValue + "");
                } catch(Exception e) {
                    cleanButton.setEnabled(true);
                }
            }
        });
        va.setDuration(1000);
        va.start();
    }

    @Override
    public void setStatusBarColor(Integer color, boolean needSwitch, boolean needPadding) {
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults to 0, acceleration, when the extra is missing.
        contentType = intent.getIntExtra("contentViewType", 0);
        ActivityHelper.bindTopBar(this, contentType == 0 ? getResources().getString(R.string.cleaning_accelerate) : getResources().getString(R.string.item_func_cooling));
        topTipsText.setVisibility(contentType == 0 ? View.VISIBLE : View.GONE);
        // Unit shown after the header number: an app count for acceleration, degrees for cooling.
        typeText.setText(contentType == 0 ? "款" : "℃");
        cleanButton.setText(contentType == 0 ? getResources().getString(R.string.scan_app_acc) : getResources().getString(R.string.scan_app_cool));
        actionImage.setImageResource(contentType == 0 ? R.drawable.icon_white_rocket : R.drawable.ic_tempersure);
        // Read after the type-dependent views are configured; setupAppList depends on both
        // contentType and appInfos.
        appInfos = getIntent().getParcelableArrayListExtra("appInfoList");
        setupAppList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acc_detail;
    }

    @Override
    protected void initListener() {
        cleanButton.setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                // Sends the header number as text: the app count for acceleration, or the
                // counted-up value for cooling.
                String size = appTotalText.getText().toString();
                getPresenter().doClean(size, contentType, appInfos);
            }
        });
    }
}
