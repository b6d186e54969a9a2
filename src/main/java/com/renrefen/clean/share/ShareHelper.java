/*
 * Sends a ShareInfo either to a third-party share channel or to saving its image, and reports the
 * outcome through ShareCallback. share either uses the platform stored in the ShareInfo or shows a
 * ShareDialog and uses the tapped entry's code parsed as an int. shareByPlatform then picks by
 * content type: 0 is text, 1 is image, 2 is web page, and platform 1001 saves the image for any of
 * these. Share results release ThirdPlatform and map to onSuccess with an empty path, onFailure or
 * onCancel, while a save passes the saved file's path.
 */
package com.renrefen.clean.share;

import android.content.Context;

import com.gx.easttv.core.common.utils.HashUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.gx.easttv.core.common.utils.number.NumberUtils;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.util.StorageUtil;
import com.renrefen.clean.common.bean.ShareInfo;

import java.io.File;

import net.gaoxin.easttv.thirdplatform.ThirdPlatform;
import net.gaoxin.easttv.thirdplatform.share.ASharePlatform;
import net.gaoxin.easttv.thirdplatform.share.ShareListener;

public class ShareHelper {

    public static void share(final Context context, final ShareInfo shareInfo, ShareCallback callback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(shareInfo)) {
            notifyFailure(callback);
            return;
        }
        if (!shareInfo.isUserNativeDialog()) {
            shareByPlatform(context, shareInfo, shareInfo.getSharePlatform(), callback);
        } else {
            // The value passed as showSaveImage is true exactly when isGoneSaveImage() is false.
            // So the save entry appears unless the ShareInfo hides it.
            boolean goneSaveImg = !shareInfo.isGoneSaveImage();
            new ShareDialog(context, goneSaveImg).setOnShareListener(type -> {
                if (ObjectUtils.isNull(type) || ObjectUtils.isBlank(type.getType())) {
                    notifyFailure(callback);
                } else {
                    // For example, entry "3" gives platform 3 and goes to a third-party share,
                    // while "1001" gives 1001 and is routed to saving the image.
                    @ASharePlatform int sharePlatform = NumberUtils.toInt(type.getType());
                    shareByPlatform(context, shareInfo, sharePlatform, callback);
                }
            }).show();
        }
    }

    private static void shareByPlatform(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(shareInfo)) {
            notifyFailure(callback);
            return;
        }

        // Any content type other than 0, 1 or 2 reports failure, even when the platform is 1001.
        int type = NumberUtils.toInt(shareInfo.getType());
        switch (type) {
            case 0:
                if (isSaveImagePlatform(plat)) {
                    saveShareImage(context, shareInfo, callback);
                } else {
                    shareWithTitle(context, shareInfo, plat, callback);
                }
                break;
            case 1:
                if (isSaveImagePlatform(plat)) {
                    saveShareImage(context, shareInfo, callback);
                } else {
                    shareImage(context, shareInfo, plat, callback);
                }
                break;
            case 2:
                if (isSaveImagePlatform(plat)) {
                    saveShareImage(context, shareInfo, callback);
                } else {
                    shareWebPage(context, shareInfo, plat, callback);
                }
                break;
            default:
                notifyFailure(callback);
                break;
        }
    }

    private static boolean isSaveImagePlatform(int plat) {
        // 1001 matches the code of the save entry built by ShareDialog.
        return 1001 == plat;
    }

    private static void shareWithTitle(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        // Text sharing needs a non-blank title. shareWebPage, by contrast, passes its fields
        // through without checking them.
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(shareInfo) || ObjectUtils.isBlank(shareInfo.getTitle())) {
            notifyFailure(callback);
        } else {
            ThirdPlatform.shareText(context, plat, shareInfo.getTitle(), createPlatformCallback(callback));
        }
    }

    private static void shareWebPage(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(shareInfo)) {
            notifyFailure(callback);
        } else {
            ThirdPlatform.shareWebPage(context, plat, shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getUrl(), shareInfo.getImgUrl(), createPlatformCallback(callback));
        }
    }

    private static void shareImage(Context context, ShareInfo shareInfo, @ASharePlatform int plat, ShareCallback callback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(shareInfo) || ObjectUtils.isBlank(shareInfo.getImgUrl())) {
            notifyFailure(callback);
        } else {
            ThirdPlatform.shareImage(context, plat, shareInfo.getImgUrl(), createPlatformCallback(callback));
        }
    }

    /**
     * Each outcome first calls ThirdPlatform.release() and then maps to one ShareCallback method.
     * Success passes an empty string, so callers can tell a share apart from a save, which passes
     * a file path.
     */
    private static ShareListener createPlatformCallback(ShareCallback callback) {
        return new ShareListener() {
            @Override
            public void onSuccess() {
                ThirdPlatform.release();
                notifyShareSuccess(callback);
                Logger.d("shareSuccess");
            }

            @Override
            public void onFailure(Exception e) {
                ThirdPlatform.release();
                notifyFailure(callback);
                Logger.d("shareFailure>>" + e);
            }

            @Override
            public void onCancel() {
                ThirdPlatform.release();
                notifyCancel(callback);
                Logger.d("shareCancel");
            }
        };
    }

    private static void saveShareImage(Context context, ShareInfo shareInfo, ShareCallback callback) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(shareInfo) || ObjectUtils.isBlank(shareInfo.getImgUrl())) {
            notifyFailure(callback);
        } else {
            saveImage(context, shareInfo.getImgUrl(), callback);

        }
    }

    private static void notifyShareSuccess(ShareCallback callback) {
        // The empty path marks a share that saved no file.
        notifySuccess("", callback);
    }

    private static void notifySuccess(String saveImgFilePath, ShareCallback callback) {
        if (!ObjectUtils.isNull(callback)) {
            callback.onSuccess(saveImgFilePath);
        }
    }

    private static void notifyFailure(ShareCallback callback) {
        if (!ObjectUtils.isNull(callback)) {
            callback.onFailure();
        }
    }

    private static void notifyCancel(ShareCallback callback) {
        if (!ObjectUtils.isNull(callback)) {
            callback.onCancel();
        }
    }

    /**
     * The image is stored in DCIM/maiya as "cartsport_" + HashUtils.hash(imgUrl) + ".png", with
     * the .png suffix used whatever the image's format. isHashName is false, so this name is used
     * as is. The same URL therefore always maps to the same file, and saving it again overwrites
     * the earlier copy because FileOutputStream truncates. Toasts report start, success and
     * failure.
     */
    public static void saveImage(final Context context, String imgUrl, ShareCallback callback) {
        if (ObjectUtils.isNull(context)) {
            notifyFailure(callback);
            return;
        }

        if (ObjectUtils.isBlank(imgUrl)) {
            ToastUtils.showShortText("保存失败!");
            notifyFailure(callback);
            return;
        }


        try {
            String dirPath = ImageSaver.getSaveDir();
            String saveName = "cartsport_" + HashUtils.hash(imgUrl) + ".png";
            ToastUtils.showShortText("开始保存...");
            ImageSaver.saveImage(context, imgUrl, dirPath, saveName, false, new ImageSaver.SaveCallback() {
                @Override
                public void onSuccess(File file) {
                    // The saved file must also pass StorageUtil.isFileUsable. If it does not, the
                    // failure branch below runs, showing the failure toast and calling onFailure.
                    if (StorageUtil.isFileUsable(file)) {
                        notifySuccess(file.getAbsolutePath(), callback);
                        ToastUtils.showShortText("已保存到DCIM/maiya目录下!");
                    } else {
                        onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtils.showShortText("保存失败!");
                    notifyFailure(callback);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown before ImageSaver.saveImage returns reach this catch; later
            // download outcomes arrive through the SaveCallback.
            ToastUtils.showShortText("保存失败!");
            notifyFailure(callback);
        }
    }

    /**
     * The empty default methods let callers override only the outcomes they care about.
     */
    public static abstract class ShareCallback {
        public void onSuccess(String saveImgFilePath) {
        }

        public void onFailure() {
        }

        public void onCancel() {
        }
    }
}
