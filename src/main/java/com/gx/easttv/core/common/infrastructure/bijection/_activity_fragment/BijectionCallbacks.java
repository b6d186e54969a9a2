/*
 * No-op base class for per-activity lifecycle listeners: every hook is empty, so a subclass
 * overrides only what it needs, and BeamAppCompatActivity calls each one right after the matching
 * super call. The protected hooks stay reachable from that activity because both share this
 * package.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/*
* Activity的生命周期
*  Activity：onCreate-》onStart 》onResume 》onPause 》onStop 》onDestroy
*  进程被杀死时：必须实现onSaveInstanceState以及onRestoreInstanceState这两个函数方法保存和回复当前状态。
*  横竖屏切换时：会重启Activity，所以也会执行上面的流程
* Fragment的生命周期与Activity的生命周期相比多以下情况
*   onAttach-》onCreate-》onCreateView（inflate一个View）-》onViewCreated（创建好了View，处理一些逻辑）
*   -》onDestroyView（view从界面上移除掉）-》onDestroy-》onDetach（与宿主activity解绑）
* 在宿主activity的生命周期中，与fragment交叉的如下:
*   onCreate-》onCreateView-》onStart 》onResume 》onPause 》onStop 》onDestroyView 》onDestroy
* */
public class BijectionCallbacks {

    protected void onStart() {

    }

    protected void onCreate(Bundle savedInstanceState) {

    }

    public void onTrimMemory(int level) {

    }

    /**
     * Takes the platform android.app.Fragment, not the support-library one, matching the
     * onAttachFragment override that forwards here.
     */
    public void onAttachFragment(android.app.Fragment fragment) {

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    protected void onRestart() {

    }

    /**
     * Receives the same bundle as the activity's onPostCreate, which is null on a fresh start.
     */
    protected void onPostCreate(Bundle savedInstanceState) {

    }

    protected void onResume() {

    }

    protected void onPostResume() {

    }

    /**
     * Called after the activity has written its own state into outState, so entries added here
     * land in the same bundle.
     */
    protected void onSaveInstanceState(Bundle outState) {

    }

    protected void onPause() {

    }

    protected void onUserLeaveHint() {

    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onStop() {

    }

    protected void onDestroy() {

    }

    public void onLowMemory() {

    }

    public void onBackPressed() {

    }

    protected void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onContentChanged() {

    }

    public void onResumeFragments() {

    }
}
