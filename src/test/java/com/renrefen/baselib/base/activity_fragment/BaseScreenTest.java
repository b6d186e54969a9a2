package com.renrefen.baselib.base.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.loadhintimpl.config.LoadHintConfig;
import com.renrefen.baselib.manager.ActivityStack;
import com.renrefen.baselib.permission.PermissionCallback;
import com.renrefen.baselib.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen on BaseActivity: its layout, init order, presenter and stack entry; its permission
 * requests; its presenter's load hints.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    @RequiresPresenter(ScreenPresenter.class)
    public static class ScreenActivity extends BaseActivity<ScreenPresenter> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("data");
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            calls.add("view:" + (findViewById(android.R.id.text1) != null));
        }

        @Override
        protected void initListener() {
            calls.add("listener");
        }
    }

    /** Built only by the stack test, so other tests' screens don't count. */
    @RequiresPresenter(ScreenPresenter.class)
    public static class StackedActivity extends ScreenActivity {
    }

    public static class ScreenPresenter extends PresenterWrapper<ScreenActivity> {
        final List<String> reloads = new ArrayList<>();

        @Override
        public LoadHintConfig getLoadHintManagerConfig() {
            return new LoadHintConfig.Builder()
                    .setLoadingLayoutResId(android.R.layout.simple_list_item_2)
                    .setErrorLayoutResId(android.R.layout.simple_list_item_checked)
                    .build();
        }

        @Override
        public Object getLoadHintManagerHintContainer() {
            return getView().findViewById(android.R.id.text1);
        }

        @Override
        protected boolean isLoadHintAppendHintContainerParent() {
            return true;
        }

        @Override
        public void onReload(int type, View v) {
            reloads.add(type + ":" + v.getId());
        }
    }

    private static class Result implements PermissionCallback {
        String value;

        @Override
        public void onGranted() {
            value = "granted";
        }

        @Override
        public void onDenied() {
            value = "denied";
        }
    }

    @Test
    public void screenInflatesItsLayoutRunsItsInitsAndPresenterAndIsTrackedInTheStack() {
        ActivityController<StackedActivity> controller = Robolectric.buildActivity(StackedActivity.class).setup();
        ScreenActivity activity = controller.get();

        assertEquals(Arrays.asList("view:true", "data", "listener"), activity.calls);
        assertSame(activity, activity.getPresenter().getView());
        assertTrue(ActivityStack.hasActivity(StackedActivity.class.getCanonicalName()));

        activity.finish();
        assertFalse(ActivityStack.hasActivity(StackedActivity.class.getCanonicalName()));
        controller.destroy();
    }

    @Test
    public void permissionRequestReportsGrantedOrDeniedOnce() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        Result result = new Result();

        PermissionManager.getInstance().requestPermissions(activity, camera, result);
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(result.value);
        activity.onRequestPermissionsResult(9999, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", result.value);

        // The callback is used once; a later result does not reach it.
        activity.onRequestPermissionsResult(9999, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("granted", result.value);

        Result denied = new Result();
        PermissionManager.getInstance().requestPermissions(activity, camera, denied);
        activity.onRequestPermissionsResult(9999, camera, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("denied", denied.value);
        Result cancelled = new Result();
        PermissionManager.getInstance().requestPermissions(activity, camera, cancelled);
        activity.onRequestPermissionsResult(9999, camera, new int[0]);
        assertEquals("denied", cancelled.value);

        // Permissions already held are granted without asking.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScreenActivity second = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        Result held = new Result();
        PermissionManager.getInstance().requestPermissions(second, camera, held);
        assertEquals("granted", held.value);
        assertNull(Shadows.shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void loadHintShowsLoadingThenContentErrorOrNothingForAMissingPage() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        ScreenPresenter presenter = activity.getPresenter();
        TextView content = activity.findViewById(android.R.id.text1);

        presenter.showLoadingPage();
        ViewGroup container = (ViewGroup) content.getParent();
        assertEquals(2, container.getChildCount());
        View loading = container.getChildAt(1);
        assertNotNull(loading.findViewById(android.R.id.text2));
        assertEquals(View.INVISIBLE, content.getVisibility());

        presenter.dismissHintPage();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, content.getVisibility());

        presenter.showErrorPage();
        View error = container.getChildAt(1);
        assertEquals(android.R.id.text1, error.getId());
        error.performClick();
        assertEquals(Arrays.asList("3:" + android.R.id.text1), presenter.reloads);

        // No empty page is configured: the content comes back and nothing covers it.
        presenter.showEmptyPage();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, content.getVisibility());

        // Unregistering puts the content back where it was.
        ViewGroup root = activity.findViewById(android.R.id.content);
        presenter.unRegisterLoadHintManager();
        assertSame(root, content.getParent());
    }
}
