/*
 * Static helpers that build an Intent for one screen or service, attach its extras and start it
 * from the given Context, so callers never assemble these intents themselves. Many methods first
 * return quietly when ObjectUtils reports the context empty, and set FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context can start them. Several cleaning entries (cool-down, garbage, app scan,
 * battery, notifications) ask GarbageUtils.isIntervalElapsed with a per-feature key, and when it
 * says no they open the CleanCmpActivity completion page built from string and drawable resources
 * instead. Several also let GarbageUtils.checkOrRequestPermission veto the start, and the web and
 * URL helpers catch launch exceptions so a failed start does not reach the caller.
 */
package com.renrefen.clean.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.Constants;
import com.renrefen.clean.R;
import com.renrefen.clean.banner_push.bean.BannerPushJump;
import com.renrefen.clean.banner_push.ui.BannerPushLoginAuthPlaceActivity;
import com.renrefen.clean.clean.acceleration.view.AccelerateActivity;
import com.renrefen.clean.clean.acceleration.view.ScanAppActivity;
import com.renrefen.clean.clean.batterysaver.view.BatterySaverActivity;
import com.renrefen.clean.clean.chatclean.view.ChatCleanActivity;
import com.renrefen.clean.clean.cooling.CoolingActivity;
import com.renrefen.clean.clean.deepclean.view.DeepCleanActivity;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.clean.floatball.StartFloatBallService;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.clean.garbage.optimize.GarbageCleanActivity;
import com.renrefen.clean.clean.garbage.optimize.GarbageSelectCleanActivity;
import com.renrefen.clean.clean.garbage.optimize.PackageActivity;
import com.renrefen.clean.clean.garbage.permission.PermissionActivity;
import com.renrefen.clean.clean.notification.NotificationListener;
import com.renrefen.clean.clean.notification.view.NotifyManagerActivity;
import com.renrefen.clean.clean.notification.view.NotifySettingActivity;
import com.renrefen.clean.clean.preview.view.MediaPreviewActivity;
import com.renrefen.clean.clean.view.CleaningActivity;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.main.view.MainActivity;
import com.renrefen.clean.permission.view.PermissionHintActivity;
import com.renrefen.clean.permission.view.PermissionRepairActivity;
import com.renrefen.clean.setting.view.AboutUsActivity;
import com.renrefen.clean.setting.view.SettingActivity;
import com.renrefen.clean.setting.view.WdPhoneBindActivity;
import com.renrefen.clean.task.view.RedBagActivity;
import com.renrefen.clean.web.view.WebNewsSimpleActivity;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.login.view.MobileLoginActivity;

public class ActivityNavigator {

