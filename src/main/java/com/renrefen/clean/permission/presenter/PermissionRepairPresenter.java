/*
 * Keeps the list of seven permission items shown on the repair screen, each built from a live
 * permission check or a stored flag, and merges server data and reward claims into it. The
 * constructor fills the list and a default coin total. refreshData then replaces coin values and
 * received flags from the server list, translating server ids to local type codes. A granted
 * permission marks its item repaired, and a rewarded video that completes calls receiveReward,
 * which adds the server's coin amount to rewardedCoin. The view is held between onCreateView and
 * onDestroy, and each view update is guarded by a null check.
 */
package com.renrefen.clean.permission.presenter;

import android.Manifest;
import android.app.Activity;
import android.shadow.branch.RewardVideoHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.permission.PermissionUtils;
import com.renrefen.baselib.util.NotificationUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerPermissionList;
import com.renrefen.clean.common.serverbean.ServerPermissionReward;
import com.renrefen.clean.permission.model.PermissionListBean;
import com.renrefen.clean.permission.model.PermissionRepository;
import com.renrefen.clean.permission.view.PermissionRepairActivity;
import com.renrefen.clean.report.pio.ActiveEvent;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

import java.util.ArrayList;
import java.util.List;

public class PermissionRepairPresenter extends PresenterWrapper<PermissionRepairActivity> {

    private static final String TAG = "RepairPresenter";
    /**
     * Holds one item per local type code, in insertion order; the index that getIndexByType finds
     * here is also passed to the view's refreshItem.
     */
    private List<PermissionListBean> beanList = new ArrayList<>();
    private PermissionRepository repository;
    private PermissionRepairActivity view;
    /**
     * Starts at 1400 (7 items × 200) in initData and is replaced by the sum of the server coin
     * values in refreshData.
     */
    private int totalCoin; // 一键修复可获得的总金币数量
    /**
     * Reset to 0 and rebuilt from server items with status 1 on each refresh; receiveReward adds
     * to it.
     */
    private int rewardedCoin; // 实际已获得金币数量

    /**
     * The list is filled at construction, so getPermissionList returns items before any server
     * response arrives.
     */
    public PermissionRepairPresenter() {
        repository = new PermissionRepository();
        initData();
    }

