/*
 * Sets up the push SDK and turns incoming pushes into notifications or in-app banners. init
 * configures PushConfig and PushController, records the pixel sizes of the two notification icon
 * drawables, and installs a PushCallback that reports show and click events and routes payloads.
 * Payloads with their flag set, and every notification click with a message, go through
 * handleNotification, which may launch the app and then queues showBanner. Other payloads go
 * through resolveNotification, which downloads the message image at both icon sizes and completes
 * the SDK's request callback with custom RemoteViews or a fallback.
 */
package com.renrefen.clean.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.activity_fragment.ActivityStack;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.banner_push.BannerPushRouter;
import com.renrefen.clean.banner_push.bean.BannerPushJump;
import com.renrefen.clean.common.navigation.BeanMapper;
import com.renrefen.clean.common.task.PendingTaskQueue;
import com.renrefen.clean.util.StateFlag;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.business.PushBusinessManager;
import com.cyralin.components.push.config.PushAppIdHolder;
import com.cyralin.components.push.config.PushConfig;
import com.cyralin.components.push.config.PushController;
import com.cyralin.components.push.config.callback.PushCallback;
import com.cyralin.components.push.config.callback.RequestCallback;

import java.util.ArrayList;

public class PushManager {
    private static PushManager instance;
    /**
     * Pixel sizes of the st_push and st_push_small drawables, read in init; they stay -1 until
     * then, and a non-positive size makes PushImageUtils skip compression.
     */
    private int largeBitmapHeight;
    private int largeBitmapWidth;
    private int smallBitmapHeight;
    private int smallBitmapWidth;

    /**
     * Lazily creates one shared instance, checking again inside the lock so two first callers
     * don't both create one.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public PushManager() {
        this.largeBitmapWidth = -1;
        this.largeBitmapHeight = -1;
        this.smallBitmapWidth = -1;
        this.smallBitmapHeight = -1;
    }

    /**
     * Called last in init, after the controller has been initialised.
     */
    private void initPush(Context context) {
        PushAppIdHolder.getInstance().setForceRefresh(true).start(context);
    }

    /**
     * Sets StateFlag, may launch the app, and queues the banner for the message; a null message
     * does nothing.
     */
    private void handleNotification(Context context, NotificationMsg notificationMsg, boolean z, boolean z2) {
        if (ObjectUtils.isNull(notificationMsg)) {
            return;
        }
        StateFlag.setFlag(true);
        // The launch needs no activities in ActivityStack, z false and z2 true, which here means a
        // notification click whose callback flag is false; onPushData passes z true or z2 false,
        // so it never launches.
        if (!ActivityStack.hasActivities() && !z && z2) {
            openApp();
        }
        showWhenReady(notificationMsg);
    }

    /**
     * The action removes itself from PendingTaskQueue when it runs and then shows the banner; when
     * it runs is decided by the queue.
     */
    private void showWhenReady(final NotificationMsg notificationMsg) {
        PendingTaskQueue.getInstance().enqueue(new PendingTaskQueue.Action() {
            @Override
            public void execute() {
                PendingTaskQueue.getInstance().dequeue(this);
                PushManager.this.showBanner(notificationMsg, false);
            }
        });
    }

    // No message is intercepted at present.
    private boolean shouldIntercept(Context context, NotificationMsg notificationMsg, boolean z) {
        if (ObjectUtils.isNull(notificationMsg)) {
            return false;
        }
        return false;
    }

