package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in backend, what the server holds for every user: the app's settings (cloud control, open
 * ad, ad sites in the video feed, calendar reminders), the banners, the boost lists, the latest
 * release, the short-video catalogue with its play and like counts, the install source and the
 * position of a device, and the logs, which are kept (see {@link BackendStub#received}).
 */
final class Content {
    private static final String API = "https://api.example/";
    private static final int VIDEO_PAGE = 8;
    private static final int VIDEOS = 40;
    /** Package name prefixes a boost never stops: the system, input methods, messengers. */
    private static final String[] PROTECTED = {"android", "com.android.", "com.google.android.", "com.tencent.mm",
            "com.tencent.mobileqq", "com.sohu.inputmethod", "com.baidu.input", "com.iflytek.inputmethod"};

    private final Map<String, String> settings = new LinkedHashMap<>();
    /** The release the update check offers: version code, version name, download link. */
    private final String[] release = {"102", "1.0.2", "https://files.example/app/clean-1.0.2.apk"};
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();
    /** What the server learned of each device: its install source and its last reported position. */
    private final Map<String, String> installSource = new HashMap<>();
    private final Map<String, String[]> positions = new HashMap<>();

    Content(BackendStub stub) {
        for (String key : new String[]{"open_new_ad_style", "task_tab_show", "my_tab_show", "activity_site_show",
                "time_coin_show", "task_dot_status", "new_red_pack_status", "guide_tab_show", "ad_show_status",
                "set_ring_ad_coin_status"}) {
            settings.put(key, "1");
        }
        settings.put("is_examine", "0");
        settings.put("is_show_rbt", "0");
        settings.put("rbt_url", "");
        settings.put("rbt_protocol_type", "");
        for (int i = 1; i <= VIDEOS; i++) {
            String rowkey = "sv" + (100000 + i);
            videos.add(Json.obj("rowkey", rowkey, "title", "小视频 " + i, "url", "https://h5.example/video/" + rowkey + ".html",
                    "userid", "author" + (i % 7), "userpic", "https://static.example/avatar/" + (i % 7) + ".png",
                    "zan", "0", "playcount", "0", "ishot", i % 5 == 0 ? "1" : "0", "ispush", "0", "recommendtype", "0",
                    "ufr", "", "videojs", List.of(Json.obj("src", "https://files.example/video/" + rowkey + ".mp4",
                            "videoTime", 15 + i % 45, "width", 720, "height", 1280)),
                    "imgjs", List.of(Json.obj("src", "https://files.example/video/" + rowkey + ".jpg",
                            "imgwidth", 720, "imgheight", 1280))));
        }
        stub.on(API + "config/setting-config", r -> Json.obj("code", "0", "msg", "ok", "data", new LinkedHashMap<>(settings)));
        stub.on(API + "config/get-calendar-config", r -> calendar());
        stub.on(API + "config/open-ad-config", r -> Json.obj("code", "0", "msg", "ok",
                "data", Json.obj("few_times", "1", "interval", "1800", "limit", "5")));
        // ad sites in the video feed: the fixed page, then the loop's first page and interval
        stub.on("https://ad-config.example/config/get-ad-site", r -> Json.obj("code", 0, "msg", "ok",
                "data", Json.obj("video", Json.obj("pull_site", List.of(4), "loop_site", List.of(2, 8)),
                        "ring", Json.obj("pull_site", List.of(4), "loop_site", List.of(2, 8)))));
        stub.on(API + "info/plist", this::boostLists);
        stub.on(API + "info/banner", this::banners);
        stub.on(API + "config/banner", this::bannerControls);
        stub.on(API + "config/click-banner", r -> Json.obj("code", "0", "msg", "ok"));
        stub.on("https://update-api.example/config/new-version", r -> Json.obj("code", 0, "msg", "ok",
                "data", Json.obj("androidVer", Json.obj("verCode", release[0], "verCodeOut", release[1],
                        "downLink", release[2], "force", "0", "forceMsg", ""))));
        stub.on(release[2], r -> releaseFile());
        stub.on("https://videodetail.example/generalvideo/video.gp", this::videoPage);
        stub.on("https://videostream.example/generalflowvideo/video.gp", this::videoPage);
        stub.on("https://videolog.example/NewsLog/dydata", this::played);
        // which videos of the stream the user saw (showlist): kept like every request
        stub.on("https://videoscreen.example/EnterScreen/svdshow", r -> Json.obj("code", 0, "msg", "ok"));
        stub.onPattern("h5\\.example/video/sv\\d+\\.html", this::videoSharePage);
        stub.onPattern("static\\.example/(banner|avatar)/[^/]+\\.png|files\\.example/video/[^/]+\\.jpg", Content::picture);
        stub.on("https://position.example/pubTool/getPos", this::position);
        // the common SDK's own server (com.xm.xmcommon.api.ServerUrls): location, event log, invite bind state
        stub.on("https://common.xmsdk.example/pubTool/getPos", this::position);
        stub.on("https://common.xmsdk.example/xmlog/event", r -> Json.obj("code", 0, "msg", "ok"));
        stub.on("https://common.xmsdk.example/invite/bindState", r -> Json.obj("code", 0, "msg", "ok"));
        stub.on("https://data-service.example/querydata/query/getUserData", this::installSource);
        stub.on("https://rec.api.example/querydata/query/getUserData", this::installSource);
        stub.on("https://installlog.example/apppubliclogs/install", this::install);
        stub.on("https://installlog.example/apppubliclogs/shareinstall", this::install);
        for (String log : new String[]{"https://actlog.example/apppubliclogs_act/activity2",
                "https://buttonlog.example/apppubliclogs/button", "https://brushlog.example/apppubliclogs/spamuserlog",
                "https://applistlog.example/apppubliclogs/applist", "https://applistlog.example/apppubliclogs/applisttiming",
                "https://onlinelog.example/apppubliclogs/open"}) {
            stub.on(log, r -> Json.obj("code", 0, "msg", "ok"));
        }
    }

    /** Every request that carries a province and city tells the server where its device is. */
    void observe(Request r) {
        String province = r.param("province");
        String city = r.param("city");
        if (!province.isEmpty() && !city.isEmpty() && !"null".equals(province)) {
            positions.put(Accounts.device(r), new String[]{province, city, r.param("district")});
        }
    }

    private Object calendar() {
        List<Object> data = new ArrayList<>();
        data.add(Json.obj("id", "1", "content", "签到领金币", "remark", "今天的签到金币还没领", "push_time", "09:00",
                "push_frequency", "1"));
        data.add(Json.obj("id", "2", "content", "连续签到7天", "remark", "第7天签到奖励最多", "push_time", "20:00",
                "push_frequency", "1"));
        return Json.obj("code", "10000", "msg", "ok", "data", data);
    }

    /** Splits the apps sent into those a boost may stop (list a) and those it must leave (list b). */
    private Object boostLists(Request r) {
        List<String> stop = new ArrayList<>();
        List<String> keep = new ArrayList<>();
        for (String pkg : r.param("pack_list").split(",")) {
            if (pkg.isEmpty()) {
                continue;
            }
            boolean isProtected = false;
            for (String prefix : PROTECTED) {
                isProtected |= pkg.equals(prefix) || pkg.startsWith(prefix);
            }
            (isProtected ? keep : stop).add(pkg);
        }
        return Json.obj("code", 0, "msg", "ok", "data", Json.obj("pack_list_a", stop, "pack_list_b", keep));
    }

    /** The banners of the sites asked for (1, 2 home header, 3 home centre, 4 garbage, 5 boost, 6 done page). */
    private Object banners(Request r) {
        String[][] table = {
                {"1", "11", "签到", "天天领金币", "https://h5.example/appfe/taskcenter/index.html", "2"},
                {"2", "21", "钱包", "我的金币", "https://h5.example/appfe/wallet/index.html", "1"},
                {"3", "31", "邀请好友", "一起赚金币", "https://h5.example/appfe/invite/index.html", "1"},
                {"3", "32", "我的勋章", "看看成就", "https://h5.example/appfe/act/medal.html", "1"},
                {"3", "33", "幸运转盘", "试试手气", "https://h5.example/appfe/tiger/index.html", "1"},
                {"4", "41", "清理攻略", "赚钱攻略", "https://h5.example/appfe/web/index.html", "1"},
                {"5", "51", "加速攻略", "常见问题", "https://h5.example/appfe/web/question.html", "1"},
                {"6", "61", "金币明细", "领取金币", "https://h5.example/appfe/wallet/coinDetail.html", "1"},
        };
        Set<String> sites = new HashSet<>(List.of(r.param("site").split(",")));
        List<Object> data = new ArrayList<>();
        for (String[] b : table) {
            if (sites.contains(b[0])) {
                data.add(Json.obj("site", b[0], "id", b[1], "title", b[2], "title1", b[3], "url", b[4],
                        "location_type", b[5], "icon", "https://static.example/banner/" + b[1] + ".png",
                        "font_color", "#333333", "button_text", "去看看"));
            }
        }
        return Json.obj("code", 0, "msg", "ok", "data", data);
    }

    /** The guide banners of the locations asked for (1 ring middle, 2 music top, 3 video middle, 4 ring top, 5 video top). */
    private Object bannerControls(Request r) {
        String[][] table = {
                {"1", "签到领金币", "https://h5.example/appfe/taskcenter/index.html", "3", ""},
                {"3", "看视频赚金币", "https://h5.example/appfe/wallet/index.html", "2", ""},
                {"5", "限时红包", "https://h5.example/appfe/act/redbag.html", "2", "90"},
        };
        Set<String> locations = new HashSet<>(List.of(r.param("location").split(",")));
        List<Object> data = new ArrayList<>();
        for (String[] b : table) {
            if (locations.contains(b[0])) {
                data.add(Json.obj("if_show", "1", "img_url", "https://static.example/banner/c" + b[0] + ".png",
                        "is_login", "0", "location", b[0], "open_type", "1", "title", b[1], "url", b[2], "user_type", "0",
                        "type", b[3], "ttl", b[4]));
            }
        }
        return Json.obj("code", "0", "msg", "ok", "data", data);
    }

    /** The page of the catalogue after the row key in startcol (from the top when it is empty). */
    private Object videoPage(Request r) {
        String after = r.param("startcol");
        int from = 0;
        for (int i = 0; i < videos.size() && !after.isEmpty(); i++) {
            if (after.equals(videos.get(i).get("rowkey"))) {
                from = i + 1;
            }
        }
        List<Object> page = new ArrayList<>();
        String entry = r.param("entryinfo");
        for (int i = from; i < Math.min(from + VIDEO_PAGE, videos.size()); i++) {
            Map<String, Object> v = new LinkedHashMap<>(videos.get(i));
            v.put("entryinfo", entry);
            page.add(v);
        }
        String last = page.isEmpty() ? after : (String) ((Map<?, ?>) page.get(page.size() - 1)).get("rowkey");
        return Json.obj("status", "0", "startcol", last, "data", page);
    }

    /** A play report: counts the play, and the like when zan is "1" (once a viewer). */
    private Object played(Request r) {
        for (Map<String, Object> v : videos) {
            if (v.get("rowkey").equals(r.param("rowkey"))) {
                v.put("playcount", String.valueOf(Long.parseLong((String) v.get("playcount")) + 1));
                String viewer = r.token().isEmpty() ? Accounts.device(r) : r.token();
                if ("1".equals(r.param("zan")) && likes.add(v.get("rowkey") + "/" + viewer)) {
                    v.put("zan", String.valueOf(Long.parseLong((String) v.get("zan")) + 1));
                }
                return Json.obj("code", 0, "msg", "ok");
            }
        }
        return Json.obj("code", 1, "msg", "no such video");
    }

    private Object videoSharePage(Request r) {
        for (Map<String, Object> v : videos) {
            if (r.path.equals("/video/" + v.get("rowkey") + ".html")) {
                return new BackendStub.Page(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><title>" + v.get("title") + "</title></head><body><h3>" + v.get("title")
                        + "</h3><p>播放 " + v.get("playcount") + " · 赞 " + v.get("zan") + "</p></body></html>");
            }
        }
        return new BackendStub.Page(404, "text/plain; charset=utf-8", "no such video");
    }

    /** The server has no art of its own: each picture it names is a small solid square, its colour from the name. */
    private static Object picture(Request r) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String format = r.path.endsWith(".png") ? "png" : "jpg";
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new BackendStub.Page(200, "image/" + ("png".equals(format) ? "png" : "jpeg"), out.toByteArray());
    }

    /** The release's package (a zip, as an APK is) that the update dialog downloads; its length goes with it. */
    private Object releaseFile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write(("versionCode=" + release[0] + "\nversionName=" + release[1] + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new BackendStub.Page(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    /** Where the device said it was last; the server cannot place a loopback address by itself. */
    private Object position(Request r) {
        String[] p = positions.get(Accounts.device(r));
        if (p == null) {
            return Json.obj("status", 0, "msg", "no position known for this device");
        }
        return Json.obj("status", 1, "cache", 3600 * 1000L,
                "position", Json.obj("province", p[0], "city", p[1], "country", p[2]));
    }

    private Object install(Request r) {
        if (!r.param("shareinstallqid").isEmpty()) {
            installSource.put(Accounts.device(r), r.param("shareinstallqid"));
        }
        return Json.obj("code", 0, "msg", "ok");
    }

    /** The device's install source: label the qid it was shared under, value the platform. */
    private Object installSource(Request r) {
        String qid = installSource.get(Accounts.device(r));
        return qid == null ? Json.obj() : Json.obj("next", Json.obj("label", qid, "value", "shareinstall"));
    }
}
