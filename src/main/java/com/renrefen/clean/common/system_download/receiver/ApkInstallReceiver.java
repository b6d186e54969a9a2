/*
 * Reacts to two DownloadManager broadcasts. When a download completes, it looks up the file name
 * SystemDownloadManager recorded for that id; only if the name ends in .apk does it drop the
 * record and hand the file's content URI to DownloadUtils.install. When a download notification is
 * clicked, it opens the system downloads screen.
 */
package com.renrefen.clean.common.system_download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.system_download.DownloadUtils;
import com.renrefen.clean.common.system_download.SystemDownloadManager;

/**
 * @describe apk安装广播
 */

public class ApkInstallReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        // Each completion broadcast passes through here. An id missing from the map, including the
        // -1 fallback when the extra is absent, gives a null name and is ignored.
        if(NumberParser.isEquals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            //下载任务结束
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //获取文件名
            SystemDownloadManager manager  = SystemDownloadManager.getInstance();
            String fileName = manager.getFileName(downloadApkId);
            if(!ObjectUtils.isEmpty(fileName) && NumberParser.endsWith(fileName, SystemDownloadManager.APK_SUFFIX)){
                //apk文件
                manager.removeFileName(downloadApkId);
                //安装下载完成的apk
                openDownloadedFile(context, downloadApkId);
            }

            // Returns whether or not an install was started, so a completion broadcast never
            // reaches the click branch.
            return;
        }

        if(NumberParser.isEquals(intent.getAction(), DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            //点击通知处理
            Intent intent2 = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // The receiver's context is not an activity, so the new-task flag is needed to start
            // an activity from here.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
            return;
        }

    }

    /**
     * 安装下载的apk文件
     * @param context 上下文
     * @param downloadApkId 下载任务id
     */
    private static void openDownloadedFile(Context context, long downloadApkId){
        //根据获取的id 获取到其下载路径
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);//获取系统DownloadManager服务
        // Returns quietly if the service or the file URI is missing; getUriForDownloadedFile gives
        // null for a failed or unknown download, so nothing is installed in that case.
        if (ObjectUtils.isNull(downloadManager)) return;
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
        if(ObjectUtils.isNull(downloadFileUri)) return;
        DownloadUtils.install(context, downloadFileUri);
    }
}
