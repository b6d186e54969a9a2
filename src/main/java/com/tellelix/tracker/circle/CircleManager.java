/*
 * Drives the on-screen selection tooling from the application's activity lifecycle callbacks. On
 * each resume it syncs pending state and checks that click configuration is on and the overlay
 * permission is granted. It then shows a floating anchor view, optionally a widget id list, and
 * schedules a permission recheck one second later. When the foreground activity pauses or is
 * destroyed, the floating views and red circle markers are torn down and the recheck is cancelled.
 * If the permission is missing, a non-cancelable guide dialog points the user to system settings.
 * A lazily created singleton owns the views, the dialog and the recheck flag.
 */
package com.tellelix.tracker.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.circle.view.CircleAnchorView;
import com.tellelix.tracker.circle.view.FloatWidgetIdListView;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.status.AppStateManager;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ThreadUtils;
import com.tellelix.tracker.utils.rom.FloatPermissionChecker;
import com.tellelix.tracker.utils.rom.FloatPermissionUtil;
import com.tellelix.tracker.utils.rom.RomChecker;

import java.util.List;

public class CircleManager implements  Application.ActivityLifecycleCallbacks{
    private static final String TAG = "CircleManager";

    private static CircleManager sInstance;
    private static final Object sInstanceLocker  = new Object();

    private boolean isLoginDone = false;
    private AlertDialog needSystemAlertPermissionDialog;
    private boolean hasCheckPermissionAgain = false;

    private AppStateManager coreAppState;

    private CircleManager(){
        coreAppState = ProcessorCenter.coreAppState();
    }

    /**
     * Creation happens under sInstanceLocker so concurrent first calls build a single instance.
     */
    public static CircleManager getInstance() {
        synchronized (sInstanceLocker) {
            if (sInstance == null) {
                sInstance = new CircleManager();
            }
        }
        return sInstance;
    }

    private CircleAnchorView mCircleAnchorView;


    private FloatWidgetIdListView mFloatWidgetIdListView;

    private void onExitAndKillApp() {
        exit();
        killApp();
    }
    private void onResumeActivity(Activity activity) {
        PendingStatus.syncModelOnResume();
        // The views and the delayed recheck depend on this check; when it fails,
        // checkWindowPermission has already tried to show the guide dialog and nothing floating is
        // added.
        if(checkWindowPermission(activity)){
            showCircleView();//启动按钮

            if (TelleLix.getInstance().getmPConfig().isShowCheckListView()) showWidgetListView();
            // The recheck runs after 1000 ms and is cancelled in onPauseActivity when this
            // activity leaves the foreground.
            ThreadUtils.postOnUiThreadDelayed(mCheckCanDrawOverlayPermissionDelay,1000);
        }
        // Keeps the display on while this activity is in front, and is applied even when the
        // permission check failed.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void showCircleView() {
        LogUtil.d(TAG, "showCircleView() -> isAppCircleEnabled():" + true);
        if (!checkWindowPermission(ProcessorCenter.coreAppState().getForeGroundActivity())) return;
        if(mCircleAnchorView == null) {
            mCircleAnchorView = new CircleAnchorView(TelleLix.getInstance().getContext());
        }
        mCircleAnchorView.show();
    }

    public void refreshFloatListView(List<FloatWidgetItem> listData){
        if (mFloatWidgetIdListView!= null) mFloatWidgetIdListView.replaceListData(listData);
    }
    private void onPauseActivity(Activity activity) {
        // Only a pause or destroy for the recorded foreground activity tears the views down;
        // events for any other activity leave them in place.
        if (activity == ProcessorCenter.coreAppState().getForeGroundActivity()){
            LogUtil.d(TAG, "onPauseActivity: " + ProcessorCenter.coreAppState().getForeGroundActivity().getClass()+"  "+activity.getClass());
            removeFloatViews();
            removeWidgetListView();
            RedCircleViewManager.getInstance().removeAllRedCircleViews();
            ThreadUtils.cancelTaskOnUiThread(mCheckCanDrawOverlayPermissionDelay);
        }
    }

    public void removeWidgetListView(){
        if(mFloatWidgetIdListView != null) {
            mFloatWidgetIdListView.remove();
            mFloatWidgetIdListView = null;
        }
    }

    /**
     * Reuses an existing list view; a new one is created only after removeWidgetListView has
     * cleared the field.
     */
    public void showWidgetListView(){
        if(mFloatWidgetIdListView == null) {
            mFloatWidgetIdListView = new FloatWidgetIdListView(TelleLix.getInstance().getContext());
        }
    }

    /**
     * Unlike showCircleView, this also prepares ScreenshotHelper and skips the permission check
     * when there is no foreground activity.
     */
    public void launchCircle(){
        ScreenshotHelper.initial();
        if (ProcessorCenter.coreAppState().getForeGroundActivity() != null && checkWindowPermission(ProcessorCenter.coreAppState().getForeGroundActivity())) {
           if(mCircleAnchorView == null) {
               mCircleAnchorView = new CircleAnchorView(TelleLix.getInstance().getContext());
           }
           mCircleAnchorView.show();
       }
    }