    /**
     * Completes the SDK request with custom views when the message has an image: the same URL is
     * requested at the large and the small icon size, and the results are matched back by size.
     */
    private void resolveNotification(final NotificationMsg notificationMsg, final RequestCallback<NotificationMsg> callback) {
        // No message or no image URL completes at once with true and no views.
        if (ObjectUtils.isNull(notificationMsg) || ObjectUtils.isEmpty(notificationMsg.getImageUrl())) {
            if (ObjectUtils.isNull(callback)) {
                return;
            }
            callback.onComplete(notificationMsg, true, null);
            return;
        }
        Context context = AppContext.getContext();
        final ArrayList<PushImageUtils.ImageSize> arrayList = new ArrayList<>();
        final PushImageUtils.ImageSize imageSize = new PushImageUtils.ImageSize();
        imageSize.setWidth(this.largeBitmapWidth);
        imageSize.setHeight(this.largeBitmapHeight);
        imageSize.setPicUrl(notificationMsg.getImageUrl());
        arrayList.add(imageSize);
        final PushImageUtils.ImageSize imageSize2 = new PushImageUtils.ImageSize();
        imageSize2.setWidth(this.smallBitmapWidth);
        imageSize2.setHeight(this.smallBitmapHeight);
        imageSize2.setPicUrl(notificationMsg.getImageUrl());
        arrayList.add(imageSize2);
        // processImages drops failed images, so onResult can arrive with neither, one or both
        // paths; only a null context or list reaches onError.
        PushImageUtils.processImages(context, arrayList, new PushImageUtils.ResultCallback<ArrayList<PushImageUtils.ImageSize>>() {
            @Override
            public void onResult(ArrayList<PushImageUtils.ImageSize> arrayList2) {
                // If the two icon sizes are equal, both lookups return the first matching entry,
                // so both paths point at the same file.
                PushImageUtils.ImageSize findSameSize = PushImageUtils.findSameSize(arrayList2, imageSize);
                if (!ObjectUtils.isNull(findSameSize)) {
                    notificationMsg.setLargeIconPath(findSameSize.getPath());
                }
                PushImageUtils.ImageSize findSameSize2 = PushImageUtils.findSameSize(arrayList2, imageSize2);
                if (!ObjectUtils.isNull(findSameSize2)) {
                    notificationMsg.setSmallIconPath(findSameSize2.getPath());
                }
                if (ObjectUtils.isNull(callback)) {
                    return;
                }
                // The flag is false here, and buildRemoteViews can still return null when the
                // large icon path is unset or does not decode.
                callback.onComplete(notificationMsg, false, PushNotificationBuilder.buildRemoteViews(AppContext.getContext(), notificationMsg));
            }

            @Override
            public void onError(int i, String str) {
                if (ObjectUtils.isNull(callback)) {
                    return;
                }
                // Every path that skips buildRemoteViews completes with true and null views.
                callback.onComplete(notificationMsg, true, null);
            }
        });
    }

