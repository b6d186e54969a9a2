/*
 * Drives the clean home page by tallying garbage from a background scan, listing installed apps,
 * and loading header banners, float-coin configs, guard info and centre banners into the
 * CleanFragment. onCreateView registers it with EventManager and ScanInstallAppManager, and
 * onDestroyView and onDestroy remove those registrations. Each onResume reloads coins and banners,
 * then decides from the last-clean time and the running total in size whether to rescan. Event
 * codes from EventManager trigger the same reloads, and the clean-finished event resets the total.
 * Most network callbacks check _isDestroyed before touching the view.
 */
package com.renrefen.clean.clean.presenter;

import android.Manifest;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.gx.easttv.core.common.utils.CollectionUtils;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.permission.PermissionUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.clean.data.CleanDataRepository;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.view.CleanFragment;
import com.renrefen.clean.cleaner.CleanHelper;
import com.renrefen.clean.cleaner.GarbageType;
import com.renrefen.clean.cleaner.GarbageItem;
import com.renrefen.clean.cleaner.ScanCallback;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.FloatCoinConfig;
import com.renrefen.clean.common.bean.GuardGarbage;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.tellelix.tracker.utils.ThreadUtils;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 清理首页功能
 */
public class CleanPresenter extends PresenterWrapper<CleanFragment> implements Observer {
    /**
     * Running total of GarbageItem sizes from the latest scan; 0 means nothing is tallied, which
     * onResume passes to setCleanCompleted as clean.
     */
    private long size = 0;
    /**
     * Kept so that onDestroy can unregister the same listener that scanInstallApps added.
     */
    private ScanInstallAppManager.ScanFinishListener scanInstallAppListener;

