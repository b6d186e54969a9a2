package com.ellefen.android.system.monitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ellefen.android.api.service.Counter;
import com.ellefen.android.api.service.PreferenceStore;
import com.ellefen.android.api.service.Repository;
import com.ellefen.android.impl.ServiceLocator;
import com.fenvenex.shadow.base.Priority;
import com.fenvenex.shadow.base.ShadowManager;
import com.fenvenex.shadow.base.ShadowProvider;
import com.fenvenex.shadow.base.ShadowTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Records apps added or removed since the first recorded snapshot, plus live install and uninstall
 * events.
 */
public class PackageInspector implements Repository {

    private boolean initialized = false;

    private List<Counter> packageStates = new ArrayList<>();

    private final Application application;

    private final Set<String> installedPackages = new HashSet<>();

    private ShadowProvider dispatcher = ShadowManager.getProvider();

    public PackageInspector(final Application application) {
        this.application = application;
        // Always false in a fresh instance, so each construction submits its own scan and
        // receiver.
        if (initialized) {
            return;
        }
        initialized = true;
        this.dispatcher.submit(new ShadowTask() {
            @Override
            public String getName() {
                return "packageInspector";
            }

            @Override
            public Priority getPriority() {
                return Priority.LOW;
            }

            @Override
            public void run() {
                String local = ServiceLocator.get(PreferenceStore.class).getString("moke_origin_apps", null);
                boolean init = TextUtils.isEmpty(local);
                // First run: saves the current user apps as the baseline and records no changes.
                if (init) {
                    saveOriginApps(application);
                } else {
                    String[] split = local.split(",");
                    List<String> packages = listUserPackages(application);
                    installedPackages.clear();
                    installedPackages.addAll(packages);
                    // Baseline apps no longer present are marked removed (2) with timestamp 0.
                    for (String one : split) {
                        if (!packages.contains(one)) {
                            PackageState packageState = new PackageState(one, 2, 0);
                            packageStates.add(packageState);
                        }
                    }
                    List<String> asList = Arrays.asList(split);
                    // Apps missing from the baseline are marked added (1), also with timestamp 0.
                    for (String app : packages) {
                        if (!asList.contains(app)) {
                            PackageState state = new PackageState(app, 1, 0);
                            packageStates.add(state);
                        }
                    }
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                filter.addDataScheme("package");
                // The receiver is registered only after the scan, so events during the scan are
                // missed.
                application
                        .registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context,
                                                  Intent intent) {
                                String action = intent.getAction();
                                String data = intent.getDataString();
                                // Strips the scheme, e.g. "package:com.example.app" becomes
                                // "com.example.app".
                                if (data.contains(":")) {
                                    data = data.split(":")[1];
                                }
                                if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                                    PackageState state = new PackageState(data, 1,
                                            System.currentTimeMillis());
                                    // Live events carry the current time; events from the startup
                                    // diff carry 0.
                                    packageStates.add(state);
                                } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                                    PackageState state = new PackageState(data, 2,
                                            System.currentTimeMillis());
                                    packageStates.add(state);
                                }
                            }
                        }, filter);
            }
        });
    }

    @Override
    public List<Counter> getItems() {
        // Returns the live list, which the receiver thread keeps adding to.
        return packageStates;
    }

    private void saveOriginApps(Context mContext) {
        List<String> packages = listUserPackages(mContext);
        installedPackages.clear();
        installedPackages.addAll(packages);
        // An empty scan saves nothing, so the next run treats itself as first run again.
        if (packages.size() <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < packages.size(); i++) {
            builder.append(packages.get(i));
            builder.append(",");
        }
        // Drops the trailing comma, e.g. "a,b," becomes "a,b".
        builder.deleteCharAt(builder.length() - 1);
        String apps = builder.toString();
        ServiceLocator.get(PreferenceStore.class).putString("moke_origin_apps", apps);
    }

    private static List<String> listUserPackages(Context context) {
        List<String> packages = new ArrayList<>();
        try {
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager == null) {
                return packages;
            }
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            int length = installedPackages.size();
            for (int i = 0; i < length; i++) {
                PackageInfo item = installedPackages.get(i);
                if (item != null && item.applicationInfo != null) {
                    // Only non-system apps are kept.
                    if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        packages.add(item.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }

    @Override
    public boolean matchesAll(List<String> matches) {
        if (installedPackages.isEmpty()) {
            return true;
        }
        for (String one : matches) {
            if (installedPackages.contains(one)) {
                return true;
            }
        }
        return false;
    }
}