    /**
     * Shows the message as an in-app banner through BannerPushRouter; a message whose operate type
     * BeanMapper maps to an invalid number is dropped.
     */
    private void showBanner(NotificationMsg notificationMsg, boolean z) {
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(notificationMsg) || ObjectUtils.isNull(context)) {
            return;
        }
        if (NumberParser.isInvalid(BeanMapper.toBannerOperateType(notificationMsg.getOperateType()))) {
            return;
        }
        BannerPushRouter.dispatch(context, BannerPushJump.toBannerPushJump(notificationMsg), null);
    }

    /**
     * Starts the app's own launch activity with the open_self extra; any exception, including the
     * NullPointerException when the package has no launch intent, ends the method quietly.
     */
    private void openApp() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntentForPackage.addFlags(268435456);
            launchIntentForPackage.putExtra("open_self", true);
            context.startActivity(launchIntentForPackage);
        } catch (Exception unused) {
        }
    }

    /**
     * Clears leftover temp images, configures PushConfig, reads the icon sizes, and sets the
     * controller's parser and callback before calling pushController.init with z and then
     * initPush.
     */
    public void init(Application application, boolean z) {
        if (ObjectUtils.isNull(application)) {
            return;
        }
        PushImageUtils.clearCache(application);
        PushBusinessManager.getInstance().setEnabled(true);
        PushConfig.getInstance().setContext(application).setShowNotification(true).setAccount(application.getString(R.string.app_name)).setSmallIcon(Integer.valueOf(R.drawable.st_push_small)).setLargeIcon(Integer.valueOf(R.drawable.st_push));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight from this decode are kept; the decoded bitmap itself is
        // discarded.
        BitmapFactory.decodeResource(application.getResources(), R.drawable.st_push, options);
        this.largeBitmapWidth = options.outWidth;
        this.largeBitmapHeight = options.outHeight;
        LogUtils.e("largeBitmapWidth>>" + this.largeBitmapWidth + "\tlargeBitmapHeight>>" + this.largeBitmapHeight);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        BitmapFactory.decodeResource(application.getResources(), R.drawable.st_push_small, options2);
        this.smallBitmapWidth = options2.outWidth;
        this.smallBitmapHeight = options2.outHeight;
        LogUtils.e("smallBitmapWidth>>" + this.smallBitmapWidth + "\tsmallBitmapHeight>>" + this.smallBitmapHeight);
        PushController pushController = PushController.getInstance();
        GsonPushParser gsonPushParser = new GsonPushParser();
        pushController.setAutoStart(true);
        pushController.setPushEnabled(false);
        pushController.setParser(gsonPushParser);
        pushController.setCallback(new PushCallback() {
            @Override
            public void onNotificationCleared(Context context, NotificationMsg notificationMsg) {
                LogUtils.e(notificationMsg);
                if (ObjectUtils.isNull(notificationMsg)) {
                    return;
                }
            }

            @Override
            public void onNotificationShow(Context context, NotificationMsg notificationMsg) {
                super.onNotificationShow(context, notificationMsg);
                LogUtils.e(notificationMsg);
                if (ObjectUtils.isNull(notificationMsg)) {
                    return;
                }
                LogUtils.e("SHOW--symbolId>>" + notificationMsg.getSymbolId());
                // Show events report code 1 with the message's symbolId, and clicks report code 2
                // below.
                PushController.getInstance().reportPenetrateMessage(context, 1, notificationMsg.getSymbolId());
            }

            @Override
            public void onNotificationClick(Context context, NotificationMsg notificationMsg, boolean z2) {
                LogUtils.e(notificationMsg);
                if (ObjectUtils.isNull(notificationMsg)) {
                    return;
                }
                LogUtils.e("CLICK--symbolId>>" + notificationMsg.getSymbolId());
                PushController.getInstance().reportPenetrateMessage(context, 2, notificationMsg.getSymbolId());
                PushManager.this.handleNotification(context, notificationMsg, z2, true);
            }

            @Override
            public void onClientIdReceived(Context context, String str, String str2) {
                LogUtils.e("ime>>" + str + "\nclientId>>" + str2);
            }

            @Override
            public void onPenetrateMessage(Context context, STPenetrateMessage sTPenetrateMessage, String str) {
                LogUtils.e(str);
            }

            @Override
            public void onPushData(Context context, String str, String str2, boolean z2, RequestCallback<NotificationMsg> aVar) {
                // The payload is parsed by BeanMapper and tagged with the SDK's symbolId so later
                // show and click reports carry it.
                NotificationMsg notificationMsg = BeanMapper.toNotificationMsg(str);
                if (!ObjectUtils.isNull(notificationMsg)) {
                    notificationMsg.setSymbolId(str2);
                }
                LogUtils.e("data>>" + str + "\nsymbolId>>" + str2);
                // An unparsable payload returns without calling aVar, so the SDK gets no
                // completion for it.
                if (ObjectUtils.isNull(notificationMsg)) {
                    return;
                }
                // shouldIntercept always returns false, so this branch is not taken.
                if (PushManager.this.shouldIntercept(context, notificationMsg, z2)) {
                    PushController.getInstance().reportPenetrateMessage(context, 1, str2);
                    PushController.getInstance().reportPenetrateMessage(context, 2, str2);
                    PushManager.this.handleNotification(context, notificationMsg, z2, false);
                } else if (z2) {
                    PushController.getInstance().reportPenetrateMessage(context, 1, str2);
                    PushController.getInstance().reportPenetrateMessage(context, 2, str2);
                    PushManager.this.handleNotification(context, notificationMsg, z2, true);
                } else {
                    // Otherwise aVar is completed by resolveNotification once the image work ends.
                    PushManager.this.resolveNotification(notificationMsg, aVar);
                }
            }
        });
        pushController.init(application, z);
        initPush(application);
    }
}
