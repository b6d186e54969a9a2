/*
 * Wraps the Android DownloadManager service: download() asks for the storage permission group and,
 * once it is granted, calls startDownload, which checks that the system download service is
 * available before enqueueDownload builds and enqueues a request from a SystemFileDownloadConfig.
 * If the service is unavailable, a toast is shown and its settings are opened instead. Each
 * enqueued task id is mapped to the file name guessed from its URL. The map lives in one lazily
 * created instance, so the APK install receiver can look up a finished id with getFileName and
 * drop it with removeFileName.
 */
package com.renrefen.clean.common.system_download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;

import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.permission.easypermission.Action;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.request.PermissionRequest;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * @describe 系统文件下载管理
 */

public class SystemDownloadManager {

    /**
     * Private so that instances come only from getInstance.
     */
    private SystemDownloadManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls, so every
     * user shares one id-to-name map.
     */
    public static SystemDownloadManager getInstance() {
        if (instance == null) instance = new SystemDownloadManager();
        return instance;
    }

    private static SystemDownloadManager instance;
    /**
     * The install receiver compares a recorded file name against this suffix to decide whether a
     * finished download is an APK to install.
     */
    public static final CharSequence APK_SUFFIX = ".apk";

    /**
     * 下载任务id和文件名的映射关系
     */
    private LinkedHashMap<Long, String> fileNames = new LinkedHashMap<>();


    /**
     * Stores the name under the id returned by enqueue; a repeated id overwrites the earlier name.
     */
    private void recordFileName(long downloadId, String fileName) {
        if (fileNames == null) fileNames = new LinkedHashMap<>();
        fileNames.put(downloadId, fileName);
    }

    /**
     * Returns the id from DownloadManager.enqueue, or -1 without enqueuing when the config, its
     * context or its URL is missing. The file name is guessed once from the URL and reused for the
     * toast, the destination file and the id map, so the receiver's later suffix test sees the
     * name the file is saved under; for example, a URL ending in /app.apk gives app.apk.
     */
    private long enqueueDownload(SystemFileDownloadConfig config) {
        if (ObjectUtils.isNull(config) || ObjectUtils.isNull(config.getContext()) || ObjectUtils.isEmpty(config.getUrl()))
            return -1;

        Context context = config.getContext();

        String fileName = URLUtil.guessFileName(config.getUrl(), null, null);

        ToastUtils.showShortText("开始下载 " + fileName);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.getUrl()));
        request.setAllowedNetworkTypes(config.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(config.isRoamingAllowed());

        request.setAllowedNetworkTypes(config.getAllowedNetworkTypes());

        // Media scanning is requested only when the config enables it; create() turns it on.
        if (config.isMediaScanEnabled()) {
            request.allowScanningByMediaScanner();
        }

        //设置通知显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The config defaults this to true, so the task shows in the system downloads list unless
        // that value is changed.
        request.setVisibleInDownloadsUi(config.isVisibleInDownloadsUi());

        //下载到应用的外部文件目录
        request.setDestinationInExternalFilesDir(config.getContext(), Environment.DIRECTORY_DOWNLOADS, fileName);

        // Title and description are set only when they are non-empty.
        if (!ObjectUtils.isEmpty(config.getTitle())) request.setTitle(config.getTitle());
        if (!ObjectUtils.isEmpty(config.getDescription())) request.setDescription(config.getDescription());

        //文件下载管理者
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned here is the one later carried as EXTRA_DOWNLOAD_ID in the completion
        // broadcast; recording it right away lets the receiver map it back to the file name.
        long downloadId = downloadManager.enqueue(request);

        recordFileName(downloadId, fileName);

        return downloadId;
    }

    /**
     * 根据下载任务id获取文件名
     *
     * @param downloadId id
     * @return 文件名
     */
    public String getFileName(long downloadId) {
        // Returns null for an id that was never recorded or was already removed, which the
        // receiver treats as not an APK. Because the map lives only in memory, ids recorded before
        // the process restarted also come back null.
        if (fileNames == null) fileNames = new LinkedHashMap<>();
        return fileNames.get(downloadId);
    }

    /**
     * 下载
     * @param activity 上下文
     * @param config 下载配置
     */
    public void download(Context activity, final SystemFileDownloadConfig config) {
        // Returns silently on a null context or config. Nothing is enqueued unless the storage
        // group is granted; a denial only shows the permission toast.
        if (ObjectUtils.isNull(activity) || ObjectUtils.isNull(config))
            return;
        EasyPermission.with(activity).runtime()
                .permission(PermissionRequest.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The download uses the config's own application context, not the context
                        // passed to download().
                        SystemDownloadManager.this.startDownload(config);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        ToastUtils.showShortRes(R.string.permission_download_storage);
                    }
                })
                .start();
    }
    /**
     * 开始下载
     * @param config 参数
     */
    public void startDownload(SystemFileDownloadConfig config) {
        // Can be called directly to skip the permission request. The availability check comes
        // first, so a disabled download service sends the user to its settings instead of
        // enqueuing.
        if (ObjectUtils.isNull(config) || ObjectUtils.isNull(config.getContext()))
            return;
        try {
            if (!DownloadUtils.isAvailable(config.getContext())) {
                //系统的下载管理器不可用
                ToastUtils.showShortText("下载服务不可用,请您启用");
                DownloadUtils.openSettings(config.getContext());
                return;
            }
            // The returned id is kept only through recordFileName; startDownload itself returns
            // nothing, including in the -1 case.
            enqueueDownload(config);
        } catch (Exception e) {
            // Any exception from the availability check, the settings launch or the enqueue is
            // only printed, so callers see no failure.
            e.printStackTrace();
        }
    }

    /**
     * 移除文件名
     * 当下载管理移除或下载完成时调用此方法
     *
     * @param downloadId id
     */
    public void removeFileName(long downloadId) {
        // Removing an unknown id does nothing; the receiver calls this before starting the
        // install, so the same id is not handled twice.
        if (fileNames == null) fileNames = new LinkedHashMap<>();
        fileNames.remove(downloadId);
    }
}
