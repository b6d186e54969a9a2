/*
 * Builds and launches Intents that take the user to system settings screens for this app: the
 * app-details page, a manufacturer-specific auto-start manager, or a shortcut-permission page.
 * getAutoStartIntent and getShortcutIntent read Build.MANUFACTURER, choose a branch by its
 * lowercased value, and fall back to the app-details settings action when no branch yields an
 * Intent. The per-manufacturer helpers try candidate screens in a fixed order, using
 * isIntentResolvable or CommonUtils.isAppInstalled to skip absent ones. createIntent builds either
 * a package launch Intent or an explicit component Intent. Only openAppDetails starts an activity
 * itself; the other public methods return an Intent for the caller to start.
 */
package com.renrefen.clean.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.navigation.CommonUtils;

import java.util.List;

public class PermissionSettingsHelper {

    /**
     * 创建启动的意图：未指定Activity时使用包的启动Intent，否则按组件创建Intent
     */
    private static Intent createIntent(Context context, String pkgName, String name) {
        // A null or empty name selects the package's launcher Intent, which PackageManager returns
        // as null when the package has no launchable activity; that null is passed back so callers
        // can try another candidate or fall back.
        if (TextUtils.isEmpty(name)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (ObjectUtils.isNull(intent)) {
                return null;
            }
            // The data Uri and the extra point at this app's own package, not at pkgName.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        } else {
            // The explicit component is built without checking that it exists; callers that need
            // that check run isIntentResolvable on the result.
            Intent localIntent = new Intent();
            localIntent.setComponent(new ComponentName(pkgName, name));
            return localIntent;
        }
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 到手机原生的权限设置界面
     */
    public static void openPermissionSettings(Context context) {
        // Passes an empty message, so a failed launch is only logged and no toast is shown.
        openAppDetails(context, "");
    }

    /**
     * 跳转到应用的详情
     *
     * @param errorMsg 跳转失败的提示
     */
    public static void openAppDetails(Context context, String errorMsg) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // On Android, starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added for application or service
            // contexts.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any launch failure, such as no activity handling the action, lands here; the toast
            // appears only when errorMsg is non-blank.
            if (!ObjectUtils.isBlank(errorMsg)) {
                ToastUtils.showShortText(errorMsg);
            }
            e.printStackTrace();
        }
    }

    /**
     * 判断Intent可以安全的调用startActivity()
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // A null input, such as a missing launch Intent from createIntent, counts as unresolvable,
        // so callers can chain fallbacks without their own null check.
        if (ObjectUtils.isNull(intent)) {
            return false;
        }
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        // True when at least one installed activity matches the Intent.
        return list.size() > 0;
    }

    /**
     * 获取各厂商自启动管理页面的Intent，无法匹配时退回应用详情页
     */
    public static Intent getAutoStartIntent(Context context) {
        // A null context falls back to the application context from AppContext; if that is also
        // null, nothing can be built and null is returned.
        if (ObjectUtils.isNull(context)) {
            context = AppContext.getContext();
        }
        if (ObjectUtils.isNull(context)) {
            return null;
        }

        String manufacturer = getManufacturer();
        Intent intent = null;
        if (ObjectUtils.isEmpty(manufacturer)) {
            return null;
        }
        String manufactuer = NumberParser.toLowerCase(manufacturer);
        try {
            // The case labels are lowercase, so only the lowercased value can match. A null value
            // would make this String switch throw, and the catch below turns that into the general
            // settings Intent. Several branches can also yield null, for instance when a package
            // has no launch Intent, and that leads to the app-details fallback.
            switch (manufactuer) {
                case "huawei":
                    intent = getHuaweiIntent(context);
                    break;
                case "xiaomi":
                    intent = createIntent(context, "com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                case "oppo":
                    intent = getOppoIntent(context);
                    break;
                case "vivo":
                    intent = getVivoIntent(context);
                    break;
                case "samsung":
                    intent = getSamsungIntent(context);
                    break;
                case "meizu":
                    intent = createLaunchIntent(context, "com.meizu.safe");
                    break;
                case "letv":
                    intent = createIntent(context, "com.letv.android.letvsafe",
                            "com.letv.android.letvsafe.AutobootManageActivity");
                    break;
                case "ulong":
                    // This branch builds its component directly and does no existence check, so
                    // the Intent is returned even if no such activity is installed.
                    intent = new Intent().setComponent(
                            new ComponentName("com.yulong.android.coolsafe",
                                    "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity"));
                    break;
                case "smartisan":
                    intent = createLaunchIntent(context, "com.smartisanos.security");
                    break;
            }
            // 兜底跳到应用详情，不算是自启动页面
            if (ObjectUtils.isNull(intent)) {
                // Also reached for any manufacturer value with no matching case label.
                intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            // Both extras are added to whichever Intent was chosen, including the app-details
            // fallback; the Intent built in the catch gets none.
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("extra_pkgname", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            //如果以上静态跳转都有问题，搞个通用的
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        return intent;
    }

    /**
     * Passing null as the activity name sends createIntent down its launcher-Intent branch, so the
     * result is null when the package has no launchable activity.
     */
    private static Intent createLaunchIntent(Context context, String pkgName) {
        return createIntent(context, pkgName, null);
    }

    /**
     * 快捷方式
     */
    public static Intent getShortcutIntent(Context context) {
        // Unlike getAutoStartIntent, a null context is not replaced by the application context,
        // and there is no catch around the branches.
        if (ObjectUtils.isNull(context)) {
            return null;
        }

        String manufacturer = getManufacturer();
        Intent shortCutIntent = null;
        if (ObjectUtils.isEmpty(manufacturer)) {
            return null;
        }

        String manufactuer = NumberParser.toLowerCase(manufacturer);
        // Only three lowercased manufacturer values have a dedicated screen, and none of those
        // Intents is checked for resolvability here.
        if ("oppo".equals(manufactuer)) {
            shortCutIntent = createIntent(
                    context
                    , "com.oppo.launcher"
                    , "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
        } else if ("xiaomi".equals(manufactuer)) {
            shortCutIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        } else if ("vivo".equals(manufactuer)) {
            shortCutIntent = new Intent();
            // This component is also the first candidate of the auto-start branch for the same
            // manufacturer value.
            shortCutIntent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");

        }
        // Any other manufacturer gets the app-details page for this app.
        if (ObjectUtils.isNull(shortCutIntent)) {
            shortCutIntent = new Intent();
            shortCutIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            shortCutIntent.setData(Uri.fromParts("package"
                    , context.getPackageName()
                    , null));
        }
        shortCutIntent.putExtra("extra_pkgname", context.getPackageName());
        shortCutIntent.putExtra("packagename", context.getPackageName());
        return shortCutIntent;
    }

    //华为的启动管理界面
    private static Intent getHuaweiIntent(Context context) {
        // The first screen is returned only if an activity resolves for it; otherwise the second
        // component is returned without a check.
        Intent intent = createIntent(context, "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        if (PermissionSettingsHelper.isIntentResolvable(context, intent)) {
            return intent;
        }
        return createIntent(context,
                "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
    }

    //三星的自启动管理界面
    private static Intent getSamsungIntent(Context context) {
        // A component that CommonUtils.isAppInstalled reports is used directly. Otherwise the
        // launch Intents of two packages are tried in order, and the last one may be null when
        // that package is absent, which makes getAutoStartIntent fall back to app details.
        if (CommonUtils.isAppInstalled(context, "com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity")) {
            return new Intent().setComponent(new ComponentName("com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.ram.AutoRunActivity"));
        }
        Intent intent = createLaunchIntent(context, "com.samsung.android.sm_cn");
        if (PermissionSettingsHelper.isIntentResolvable(context, intent)) {
            return intent;
        }
        return createLaunchIntent(context, "com.samsung.android.sm");
    }

    private static Intent getVivoIntent(Context context) {
        // Returns null for a null context; getAutoStartIntent never passes one, because it has
        // already returned null in that case.
        if (ObjectUtils.isNull(context)) {
            return null;
        }

        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        // Candidates are tried in order: this component if it resolves, then a second one if
        // CommonUtils.isAppInstalled reports it, and finally a third component returned unchecked.
        if (PermissionSettingsHelper.isIntentResolvable(context, intent)) {
            return intent;
        }
        if (CommonUtils.isAppInstalled(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity")) {
            return new Intent().setComponent(
                    new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity"));
        }
        // The class part after the slash begins with a dot, which unflattenFromString prefixes
        // with the package name before it.
        return new Intent().setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
    }

    private static Intent getOppoIntent(Context context) {
        if (ObjectUtils.isNull(context)) {
            return null;
        }
        // Two fixed components are checked first with CommonUtils.isAppInstalled. Then launcher
        // Intents of four packages are tried in order, each kept only if it resolves. If none
        // does, a last unflattened component is returned without a check.
        if (CommonUtils.isAppInstalled(context, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")) {
            return new Intent().setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        } else if (CommonUtils.isAppInstalled(context, "com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity")) {
            return new Intent().setComponent(
                    new ComponentName("com.color.safecenter",
                            "com.color.safecenter.permission.PermissionManagerActivity"));
        }
        Intent appIntent = createLaunchIntent(context, "com.coloros.phonemanager");
        if (PermissionSettingsHelper.isIntentResolvable(context, appIntent)) {
            return appIntent;
        }
        appIntent = createLaunchIntent(context, "com.oppo.safe");
        if (PermissionSettingsHelper.isIntentResolvable(context, appIntent)) {
            return appIntent;
        }
        appIntent = createLaunchIntent(context, "com.coloros.oppoguardelf");
        if (PermissionSettingsHelper.isIntentResolvable(context, appIntent)) {
            return appIntent;
        }
        appIntent = createLaunchIntent(context, "com.coloros.safecenter");
        if (PermissionSettingsHelper.isIntentResolvable(context, appIntent)) {
            return appIntent;
        }
        return new Intent().setComponent(ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity"));
    }
}
