/*
 * Shows a screen that sends the user to this app's system settings page, with a four-column grid
 * of feature tiles above the open button. initView finds the views; initData binds the top bar,
 * fills the grid and reads an optional "target_intent" extra; initListener wires the button. A tap
 * opens application details settings with request code 9001 and, 200 ms later, a permission hint.
 * When any result comes back, the target is started if it is an Intent from that request, and the
 * activity then finishes.
 */
package com.renrefen.clean.clean.garbage.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ThreadHelper;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(PermissionPresenter.class)
public class PermissionActivity extends BaseActivity<PermissionPresenter> implements View.OnClickListener {
    private View openButton;
    private RecyclerView functionList;
    /**
     * Typed as Object because the extra may be absent or any Parcelable; onActivityResult starts
     * it only when it is an Intent.
     */
    private Object targetIntent;

    /**
     * Kept in a field so onDestroy can remove this same instance from the main handler.
     */
    private Runnable settingsRunnable = () -> ActivityNavigator.openPermissionHint(PermissionActivity.this, 203);

    private void setupFunctionList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        functionList.setLayoutManager(layoutManager);
        List<FunctionItem> functionItems = new ArrayList<>();
        // Each tile takes a title, icon and id; the adapter below draws only the title and icon.
        functionItems.add(new FunctionItem(getResources().getString(R.string.item_func_clear), R.drawable.icon_func_clear, 100));
        functionItems.add(new FunctionItem(getResources().getString(R.string.item_func_wechat), R.drawable.icon_func_wechat, 102));
        functionItems.add(new FunctionItem(getResources().getString(R.string.item_func_douying), R.drawable.icon_func_douying, 1));
        functionItems.add(new FunctionItem(getResources().getString(R.string.item_func_qq), R.drawable.icon_func_qq, 1));
        BaseQuickAdapter<FunctionItem, BaseViewHolder> functionAdapter
                = new BaseQuickAdapter<FunctionItem, BaseViewHolder>(R.layout.item_permission_function, functionItems) {
            @Override
            protected void convert(BaseViewHolder helper, FunctionItem item) {
                helper.setImageResource(R.id.iv_icon, item.iconResId);
                helper.setText(R.id.tv_title, item.title);
            }
        };
        functionList.setAdapter(functionAdapter);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        functionList = (RecyclerView) findView(R.id.rv_functions);
        openButton = findView(R.id.ib_open);
    }

    @Override
    public void setStatusBarColor(Integer statusColor, boolean lightStatusBar, boolean fitSystemNVKey) {
        // Ignores the passed values and always applies this colour with a light status bar.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getResources().getString(R.string.title_permission));
        setupFunctionList();
        if (getIntent() != null) {
            targetIntent = getIntent().getParcelableExtra("target_intent");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void initListener() {
        openButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the settings launch starts the target, whatever its result code;
        // finish runs for every request code.
        if (requestCode == 9001) {
            if (targetIntent instanceof Intent) {
                startActivity((Intent) targetIntent);
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        if (view.getId() == R.id.ib_open) {
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI points the settings page at this app rather than a general list.
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(localIntent, 9001);
            ThreadHelper.getMainHandler().postDelayed(settingsRunnable, 200L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending hint from opening after the activity is gone, when it is destroyed
        // within 200 ms of the tap.
        ThreadHelper.getMainHandler().removeCallbacks(settingsRunnable);
    }

    /**
     * Plain holder whose private fields the adapter reads directly, since it is a nested class.
     */
    public static class FunctionItem {
        private String title;
        private int iconResId;
        private int functionId;

        public FunctionItem(String title, int iconResId, int functionId) {
            this.title = title;
            this.iconResId = iconResId;
            this.functionId = functionId;
        }
    }
}
