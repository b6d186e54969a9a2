package android.shadow.branch;

import android.app.Application;

import com.fenvenex.shadow.base.InfoProvider;
import com.fenvenex.shadow.base.UrlProvider;
import com.fenvenex.shadow.base.WorkerExecutor;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.api.AdConfig;
import com.fenvenex.shadow.mediation.sdk.MediationSdk;
import com.fenvenex.shadow.mediation.splash.SplashSdk;

import java.util.HashMap;
import java.util.Map;

import adsource.StandInAdSource;

/**
 * Sets the ad mediation up at start, once: the shared ad context, the strategy config poll, the
 * system monitors, and the ad source behind the placements.
 */
public class BranchInitializer {

    /**
     * Ad types of the mediation's stores that the ad source serves.
     */
    public static final int TYPE_REWARD_VIDEO = 2;
    public static final int TYPE_MATERIAL = 6;

    private static MediationSdk sdk;

    public static synchronized void init(final Application application) {
        if (sdk != null) {
            return;
        }
        final Map<String, String> settings = new HashMap<>();
        // the strategy server ranks the apps that ask by their package name
        settings.put("packagename", application.getPackageName());
        final WorkerExecutor workerExecutor = new WorkerExecutor();
        sdk = new SplashSdk(new MediationConfig() {
            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public WorkerExecutor getWorkerExecutor() {
                return workerExecutor;
            }

            @Override
            public InfoProvider getInfoProvider() {
                return NO_DEVICE_INFO;
            }

            @Override
            public UrlProvider getUrlProvider() {
                return null;
            }

            @Override
            public String getExtraConfig() {
                return null;
            }

            @Override
            public Map<String, String> getSettings() {
                return settings;
            }

            @Override
            public boolean getOptions() {
                return true;
            }

            @Override
            public AdConfig getAdConfig() {
                return AD_CONFIG;
            }
        });
        sdk.registerSource(StandInAdSource.SOURCE_ID, StandInAdSource.splashFactory());
        sdk.registerLoader(TYPE_REWARD_VIDEO, StandInAdSource.rewardVideoLoader());
        sdk.registerLoader(TYPE_MATERIAL, StandInAdSource.materialLoader());
    }

    private static final AdConfig AD_CONFIG = new AdConfig() {
    };

    /**
     * The app hands no location or install source to the ad layer: these go out empty.
     */
    private static final InfoProvider NO_DEVICE_INFO = new InfoProvider() {
        @Override
        public String getProvince() {
            return null;
        }

        @Override
        public String getCity() {
            return null;
        }

        @Override
        public String getPosition() {
            return null;
        }

        @Override
        public String getSrcPlat() {
            return null;
        }

        @Override
        public String getSrcQid() {
            return null;
        }
    };
}
