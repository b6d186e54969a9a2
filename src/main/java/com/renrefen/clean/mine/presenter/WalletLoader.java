/*
 * Lazily created singleton that loads the wallet in two chained requests: the bonus wallet from
 * BonusRepository, then the unclaimed-coin string from TaskRepository, delivering both together at
 * the end. The second request runs whichever way the first ends, getting a null wallet on failure,
 * and its own failure yields a null string, so the callback runs once both have reported, with
 * either value possibly null. It keeps no per-request state; values travel through the callback
 * closures.
 */
package com.renrefen.clean.mine.presenter;

import android.content.Context;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.mine.net.BonusRepository;
import com.renrefen.clean.task.api.TaskRepository;

public class WalletLoader {

    private static WalletLoader instance;

    public static WalletLoader getInstance() {
        // Double-checked locking: the outer test avoids taking the lock once the instance exists,
        // and the inner test stops two threads that both passed the outer one from each building
        // an instance.
        if (instance == null) {
            synchronized (WalletLoader.class) {
                if (instance == null) {
                    instance = new WalletLoader();
                }
            }
        }

        return instance;
    }

    private WalletLoader() {

    }

    public void loadWallet(Context context, WalletCallback callback) {
        BonusRepository.getInstance().fetchBonus(context, new AchievementCallback<Wallet>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // A bonus failure does not end the chain; null is passed on so the caller still
                // gets the second value.
                queryAndNotify(null, callback);
            }

            @Override
            public void onSuccess(Wallet wallet) {
                queryAndNotify(wallet, callback);
            }
        });
    }

    private void queryAndNotify(Wallet wallet, WalletCallback callback) {
        // Runs only after fetchBonus has reported; the context is not needed for this call.
        TaskRepository.getInstance().getUnclaimedCoin(new AchievementCallback<String>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                notifyCallback(wallet, null, callback);
            }

            @Override
            public void onSuccess(String medalIcon) {
                // The string from getUnclaimedCoin is handed to the callback as its medalIcon
                // argument.
                notifyCallback(wallet, medalIcon, callback);
            }
        });
    }

    private void notifyCallback(Wallet wallet, String medalIcon, WalletCallback callback) {
        // With a null callback both requests still run, but the results are dropped.
        if (ObjectUtils.isNull(callback)) return;
        callback.onWallet(wallet, medalIcon);
    }

    public interface WalletCallback {
        void onWallet(Wallet wallet, String medalIcon);
    }
}