    /**
     * 关于我们
     */
    public static void openAboutUs(Context context) {
        // Returns without starting anything when ObjectUtils.isEmpty reports the context empty;
        // the same guard opens many of the methods below.
        if (ObjectUtils.isEmpty(context)) return;

        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 手机降温
     *
     * @param cleanType 为 1 时先检查是否重复清理
     */
    public static void openCoolDown(Context context, int cleanType) {
        if (ObjectUtils.isEmpty(context)) return;

        // Only cleanType 1 is gated: when the "cleanCool" interval check with 300000L fails, the
        // completion page is shown instead of cooling and the method ends; any other type always
        // goes on to the cooling intent.
        if (cleanType == 1 && !GarbageUtils.isIntervalElapsed("cleanCool", 300000L)) {//重复清理
            openCleanCmp(context, new CleanCmpActivity.CmpTopTipsBean(
                    context.getString(R.string.cool_clean_cmp_tip1), context.getString(R.string.cool_clean_cmp_tip2), R.drawable.ic_clean_done_ice,
                    context.getResources().getString(R.string.clear_cmp_title),
                    context.getResources().getString(R.string.item_func_soft_manager),
                    104, 105, true));
            return;
        }
        Intent intent;
        // 打开降温页面 ， 或者 手机清理页面
        intent = CoolingActivity.createIntent(context, cleanType);

        // setFlags replaces any flags CoolingActivity.createIntent may have put on the intent,
        // leaving only FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the permission helper returns false the intent is not started here; the helper
        // receives the intent and code 2, the same code the scan-app and battery entries pass.
        if (!GarbageUtils.checkOrRequestPermission(context, 2, intent))
            return;

        context.startActivity(intent);
    }


    /**
     * Passes type and totalSize straight through as "key_type" and "key_total_size"; unlike the
     * cleaning entries there is no interval or permission check.
     */
    public static void openCleaning(Context context, int type, long totalSize) {
        if (ObjectUtils.isEmpty(context)) return;

        Intent intent = new Intent(context, CleaningActivity.class);
        intent.putExtra("key_type", type);
        intent.putExtra("key_total_size", totalSize);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 去权限或加速页面<br>
     *
     * @param fromType 为 2 时去加速页面，否则去权限页面
     */
    public static void openPermissionOrAccelerate(Context context, int fromType, Intent targetIntent) {
        // Any fromType other than 2, including 0 or negative values, picks PermissionActivity;
        // targetIntent travels as the "target_intent" extra for the opened screen to read. There
        // is no empty-context guard here.
        Intent intent = new Intent(context, fromType != 2 ? PermissionActivity.class : AccelerateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target_intent", targetIntent);
        context.startActivity(intent);
    }

    /**
     * Shared by every interval-gated entry to show the completion page; the bean carries two tip
     * strings, an icon, a title, a second label and three further values that CleanCmpActivity
     * reads.
     */
    public static void openCleanCmp(Context context, CleanCmpActivity.CmpTopTipsBean bean) {
        if (ObjectUtils.isEmpty(context))
            return;

        Intent intent = CleanCmpActivity.newIntent(context, bean);
        // setFlags overwrites any flags CleanCmpActivity.newIntent may have set on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void openRedBag(Context context, Task task) {
        if (ObjectUtils.isEmpty(context))
            return;

        Intent intent = new Intent(context, RedBagActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("redbag_task", task);
        context.startActivity(intent);
    }

    public static void openLogin(Context context, String tag) {
        if (ObjectUtils.isEmpty(context))
            return;
        Intent intent = new Intent(context, LoginActivity.class);
        // When ObjectUtils.isEmptyString reports the tag empty, the extra is left off entirely
        // rather than set.
        if (!ObjectUtils.isEmptyString(tag)) {
            intent.putExtra(LoginActivity.extraTagKey, tag);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openBannerPushLogin(Context context, String tag, BannerPushJump bannerPushJump) {
        // All three inputs are required; if any one is empty the banner-push login screen is not
        // opened at all.
        if (ObjectUtils.isEmpty(context)
                || ObjectUtils.isEmptyString(tag)
                || ObjectUtils.isEmpty(bannerPushJump))
            return;
        Intent intent = new Intent(context, BannerPushLoginAuthPlaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TAG", tag);
        intent.putExtra("BANNER_PUSH_JUMP_INFO", bannerPushJump);
        context.startActivity(intent);
    }

    /**
     * 打开webview，并跳到URL
     */
    public static void openWebPage(Context context, String title, String url) {
        // Forwards with every option off: no title layout, no separate page, no
        // fit-system-windows.
        openWebPageWithOptions(context, title, url, false, false, false);
    }


    /**
     * Central builder for WebNewsSimpleActivity; openWebPage, openWebPageNoTitle and
     * openWebPageSimple all end here. The URL extra is always set, even when null or empty, while
     * TITLE is added only when ObjectUtils.isBlankString reports the title not blank.
     */
    public static void openWebPageWithOptions(Context context, String title, String url
            , boolean showTitle, boolean isNeedOpenSelfPage, boolean isFitSystemWindow) {
        if (ObjectUtils.isEmpty(context)) return;
        Intent intent = new Intent(context, WebNewsSimpleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!ObjectUtils.isBlankString(title)) {
            intent.putExtra("TITLE", title);
        }
        intent.putExtra("URL", url);
        intent.putExtra("SHOW_TITLE_LAYOUT", showTitle);
        intent.putExtra("NEED_OPEN_NEW_PAGE", isNeedOpenSelfPage);
        intent.putExtra("IS_FITS_SYSTEM_WINDOWS", isFitSystemWindow);
        // Any exception from startActivity is printed and swallowed, so callers get no signal that
        // the page did not open.
        try {
            context.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Unlike openLogin, the tag is always put in as "EXTRA_TAG", even when null or empty, together
     * with the protocol-layout switch.
     */
    public static void openMobileLogin(Context context, String tag, boolean isShowProtocolLayour) {
        if (ObjectUtils.isEmpty(context))
            return;
        Intent intent = new Intent(context, MobileLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TAG", tag);
        intent.putExtra("IS_SHOW_PROTOCOL", isShowProtocolLayour);
        context.startActivity(intent);
    }

    /**
     * 打开webview，并跳到URL
     */
    public static void openWebPageNoTitle(Context context, String url, boolean showTitle, boolean isFitSystemWindow) {
        // The title string is passed empty while showTitle is still forwarded, so a title layout
        // may be requested without a supplied title; the self-page option is fixed to false.
        openWebPageWithOptions(context, "", url, showTitle, false, isFitSystemWindow);
    }


    public static void openGarbageClean(Context context, boolean partDelete) {
        // When the "cleanGarbage" interval check passes, partDelete chooses the selective or the
        // full garbage screen, gated by permission code 1; otherwise the garbage completion page
        // is shown. No empty-context guard precedes this.
        if (GarbageUtils.isIntervalElapsed("cleanGarbage", 300000L)) {

            Intent intent = new Intent(context, partDelete ? GarbageSelectCleanActivity.class : GarbageCleanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 清理类型：打开权限页面 或者 手机清理页面
            if (!GarbageUtils.checkOrRequestPermission(context, 1, intent))
                return;
            context.startActivity(intent);
        } else {
            openCleanCmp(context, new CleanCmpActivity.CmpTopTipsBean(
                    context.getResources().getString(R.string.garbage_clean_cmp_tip1), context.getResources().getString(R.string.garbage_clean_cmp_tip2), R.drawable.icon_garbage,
                    context.getResources().getString(R.string.clear_cmp_title),
                    context.getResources().getString(R.string.clear_cmp_phone_speed),
                    101, 100, true));
        }
    }

    /**
     * Starts through the fragment so the result for requestCode is delivered to that fragment's
     * onActivityResult rather than only to its activity.
     */
    public static void openMediaPreview(@NonNull Fragment fragment, int type, int position, boolean hasSelectedAll, int openType, @NonNull String previewPath, int requestCode, View sharedElementView) {
        Intent intent = new Intent(fragment.getActivity(), MediaPreviewActivity.class);
        intent.putExtra("file_type", type);
        intent.putExtra("file_position", position);
        intent.putExtra("select_state", hasSelectedAll);
        intent.putExtra("open_type", openType);
        intent.putExtra("preview_path", previewPath);

        // Scene transitions need API 21 (LOLLIPOP) and an attached host activity;
        // sharedElementView is paired with the transition_cover name so the cover animates between
        // screens. Otherwise the plain start runs without options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fragment.getActivity() != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    fragment.getActivity(),
                    sharedElementView,
                    fragment.getString(R.string.transition_cover));
            fragment.startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void openSettings(Context context) {
        if (ObjectUtils.isEmpty(context))
            return;

        Intent intent = new Intent(context, SettingActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMain(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // -1 means no tab: the "type_tab" extra is left off; any other value, including 0, is
        // forwarded to MainActivity.
        if (tab != -1) intent.putExtra("type_tab", tab);
        context.startActivity(intent);
    }

    public static void openWebPageSimple(Context context, String url) {
        // Same as openWebPage with all options off, except the title is always passed as an empty
        // string.
        openWebPageWithOptions(context, "", url, false, false, false);
    }

    /**
     * Opens the mobile login screen with no extras, unlike openMobileLogin, which always sets the
     * tag and protocol switch.
     */
    public static void openMobileLoginTop(Context context) {
        if (ObjectUtils.isEmpty(context)) return;
        Intent intent = new Intent(context, MobileLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 权限提醒
     */
    public static void openPermissionHint(@NonNull Context context, int permissionType) {
        Intent intent = new Intent(context, PermissionHintActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed only when starting from a non-Activity context such as
        // an Application or Service; an Activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("permission_type", permissionType);
        context.startActivity(intent);
    }

    public static void openExternalUrl(Context context, String url) {
        // URLs containing either Constants path are refused without notice, as are empty URLs.
        if (ObjectUtils.isEmpty(context)
                || ObjectUtils.isEmptyString(url)
                || NumberParser.contains(url, Constants.primaryPath)
                || NumberParser.contains(url, Constants.secondaryPath)
        ) return;
        // Any launch failure, for example when no installed app handles the ACTION_VIEW URI, is
        // swallowed without logging.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same target as openLogin but never carries a tag extra.
     */
    public static void openLoginNewTask(Context context) {
        if (ObjectUtils.isEmpty(context)) return;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Private; reached through openChatCleanPrimary and openChatCleanSecondary, which differ only
     * in the clean_type value. Uses permission code 1, like the garbage and deep-clean entries,
     * and has no interval check.
     */
    private static void openChatClean(Context context, int cleanType) {
        if (ObjectUtils.isEmpty(context)) return;

        Intent intent = new Intent(context, ChatCleanActivity.class);
        intent.putExtra("clean_type", cleanType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!GarbageUtils.checkOrRequestPermission(context, 1, intent))
            return;

        context.startActivity(intent);
    }

    public static void openPhoneBind(Context context, String from) {
        if (ObjectUtils.isEmpty(context))
            return;

        Intent intent = new Intent(context, WdPhoneBindActivity.class);
        // The tag is added as "EXTRA_TAG" only when ObjectUtils.isBlankString reports it not
        // blank.
        if (!ObjectUtils.isBlankString(from)) intent.putExtra("EXTRA_TAG", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openScanApp(Context context) {
        // Gated by the "cleanAcc" interval key; when that check fails, the completion page reuses
        // the garbage tip2 string and the garbage icon.
        if (GarbageUtils.isIntervalElapsed("cleanAcc", 300000L)) {
            Intent intent = new Intent(context, ScanAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!GarbageUtils.checkOrRequestPermission(context, 2, intent))
                return;
            context.startActivity(intent);
        } else {
            openCleanCmp(context, new CleanCmpActivity.CmpTopTipsBean(
                    context.getString(R.string.acc_clean_cmp_tip1), context.getResources().getString(R.string.garbage_clean_cmp_tip2), R.drawable.icon_garbage,
                    context.getResources().getString(R.string.clear_cmp_title),
                    context.getResources().getString(R.string.clear_cmp_phone_speed),
                    101, 101, true));
        }
    }


    /**
     * Unlike openExternalUrl there is no context or URL check and no path filtering; a null
     * context ends in the catch, which prints the stack trace.
     */
    public static void openUriView(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFloatBall(Context context) {
        // The service starts only when the overlay permission check passes; otherwise the call
        // does nothing.
        if (FloatPermissionHelper.checkFloatPermission(context)) {
            Intent intent = new Intent(context, StartFloatBallService.class);
            context.startService(intent);
        }
    }

    public static void openChatCleanPrimary(Context context) {
        openChatClean(context, 10001);
    }

    public static void openChatCleanSecondary(Context context) {
        openChatClean(context, 1002);
    }

    /**
     * No interval check: deep clean always builds the intent and relies only on permission code 1
     * before starting.
     */
    public static void openDeepClean(Context context) {
        Intent intent = new Intent(context, DeepCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!GarbageUtils.checkOrRequestPermission(context, 1, intent))
            return;
        context.startActivity(intent);
    }

    public static void openBatterySaver(@NonNull Context context) {
        // Gated by "cleanBattery"; its completion page passes an empty string for the fifth bean
        // value where the other entries pass a resource label.
        if (GarbageUtils.isIntervalElapsed("cleanBattery", 300000L)) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!GarbageUtils.checkOrRequestPermission(context, 2, intent))
                return;
            context.startActivity(intent);
        } else {
            openCleanCmp(context, new CleanCmpActivity.CmpTopTipsBean(
                    context.getString(R.string.battery_clean_cmp_tip1),
                    context.getString(R.string.battery_clean_cmp_tip2),
                    R.drawable.battery_clean_result,
                    context.getResources().getString(R.string.clear_cmp_title),
                    "",
                    104, 103, true));
        }
    }

    /**
     * No guard, interval or permission check; the context must be non-null as the annotation
     * states.
     */
    public static void openPackageManager(@NonNull Context context) {
        Intent intent = new Intent(context, PackageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPermissionRepair(@NonNull Context context) {
        Intent intent = new Intent(context, PermissionRepairActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNotifyManager(Context context) {
        // Both conditions must hold: the "cleanNotice" interval check and
        // NotificationListener.hasActiveNotifications; because && short-circuits, the flag is read
        // only when the interval check passes. Either failing shows the notice completion page.
        // This branch has no permission check.
        if (GarbageUtils.isIntervalElapsed("cleanNotice", 300000L)
                && NotificationListener.hasActiveNotifications
        ) {
            Intent intent = new Intent(context, NotifyManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            openCleanCmp(context, new CleanCmpActivity.CmpTopTipsBean(
                    context.getResources().getString(R.string.notice_cmp_tip1),
                    context.getResources().getString(R.string.notice_cmp_tip2),
                    R.drawable.icon_notify,
                    context.getResources().getString(R.string.clear_cmp_title),
                    context.getResources().getString(R.string.item_func_cooling),
                    105, 108, true));
        }
    }

    /**
     * Opens notification settings unconditionally, with no context guard.
     */
    public static void openNotifySettings(Context context) {
        Intent intent = new Intent(context, NotifySettingActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
