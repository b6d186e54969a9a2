/*
 * Keeps the signed-in user's wallet as Gson JSON in PreferenceStore and reports it to listeners.
 * Local updates go through fetchWallet and updateWallet, which rebase the stored balance and write
 * it back. Server reads go through fetchWalletFromServer, which serves the stored wallet while its
 * timestamp is inside the cache window, and otherwise loads it with WalletLoader, saves it, stamps
 * the time and notifies. Failures reach the listener as negative REQ_ERROR_CODE values, which
 * toResultCode maps to caller codes. Every public method of the manager is synchronized, as are
 * most helpers.
 */
package com.renrefen.clean.wallet;

import android.content.Context;

import com.google.gson.Gson;
import com.gx.easttv.core.common.utils.lang.NumberUtils;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.mine.presenter.WalletLoader;

public class VirtualMoneyManager {
    /**
     * Internal failure codes passed to MoneyListener.onError.
     */
    private static final int REQ_ERROR_CODE_LOGIN = -1001;
    private static final int REQ_ERROR_CODE_PARSE = -1002;
    private static final int REQ_ERROR_CODE_SAVE = -1003;
    private static final int REQ_ERROR_CODE_UNKNOWN = -1000;
    /**
     * Preference keys holding the millisecond time of the last server save, one for third-party
     * logins and one for all other logins; isCacheExpired compares against them.
     */
    private static final String VIRTUAL_MONEY_MEMBER = "virtual_money_member";
    private static final String VIRTUAL_MONEY_VISITOR = "virtual_money_visitor";
    private static VirtualMoneyManager instance;
    private Wallet wallet;

    /**
     * Listener for wallet reads: onWallet gets the wallet, the balance plus unclaimed amount as a
     * string, and the wallet's ratio, and onDone follows it; onDone does nothing unless
     * overridden.
     */
    public static abstract class BalanceCallback implements MoneyListener {
        @Override
        public void onDone() {
        }

        public abstract void onWallet(Wallet wallet, String str, String str2);
    }

    private interface MoneyListener {
        void onDone();

        void onError(int i);
    }

    /**
     * Adds no members, so subclasses supply onDone and onError; fetchWallet calls onDone before it
     * writes the wallet.
     */
    public static abstract class SimpleMoneyListener implements MoneyListener {
    }

    // Maps the internal error codes to the result codes used by callers.
    public static synchronized int toResultCode(int i) {
        int i2;
        // Example: -1002 gives -10000 and -1001 gives -10001; any code not listed also gives
        // -10000.
        switch (i) {
            case REQ_ERROR_CODE_SAVE:
            case REQ_ERROR_CODE_PARSE:
            case REQ_ERROR_CODE_UNKNOWN:
                i2 = -10000;
                break;
            case REQ_ERROR_CODE_LOGIN:
                i2 = -10001;
                break;
            default:
                i2 = -10000;
                break;
        }
        return i2;
    }

    public static synchronized VirtualMoneyManager getInstance() {
        if (instance == null) {
            synchronized (VirtualMoneyManager.class) {
                if (instance == null) {
                    instance = new VirtualMoneyManager();
                }
            }
        }
        return instance;
    }

    private VirtualMoneyManager() {
    }

    private synchronized void notifyCode(int i, MoneyListener moneyListener) {
        if (ObjectUtils.isNull(moneyListener)) {
            return;
        }
        Logger.d("IVirtualMoneyListener--code>>" + i);
        moneyListener.onError(i);
    }

    private synchronized void notifyFinished(MoneyListener moneyListener) {
        if (ObjectUtils.isNull(moneyListener)) {
            return;
        }
        moneyListener.onDone();
    }

    /**
     * Treats str as the full total including unclaimed: with a stored unclaimed of 100, str "500"
     * saves a balance of 400.
     */
    public synchronized void queryWallet(String str, SimpleMoneyListener simpleMoneyListener) {
        fetchWallet(str, false, "", false, simpleMoneyListener);
    }

    /**
     * z true skips the cached wallet and always loads from the server.
     */
    public synchronized void refreshWallet(boolean z, BalanceCallback balanceCallback) {
        fetchWalletFromServer(z, balanceCallback);
    }

    /**
     * Both flags are true, so updateWallet takes the stored balance as its base and neither string
     * is read.
     */
    public synchronized void queryWalletForced(String str, SimpleMoneyListener simpleMoneyListener) {
        fetchWallet(str, true, str, true, simpleMoneyListener);
    }

    /**
     * 本地钱包加金币：以已存的总额（余额加未领取）为底，再加上 gold，经 fetchWallet 的加数分支存回。
     */
    public synchronized void addGold(String gold, SimpleMoneyListener simpleMoneyListener) {
        Wallet stored = readWallet();
        // A missing stored wallet gives a base of 0. Example: balance 400, unclaimed "100" and
        // gold "50" give a total of 500, updateWallet makes 550, and subtracting unclaimed saves
        // 450.
        long total = ObjectUtils.isNull(stored) ? 0 : stored.getBalance() + AppUtils.toLong(stored.getUnClaimed());
        fetchWallet(String.valueOf(total), false, gold, true, simpleMoneyListener);
    }

