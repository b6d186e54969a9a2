/*
 * Shows a list of permissions and guides the user through granting them, either one item at a time
 * or as a chain started from the main button. The chain runs through checkNextPermission, which
 * requests the first missing permission. Each request method records in repairAfterGrant whether a
 * grant should continue the chain. Grants come back in one of three ways: EasyPermission
 * callbacks, onActivityResult with request codes 2001 to 2005, or a confirmation dialog. Each path
 * reports a permission type from 201 to 207 to the presenter. The public refresh and show methods
 * redraw the list, header colours and reward text when they are called.
 */
package com.renrefen.clean.permission.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.permission.PermissionUtils;
import com.renrefen.baselib.util.NotificationUtil;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.permission.PermissionSettingsHelper;
import com.renrefen.clean.permission.model.PermissionListBean;
import com.renrefen.clean.permission.presenter.PermissionRepairPresenter;
import com.renrefen.clean.permission.view.dialog.PermissionConfirmDialog;
import com.renrefen.clean.permission.view.dialog.RiskDialog;
import com.renrefen.permission.easypermission.EasyPermission;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(PermissionRepairPresenter.class)
public class PermissionRepairActivity extends BaseActivity<PermissionRepairPresenter> {

    private static final String TAG = "RepairActivity";
    /**
     * Built over the presenter's permission list in initView. refreshItem and refreshAdapter only
     * notify the adapter, so any data change must already be in that list.
     */
    private BaseQuickAdapter<PermissionListBean, BaseViewHolder> permissionAdapter;
    private TextView riskHintText;
    private TextView firstRewardText;
    private TextView repairButton;
    /**
     * Wall-clock time of the latest request start. requestPermissionByCode and checkNextPermission
     * set it, and onActivityResult compares against it to drop results that arrive within 200 ms.
     */
    private long lastPermissionTime;
    /**
     * True when the current request came from checkNextPermission, false when it came from a
     * single list item. onActivityResult and the confirmation dialog read it to decide whether to
     * request the next missing permission.
     */
    private boolean repairAfterGrant;
    /**
     * Created lazily by getHandler and cleared in onDestroy. It carries the delayed hint-screen
     * and confirmation-dialog posts.
     */
    private Handler handler;
    private View headBackgroundView;
    private LinearLayout appBarLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        riskHintText = findView(R.id.tv_repair);
        appBarLayout = findView(R.id.appbar);
        firstRewardText = findView(R.id.tv_first_reward);
        headBackgroundView = findView(R.id.view_background_head);
        repairButton = findView(R.id.btn_repair);
        RecyclerView permissionRecycler = findView(R.id.recycler_permission);
        // Turns off nested scrolling on the list, so an enclosing scrolling parent handles
        // scrolling instead of the list itself.
        permissionRecycler.setNestedScrollingEnabled(false);
        permissionRecycler.setLayoutManager(new LinearLayoutManager(this));
        permissionAdapter = new PermissionAdapter(getPresenter().getPermissionList());
        permissionRecycler.setAdapter(permissionAdapter);
    }

    /**
     * Binds each permission row and routes its button taps back into the activity. Because it is
     * an inner class, it can call the activity's private request methods and its presenter.
     */
    final class PermissionAdapter extends BaseQuickAdapter<PermissionListBean, BaseViewHolder> {

        PermissionAdapter(List<PermissionListBean> data) {
            super(R.layout.item_permission_repair, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PermissionListBean item) {
            // The coin label shows the item's progress formatted into the reward string. It is
            // visible only when the item's badge visibility equals VISIBLE. The row button is
            // enabled only while the item needsAction.
            helper.setImageResource(R.id.iv_icon, item.getIconRes())
                    .setText(R.id.tv_title, item.getTitleRes())
                    .setText(R.id.tv_desc, item.getDescRes())
                    .setText(R.id.btn_repair, item.getStateTitleRes())
                    .setText(R.id.tv_coin, getString(R.string.permission_repair_coin, item.getProgress()))
                    .setVisible(R.id.tv_coin, item.getBadgeVisibility() == View.VISIBLE)
                    .getView(R.id.btn_repair).setEnabled(item.needsAction());
            helper.setBackgroundRes(R.id.btn_repair, item.getStateIconRes());
            // Rows are recycled, so every bind sets a new listener holding the current item.
            // Without this, a tap could act on an item the row showed earlier.
            helper.getView(R.id.btn_repair)
                    .setOnClickListener(new RepairItemClickListener(this, item));
        }

        /**
         * Handles three cases. An unrepaired item starts its permission request. A repaired item
         * whose reward was not received loads a reward ad. A repaired item whose reward was
         * already received does nothing. Both acting cases report the event, and they differ only
         * in the third argument.
         */
        final void handleItemClick(PermissionListBean itemData, View v) {
            if (!itemData.isRepaired()) {
                // Goes through requestPermissionByCode, which passes false, so a grant started
                // here does not chain into other permissions.
                requestPermissionByCode(itemData.type);
                getPresenter().reportPermissionEvent(itemData.type, false, false, itemData.isReceived());
                return;
            }

            if (!itemData.isReceived()) {
                getPresenter().loadRewardAd(PermissionRepairActivity.this, itemData.type);
                getPresenter().reportPermissionEvent(itemData.type, false, true, itemData.isReceived());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_repair;
    }

    @Override
    protected void initListener() {
        repairButton.setOnClickListener(new RepairClickListener(this));
    }

    /**
     * Reached from RepairClickListener. It starts the chained repair at the first missing
     * permission.
     */
    final void onRepairClick(View view) {
        checkNextPermission();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getString(R.string.permission_repair_label));
        // Sets the header colours and button visibility from the current count before the
        // presenter's refreshData runs. The reward text starts as the first-reward message for the
        // full total.
        updateRiskState(getPresenter().getNeedRepairCount());
        showRewardText(0, getPresenter().getTotalCoinCount());
        getPresenter().refreshData();
    }

    /**
     * Redraws one row and then re-derives the header state, because a grant changes how many
     * permissions still need repair.
     */
    public void refreshItem(int position) {
        permissionAdapter.notifyItemChanged(position);
        updateRiskState(getPresenter().getNeedRepairCount());
    }

    public void refreshAdapter() {
        permissionAdapter.notifyDataSetChanged();
    }

    /**
     * When rewarded is 0, the first-reward message shows coinTotal; otherwise it shows the amount
     * already rewarded. The button always shows what remains. For example, coinTotal 300 and
     * rewarded 100 shows 200.
     */
    public void showRewardText(int rewarded, int coinTotal) {
        if (rewarded == 0) {
            firstRewardText.setText(getString(R.string.permission_repair_first_reward, coinTotal));
        } else {
            firstRewardText.setText(getString(R.string.permission_repair_rewarded, rewarded));
        }
        repairButton.setText(Html.fromHtml(getString(R.string.permission_repair_click_repair,
                coinTotal - rewarded)));
    }

    /**
     * Any count above zero turns the header, app bar and status bar to the risk colour, shows the
     * count in the hint and keeps the repair button visible. A count of zero switches to the
     * primary colour, shows the no-risk text and hides the button.
     */
    public void updateRiskState(int needRepair) {
        headBackgroundView.setBackgroundColor(ContextCompat.getColor(this, needRepair > 0 ? R.color._F54643 : R.color.colorPrimary));
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, needRepair > 0 ? R.color._F54643 : R.color.colorPrimary));
        setStatusBarColor(ContextCompat.getColor(this, needRepair > 0 ? R.color._F54643 : R.color.colorPrimary), true, false);
        riskHintText.setText(needRepair > 0 ? getString(R.string.permission_repair_risk_hint, needRepair)
                : getString(R.string.permission_repair_no_risk));
        repairButton.setVisibility(needRepair > 0 ? View.VISIBLE : View.GONE);
    }

    public void showRiskDialog(int coinCount) {
        new RiskDialog(this, coinCount).show();
    }

    /**
     * Ignores all three arguments. It recomputes the colour from the presenter's current count,
     * with dark font and no animation, so every caller gets the risk-dependent colour.
     */
    @Override
    public void setStatusBarColor(Integer statusBarColor, boolean statusBarDarkFont, boolean hideAnimation) {
        super.setStatusBarColor(ContextCompat.getColor(this,
                getPresenter().getNeedRepairCount() > 0 ? R.color._F54643 : R.color.colorPrimary), true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode: " + requestCode);
        // Results arriving right after a request was started are ignored
        if (Math.abs(System.currentTimeMillis() - lastPermissionTime) < 200) {
            Log.i(TAG, "onActivityResult ignored for shake");
            return;
        }
        // Request codes map to permission types as follows: 2001 usage access (202), 2002 self
        // start (204), 2003 storage (203), 2004 shortcut (205), 2005 notification listener (207).
        if (requestCode == 2001) {
            // Reads the grant back from the system; resultCode is not used for any code.
            if (FloatPermissionHelper.hasUsageStatsPermission(this)) {
                Log.i(TAG, "onActivityResult usage granted");
                getPresenter().permissionGranted(202);
                if (repairAfterGrant) {
                    checkNextPermission();
                }
            } else {
                Log.i(TAG, "onActivityResult usage denied");
            }
        } else if (requestCode == 2002) {
            // Self start has no system check here, so after 500 ms the user is asked to confirm.
            // Confirming in that dialog marks type 204 as granted.
            getHandler().postDelayed(() -> showPermissionDialog(getString(R.string.permission_dialog_title_start),
                    getString(R.string.permission_dialog_desc_start), 204), 500);
        } else if (requestCode == 2003) {
            // Storage is re-checked only after the settings-screen path, which
            // requestStoragePermission opens with code 2003.
            if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                getPresenter().permissionGranted(203);
                if (repairAfterGrant) {
                    checkNextPermission();
                }
            }
        } else if (requestCode == 2004) {
            getHandler().postDelayed(() -> showPermissionDialog(getString(R.string.permission_dialog_title_shortcut),
                    getString(R.string.permission_dialog_desc_shortcut), 205), 500);
        } else if (requestCode == 2005) {
            if (FloatPermissionHelper.isNotificationListenerEnabled(AppContext.getContext())) {
                getPresenter().permissionGranted(207);
                if (repairAfterGrant) {
                    checkNextPermission();
                }
            }
        }
    }

    /**
     * Creates the handler on first use, so a single instance holds all posts and onDestroy can
     * remove them together.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Maps a list item's permission type to its request method. Every call passes false, so the
     * request never chains. An unknown code only updates lastPermissionTime.
     */
    private void requestPermissionByCode(int permissionCode) {
        lastPermissionTime = System.currentTimeMillis();
        if (permissionCode == 202) {
            requestUsageAccess(false);
        } else if (permissionCode == 201) {
            requestFloatPermission(false);
        } else if (permissionCode == 203) {
            requestStoragePermission(false);
        } else if (permissionCode == 204) {
            requestSelfStart(false);
        } else if (permissionCode == 205) {
            requestShortcut(false);
        } else if (permissionCode == 206) {
            requestNotification(false);
        } else if (permissionCode == 207) {
            requestFloatBall(false);
        }
    }

    // Requests the first permission that is still missing
    private void checkNextPermission() {
        // Checks run in a fixed order: overlay, storage, usage access, self start, shortcut,
        // notifications, notification listener. Each grant path calls this method again, so the
        // chain advances one permission per grant and stops once every check passes.
        lastPermissionTime = System.currentTimeMillis();
        if (!FloatPermissionHelper.checkFloatPermission(this)) {
            requestFloatPermission(true);
            return;
        }
        if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            requestStoragePermission(true);
            return;
        }
        if (!FloatPermissionHelper.hasUsageStatsPermission(this)) {
            requestUsageAccess(true);
            return;
        }
        // Self start and shortcut are not queried from the system. Their state comes from stored
        // boolean flags that default to false, so they count as missing until a flag is set.
        if (!PreferenceStore.getBoolean("permission_self_start", false)) {
            requestSelfStart(true);
            return;
        }
        if (!PreferenceStore.getBoolean("permission_shortcut", false)) {
            requestShortcut(true);
            return;
        }
        if (!NotificationUtil.isNotificationEnabled(AppContext.getContext())) {
            requestNotification(true);
            return;
        }
        if (!FloatPermissionHelper.isNotificationListenerEnabled(AppContext.getContext())) {
            requestFloatBall(true);
        }
    }

    /**
     * On grant, it reports type 201, continues the chain if afterStart is set, and then opens the
     * float ball screen. The hint screen is posted whatever the outcome.
     */
    private void requestFloatPermission(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        EasyPermission.with(this)
                .overlay()
                .onGranted(s -> {
                    getPresenter().permissionGranted(201);
                    if (afterStart) {
                        checkNextPermission();
                    }
                    ActivityNavigator.openFloatBall(this);
                })
                .onDenied(s -> Log.i(TAG, "requestFloat onDenied"))
                .start();
        reportPermissionDelayed(201);
    }

    private void requestUsageAccess(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        // Below Lollipop, nothing is started and no hint is posted, so the item stays unrepaired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, 2001);
            reportPermissionDelayed(202);
        }
    }

    private void requestStoragePermission(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When the rationale check passes, the runtime dialog is used with its own callbacks.
        // Otherwise the app settings screen opens with code 2003, and onActivityResult reads the
        // grant back.
        if (PermissionUtils.shouldShowRationale(this, permissions)) {
            EasyPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(s -> {
                        getPresenter().permissionGranted(203);
                        if (afterStart) {
                            checkNextPermission();
                        }
                    })
                    .onDenied(s -> Log.i(TAG, "requestStorage onDenied"))
                    .start();
        } else {
            PermissionUtils.openAppSettings(this, 2003);
            reportPermissionDelayed(203);
        }
    }

    private void requestSelfStart(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        Intent intent = PermissionSettingsHelper.getAutoStartIntent(this);
        // If the auto-start intent fails to start, the app details screen for this package opens
        // instead. Both paths use code 2002, so either one ends in the confirmation dialog.
        try {
            startActivityForResult(intent, 2002);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 2002);
        }
    }

    private void requestShortcut(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        Intent intent = PermissionSettingsHelper.getShortcutIntent(this);
        try {
            // Uses the same fallback as self start, with code 2004. Unlike self start, it also
            // posts the hint screen afterwards.
            startActivityForResult(intent, 2004);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 2004);
        }
        reportPermissionDelayed(205);
    }

    private void requestNotification(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        // Notification grants arrive only through onGranted, which uses the captured afterStart
        // rather than the repairAfterGrant field.
        EasyPermission.with(this)
                .notification()
                .permission()
                .onGranted(s -> {
                    getPresenter().permissionGranted(206);
                    if (afterStart) {
                        checkNextPermission();
                    }
                })
                .onDenied(s -> Log.i(TAG, "requestNotify onDenid"))
                .start();
    }

    private void requestFloatBall(boolean afterStart) {
        this.repairAfterGrant = afterStart;
        // Opens the notification listener settings. onActivityResult with code 2005 checks the
        // listener state and reports type 207.
        startActivityForResult(FloatPermissionHelper.notificationListenerSettingsIntent(), 2005);
        reportPermissionDelayed(207);
    }

    private void showPermissionDialog(String content, String desc, int requestType) {
        // Returns early once the activity is gone, because this runs 500 ms after the result
        // through the handler.
        if (isActivityDestroyed() || isFinishing()) {
            return;
        }
        // Confirming marks requestType as granted and continues the chain only when
        // repairAfterGrant is set. The second action only dismisses the dialog.
        new PermissionConfirmDialog(this, content, desc,
                dialog -> {
                    dialog.dismiss();
                    getPresenter().permissionGranted(requestType);
                    if (repairAfterGrant) {
                        checkNextPermission();
                    }
                },
                Dialog::dismiss)
                .show();
    }

    private void reportPermissionDelayed(int requestType) {
        // Opens the hint screen for the given type 200 ms after the request was started.
        getHandler().postDelayed(() -> ActivityNavigator.openPermissionHint(this, requestType), 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all callbacks stops pending hint-screen and dialog posts from running after
            // destroy. Nulling the field lets getHandler create a fresh handler if one is needed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
