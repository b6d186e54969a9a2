package com.renrefen.permission.easypermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renrefen.permission.easypermission.request.PermissionActivity;
import com.renrefen.permission.easypermission.request.PermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A runtime request from a plain context asks through the bridge page and reports granted or
 * denied; permissions already held are granted at once.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {

    private final List<String> results = new ArrayList<>();

    private void request(Application app) {
        EasyPermission.with(app).request()
                .permission(PermissionRequest.PermissionGroup.DEFAULT)
                .onGranted(list -> results.add("granted " + list))
                .onDenied(list -> results.add("denied " + list))
                .start();
    }

    /** Answers the bridge page the way the user would, with the given permissions held. */
    private void answer(ShadowApplication shadowApp, String... held) {
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        String[] asked = Shadows.shadowOf(page).getLastRequestedPermission().requestedPermissions;
        shadowApp.grantPermissions(held);
        page.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(page.isFinishing());
        // The page's own request went to the system's permission screen.
        while (shadowApp.getNextStartedActivity() != null) ;
    }

    @Test
    public void runtimeRequestReportsDeniedThenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);

        request(app);
        answer(shadowApp, Manifest.permission.READ_CALENDAR);
        assertEquals("denied [android.permission.WRITE_CALENDAR]", results.get(0));

        request(app);
        answer(shadowApp, Manifest.permission.WRITE_CALENDAR);
        assertEquals("granted [android.permission.READ_CALENDAR, android.permission.WRITE_CALENDAR]", results.get(1));

        // Held already: granted without the bridge page.
        request(app);
        assertEquals(results.get(1), results.get(2));
        assertEquals(null, shadowApp.getNextStartedActivity());
    }
}
