package com.renrefen.clean.task.api;

import static com.renrefen.clean.login.AccountTestSupport.startedAsGuest;
import static com.renrefen.clean.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renrefen.baselib.AppContext;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.manager.AccountManager;
import com.renrefen.business.app.callback.AchievementCallback;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.login.flow.LoginManager;
import com.renrefen.clean.mine.net.BonusRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendStub;

/**
 * A sign-in and a task claim through the app's own repositories against the backend stand-in: the
 * phone login turns the start's guest account into a phone account under a new token, the new-user
 * red bag task goes from open to done and pays once, and the wallet holds the coins of both tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndTaskClaimTest {
    private static final String RED_BAG = "200001075";

    @BeforeClass
    public static void startServer() {
        BackendStub.start();
    }

    @Test
    public void phoneLoginThenOneClaimAddsUpInTheWallet() throws Exception {
        AccountManager account = startedAsGuest();
        String guestToken = account.getLoginToken();
        String accid = account.getAccid();
        assertTrue(account.isLocalLogin());

        List<Object> login = new CopyOnWriteArrayList<>();
        LoginManager.getInstance().loginByMobile(AppContext.getContext(), "13800001111", "1234",
                new LoginManager.ResultCallback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo data) {
                        login.add(data);
                    }

                    @Override
                    public void onFailure(String message) {
                        login.add("failed " + message);
                    }
                });
        waitFor(() -> !login.isEmpty());
        assertTrue(login.toString(), login.get(0) instanceof AccountInfo);
        assertTrue(account.isThirdPartyLogin());
        assertEquals("13800001111", account.getMobile());
        assertNotEquals(guestToken, account.getLoginToken());
        // the guest account became the phone account: same id, its coins kept
        assertEquals(accid, account.getAccid());

        // the login reports the phone task; the red bag task is still open
        waitFor(() -> "4".equals(status(tasks(), "200001071")));
        assertEquals("2", status(tasks(), RED_BAG));

        List<Object> claims = new CopyOnWriteArrayList<>();
        TaskRepository.getInstance().finishTask(this, RED_BAG, collect(claims));
        waitFor(() -> claims.size() == 1);
        TaskRepository.getInstance().finishTask(this, RED_BAG, collect(claims));
        waitFor(() -> claims.size() == 2);
        assertEquals("ok", claims.get(0));
        assertTrue(claims.get(1).toString().startsWith("failed"));
        assertEquals("4", status(tasks(), RED_BAG));

        List<Object> wallet = new CopyOnWriteArrayList<>();
        BonusRepository.getInstance().fetchBonus(this, collect(wallet));
        waitFor(() -> !wallet.isEmpty());
        // 500 for the phone, 1000 for the red bag, once
        assertEquals(1500, ((Wallet) wallet.get(0)).getBalance());
        assertEquals(1500, ((Wallet) wallet.get(0)).getToday());
    }

    private static <T> AchievementCallback<T> collect(List<Object> into) {
        return new AchievementCallback<T>() {
            @Override
            public void onSuccess(T value) {
                into.add(value == null ? "ok" : value);
            }

            @Override
            public void onFailure(int code, String message) {
                into.add("failed " + code + " " + message);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private List<Task> tasks() {
        List<Object> got = new CopyOnWriteArrayList<>();
        TaskRepository.getInstance().getTaskList(collect(got));
        try {
            waitFor(() -> !got.isEmpty());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return got.get(0) instanceof List ? (List<Task>) got.get(0) : new ArrayList<Task>();
    }

    private static String status(List<Task> tasks, String id) {
        for (Task task : tasks) {
            if (id.equals(task.getAppMissionId())) {
                return Task.isMissionCompleted(task) ? "4" : "2";
            }
        }
        return "missing";
    }
}
