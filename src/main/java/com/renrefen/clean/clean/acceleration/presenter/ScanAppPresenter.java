/*
 * Presenter for the scan-and-accelerate screens. doScan and doScanInstall each wait two seconds
 * off the main thread. They then fill displayApp with running apps or allPackagesInfos with
 * installed apps, close the exit dialog and report the count through iScanAppCallback. The view
 * must call setiScanAppCallback before a scan finishes, or the count is dropped. Selection state,
 * kept in selectPackageName and selectAppCount, is changed only by updateSelectApp and removeApp.
 * The navigation methods copy data into CleanConfig.selectedPackages or intents, then finish the
 * activity.
 */
package com.renrefen.clean.clean.acceleration.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.clean.CleanConfig;
import com.renrefen.clean.clean.acceleration.view.SoftDetailActivity;
import com.renrefen.clean.clean.garbage.AppInfo;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.presenter.ScanInstallAppManager;
import com.renrefen.clean.clean.soft.SoftListActivity;
import com.renrefen.clean.cleaner.CleanHelper;
import com.renrefen.clean.cleaner.boost.ProfilesCallback;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.widget.dialog.CleanExitDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 加速页
 */
public class ScanAppPresenter extends PresenterWrapper<BaseActivity> {

    /**
     * Running apps from the last scanApp, replaced wholesale by the scanner's list. It starts
     * empty rather than null, so doCleanAcc and jumpDetailPage work before a scan ends.
     */
    private List<AppInfo> displayApp = new ArrayList<>();
    /**
     * Installed apps; null until doScanInstall delivers results or setAllPackagesInfos is called.
     */
    private List<AppInfo> allPackagesInfos;
    /**
     * Running tally kept by updateSelectApp and removeApp; it is not derived from
     * selectPackageName, so the two can drift apart.
     */
    private int selectAppCount;
    private LinkedList<String> selectPackageName = new LinkedList<>();

    /**
     * Created lazily by showDialog and reused, so repeated back presses show the same dialog.
     */
    private CleanExitDialog cleanExitDialog;
    private ScanAppPresenter.ScanCallback iScanAppCallback;
    /**
     * Kept so unRegisterScanApps can detach the same instance that doScanInstall registered.
     */
    private ScanInstallAppManager.ScanFinishListener scanInstallAppListener;