    /**
     * Used after a failed server load: reports LOGIN when the user is no longer logged in,
     * otherwise UNKNOWN.
     */
    private void reportLoginError(BalanceCallback balanceCallback) {
        notifyCode(!AccountManager.getInstance(AppContext.getContext()).isLogin() ? REQ_ERROR_CODE_LOGIN : REQ_ERROR_CODE_UNKNOWN, balanceCallback);
    }

    /**
     * Needs a logged-in account, else only the LOGIN error is sent. Third-party and other logins
     * take the same path: rebase with updateWallet, keep the result in the field and save it under
     * the account's key.
     */
    private synchronized void fetchWallet(String str, boolean z, String str2, boolean z2, SimpleMoneyListener simpleMoneyListener) {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!accountManager.isLogin()) {
            notifyCode(REQ_ERROR_CODE_LOGIN, simpleMoneyListener);
            return;
        }
        // onDone is sent before the wallet is updated or saved, so it does not mean the write
        // succeeded.
        notifyFinished(simpleMoneyListener);
        if (accountManager.isThirdPartyLogin()) {
            this.wallet = updateWallet(str, z, str2, z2);
            if (!ObjectUtils.isNull(this.wallet)) {
                saveWallet(this.wallet);
            } else {
                notifyCode(REQ_ERROR_CODE_PARSE, simpleMoneyListener);
            }
        } else if (accountManager.isLogin()) {
            this.wallet = updateWallet(str, z, str2, z2);
            if (!ObjectUtils.isNull(this.wallet)) {
                saveWallet(this.wallet);
            } else {
                notifyCode(REQ_ERROR_CODE_PARSE, simpleMoneyListener);
            }
        } else {
            notifyCode(REQ_ERROR_CODE_UNKNOWN, simpleMoneyListener);
        }
    }

    /**
     * Starts from the stored wallet or a new one. The base is the stored balance when z is true,
     * otherwise str, plus str2 when z2 is true; the unclaimed amount is then subtracted. Example:
     * str "500", str2 "20", z2 true and unclaimed "100" give 420.
     */
    private synchronized Wallet updateWallet(String str, boolean z, String str2, boolean z2) {
        Wallet wallet;
        long balance;
        wallet = readWallet();
        if (ObjectUtils.isNull(wallet)) {
            wallet = new Wallet();
        }
        if (z) {
            balance = wallet.getBalance();
        } else {
            balance = NumberUtils.toLong(str);
            if (z2) {
                balance += NumberUtils.toLong(str2);
            }
        }
        wallet.setBalance(AppUtils.toLong(balance + "") - AppUtils.toLong(wallet.getUnClaimed()));
        return wallet;
    }

    /**
     * Writes the wallet as JSON under the visitor key for local logins and the member key
     * otherwise; returns false when not logged in or when anything in the write throws.
     */
    private boolean saveWallet(Wallet wallet) {
        if (ObjectUtils.isNull(wallet)) {
            return false;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (ObjectUtils.isNull(accountManager) || !accountManager.isLogin()) {
            return false;
        }
        try {
            String json = new Gson().toJson(wallet);
            if (accountManager.isLocalLogin()) {
                PreferenceStore.putString("wallet_visitor_user", json);
            } else {
                PreferenceStore.putString("wallet_member_user", json);
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Reads from the same key saveWallet picks for the current login; returns null when not logged
     * in or when nothing is stored.
     */
    private Wallet readWallet() {
        String json;
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!ObjectUtils.isNull(accountManager) && accountManager.isLogin()) {
            if (accountManager.isLocalLogin()) {
                json = PreferenceStore.getString("wallet_visitor_user", "");
            } else {
                json = PreferenceStore.getString("wallet_member_user", "");
            }
            return !ObjectUtils.isBlank(json) ? new Gson().fromJson(json, Wallet.class) : null;
        }
        return null;
    }

    /**
     * Sends the combined total, so balance 400 with unclaimed "100" reaches onWallet as "500",
     * then calls onDone; a null wallet becomes an UNKNOWN error.
     */
    private synchronized void notifyWallet(Wallet wallet, BalanceCallback balanceCallback) {
        if (ObjectUtils.isNull(balanceCallback)) {
            return;
        }
        if (ObjectUtils.isNull(wallet)) {
            notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
            return;
        }
        long balance = wallet.getBalance();
        balanceCallback.onWallet(wallet, String.valueOf(balance + AppUtils.toLong(wallet.getUnClaimed())), wallet.getRatio());
        notifyFinished(balanceCallback);
    }

    /**
     * Without a login only LOGIN is reported. With z false a fresh cache answers and ends the
     * call; otherwise WalletLoader is asked for the wallet, and its callback sets the loaded
     * unclaimed amount and passes the wallet to requestWallet.
     */
    private synchronized void fetchWalletFromServer(boolean z, BalanceCallback balanceCallback) {
        Context context = AppContext.getContext();
        if (!AccountManager.getInstance(context).isLogin()) {
            notifyCode(REQ_ERROR_CODE_LOGIN, balanceCallback);
            return;
        }
        // tryCachedWallet may already have sent UNKNOWN when the stamp is fresh but no wallet is
        // stored; the server load still follows, so the caller can see an error and then a wallet.
        if (!z && tryCachedWallet(balanceCallback)) {
            return;
        }
        WalletLoader.getInstance().loadWallet(context, (wallet, unClaimed) -> {
            if (ObjectUtils.isNull(wallet)) {
                reportLoginError(balanceCallback);
                return;
            }
            wallet.setUnClaimed(unClaimed);
            requestWallet(wallet, balanceCallback);
        });
    }

    /**
     * Keeps the server wallet in the field, saves it, then stamps the cache time for the login
     * kind; a failed save reports PARSE, a failed stamp reports SAVE, and only when both succeed
     * does notifyWallet run.
     */
    private synchronized void requestWallet(Wallet wallet, BalanceCallback balanceCallback) {
        if (ObjectUtils.isNull(wallet)) {
            notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!accountManager.isLogin()) {
            notifyCode(REQ_ERROR_CODE_LOGIN, balanceCallback);
            return;
        }
        this.wallet = wallet;
        if (accountManager.isThirdPartyLogin()) {
            if (saveWallet(wallet)) {
                // Third-party logins stamp the member timestamp, and all other logins stamp the
                // visitor one. Each stamp is checked for expiry under its own login kind.
                if (saveCacheTime(VIRTUAL_MONEY_MEMBER)) {
                    notifyWallet(wallet, balanceCallback);
                } else {
                    notifyCode(REQ_ERROR_CODE_SAVE, balanceCallback);
                }
            } else {
                notifyCode(REQ_ERROR_CODE_PARSE, balanceCallback);
            }
        } else if (accountManager.isLogin()) {
            if (saveWallet(wallet)) {
                if (saveCacheTime(VIRTUAL_MONEY_VISITOR)) {
                    notifyWallet(wallet, balanceCallback);
                } else {
                    notifyCode(REQ_ERROR_CODE_SAVE, balanceCallback);
                }
            } else {
                notifyCode(REQ_ERROR_CODE_PARSE, balanceCallback);
            }
        } else {
            notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
        }
    }

    /**
     * Returns true only when a cached wallet was delivered; an expired stamp returns false without
     * notifying, so the caller goes to the server.
     */
    private synchronized boolean tryCachedWallet(BalanceCallback balanceCallback) {
        boolean loadCachedWallet;
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (!accountManager.isLogin()) {
            notifyCode(REQ_ERROR_CODE_LOGIN, balanceCallback);
            return false;
        }
        loadCachedWallet = false;
        if (accountManager.isThirdPartyLogin()) {
            if (!isCacheExpired(VIRTUAL_MONEY_MEMBER)) {
                if (loadCachedWallet(balanceCallback)) {
                    loadCachedWallet = true;
                } else {
                    notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
                }
            }
        } else if (accountManager.isLogin()) {
            if (!isCacheExpired(VIRTUAL_MONEY_VISITOR)) {
                if (loadCachedWallet(balanceCallback)) {
                    loadCachedWallet = true;
                } else {
                    notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
                }
            }
        } else {
            notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
        }
        return loadCachedWallet;
    }

    /**
     * Stores the current time in milliseconds as a string under key str and returns whether
     * PreferenceStore accepted it; a blank key or missing context returns false.
     */
    private synchronized boolean saveCacheTime(String str) {
        if (ObjectUtils.isBlank(str)) {
            return false;
        }
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context)) {
            return false;
        }
        return PreferenceStore.putString(str, "" + System.currentTimeMillis());
    }

    /**
     * Delivers the stored wallet through notifyWallet; when nothing is stored it reports UNKNOWN
     * and returns false.
     */
    private synchronized boolean loadCachedWallet(BalanceCallback balanceCallback) {
        Wallet readWallet = readWallet();
        if (ObjectUtils.isNull(readWallet)) {
            notifyCode(REQ_ERROR_CODE_UNKNOWN, balanceCallback);
            return false;
        }
        notifyWallet(readWallet, balanceCallback);
        return true;
    }

    /**
     * A blank key or missing context counts as not expired, so tryCachedWallet then tries the
     * stored wallet.
     */
    private synchronized boolean isCacheExpired(String str) {
        long j;
        long j2;
        if (ObjectUtils.isBlank(str)) {
            return false;
        }
        Context context = AppContext.getContext();
        if (ObjectUtils.isNull(context)) {
            return false;
        }
        // The window comes from the cache_time_virtual_money preference, 1800000 ms (30 minutes)
        // when unset.
        j = NumberUtils.toLong(PreferenceStore.getString("cache_time_virtual_money", "1800000"));
        j2 = NumberUtils.toLong(PreferenceStore.getString(str, ""));
        // abs makes a stamp in the future count by its distance as well. Example: a stamp from 20
        // minutes ago gives 1200000, under 1800000, so the cache is fresh; at 30 minutes it
        // expires.
        return Math.abs(System.currentTimeMillis() - j2) >= j;
    }
}
