package com.tellelix.tracker.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShellCmdUtils {

    public static void tap(int x, int y) {
        String cmd = "input " + "tap " + x + " " + y;
        executeCmd(cmd, null);
    }

    public static void swipe(int srcX, int srcY, int destX, int destY) {
        String cmd =
                "input " + "swipe " + srcX + " " + srcY + " " + destX + " " + destY;
        executeCmd(cmd, null);
    }

    public static void allPackagesAndPath(@NonNull final IPackageCallback iPackageCallback) {
        String cmd = "pm " + "list " + "packages";
        executeCmd(cmd, new IShellCallback() {
            @Override
            public void executeResult(String result, List<String> results) {
                Map<String, String> packages = new HashMap<String, String>();
                for (String packageName : results) {
                    packageName = packageName.replaceAll("package:", "");
                    String path = getPackagePath(packageName);
                    if (!TextUtils.isEmpty(path)) {
                        packages.put(packageName, path);
                    }
                }
                if (iPackageCallback != null) {
                    iPackageCallback.packages(packages);
                }
            }

            @Override
            public void executeFail(String errorMsg) {

            }
        });
    }

    private static void clearPackage(String packageName) {

        try {
            execute("pm clear " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param packageName 包名
     */
    public static String getPackagePath(@NonNull String packageName) {

        String result = "";
        try {
            result = execute("pm path " + packageName).replace("package:", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void executeCmd(final String cmd, final IShellCallback iShellCallback) {

        ThreadManager.getInstance().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    String result = execute(cmd);
                    if (iShellCallback != null) {
                        if (!TextUtils.isEmpty(result)) {
                            String[] results = result.split("\n");
                            if (results.length > 0) {
                                iShellCallback.executeResult(result, Arrays.asList(results));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (iShellCallback != null) {
                        iShellCallback.executeFail(e.getMessage());
                    }
                }
            }
        });
    }

    private static String execute(String cmd) throws Exception {

        Process process = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder text = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            char[] buf = new char[1024 * 4];
            int len = -1;
            text = new StringBuilder();
            while ((len = bufferedReader.read(buf)) > 0) {
                text.append(buf, 0, len);
            }
            return text.toString();
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (inputStreamReader != null) {
                inputStreamReader.close();
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            }
        }
    }

    public interface IShellCallback {
        void executeResult(String result, List<String> results);

        void executeFail(String errorMsg);
    }

    public interface IPackageCallback {
        void packages(Map<String, String> packages);
    }

}