    private void hideExitDialog() {
        // Posted to the main thread because callers may run on a scanner or background thread, and
        // dialogs must be touched on the UI thread.
        TaskExecutor.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if(cleanExitDialog != null && cleanExitDialog.isShowing()) {
                    cleanExitDialog.dismiss();
                }
            }
        });
    }

    private void scanApp() throws Exception {
        // Runs on a background thread from doScan; the two-second pause keeps the scanning
        // animation visible before results arrive.
        Thread.sleep(2000);
        CleanHelper.getInstance().scanRunningApps(AppInfo.class, new ProfilesCallback<AppInfo>() {
            @Override
            public void onProfilesScanned(final List<AppInfo> appInfo) {
                // Assigned on the scanner's callback thread; the main-thread post below then reads
                // the same list for the count.
                displayApp = appInfo;
                TaskExecutor.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        hideExitDialog();
                        if (iScanAppCallback != null) {
                            // Count is sent as a decimal string, e.g. 12 apps becomes "12".
                            iScanAppCallback.onAppCountReady(displayApp.size() + "");
                        }
                    }
                });

            }
        });
    }
    public List<AppInfo> getAllPackagesInfos() {
        return allPackagesInfos;
    }

    @Nullable
    public String getFirstSelectPackageName() {
        // poll removes the head, so each call returns the next oldest checked package, and null
        // once the list is empty.
        return selectPackageName.poll();
    }

    public int getInstallAppCount() {
        return allPackagesInfos == null ? 0 : allPackagesInfos.size();
    }

    /**
     * 可安装的App 大小
     */
    public long getInstallAppSize() {
        // Returns 0 for a null or empty list; otherwise it sums getSize, e.g. 1000 and 2500 give
        // 3500.
        if(ObjectUtils.isEmpty(allPackagesInfos)) {
            return 0;
        }
        long size = 0L;
        for (AppInfo appInfo: allPackagesInfos) {
            size += appInfo.getSize();
        }

        return size;
    }

    public int getSelectAppCount() {
        return selectAppCount;
    }

    public ScanAppPresenter.ScanCallback getiScanAppCallback() {
        return iScanAppCallback;
    }

    public void jumpDetailPage(int type) {
        getActivity().startActivity(SoftDetailActivity.createIntent(getActivity(), displayApp, type));
        getActivity().finish();
    }

    public void jumpSoftListPage() {
        getActivity().startActivity(SoftListActivity.newIntent(getActivity(), allPackagesInfos));
        getActivity().finish();
    }

    public void removeApp(String packageName) {
        if(ObjectUtils.isEmpty(allPackagesInfos)) {
            return;
        }

        // Decremented once per call before the search, whether or not a matching package is found.
        selectAppCount --;
        Iterator<AppInfo> it = allPackagesInfos.iterator();
        // An Iterator is used because removing from a list inside a for-each loop throws
        // ConcurrentModificationException; every entry with the package name is removed, not just
        // the first.
        while (it.hasNext()) {
            AppInfo appInfo = it.next();
            if(TextUtils.equals(appInfo.getPackageName(), packageName)) {
                it.remove();
            }
        }
    }

    public void setAllPackagesInfos(List<AppInfo> allPackagesInfos) {
        // Clears every selected flag before storing, so the list starts with nothing checked. The
        // caller's list object is kept and mutated in place.
        for (AppInfo appInfo: allPackagesInfos) {
            appInfo.setSelected(false);
        }
        this.allPackagesInfos = allPackagesInfos;
    }

    public void setiScanAppCallback(ScanAppPresenter.ScanCallback iScanAppCallback) {
        this.iScanAppCallback = iScanAppCallback;
    }

    public void showDialog() {
        if(cleanExitDialog == null) {
            cleanExitDialog = new CleanExitDialog(getView(), new CleanExitDialog.ExitDialogListener() {
                @Override
                public void onConfirm() {
                    // Confirm detaches the install-scan listener and clears the callback so late
                    // scan results do not reach the finishing activity.
                    unRegisterScanApps();
                    setiScanAppCallback(null);
                    getView().finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if(!cleanExitDialog.isShowing()) {
            cleanExitDialog.show();
        }
    }

    /**
     * 移除扫描安装App的监听
     */
    public void unRegisterScanApps() {
        // Does nothing when doScanInstall has not yet created its listener.
        if(scanInstallAppListener != null) {
            ScanInstallAppManager.getInstance().removeListener(scanInstallAppListener);
        }
    }

    public void updateSelectApp(String packageName, boolean isChecked) {
        if(isChecked) {
            // A package checked twice is added twice; remove below drops only its first
            // occurrence.
            selectPackageName.add(packageName);
            selectAppCount ++;
        } else {
            selectPackageName.remove(packageName);
            selectAppCount --;
        }
    }

    public void doCleanAcc(String size) {

        // Overwrites the shared CleanConfig selection with every running app from the scan. Before
        // any scan, displayApp is empty, so the selection is cleared.
        if(displayApp != null) {
            CleanConfig.selectedPackages.clear();
            for(AppInfo appInfo: displayApp) {
                CleanConfig.selectedPackages.add(appInfo.getPackageName());
            }
        }
        // 跳转清理page
        ActivityNavigator.openCleaning(getActivity(), 101, AppUtils.parseSize(size));
        getActivity().finish();
    }

    public void doScan() {
        TaskExecutor.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the sleep or the scan are only printed, so a failed scan never
                // reaches onAppCountReady.
                try {
                    scanApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void doScanInstall() {
        // The listener is built and registered only after the two-second delay, so
        // unRegisterScanApps called earlier finds nothing to remove.
        TaskExecutor.getInstance().execute(() -> {
            SystemClock.sleep(2000);
            scanInstallAppListener = packageInfos -> {
                // Results arriving after the view's context is gone are dropped, which leaves
                // allPackagesInfos unchanged.
                if (ContextUtils.isContextUnavailable((Context) getView())) {
                    return;
                }
                allPackagesInfos = GarbageUtils.toAppInfoList(packageInfos);
                hideExitDialog();
                if (iScanAppCallback != null) {
                    iScanAppCallback.onAppCountReady(String.valueOf(allPackagesInfos.size()));
                }

            };
            ScanInstallAppManager.getInstance().addListener(scanInstallAppListener);
        });
    }

    /**
     * Implemented by the scanning activity to receive the app count once a scan completes.
     */
    public interface ScanCallback {
        void onAppCountReady(String count);
    }
}