    /**
     * Adds each scanned item to the total and pushes it to the view; for example, items of 1024
     * and 2048 show 1024 and then 3072.
     */
    private void calculateProgressSize(GarbageItem item) {
        size += item.getSize();
        // Scan callbacks may arrive off the main thread, so the view is updated directly only on
        // the main looper. Otherwise the update is posted to it, and the posted lambda reads size
        // when it runs, so it may show a later total.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!_isDestroyed() && getView() != null) {
                getView().setTotalGarbage(size);
            }
        } else {
            ThreadUtils.runOnUiThread(() -> {
                if (!_isDestroyed() && getView() != null) {
                    getView().setTotalGarbage(size);
                }
            });
        }
    }


    public void initOnClickLogin() {
        LoginManager.getInstance().initOneKeyLogin(getView().getActivity());
    }

    @Override
    public void onCreateView(@NonNull CleanFragment view) {
        super.onCreateView(view);
        // Registers for EventManager notifications, which are delivered to update; onDestroyView
        // removes the registration.
        EventManager.getInstance().addObserver(this);
        scanInstallApps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanInstallAppListener != null) {
            ScanInstallAppManager.getInstance().removeListener(scanInstallAppListener);
        }
    }

    @Override
    public void onDestroyView() {
        EventManager.getInstance().deleteObserver(this);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        toGetCoinConfig();
        toGetBanners();
        //判断清理时间间隔
        if (GarbageUtils.isIntervalElapsed(CleaningPresenter.TYPE_CLEAN_FLAG,
                CleaningPresenter.DURATION) && size == 0) {
            // Rescans only when GarbageUtils reports that DURATION has passed since the time
            // stored under TYPE_CLEAN_FLAG and no total is held from a previous scan; the view is
            // set to not-clean first.
            getView().setCleanCompleted(false);
            scanGarbage();
        } else {
            // Otherwise a held total keeps the page in the not-clean state, and a zero total shows
            // it as clean.
            getView().setCleanCompleted(size == 0);
        }
        //更新应用
        ScanInstallAppManager.getInstance().updateInstallApps();
        refreshExamineModeUI();
    }

    /**
     * 扫描垃圾
     */
    public void scanGarbage() {
        // Without read-storage permission nothing is scanned, and size keeps its old value.
        if (!PermissionUtils.hasPermissions(AppContext.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        // Reset so that a new scan's items are not added to the last total.
        size = 0;
        CleanHelper.getInstance()
                .scan(GarbageType.CLEAN, new ScanCallback<GarbageItem>() {
                    @Override
                    public void onItemScanned(GarbageType type, GarbageItem item) {
                        calculateProgressSize(item);
                    }

                    @Override
                    public void onListScanned(GarbageType type, List<GarbageItem> list) {

                    }

                    @Override
                    public GarbageItem createItem() {
                        return new GarbageItem();
                    }
                });
    }

    public void scanInstallApps() {
        // The listener is replaced on each call; only the newest one is kept for removal in
        // onDestroy.
        scanInstallAppListener = list -> {
            if (ContextUtils.isDestroyed(getView().getActivity())) {
                return;
            }
            getView().showBoostApps(list);
        };
        ScanInstallAppManager.getInstance().addListener(scanInstallAppListener);
    }

    /**
     * 垃圾清理
     */
    public void toCleanGarbage() {
        ActivityNavigator.openGarbageClean(getView().getActivity(), true);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only NotifyMsgEntity payloads are handled; their code selects which data to reload.
        if (ObjectUtils.isEmpty(arg) || !(arg instanceof NotifyMsgEntity)) {
            return;
        }
        if (ContextUtils.isDestroyed(getView().getActivity())) {
            return;
        }
        switch (((NotifyMsgEntity) arg).getCode()) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 17:
            case 24:
                // Codes 1, 4, 5, 6, 17 and 24 reload the header banners and then fall through, so
                // they also reload coins as code 23 does.
                toGetBanners();
                // fall through
            case 23: //更新仙豆
                toGetCoinConfig();
                break;
            case 25:
                //完成清理
                size = 0;
                // Clean finished: with the total dropped, the next onResume shows the page as
                // clean unless the interval has passed and a rescan starts.
                if (getView() != null) {
                    getView().setCleanCompleted(true);
                }
                break;
            case 27:
                refreshExamineModeUI();
                break;
            default:
                break;
        }
    }

    //获取banner数据
    private void toGetBanners() {
        // Requests banner groups "1" and "2"; a failure passes null to showHeaderBanners, so the
        // view is still called.
        CleanDataRepository.getInstance().fetchBanners(new AchievementCallback<Map<String, List<Banner>>>() {
                                                           @Override
                                                           public void onSuccess(Map<String, List<Banner>> map) {
                                                               if (_isDestroyed()) return;
                                                               getView().showHeaderBanners(map);
                                                               //审核模式
                                                               refreshExamineModeUI();
                                                           }

                                                           @Override
                                                           public void onFailure(int code, String msg) {
                                                               if (_isDestroyed()) return;
                                                               getView().showHeaderBanners((Map<String, List<Banner>>) null);
                                                               //审核模式
                                                               refreshExamineModeUI();
                                                           }
                                                       }, new String[]{"1", "2"});
    }

    //获取coin对象
    private void toGetCoinConfig() {
        // Guard info is fetched in every outcome. Centre banners and float coins are set only for
        // a non-empty map; on failure, centre banners load with no coin config and the view gets
        // null coins.
        CleanDataRepository.getInstance().fetchFloatCoins(new AchievementCallback<Map<Integer, FloatCoinConfig>>() {
                                                              @Override
                                                              public void onSuccess(Map<Integer, FloatCoinConfig> map) {
                                                                  if (_isDestroyed()) return;
                                                                  if (CollectionUtils.isEmpty(map)) {
                                                                      toGetGuardGarbage();
                                                                      return;
                                                                  }
                                                                  toGetGuardGarbage();
                                                                  // The config stored under key 4 becomes the coin
                                                                  // config of the extra banner that
                                                                  // toGetHomeCenterBanners inserts.
                                                                  toGetHomeCenterBanners(map.get(4));
                                                                  getView().setFloatCoins(map);
                                                                  //审核模式
                                                                  refreshExamineModeUI();
                                                              }

                                                              @Override
                                                              public void onFailure(int code, String msg) {
                                                                  if (_isDestroyed()) return;
                                                                  toGetHomeCenterBanners(null);
                                                                  toGetGuardGarbage();
                                                                  getView().setFloatCoins((Map<Integer, FloatCoinConfig>) null);
                                                                  //审核模式
                                                                  refreshExamineModeUI();
                                                              }


                                                          }
        );
    }

    private void refreshExamineModeUI() {
        // The page header is hidden while CloudControlManager reports examine mode; this is
        // reapplied after each load, so a freshly filled header follows the current mode.
        boolean isExamine = CloudControlManager.getConfig().isExamine();
        if (!_isDestroyed()) {
            getView().setHeaderHidden(isExamine);
        }
    }

    //获取防护信息
    private void toGetGuardGarbage() {
        // A failed fetch leaves the view untouched.
        CleanDataRepository.getInstance().fetchGuardGarbage(new AchievementCallback<GuardGarbage>() {
            @Override
            public void onSuccess(GuardGarbage garbage) {
                if (_isDestroyed()) return;
                getView().showGuardGarbage(garbage);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    //获取首页中部banner
    private void toGetHomeCenterBanners(FloatCoinConfig coinConfig) {
        // Requests banner group "3" and uses only the TYPE_HEADER_HOME_CENTER list; an empty map
        // or list leaves the view untouched, and so does a failure.
        CleanDataRepository.getInstance().fetchBanners(new AchievementCallback<Map<String, List<Banner>>>() {
            @Override
            public void onSuccess(Map<String, List<Banner>> map) {
                if (_isDestroyed() || CollectionUtils.isEmpty(map)) {
                    return;
                }
                List<Banner> l = map.get("TYPE_HEADER_HOME_CENTER");
                if (CollectionUtils.isEmpty(l)) {
                    return;
                }
                // With more than two banners, a lucky-coin banner carrying coinConfig is inserted
                // at index 2, so [A, B, C] becomes [A, B, coin, C]; with two or fewer none is
                // added. It is the only banner here given a float-coin config, which
                // CleanActivePresenter.toReceiveReward requires.
                if (l.size() > 2) {
                    Banner b = new Banner();
                    b.setTitle("幸运金币");
                    b.setParentPicUrl("");
                    b.setId("0");
                    b.setFloatCoinConfig(coinConfig);
                    // The list taken from the map is modified in place before it is handed to the
                    // view.
                    l.add(2, b);
                }
                getView().setCleanActives(l);
                //审核模式
                refreshExamineModeUI();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, new String[]{"3"});
    }

}
