package com.renrefen.clean.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renrefen.baselib.AppContext;
import com.renrefen.clean.R;
import com.renrefen.clean.permission.view.PermissionHintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Permission repair's guide: laid over the system settings page, it tells which switch to turn on.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHintTest {

    private PermissionHintActivity open(int type) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        Intent intent = new Intent(app, PermissionHintActivity.class).putExtra("permission_type", type);
        return Robolectric.buildActivity(PermissionHintActivity.class, intent).setup().get();
    }

    @Test
    public void theGuideNamesTheRequestedPermissionAndClosesOnATapOutside() {
        PermissionHintActivity activity = open(207);
        TextView hint = activity.findViewById(R.id.tv_hint);
        assertEquals(activity.getString(R.string.permission_hint_notification_listener), hint.getText().toString());

        activity.findViewById(R.id.view_out).performClick();
        assertTrue(activity.isFinishing());

        PermissionHintActivity usage = open(202);
        assertEquals(usage.getString(R.string.permission_hint_usage),
                ((TextView) usage.findViewById(R.id.tv_hint)).getText().toString());
        usage.findViewById(R.id.ib_close).performClick();
        assertTrue(usage.isFinishing());
    }
}
