package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, the coin side, all per account: the tasks (done and claimed once), the daily
 * sign-in and its 7-day streak, achievements with their progress, the four lucky bubbles, the float
 * timer's groups, the weekly garbage exchange, the permission rewards and the video coins.
 */
final class Rewards {
    private static final String API = "https://api.example/";
    private static final String TIMER = "https://float-timer-api.example/time-coin/";
    static final String SIGN_TASK = "200001073";
    /** The tasks besides the sign-in: appmissionid, name, coins. */
    private static final String[][] TASKS = {
            {"200001070", "微信登录", "800"},
            {"200001071", "绑定手机号", "500"},
            {"200001074", "开启签到提醒", "300"},
            {"200001075", "新人红包", "1000"},
    };
    /** Coins for the 1st to 7th day of a sign-in streak. */
    private static final int[] SIGN_COINS = {10, 20, 30, 50, 80, 100, 200};
    /** The four lucky bubbles: coins, seconds until a bubble is back, claims a day. */
    private static final int[] BUBBLE_COINS = {20, 30, 50, 80};
    private static final int[] BUBBLE_COOLDOWN = {300, 600, 900, 1200};
    private static final int BUBBLE_CLAIMS_A_DAY = 8;
    private static final String[] BUBBLE_NAMES = {"one", "two", "three", "four"};
    /** The float timer: coins a step, seconds a step, steps a group, groups a day. */
    private static final int TIMER_COINS = 50;
    private static final int TIMER_SECONDS = 60;
    private static final int TIMER_STEPS = 5;
    private static final int TIMER_GROUPS_A_DAY = 10;
    private static final int GARBAGE_COINS = 500;
    private static final int VIDEO_COINS = 10;
    private static final int VIDEO_COINS_A_DAY = 20;
    /** Permission rewards: id (the app's type less 200) to coins. */
    private static final int[] PERMISSION_COINS = {100, 100, 100, 150, 150, 200, 200};

    /** One achievement: reached when the progress of its kind gets to the threshold. */
    private static final class Achievement {
        final String id, title, type, kind;
        final int category, sort;
        final long threshold, coin;

        Achievement(String id, int category, String type, String kind, long threshold, long coin, int sort, String title) {
            this.id = id;
            this.category = category;
            this.type = type;
            this.kind = kind;
            this.threshold = threshold;
            this.coin = coin;
            this.sort = sort;
            this.title = title;
        }
    }

    private static final List<Achievement> ACHIEVEMENTS = List.of(
            new Achievement("101", 1, "day", "clean_day", 1, 20, 1, "今日清理1次"),
            new Achievement("102", 1, "day", "clean_day", 3, 50, 2, "今日清理3次"),
            new Achievement("103", 1, "forever", "clean", 1, 100, 3, "首次清理"),
            new Achievement("104", 1, "forever", "clean", 10, 300, 4, "累计清理10次"),
            new Achievement("105", 1, "forever", "clean", 50, 1000, 5, "累计清理50次"),
            new Achievement("201", 2, "1", "sign", 1, 50, 1, "首次签到"),
            new Achievement("202", 2, "1", "sign", 3, 100, 2, "累计签到3天"),
            new Achievement("203", 2, "1", "sign", 7, 300, 3, "累计签到7天"),
            new Achievement("204", 2, "2", "sign", 15, 800, 4, "累计签到15天"),
            new Achievement("205", 2, "2", "sign", 30, 2000, 5, "累计签到30天"),
            new Achievement("301", 3, "forever", "video", 10, 100, 1, "看视频10次"),
            new Achievement("302", 3, "forever", "video", 60, 500, 2, "看视频60次"));

    private final Accounts accounts;

