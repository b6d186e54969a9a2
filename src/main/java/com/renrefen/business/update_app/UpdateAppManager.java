package com.renrefen.business.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renrefen.business.update_app.a.ExceptionHandler;
import com.renrefen.business.update_app.a.UpdateDialogListener;
import com.renrefen.business.update_app.b.UpdatePromptTime;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本，提示升级，下载并安装新安装包。由 {@link UpdateAppManager.Builder} 构建。
 */
public class UpdateAppManager {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final ExceptionHandler exceptionHandler;
    private final boolean post;
    private final Map<String, String> params;
    private final int themeColor;
    private final UpdateDialogListener dialogListener;
    private final boolean respectInterval;
    private final int intervalDays;
    private UpdateApp updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        exceptionHandler = builder.exceptionHandler;
        post = builder.post;
        params = builder.params == null ? new HashMap<String, String>() : builder.params;
        themeColor = builder.themeColor;
        dialogListener = builder.dialogListener;
        respectInterval = builder.respectInterval;
        intervalDays = builder.intervalDays;
    }

    /**
     * 检查新版本，结果交给 callback
     */
    public void checkNewApp(final UpdateCheckCallback callback) {
        callback.onBefore();
        if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
            callback.onAfter();
            callback.noNewApp("update manager is not set up");
            return;
        }
        HttpManager.Callback result = new HttpManager.Callback() {
            @Override
            public void onResponse(String response) {
                callback.onAfter();
                UpdateApp app;
                try {
                    app = callback.parseJson(response);
                } catch (Exception e) {
                    handle(e);
                    callback.noNewApp(e.getMessage());
                    return;
                }
                if (app == null) {
                    callback.onUnusableResponse();
                } else if (app.isUpdate() && !promptedWithinInterval()) {
                    updateApp = app;
                    callback.hasNewApp(app, UpdateAppManager.this);
                } else {
                    callback.noNewApp("no newer version");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, result);
        } else {
            httpManager.asyncGet(updateUrl, params, result);
        }
    }

    private boolean promptedWithinInterval() {
        if (!respectInterval || intervalDays <= 0) {
            return false;
        }
        long last = UpdatePromptTime.get(activity);
        return System.currentTimeMillis() - last < intervalDays * DAY_MILLIS;
    }

    private void handle(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    /**
     * 显示升级对话框
     */
    public void showDialog() {
        if (updateApp == null || activity.isFinishing()) {
            return;
        }
        final UpdateApp app = updateApp;
        String title = TextUtils.isEmpty(app.getUpdateDefDialogTitle())
                ? "发现新版本 " + (TextUtils.isEmpty(app.getNewVersionProm()) ? app.getNewVersion() : app.getNewVersionProm())
                : app.getUpdateDefDialogTitle();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(app.getUpdateLog())
                .setCancelable(false)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(app);
                    }
                });
        if (!app.isConstraint()) {
            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogListener != null) {
                        dialogListener.onDialogClosed(app);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        if (themeColor != 0) {
            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(themeColor);
            if (!app.isConstraint()) {
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            }
        }
        if (dialogListener != null) {
            dialogListener.onDialogShown(app);
        }
    }

    private void download(final UpdateApp app) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String fileName = "update_" + app.getNewVersion() + ".apk";
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        progress.setTitle("正在下载新版本");
        httpManager.download(app.getApkFileUrl(), dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                progress.show();
            }

            @Override
            public void onProgress(float percent, long total) {
                progress.setProgress((int) percent);
            }

            @Override
            public void onError(String error) {
                progress.dismiss();
                handle(new RuntimeException("download failed: " + error));
            }

            @Override
            public void onResponse(File file) {
                progress.dismiss();
                install(file);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 构建 {@link UpdateAppManager}。
     */
    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private Map<String, String> params;
        private int themeColor;
        private UpdateDialogListener dialogListener;
        private boolean respectInterval;
        private int intervalDays;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 网络
         */
        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /**
         * 检查版本的地址
         */
        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /**
         * 异常处理
         */
        public Builder setExceptionHandler(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        /**
         * true 用 POST 请求，否则 GET
         */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        /**
         * 请求参数
         */
        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * 对话框主按钮的颜色
         */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * 升级对话框的监听
         */
        public Builder setDialogListener(UpdateDialogListener listener) {
            this.dialogListener = listener;
            return this;
        }

        /**
         * true 时遵守提示间隔：距上次提示不到 setIntervalDays 所给的天数则不再提示
         */
        public Builder setRespectInterval(boolean respectInterval) {
            this.respectInterval = respectInterval;
            return this;
        }

        /**
         * 两次提示之间至少相隔的天数
         */
        public Builder setIntervalDays(int intervalDays) {
            this.intervalDays = intervalDays;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