    /**
     * Reads each permission's state once; self-start and shortcut come from stored flags, which
     * permissionGranted sets to true for types 204 and 205.
     */
    private void initData() {
        boolean floatPermission = FloatPermissionHelper.checkFloatPermission(AppContext.getContext());
        boolean storagePermission = PermissionUtils.hasPermissions(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean usageStatsPermission = FloatPermissionHelper.hasUsageStatsPermission(AppContext.getContext());
        boolean selfStartPermission = PreferenceStore.getBoolean("permission_self_start", Boolean.FALSE);
        boolean notificationEnabled = NotificationUtil.isNotificationEnabled(AppContext.getContext());
        boolean enabledNotificationListeners = FloatPermissionHelper.isNotificationListenerEnabled(AppContext.getContext());
        boolean shortcutPermission = PreferenceStore.getBoolean("permission_shortcut", Boolean.FALSE);
        beanList.add(new PermissionListBean(201, floatPermission));
        beanList.add(new PermissionListBean(203, storagePermission));
        beanList.add(new PermissionListBean(202, usageStatsPermission));
        beanList.add(new PermissionListBean(204, selfStartPermission));
        beanList.add(new PermissionListBean(205, shortcutPermission));
        beanList.add(new PermissionListBean(206, notificationEnabled));
        beanList.add(new PermissionListBean(207, enabledNotificationListeners));

        // With seven items this gives 1400; refreshData overwrites it once the server list
        // arrives.
        totalCoin = beanList.size() * 200;
        rewardedCoin = 0;
    }

    /**
     * Called after each successful refresh, so one show event per item is reported with its
     * current level.
     */
    private void reportShow() {
        for (PermissionListBean bean : beanList) {
            reportPermissionEvent(bean.type, true, bean.isRepaired(), bean.isReceived());
        }
    }

    @Nullable
    private ActiveEvent getActiveEvent(int type, boolean isShow) {
        // Maps a type code and a show/click flag to an event; other codes yield null, which
        // reportPermissionEvent treats as nothing to report.
        switch (type) {
            case 201:
                return isShow ? ActiveEvent.PERMISSION_FLOAT_SHOW : ActiveEvent.PERMISSION_FLOAT_CLICK;
            case 203:
                return isShow ? ActiveEvent.PERMISSION_STORAGE_SHOW : ActiveEvent.PERMISSION_STORAGE_CLICK;
            case 202:
                return isShow ? ActiveEvent.PERMISSION_USAGE_SHOW : ActiveEvent.PERMISSION_USAGE_CLICK;
            case 204:
                return isShow ? ActiveEvent.PERMISSION_SELF_START_SHOW : ActiveEvent.PERMISSION_SELF_START_CLICK;
            case 205:
                return isShow ? ActiveEvent.PERMISSION_SHORTCUT_SHOW : ActiveEvent.PERMISSION_SHORTCUT_CLICK;
            case 206:
                return isShow ? ActiveEvent.PERMISSION_NOTIFY_SHOW : ActiveEvent.PERMISSION_NOTIFY_CLICK;
            case 207:
                return isShow ? ActiveEvent.PERMISSION_NOTIFICATION_LISTENER_SHOW : ActiveEvent.PERMISSION_NOTIFICATION_LISTENER_CLICK;
            default:
                return null;
        }
    }

    /**
     * 获取需要修复的权限数目
     */
    public int getNeedRepairCount() {
        // Items become repaired only in initData or through permissionGranted; server data never
        // changes this flag.
        int count = 0;
        for (PermissionListBean bean : beanList) {
            if (!bean.isRepaired()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 获取权限列表
     */
    public List<PermissionListBean> getPermissionList() {
        // Returns the field itself, so the caller sees later in-place updates to the items.
        return beanList;
    }

    /**
     * 获取当前所有未领取奖励的权限可修复获得的金币数量
     */
    public int getTotalCoinCount() {
        // A local variable that shadows the field; it sums the progress of items not yet received,
        // e.g. progresses 200, 300, 200 with the middle one received give 400.
        int totalCoin = 0;
        for (PermissionListBean bean : beanList) {
            if (!bean.isReceived()) {
                totalCoin += bean.getProgress();
            }
        }
        return totalCoin;
    }

    /**
     * 加载广告
     */
    public void loadRewardAd(Activity activity, final int permissionType) {
        // Plays a rewarded video and claims the reward for permissionType only when the result is
        // rewarded and the presenter is still alive; errors are only logged.
        RewardVideoHelper.showRewardVideo(activity,
                "rewardvideomfjb", new RewardVideoListener() {
                    @Override
                    public void onError(RewardVideoError rewardVideoError) {
                        Log.i(TAG, "onError: " + rewardVideoError.code);
                    }

                    @Override
                    public void onComplete(RewardVideoResult result) {
                        Log.i(TAG, "onComplete: " + result);
                        // The callback can arrive after the screen has closed; returning here
                        // keeps receiveReward from running for a destroyed presenter.
                        if (_isDestroyed()) {
                            Log.i(TAG, "onComplete isDestroyed");
                            return;
                        }
                        // A null or unrewarded result ends the flow with no claim.
                        if (result == null || !result.isRewarded()) {
                            return;
                        }
                        receiveReward(permissionType);
                    }
                });
    }

    @Override
    public void onCreateView(@NonNull PermissionRepairActivity view) {
        super.onCreateView(view);
        // Held so asynchronous callbacks can update the screen; cleared in onDestroy.
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so late repository callbacks skip their view updates.
        view = null;
    }

    /**
     * 已获得权限的回调，只用于特殊权限。
     */
    public void permissionGranted(int type) {
        int index = getIndexByType(type);
        // Type codes with no list item are logged and ignored.
        if (index == -1) {
            Log.i(TAG, "permissionGranted index invalid");
            return;
        }
        PermissionListBean bean = beanList.get(index);
        // Every known type is marked repaired and redrawn; only 204 and 205 also persist a flag.
        bean.markRepaired();
        if (view != null) {
            view.refreshItem(index);
        }
        String key = "";
        // Self-start and shortcut have no system check in initData, so their granted state is
        // stored under the same keys initData reads; other types return before writing.
        switch (type) {
            case 204:
                key = "permission_self_start";
                break;
            case 205:
                key = "permission_shortcut";
                break;
            default:
                return;
        }
        PreferenceStore.putBoolean(key, Boolean.TRUE);
    }

    /**
     * 已领取奖励回调
     */
    public void receiveReward(final int type) {
        // The local type is converted to its server id for the request; the result handler looks
        // the item up again by type.
        repository.receiveReward(getServerId(type), new ResultCallback<ServerPermissionReward, String>() {
            @Override
            public void handleResult(String code, ServerPermissionReward response) {
                int index = getIndexByType(type);
                if (index == -1) {
                    return;
                }
                PermissionListBean bean = beanList.get(index);
                if (ObjectUtils.isEmpty(bean)) {
                    return;
                }
                // The item is marked received whether or not a view is attached, so it drops out
                // of getTotalCoinCount.
                bean.markReceived();
                // The amount comes from the server response, not from the item's progress, e.g.
                // 200 earned after 400 makes rewardedCoin 600.
                int result = response.getData().getCoin();
                rewardedCoin += result;
                if (view != null) {
                    // The dialog shows only this claim's amount, while showRewardText shows the
                    // running total against totalCoin.
                    view.showRiskDialog(result);
                    view.refreshItem(index);
                    view.showRewardText(rewardedCoin, totalCoin);
                }
            }

            @Override
            public void onFailure(String failure, String msg) {
                Log.i(TAG, "onFailure " + failure);
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Fetches the server list and rebuilds both coin totals and the items' coin values from
        // it.
        repository.requestPermissionList(new ResultCallback<ServerPermissionList, String>() {
            @Override
            public void handleResult(String code, ServerPermissionList response) {
                ServerPermissionList.Data data = response.getData();
                if (ObjectUtils.isEmpty(data)) {
                    Log.i(TAG, "onSuccess data is empty");
                    return;
                }
                List<ServerPermissionList.PermissionInfo> permissionList = data.getList();
                // A missing or empty list leaves the previous totals and items as they were,
                // because the totals are reset only after this check.
                if (ObjectUtils.isEmpty(permissionList)) {
                    return;
                }
                // Reset just before summing so that a repeated refresh does not count twice.
                totalCoin = 0;
                rewardedCoin = 0;
                for (ServerPermissionList.PermissionInfo permissionBean : permissionList) {
                    if (ObjectUtils.isEmpty(permissionBean)) {
                        continue;
                    }
                    // Status 1 means already received: its coin goes into rewardedCoin and
                    // updatePermissionBean marks its item received.
                    if (permissionBean.getStatus() == 1) {
                        rewardedCoin += permissionBean.getCoin();
                    }
                    // Every non-null server item adds its coin here whether received or not, e.g.
                    // coins 200 and 300 with the second at status 1 give totalCoin 500 and
                    // rewardedCoin 300.
                    totalCoin += permissionBean.getCoin();
                    updatePermissionBean(permissionBean);
                }
                if (view != null) {
                    view.refreshAdapter();
                    view.showRewardText(rewardedCoin, totalCoin);
                }
                // Show events are reported after the items are updated, so each carries the
                // refreshed received state.
                reportShow();
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.i(TAG, "onFailure code: " + code + " ,msg: " + msg);
            }
        });
    }

    /**
     * 上报权限事件：未修复为级别1，已修复未领取奖励为级别2，已修复并领取奖励为级别3
     */
    public void reportPermissionEvent(int type, boolean isShow, boolean isRepaired, boolean isReceived) {
        ActiveEvent event = getActiveEvent(type, isShow);
        // Codes without a mapped event are dropped without logging.
        if (ObjectUtils.isEmpty(event)) {
            return;
        }

        // For example, isRepaired true and isReceived false gives level 2; an unrepaired item is
        // level 1 whatever its received flag.
        int level;
        if (!isRepaired) {
            level = 1;
        } else if (!isReceived){
            level = 2;
        } else {
            level = 3;
        }

        Log.i(TAG, "reportPermissionEvent " + event.toString() + " params : " + level);
        // The level is sent as a string; the two trailing arguments are left null.
        ActiveEventReporter.report(event, String.valueOf(level), null, null);
    }

    /**
     * 更新本地权限状态
     */
    private void updatePermissionBean(ServerPermissionList.PermissionInfo permissionBean) {
        // The server id is translated to the local type code first, then to the list position.
        int index = getIndexByType(getPermissionType(permissionBean.getId()));
        if (index == -1) {
            Log.i(TAG, "updatePermissionBean index invalid");
            return;
        }
        PermissionListBean bean = beanList.get(index);
        // The server coin value becomes the item's progress, which getTotalCoinCount sums; status
        // 1 marks the item received, and other statuses leave an earlier received flag as it is.
        bean.setProgress(permissionBean.getCoin());
        if (permissionBean.getStatus() == 1) {
            bean.markReceived();
        }
    }

    /**
     * Linear search by type code; returns the first match, or -1, which each caller checks before
     * using the index.
     */
    private int getIndexByType(int id) {
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).type == id) {
                return i;
            }
        }
        return -1;
    }

    private int getServerId(int type) {
        // Local type code to server id, 201→1 through 207→7, the inverse of getPermissionType for
        // these seven codes; any other code gives 1.
        switch (type) {
            case 201:
                return 1;
            case 203:
                return 3;
            case 202:
                return 2;
            case 204:
                return 4;
            case 205:
                return 5;
            case 206:
                return 6;
            case 207:
                return 7;
            default:
                return 1;
        }
    }

    private int getPermissionType(int serverId) {
        // Used when merging server items; ids outside 1–7 give 201.
        switch (serverId) {
            case 1:
                return 201;
            case 2:
                return 202;
            case 3:
                return 203;
            case 4:
                return 204;
            case 5:
                return 205;
            case 6:
                return 206;
            case 7:
                return 207;
            default:
                return 201;
        }
    }
}
