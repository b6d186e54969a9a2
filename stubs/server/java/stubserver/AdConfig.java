package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, the ad side: the strategy config that com.ellefen.android.config.task.ConfigTask
 * polls (served at the splash ServerUrls' external config URL), and the ad reports of the splash
 * ServerUrls, kept like every request (see {@link BackendStub#received}).
 */
final class AdConfig {
    static final String STRATEGY_URL = "https://ctrl-ext.api.example/external-adv-cloud-api/config/adv.config";
    /** Seconds between polls that the server asks for. */
    private static final int POLL_SECONDS = 600;

    /** The apps that polled, by package name, in the order they first asked: earlier ranks higher. */
    private final List<String> apps = new ArrayList<>();
    /** The server's ad policies, one per ad type, each a JSON object with at least "type". */
    private final Map<Long, Map<String, Object>> policies = new LinkedHashMap<>();

    AdConfig(BackendStub stub) {
        stub.on(STRATEGY_URL, this::strategy);
        for (String report : new String[]{"sdkreport", "sdknewrequest", "sdkreturn", "sdkshow", "sdkclick"}) {
            stub.on("https://report.api.example/apppubliclogs/" + report, AdConfig::ack);
        }
        stub.on("https://exterlog.api.example/apppubliclogs/exterlog", AdConfig::ack);
        // the placements the app's code names, as an operator sets them up: splash (3), reward
        // video (2) and native material (6), each served by the one ad source (sourceId 1); a
        // native placement names its material (renderType): the video feed's (drawxxl) a video, the others a template
        policy(3, "kaiping", "kaipingre");
        policy(2, "rewardvideocjdt", "rewardvideojbjsq", "rewardvideoljdh", "rewardvideomfjb",
                "rewardvideotongyong", "rewardvideoxyjb");
        policy(6, "bighome", "bigljdh", "bigmfjb", "bigxyjb", "drawxxl");
        stub.on("https://export-applist.api.example/applist/applist.report", AdConfig::ack);
    }

    /** Adds or replaces (by its "type") one of the server's ad policies. */
    @SuppressWarnings("unchecked")
    void putPolicy(String policyJson) {
        Map<String, Object> policy = (Map<String, Object>) Json.read(policyJson);
        policies.put(((Number) policy.get("type")).longValue(), policy);
    }

    private void policy(long type, String... placementIds) {
        List<Object> placements = new ArrayList<>();
        for (String id : placementIds) {
            Map<String, Object> platform = Json.obj("sourceId", 1, "positionId", id);
            if (type == 6) {
                platform.put("renderType", "drawxxl".equals(id) ? 5 : 7);
            }
            placements.add(Json.obj("id", id, "platforms", List.of(platform)));
        }
        policies.put(type, Json.obj("type", type, "placements", placements));
    }

    private Object strategy(Request r) {
        String app = r.param("packagename");
        if (!app.isEmpty() && !apps.contains(app)) {
            apps.add(app);
        }
        List<Object> priorities = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            priorities.add(Json.obj("packageName", apps.get(i), "priority", apps.size() - i));
        }
        return Json.obj("onoff", !policies.isEmpty(), "configPollingInterval", POLL_SECONDS,
                "priorities", priorities, "configs", new ArrayList<>(policies.values()));
    }

    private static Object ack(Request r) {
        return Json.obj("code", 0, "msg", "ok");
    }
}