    Rewards(BackendStub stub, Accounts accounts) {
        this.accounts = accounts;
        stub.on("https://task.example/rebatencenter/api/commonGetsignin/v1", this::signState);
        stub.on(API + "get-task/task-finish", this::finishTask);
        stub.on(API + "get-task/list", this::taskList);
        stub.on(API + "wallet/unclaimed-coin", this::unclaimed);
        stub.on(API + "get-task/achievement-dot-sign", this::signAchievement);
        stub.on(API + "get-task/achievement-dot-phone", this::clean);
        stub.on(API + "get-task/phone-double", this::cleanDouble);
        stub.on(API + "get-task/achievement-receive", this::claimAchievement);
        stub.on("https://task-api.example/get-task/achievement-dot", this::achievementDot);
        stub.on("https://task-api.example/get-task/update-video-time", this::videoTime);
        stub.on(API + "bliss/count-video", this::videoCoins);
        stub.on(API + "float-coin/index", this::bubbles);
        stub.on(API + "float-coin/coin", this::claimBubble);
        stub.on(API + "info/rubbish", this::garbage);
        stub.on(API + "info/rubbish-exchange", this::exchangeGarbage);
        stub.on(API + "info/power-list", this::permissions);
        stub.on(API + "info/power-coin", this::claimPermission);
        stub.on(TIMER + "index", this::timer);
        stub.on(TIMER + "update", this::timerBeat);
        stub.on(TIMER + "settlement", this::settleTimer);
        stub.on(TIMER + "settlement-double", this::doubleTimer);
    }

    private static Map<String, Object> fail(Object code, String msg) {
        return Json.obj("code", code, "msg", msg);
    }

    private static Map<String, Object> ok(Object code, Object data) {
        return Json.obj("code", code, "msg", "ok", "data", data);
    }

    private static final Map<String, Object> NOT_LOGGED_IN = fail(-1, "not logged in");

    private static String today(String kind) {
        return kind + ":" + LocalDate.now();
    }

    // ---- sign-in and tasks ----

    /** The streak as it stands today: it lapses when yesterday was missed, and a full week starts over. */
    private static int streak(Account a) {
        if (a.lastSign == null || a.lastSign.isBefore(LocalDate.now().minusDays(1))) {
            return 0;
        }
        return a.lastSign.equals(LocalDate.now()) || a.signDays < SIGN_COINS.length ? a.signDays : 0;
    }

