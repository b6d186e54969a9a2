/*
 * Checks a remote version endpoint and offers an in-app update. checkUpdate builds an
 * UpdateAppManager that posts through UpdateAppHttpUtil; parseJson turns the reply into an
 * UpdateApp, and the manager's callbacks show the dialog, show a toast or report that there is no
 * update. Results go to the single static UpdateCallback set by setCallback: onUpdateNeeded when
 * the dialog appears, onUpdateFailed on an unusable reply, and onUpdateDismissed when there is no
 * new version, after which the callback is cleared. With recordUpdateTime, the prompt time is
 * saved and the manager is told to respect a one-day interval.
 */
package com.renrefen.clean.updateapp;

import android.app.Activity;

import com.google.gson.Gson;
import com.gx.easttv.core.common.utils.number.NumberUtils;
import com.my.sdk.stpush.support.utils.ManifestUtils;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.update_app.UpdateApp;
import com.renrefen.business.update_app.UpdateAppManager;
import com.renrefen.business.update_app.UpdateCheckCallback;
import com.renrefen.business.update_app.a.ExceptionHandler;
import com.renrefen.business.update_app.a.UpdateDialogListener;
import com.renrefen.business.update_app.b.UpdatePromptTime;
import com.renrefen.clean.common.serverbean.ServerVersion;

import java.util.HashMap;

public class AppUpdateChecker {

    /**
     * Static and shared by every check, so only one listener exists at a time. It stays set until
     * clearCallback runs, which checkUpdate does only on the no-new-version path.
     */
    private static UpdateCallback callback;

    /**
     * Requests the latest version info and offers an update when a newer version exists.
     */
    public static void checkUpdate(final Activity activity, boolean showErrorToast, boolean recordUpdateTime) {
        // A null activity ends the method before any request is built.
        if (ObjectUtils.isNull(activity) || NumberParser.isEmpty("https://update-api.example/config/new-version")) {
            return;
        }


        // The request carries no parameters and is sent as a POST because of setPost(true).
        final HashMap<String, String> paramsMap = new HashMap<>();
        new UpdateAppManager.Builder()
                .setActivity(activity)
                .setHttpManager(new UpdateAppHttpUtil())
                .setUpdateUrl("https://update-api.example/config/new-version")
                .setExceptionHandler(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // Exceptions are only printed; no UpdateCallback method is called for
                        // them.
                        e.printStackTrace();
                    }
                })
                .setPost(true)
                .setParams(paramsMap)
                .setThemeColor(-244911)
                .setDialogListener(new UpdateDialogListener() {
                    @Override
                    public void onDialogShown(UpdateApp updateApp) {
                        notifyUpdateNeeded();
                        // The saved time works with setRespectInterval and setIntervalDays below,
                        // so a prompt is spaced at least a day from the last recorded one.
                        if (recordUpdateTime) {
                            UpdatePromptTime.save(activity, System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onDialogClosed(UpdateApp updateApp) {
                    }
                })
                .setRespectInterval(recordUpdateTime)
                .setIntervalDays(1)
                .build()
                .checkNewApp(new UpdateCheckCallback() {
                    @Override
                    protected UpdateApp parseJson(String response) {
                        UpdateApp updateApp = new UpdateApp();
                        Gson gson = new Gson();
                        ServerVersion serverVersion = gson.fromJson(response, ServerVersion.class);
                        // A reply is used only if code is 0 and data.androidVer is present; if any
                        // part is missing, parseJson returns null.
                        if (!ObjectUtils.isNull(serverVersion) && 0 == serverVersion.code) {
                            if (!ObjectUtils.isNull(serverVersion.data) && !ObjectUtils.isNull(serverVersion.data.androidVer)) {
                                ServerVersion versionInfo = serverVersion.data.androidVer;
                                // A force value of "1" marks the update as mandatory through
                                // setConstraint.
                                boolean constraint = NumberParser.isEqual("1", versionInfo.force);
                                String newVersion = versionInfo.verCode;
                                String url = versionInfo.downLink;
                                // Both the version code and the download link must be non-empty,
                                // and the link must start with "http".
                                if (!ObjectUtils.isEmpty(newVersion) && !ObjectUtils.isEmpty(url) && url.startsWith("http")) {
                                    int nativeVersionCode = ManifestUtils.getVersionCode(AppContext.getContext());
                                    // Example: an installed versionCode of 41 and verCode "42" set
                                    // the update flag; a non-numeric verCode parses to 0, so no
                                    // update is flagged.
                                    boolean hasNewVersion = nativeVersionCode < NumberUtils.parseLong(newVersion, 0L);
                                    updateApp.setOriginJson(response)
                                            .setUpdate(hasNewVersion)
                                            .setNewVersion(newVersion)
                                            .setNewVersionProm(versionInfo.verCodeOut)
                                            .setApkFileUrl(url)
                                            .setConstraint(constraint)
                                            .setUpdateDefDialogTitle("")
                                            .setUpdateLog(versionInfo.forceMsg);
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                        return updateApp;
                    }

                    @Override
                    public void onBefore() {
                    }

                    @Override
                    protected void hasNewApp(UpdateApp updateApp, UpdateAppManager updateUi) {
                        // Showing the dialog triggers onDialogShown above, which notifies the
                        // callback with onUpdateNeeded.
                        updateUi.showDialog();
                    }

                    @Override
                    protected void onUnusableResponse() {
                        ToastUtils.showShortText("");
                        // Reports onUpdateFailed through handleUpdateFailure; the callback is not
                        // cleared on this path.
                        handleUpdateFailure();
                    }

                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void noNewApp(String error) {
                        // The callback is notified before it is cleared, so it still receives this
                        // last event.
                        notifyUpdateDismissed();
                        clearCallback();
                        if (showErrorToast) {
                            ToastUtils.showShortText("");
                        }
                    }
                });
    }

    public static void clearCallback() {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback = null;
    }


    /**
     * Replaces any earlier callback. The parameter type requires an UpdateCallbackAdapter
     * subclass.
     */
    public static void setCallback(UpdateCallbackAdapter callback) {
        AppUpdateChecker.callback = callback;
    }

    static void handleUpdateFailure() {
        notifyUpdateFailed();
    }

    private static void notifyUpdateNeeded() {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onUpdateNeeded();
    }

    private static void notifyUpdateFailed() {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onUpdateFailed();
    }

    private static void notifyUpdateDismissed() {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onUpdateDismissed();
    }

    public interface UpdateCallback {
        void onUpdateNeeded();

        void onUpdateFailed();

        void onUpdateDismissed();
    }

    /**
     * Supplies an empty onUpdateDismissed, so subclasses only need to implement onUpdateNeeded and
     * onUpdateFailed.
     */
    public static abstract class UpdateCallbackAdapter implements UpdateCallback {

        @Override
        public void onUpdateDismissed() {

        }
    }
}
