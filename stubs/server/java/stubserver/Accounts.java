package stubserver;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, the account side: device, WeChat, phone and one-tap login (the sign-in
 * services themselves are not here: what they hand the app is accepted as it comes), the account
 * found by its token, binding and unbinding, logout, the user info, the wallet and invites.
 */
final class Accounts {
    private static final String LOGIN = "https://userapi.example/mould_ucenter_100032/login/";
    private static final String ACCOUNT = "https://account.example/mould_ucenter_100032/login/";
    private static final String USER = "https://user-api.example/mould_ucenter_100032/";
    private static final String INVITE = "https://invite-api.example/rebatencenterinvite/public/";
    /** Coins the inviter earns for each account that enters the invite code. */
    private static final long INVITE_REWARD = 1000;
    /** The wallet's rate: this many coins make one yuan. */
    private static final long COINS_PER_YUAN = 10000;
    /** The common parameters that may name the device, first found wins. */
    private static final String[] DEVICE_KEYS = {"smdeviceid", "deviceid", "device_id", "imei", "androidid"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byLogin = new HashMap<>();
    private final Map<String, Account> guestByDevice = new HashMap<>();
    private final Map<String, Account> byInviteCode = new HashMap<>();
    private final List<Account> all = new ArrayList<>();
    private long nextAccid = 10000001;

    Accounts(BackendStub stub) {
        stub.on(LOGIN + "deviceLogin", this::deviceLogin);
        stub.on(LOGIN + "otherLogin", r -> login(r, "2", "2:" + idOf(r), "oldAccount", r.param("nickname")));
        stub.on(LOGIN + "mobileLogin", r -> login(r, "1", "1:" + r.param("mobile"), "oldAccount", r.param("mobile")));
        stub.on(LOGIN + "oneClickLogin", r -> login(r, "1", "1:" + firstOf(r.param("authCode"), r.param("appToken")),
                "accountType", ""));
        stub.on(LOGIN + "verificationCode", r -> state("0", "code sent to " + r.param("mobile")));
        stub.on(LOGIN + "delDevice", this::deleteDevice);
        stub.on(ACCOUNT + "exit", this::exit);
        stub.on(ACCOUNT + "bindOther", this::bindWeChat);
        stub.on(ACCOUNT + "untiedOther", this::unbindWeChat);
        stub.on(ACCOUNT + "bindingMobile", this::bindMobile);
        stub.on(USER + "login/getUserInfo", this::userInfo);
        stub.on(USER + "bonus/selectBouns", this::wallet);
        stub.on(INVITE + "queryInvitationRelationship", this::inviteStatus);
        stub.on(INVITE + "addInvitationRelationship", this::addInvitation);
    }

    /** The account of the request's token, or null. */
    Account find(Request r) {
        return byToken.get(r.token());
    }

    List<Account> all() {
        return all;
    }

    static String device(Request r) {
        for (String key : DEVICE_KEYS) {
            if (!r.param(key).isEmpty()) {
                return r.param(key);
            }
        }
        return "";
    }

    static Map<String, Object> state(String code, String msg) {
        return Json.obj("code", code, "msg", msg);
    }

    private static String idOf(Request r) {
        return firstOf(r.param("unionid"), r.param("openid"));
    }

    private static String firstOf(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    private Account create(String deviceId) {
        String accid = String.valueOf(nextAccid++);
        String code;
        do {
            code = String.valueOf(100000000 + random.nextInt(900000000));
        } while (byInviteCode.containsKey(code));
        Account a = new Account(accid, code, "mu" + accid, LocalDateTime.now().format(TIME));
        a.deviceId = deviceId;
        byInviteCode.put(code, a);
        all.add(a);
        return a;
    }

    private String issueToken(Account a) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        byToken.put(token.toString(), a);
        return token.toString();
    }

    private Map<String, Object> loginInfo(Account a, String usertype, String name, Request r) {
        return Json.obj("usertype", usertype, "nickname", firstOf(r.param("nickname"), name),
                "figureurl", r.param("figureurl"), "accountname", name, "sex", r.intParam("sex", 0),
                "createtime", a.createTime);
    }

    /** The account as the app maps it: accid, muid, mobile, the invite code as id, one info entry per login. */
    private static Map<String, Object> userBean(Account a) {
        return Json.obj("accid", a.accid, "muid", a.muid, "mobile", a.mobile, "id", a.inviteCode,
                "createtime", a.createTime, "info", new ArrayList<>(a.logins.values()));
    }

    private Object deviceLogin(Request r) {
        String deviceId = device(r);
        Account a = deviceId.isEmpty() ? null : guestByDevice.get(deviceId);
        if (a == null) {
            Account caller = find(r);
            a = caller != null && caller.guest ? caller : create(deviceId);
            a.guest = true;
            a.logins.put("0", loginInfo(a, "0", "游客" + a.accid, r));
            if (!deviceId.isEmpty()) {
                guestByDevice.put(deviceId, a);
            }
        }
        return Json.obj("code", 0, "msg", "ok", "token", issueToken(a), "oldAccount", "0", "data", userBean(a));
    }

    /**
     * A login by WeChat or phone: the account that login leads to, else the caller's guest account
     * (it keeps its coins), else a new one. The flag ("oldAccount" or "accountType") is "1" when the
     * caller is a guest with coins that this login leaves behind.
     */
    private Object login(Request r, String usertype, String key, String flag, String name) {
        if (key.length() <= 2) {
            return Json.obj("code", 1, "msg", "no account id in the sign-in result");
        }
        Account caller = find(r);
        Account target = byLogin.get(key);
        boolean leavesGuest = target != null && caller != null && caller.guest && caller != target && caller.coins > 0;
        if (target == null) {
            target = caller != null && caller.guest ? caller : create(device(r));
            target.loginKeys.add(key);
            byLogin.put(key, target);
        }
        if (target.guest) {
            target.guest = false;
            target.logins.remove("0");
            guestByDevice.values().remove(target);
        }
        if ("1".equals(usertype) && key.equals("1:" + r.param("mobile"))) {
            target.mobile = r.param("mobile");
        }
        target.logins.put(usertype, loginInfo(target, usertype, name, r));
        return Json.obj("code", 0, "msg", "ok", "token", issueToken(target), flag, leavesGuest ? "1" : "0",
                "data", userBean(target));
    }

    private Object deleteDevice(Request r) {
        Account a = find(r);
        if (a == null || !a.guest) {
            return state("1", "no guest account to delete");
        }
        all.remove(a);
        byInviteCode.remove(a.inviteCode);
        guestByDevice.values().remove(a);
        byToken.values().removeIf(x -> x == a);
        return state("0", "guest account deleted");
    }

    private Object exit(Request r) {
        Account a = byToken.remove(r.token());
        return a == null ? Json.obj("code", 1, "msg", "not logged in") : Json.obj("code", 0, "msg", "logged out");
    }

    private Object bindWeChat(Request r) {
        Account a = find(r);
        String key = "2:" + idOf(r);
        if (a == null) {
            return state("-1", "not logged in");
        }
        if (key.length() <= 2) {
            return state("1", "no WeChat id");
        }
        Account owner = byLogin.get(key);
        if (owner != null && owner != a) {
            return state("2", "this WeChat account is bound to another user");
        }
        a.loginKeys.add(key);
        byLogin.put(key, a);
        a.logins.put("2", loginInfo(a, "2", r.param("nickname"), r));
        return state("0", "bound");
    }

    private Object unbindWeChat(Request r) {
        Account a = find(r);
        if (a == null) {
            return state("-1", "not logged in");
        }
        if (a.logins.remove("2") == null) {
            return state("1", "no WeChat account bound");
        }
        for (Iterator<String> keys = a.loginKeys.iterator(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("2:")) {
                byLogin.remove(key);
                keys.remove();
            }
        }
        return state("0", "unbound");
    }

    private Object bindMobile(Request r) {
        Account a = find(r);
        String mobile = r.param("mobile");
        if (a == null) {
            return state("-1", "not logged in");
        }
        if (mobile.isEmpty() || r.param("smsCode").isEmpty()) {
            return state("1", "mobile and code needed");
        }
        Account owner = byLogin.get("1:" + mobile);
        if (owner != null && owner != a) {
            return state("2", "this number is bound to another user");
        }
        a.loginKeys.add("1:" + mobile);
        byLogin.put("1:" + mobile, a);
        a.mobile = mobile;
        a.logins.put("1", loginInfo(a, "1", mobile, r));
        return state("0", "bound");
    }

    private Object userInfo(Request r) {
        Account a = find(r);
        if (a == null) {
            return Json.obj("code", 1, "msg", "not logged in");
        }
        List<Object> datas = new ArrayList<>();
        datas.add(userBean(a));
        return Json.obj("code", 0, "msg", "ok", "datas", datas);
    }

    /** today, all and balance: coins earned today, ever, and held now; proportion: the coins to one yuan. */
    private Object wallet(Request r) {
        Account a = find(r);
        if (a == null) {
            return Json.obj("stat", 0, "msg", "not logged in");
        }
        return Json.obj("stat", 1, "msg", "ok", "today", a.todayCoins(), "all", a.allCoins,
                "balance", a.coins, "proportion", String.valueOf(COINS_PER_YUAN));
    }

    private Object inviteStatus(Request r) {
        Account a = find(r);
        if (a == null) {
            return Json.obj("code", "1", "msg", "not logged in");
        }
        boolean bound = a.inviter != null;
        return Json.obj("code", "10000", "msg", "ok", "data", Json.obj("inviteeaccid", a.inviteCode,
                "isbind", String.valueOf(bound), "inviteraccid", bound ? a.inviter.accid : "",
                "isimei", String.valueOf(!bound)));
    }

    private Object addInvitation(Request r) {
        Account a = find(r);
        Account inviter = byInviteCode.get(r.param("invitecode"));
        if (a == null) {
            return state("-1", "not logged in");
        }
        if (inviter == null) {
            return state("1", "no such invite code");
        }
        if (inviter == a) {
            return state("2", "this is your own invite code");
        }
        if (a.inviter != null) {
            return state("3", "an invite code was entered before");
        }
        a.inviter = inviter;
        inviter.invitees++;
        inviter.earn(INVITE_REWARD);
        return state("0", "invited by " + inviter.accid);
    }
}