    private Object signState(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        int days = streak(a);
        boolean signed = LocalDate.now().equals(a.lastSign);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < SIGN_COINS.length; i++) {
            list.add(Json.obj("rewardlevel", String.valueOf(i + 1), "rewardnum", String.valueOf(SIGN_COINS[i]),
                    "rewardtype", "2", "appmissionid", SIGN_TASK));
        }
        int next = (signed ? days : days + 1) % SIGN_COINS.length;
        return Json.obj("code", "10000", "msg", "ok", "data", Json.obj("accid", a.accid, "appmissionid", SIGN_TASK,
                "days", String.valueOf(days), "todaysign", signed ? "1" : "0", "extraget", "0",
                "todayrewardnum", String.valueOf(SIGN_COINS[signed ? days - 1 : days % SIGN_COINS.length]),
                "tomorrowrewardnum", String.valueOf(SIGN_COINS[next]),
                "missionrewardlist", list));
    }

    private static String[] task(String id) {
        for (String[] t : TASKS) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Marks a task done and pays its coins, once; the sign-in task signs in for today. */
    private Object finishTask(Request r) {
        Account a = accounts.find(r);
        String id = r.param("appmissionid");
        if (a == null) {
            return fail("-1", "not logged in");
        }
        if (SIGN_TASK.equals(id)) {
            if (LocalDate.now().equals(a.lastSign)) {
                return fail("1", "already signed in today");
            }
            a.signDays = streak(a) % SIGN_COINS.length + 1;
            a.lastSign = LocalDate.now();
            a.earn(SIGN_COINS[a.signDays - 1]);
            reach(a, "sign", 1);
            return Json.obj("code", "0", "msg", "signed in, day " + a.signDays);
        }
        String[] task = task(id);
        if (task == null) {
            return fail("2", "no such task");
        }
        if ("1".equals(r.param("isextra"))) {
            // the share bonus: the task's coins once more, after it is done
            if (!a.doneTasks.contains(id)) {
                return fail("1", "the task is not done");
            }
            if (!a.doneTasks.add(id + ":extra")) {
                return fail("1", "the share bonus was claimed before");
            }
        } else if (!a.doneTasks.add(id)) {
            return fail("1", "the task was done and claimed before");
        }
        a.earn(Long.parseLong(task[2]));
        return Json.obj("code", "0", "msg", "claimed " + task[2]);
    }

    private Object taskList(Request r) {
        Account a = accounts.find(r);
        List<Object> list = new ArrayList<>();
        boolean signed = a != null && LocalDate.now().equals(a.lastSign);
        list.add(taskEntry(a, SIGN_TASK, "每日签到", SIGN_COINS[a == null ? 0 : signed ? streak(a) - 1 : streak(a) % 7], signed));
        for (String[] t : TASKS) {
            list.add(taskEntry(a, t[0], t[1], Integer.parseInt(t[2]), a != null && a.doneTasks.contains(t[0])));
        }
        return ok(0, Json.obj("newList", list));
    }

    /** missionstatus: 1 not started (no account), 2 under way, 4 done and claimed. */
    private static Map<String, Object> taskEntry(Account a, String id, String name, int coins, boolean done) {
        return Json.obj("appmissionid", id, "missionname", name, "rewardnum", String.valueOf(coins),
                "missionstatus", a == null ? "1" : done ? "4" : "2", "visable", "0");
    }

    /** The coins waiting in the lucky bubbles that are ready. */
    private Object unclaimed(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        long waiting = 0;
        for (int i = 0; i < BUBBLE_COINS.length; i++) {
            if ("0".equals(bubbleStatus(a, i))) {
                waiting += BUBBLE_COINS[i];
            }
        }
        return ok(0, Json.obj("unclaimed", String.valueOf(waiting)));
    }

    // ---- achievements ----

    /** Adds progress of a kind and returns the achievements that it newly reaches, highest sort first. */
    private List<Achievement> reach(Account a, String kind, long amount) {
        long now = a.addProgress(kind.equals("clean_day") ? today(kind) : kind, amount);
        List<Achievement> reached = new ArrayList<>();
        for (Achievement x : ACHIEVEMENTS) {
            if (x.kind.equals(kind) && now >= x.threshold && a.reached.add(reachKey(x))) {
                reached.add(0, x);
            }
        }
        return reached;
    }

    /** Daily achievements are reached once a day, the others once. */
    private static String reachKey(Achievement x) {
        return "day".equals(x.type) ? today(x.id) : x.id;
    }

    private static Map<String, Object> achievementBean(Achievement x) {
        return Json.obj("id", x.id, "title", x.title, "coin", String.valueOf(x.coin), "finish_num", x.threshold,
                "type", x.type, "category", x.category, "sort", x.sort);
    }

    /** The lowest sign-in achievement of the type (1 normal, 2 gold) reached and not yet claimed. */
    private Object signAchievement(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        for (Achievement x : ACHIEVEMENTS) {
            if (x.kind.equals("sign") && x.type.equals(r.param("type")) && a.reached.contains(x.id)
                    && !a.claimedAchievements.contains(x.id)) {
                return ok("0", achievementBean(x));
            }
        }
        return fail("1", "no sign-in achievement to claim");
    }

    /** One clean: coins for it (1 a MB of garbage on top of 10, to 100), and the achievements it reaches. */
    private Object clean(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        long coin = 10 + Math.min(90, Math.max(0, r.intParam("rubbish", 0)) / 1024);
        a.earn(coin);
        a.lastCleanCoin = coin;
        Map<String, Object> data = new LinkedHashMap<>();
        long cleans = a.count("clean");
        for (Achievement x : reach(a, "clean_day", 1)) {
            data.putIfAbsent("day_coin", achievementBean(x));
        }
        for (Achievement x : reach(a, "clean", 1)) {
            data.putIfAbsent("forever_coin", achievementBean(x));
        }
        int rank = 1;
        for (Account other : accounts.all()) {
            if (other.count("clean") > cleans + 1) {
                rank++;
            }
        }
        data.put("normal_coin", Json.obj("rank", rank, "sort", cleans + 1, "coin", coin));
        return ok(0, data);
    }

    /** Pays the last clean's coins again, once (after a rewarded video). */
    private Object cleanDouble(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        if (a.lastCleanCoin == 0) {
            return fail(1, "no clean reward to double");
        }
        long coin = a.lastCleanCoin;
        a.lastCleanCoin = 0;
        a.earn(coin);
        return ok(0, Json.obj("coin", coin));
    }

    /** Progress of a kind reported as a value: the achievement it newly reaches, if any. */
    private Object achievementDot(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        String kind = r.param("type");
        long value = r.intParam("type_id", 0);
        List<Achievement> reached = reach(a, kind, Math.max(0, value - a.count(kind)));
        return reached.isEmpty() ? fail("1", "no achievement reached") : ok("0", achievementBean(reached.get(0)));
    }

    private Object claimAchievement(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        for (Achievement x : ACHIEVEMENTS) {
            if (x.id.equals(r.param("id")) && String.valueOf(x.category).equals(r.param("category"))) {
                if (!a.reached.contains(reachKey(x))) {
                    return fail("2", "the achievement is not reached");
                }
                if (!a.claimedAchievements.add(reachKey(x))) {
                    return fail("1", "the achievement was claimed before");
                }
                a.earn(x.coin);
                return fail("0", "claimed " + x.coin);
            }
        }
        return fail("3", "no such achievement");
    }

    private Object videoTime(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        reach(a, "video", 1);
        return fail("0", "video time " + a.count("video"));
    }

    private Object videoCoins(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        if (a.count(today("video_coin")) >= VIDEO_COINS_A_DAY) {
            return fail("1", "today's video coins are all paid");
        }
        a.addProgress(today("video_coin"), 1);
        a.earn(VIDEO_COINS);
        return fail("0", "earned " + VIDEO_COINS);
    }

    // ---- lucky bubbles ----

    private static long bubbleWait(Account a, int i) {
        long next = a.count("bubble_next:" + i);
        return Math.max(0, (next - System.currentTimeMillis() + 999) / 1000);
    }

    /** 0 ready, 1 coming back (see the wait), 2 done for today. */
    private static String bubbleStatus(Account a, int i) {
        if (a.count(today("bubble:" + i)) >= BUBBLE_CLAIMS_A_DAY) {
            return "2";
        }
        return bubbleWait(a, i) > 0 ? "1" : "0";
    }

    private Object bubbles(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < BUBBLE_COINS.length; i++) {
            data.put("float_coin_" + BUBBLE_NAMES[i], String.valueOf(BUBBLE_COINS[i]));
            data.put("float_coin_free_time_" + BUBBLE_NAMES[i], String.valueOf(bubbleWait(a, i)));
            data.put("float_coin_status_" + BUBBLE_NAMES[i], bubbleStatus(a, i));
        }
        return ok(0, data);
    }

    /** Claims the bubble at site 1 to 4; is_double "1" (after a rewarded video) pays it twice. */
    private Object claimBubble(Request r) {
        Account a = accounts.find(r);
        int i = r.intParam("type", 0) - 1;
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        if (i < 0 || i >= BUBBLE_COINS.length) {
            return fail(2, "no such bubble");
        }
        if (!"0".equals(bubbleStatus(a, i))) {
            return fail(1, "the bubble is not ready");
        }
        long coin = BUBBLE_COINS[i] * ("1".equals(r.param("is_double")) ? 2L : 1L);
        a.earn(coin);
        a.addProgress(today("bubble:" + i), 1);
        a.progress.put("bubble_next:" + i, System.currentTimeMillis() + BUBBLE_COOLDOWN[i] * 1000L);
        return ok(0, Json.obj("coin", String.valueOf(coin), "status", "1",
                "free_time", String.valueOf(BUBBLE_COOLDOWN[i])));
    }

    // ---- weekly garbage exchange ----

    /** The day the next exchange opens: a week after the account was made, then a week after each exchange. */
    private static LocalDate nextExchange(Account a) {
        long day = a.count("garbage_next");
        return day != 0 ? LocalDate.ofEpochDay(day) : LocalDate.parse(a.createTime.substring(0, 10)).plusDays(7);
    }

    private Object garbage(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), nextExchange(a)));
        String open = days == 0 ? "1" : "0";
        return ok(0, Json.obj("diff_day", String.valueOf(days), "coin", String.valueOf(GARBAGE_COINS),
                "is_show", open, "is_look_ad", open));
    }

    private Object exchangeGarbage(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        long days = ChronoUnit.DAYS.between(LocalDate.now(), nextExchange(a));
        if (days > 0) {
            return fail(1, "还差" + days + "天可以兑换");
        }
        a.earn(GARBAGE_COINS);
        a.progress.put("garbage_next", LocalDate.now().plusDays(7).toEpochDay());
        return ok(0, Json.obj("coin", String.valueOf(GARBAGE_COINS)));
    }

    // ---- permission rewards ----

    private Object permissions(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        List<Object> list = new ArrayList<>();
        for (int id = 1; id <= PERMISSION_COINS.length; id++) {
            list.add(Json.obj("id", id, "coin", PERMISSION_COINS[id - 1],
                    "status", a.doneTasks.contains("permission:" + id) ? 1 : 0));
        }
        return ok(0, Json.obj("list", list));
    }

    private Object claimPermission(Request r) {
        Account a = accounts.find(r);
        int id = r.intParam("id", 0);
        if (a == null) {
            return NOT_LOGGED_IN;
        }
        if (id < 1 || id > PERMISSION_COINS.length) {
            return fail(2, "no such permission");
        }
        if (!a.doneTasks.add("permission:" + id)) {
            return fail(1, "claimed before");
        }
        a.earn(PERMISSION_COINS[id - 1]);
        return ok(0, Json.obj("coin", PERMISSION_COINS[id - 1]));
    }

    // ---- float timer ----

    private Object timer(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        return ok("0", Json.obj("coin", TIMER_COINS, "free_time", TIMER_SECONDS,
                "group_num", a.count("timer_step") + 1, "group_total", TIMER_STEPS,
                "finish_num", a.count(today("timer_groups")), "max_finish_num", TIMER_GROUPS_A_DAY));
    }

    private Object timerBeat(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        a.progress.put("timer_beat", System.currentTimeMillis());
        return fail("0", "ok");
    }

    /** Pays one step of the current group; the group's last step offers the double. */
    private Object settleTimer(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        long step = a.count("timer_step");
        if (a.count(today("timer_groups")) >= TIMER_GROUPS_A_DAY) {
            return fail("1", "today's groups are done");
        }
        if (r.intParam("group_num", 0) != step + 1) {
            return fail("2", "that step is not the current one (" + (step + 1) + ")");
        }
        a.earn(TIMER_COINS);
        boolean groupDone = step + 1 == TIMER_STEPS;
        a.progress.put("timer_step", groupDone ? 0L : step + 1);
        a.progress.put("timer_double", groupDone ? (long) TIMER_COINS : 0L);
        if (groupDone) {
            a.addProgress(today("timer_groups"), 1);
        }
        return ok("0", Json.obj("coin", TIMER_COINS, "double", groupDone ? 1 : 0));
    }

    private Object doubleTimer(Request r) {
        Account a = accounts.find(r);
        if (a == null) {
            return fail("-1", "not logged in");
        }
        long coin = a.count("timer_double");
        if (coin == 0) {
            return fail("1", "nothing to double");
        }
        a.progress.put("timer_double", 0L);
        a.earn(coin);
        return ok("0", Json.obj("coin", coin, "double", 0));
    }
}
