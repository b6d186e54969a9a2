package stubserver;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: one user account as the server keeps it, made at the first login and found by
 * the tokens handed out at each login. Coins are earned into the balance and counted per day.
 */
final class Account {
    final String accid;
    /** The id the app shows as the user's invite code. */
    final String inviteCode;
    final String muid;
    final String createTime;
    /** Made by a device login and not yet tied to WeChat or a phone number. */
    boolean guest;
    String deviceId = "";
    String mobile = "";
    /** The ways this account logs in, by usertype (0 device, 1 phone, 2 WeChat): nickname, figureurl ... */
    final Map<String, Map<String, Object>> logins = new LinkedHashMap<>();
    /** The login keys ("2:" + unionid, "1:" + mobile) that lead to this account. */
    final Set<String> loginKeys = new HashSet<>();

    long coins;
    long allCoins;
    private long todayCoins;
    private LocalDate coinDay = LocalDate.now();

    Account inviter;
    int invitees;

    /** One-time tasks done (and so claimed), by appmissionid. */
    final Set<String> doneTasks = new HashSet<>();
    int signDays;
    LocalDate lastSign;

    /** Achievement progress by kind, and the achievements reached and claimed, by id. */
    final Map<String, Long> progress = new HashMap<>();
    final Set<String> reached = new HashSet<>();
    final Set<String> claimedAchievements = new HashSet<>();
    /** The coins of the last clean, which one rewarded video may double; 0 once doubled. */
    long lastCleanCoin;

    Account(String accid, String inviteCode, String muid, String createTime) {
        this.accid = accid;
        this.inviteCode = inviteCode;
        this.muid = muid;
        this.createTime = createTime;
    }

    void earn(long amount) {
        rollDay();
        coins += amount;
        allCoins += amount;
        todayCoins += amount;
    }

    long todayCoins() {
        rollDay();
        return todayCoins;
    }

    private void rollDay() {
        if (!LocalDate.now().equals(coinDay)) {
            coinDay = LocalDate.now();
            todayCoins = 0;
        }
    }

    long count(String kind) {
        Long value = progress.get(kind);
        return value == null ? 0 : value;
    }

    long addProgress(String kind, long amount) {
        return progress.merge(kind, amount, Long::sum);
    }
}
