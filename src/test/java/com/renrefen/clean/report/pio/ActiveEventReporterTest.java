package com.renrefen.clean.report.pio;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.renrefen.business.testing.Restart;
import com.renrefen.clean.application.SdkInitializer;
import com.tellelix.eventbus.EventBus;
import com.tellelix.eventbus.Subscribe;
import com.tellelix.eventbus.ThreadMode;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.models.ActionEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendStub;

/**
 * Once the SDKs are set up, the app's own reports (a screen shown, a button tapped, a permission
 * row with its repair level) reach the tracker as manual events under each spot's widget id.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveEventReporterTest {

    public static class Events {
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ActionEvent event) throws Exception {
            received.add(new JSONObject(event.toParamString()));
        }
    }

    /**
     * The app sets the tracker's debug mode for the whole process; later tests in this sandbox
     * start without it.
     */
    @After
    public void trackerDebugOff() {
        TelleLix.getInstance().setDebugMode(false);
    }

    @Test
    public void reportsReachTheTrackerAsManualEvents() throws Exception {
        Application app = Restart.app();
        BackendStub.start();
        SdkInitializer.init(app);
        EventBus bus = new EventBus();
        Events events = new Events();
        bus.register(events);
        TelleLix.getInstance().setPrefaceEventBus(bus);

        View button = new View(app);
        ActiveEventReporter.report(ActiveEvent.GUIDE_LOGIN_CLICK, button);
        ActiveEventReporter.report(ActiveEvent.PERMISSION_USAGE_SHOW, "2", null, null);
        ActiveEventReporter.report("左上角活动入口按钮", "a8e2b7528d10598d", ActiveEventType.SHOW.getType(), "11", "", null);
        awaitMain(() -> events.received.size() == 3);

        JSONObject click = events.received.get(0);
        assertEquals("9fa544d09aa8c51e", click.getString("am"));
        assertEquals("首页登录引导按钮", click.getString("ah"));
        assertEquals("1", click.getString("ab"));
        assertEquals("2", click.getString("ac"));
        JSONObject permission = events.received.get(1);
        assertEquals("b0d756faa8c1b2a2", permission.getString("am"));
        assertEquals("2", permission.getString("ab"));
        assertEquals("2", permission.getString("af"));
        JSONObject banner = events.received.get(2);
        assertEquals("a8e2b7528d10598d", banner.getString("am"));
        assertEquals("11", banner.getString("af"));
    }
}