    private boolean checkWindowPermission(Activity activity) {
        // With click configuration off this returns false without showing any dialog, so no
        // floating view appears.
        if (!TelleLix.getInstance().isConfigClick()) return false;
        FloatPermissionChecker checker = new FloatPermissionChecker.Builder(activity)
                .build();
        Intent intent = checker.getIntentOrNull();
        if(checker.checkOp() ) {
            return true;
        }else {
            // An exception while building or showing the dialog is swallowed and the field reset,
            // so the next check starts a fresh dialog; the result is still false.
            try {
                showGuideDialog(activity, intent);
            } catch (Exception e) {
                needSystemAlertPermissionDialog = null;
            }
            return false;
        }
    }

    private void showGuideDialog(final Activity activity, final Intent intent) {
        // A new dialog is built only if none exists, the existing one belongs to another activity,
        // or it is no longer showing; otherwise the visible dialog is kept, so repeated checks do
        // not stack dialogs.
        if (needSystemAlertPermissionDialog == null || needSystemAlertPermissionDialog.getOwnerActivity() != activity || !needSystemAlertPermissionDialog.isShowing()) {
            if (needSystemAlertPermissionDialog != null) {
                needSystemAlertPermissionDialog.dismiss();
                needSystemAlertPermissionDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("TelleLix SDK提示")
                    .setMessage("使用圈选功能,需要您开启当前应用的悬浮窗权限")
                    .setPositiveButton(intent == null ? "自行设置" : "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (needSystemAlertPermissionDialog != null) {
                                    needSystemAlertPermissionDialog.dismiss();
                                    needSystemAlertPermissionDialog = null;
                                }
                            } catch (Exception e) {
                            }
                            // With a null intent the button only closes the dialog; otherwise the
                            // settings screen is started from the context held by TelleLix.
                            if (intent != null) {
                                TelleLix.getInstance().getContext().startActivity(intent);
                            }
                        }
                    })
                    .setCancelable(false);
            // The second button appears once the delayed recheck has found the permission still
            // missing, or on Huawei ROMs at API 26 and above; it only closes the dialog, and the
            // next resume checks again.
            if (hasCheckPermissionAgain || (RomChecker.isHuaweiRom() && Build.VERSION.SDK_INT >= 26)) {
                builder.setNegativeButton("已设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            LogUtil.d("GIO.Debugger", "权限已设置， 启动之");
                            if (needSystemAlertPermissionDialog != null) {
                                needSystemAlertPermissionDialog.dismiss();
                                needSystemAlertPermissionDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
            needSystemAlertPermissionDialog = builder.create();
            needSystemAlertPermissionDialog.show();
        }
    }

    private void exit() {
        LogUtil.d("GIO.Debugger", "exit");
        PendingStatus.disable();
        isLoginDone =false;
    }

    /**
     * Sends the user to the home screen first, then finishes the whole task affinity on API 16 and
     * later, or just the current activity on older versions; it does nothing when there is no
     * foreground activity.
     */
    private void killApp() {
        Activity current  = coreAppState.getForeGroundActivity();
        if (null != current) {
            Intent startMain = new Intent();
            startMain.setAction(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            current.startActivity(startMain);

            if (Build.VERSION.SDK_INT >= 16) {
                current.finishAffinity();
            } else {
                current.finish();
            }
        }
    }

    /**
         * Removes the circle anchor float view.
         */
    public void removeFloatViews() {
        // Clearing the field makes the next showCircleView or launchCircle build a new anchor
        // view.
        if (mCircleAnchorView != null) {
            Log.d(TAG, "removeFloatViews: ");
            WindowManager.LayoutParams params = (WindowManager.LayoutParams)mCircleAnchorView.getLayoutParams();
            mCircleAnchorView.remove();
            mCircleAnchorView = null;
        }

    }

    private Runnable mCheckCanDrawOverlayPermissionDelay = new Runnable() {
        @Override
        public void run() {
            // Uses whichever activity is resumed when the check runs, which may differ from the
            // one that scheduled it.
            Activity activity = coreAppState.getResumedActivity();
            if (activity != null) {
                boolean hasCanDrawOverlayPermission = FloatPermissionUtil.getPermissionChecker(activity).check();
                LogUtil.d("Track", "onResume, delayed times, to check has canDrawOverlay permission: ", hasCanDrawOverlayPermission);
                if (!hasCanDrawOverlayPermission) {
                    LogUtil.d("Track", "don't has canDrawOverlay permission, check permission again");
                    // Setting this before the check makes the rebuilt dialog include the second
                    // button, and this class never resets it.
                    hasCheckPermissionAgain = true;
                    checkWindowPermission(activity);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        onResumeActivity(activity);
    }
    @Override
    public void onActivityPaused(Activity activity) {
        onPauseActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destruction reuses the pause path, so views are removed if the destroyed activity is
        // still recorded as the foreground one.
        onPauseActivity(activity);
    }
}
