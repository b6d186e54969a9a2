package com.xm.xmcommon.business.location;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.XmCommonSdk;
import com.xm.xmcommon.XmTestSupport;
import com.xm.xmcommon.XmTestSupport.LoopbackServer;
import com.xm.xmcommon.api.ServerUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationCacheTest.ShenzhenGeocoder.class)
public class LocationCacheTest {
    private static final String SERVER_ANSWER =
            "{\"status\":1,\"cache\":600000,\"position\":{\"province\":\"湖北省\",\"city\":\"武汉市\",\"country\":\"洪山区\"}}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        XmTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        XmCommonSdk.getInstance().init(app, new CommonConfig.Builder().setAppTypeId("1001").setOnline(true).build());
    }

    /** A device fix is trimmed, cached across restarts and carried by the common params. */
    @Test
    public void aLocationIsObtainedCachedAndSent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        LocationCache.getInstance().refresh();
        awaitMain(() -> LocationCache.getInstance().getProvince() != null);

        XmTestSupport.resetSingletons();
        XmCommonSdk.getInstance().init(app, new CommonConfig.Builder().build());
        Map<String, String> params = CommonConfig.getCommonParams();
        assertEquals("广东", params.get("province"));
        assertEquals("深圳", params.get("city"));
        assertEquals("南山区", params.get("country"));
        assertEquals("113.93", params.get("lng"));
        assertEquals("22.54", params.get("lat"));
    }

    /** Without permission the server's location is fetched, cached, and not asked again while it lasts. */
    @Test
    public void withoutPermissionTheServerLocationIsUsed() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, SERVER_ANSWER)) {
            ServerUrls.onlineHost = server.url();
            LocationCache.getInstance().refresh();
            awaitMain(() -> LocationCache.getInstance().getProvince() != null);
            LocationCache.getInstance().refresh();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("湖北", LocationCache.getInstance().getProvince());
            assertEquals("武汉", LocationCache.getInstance().getCity());
            assertEquals("洪山区", LocationCache.getInstance().getDistrict());
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /pubTool/getPos data="));
        }
    }

    /** No device fix falls back to the server; a server error leaves nothing cached. */
    @Test
    public void noLocationAndAServerErrorCacheNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try (LoopbackServer server = new LoopbackServer(500, "")) {
            ServerUrls.onlineHost = server.url();
            LocationCache.getInstance().refresh();
            awaitMain(() -> server.requests.size() == 1);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(LocationCache.getInstance().getProvince());
        assertEquals("", CommonConfig.getCommonParams().get("province"));
    }

    /** Android's geocoder, as the test sets it: every coordinate lies in Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }
}
