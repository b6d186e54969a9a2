package com.renrefen.clean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.renrefen.clean.web.transition.WebTransitionAlphaAnimator;
import com.renrefen.clean.widget.dialog.CleanExitDialog;
import com.renrefen.clean.widget.dialog.CommonConfirmDialog;
import com.renrefen.clean.widget.dialog.ConnectUsDialog;
import com.renrefen.clean.widget.dialog.EditDialog;
import com.renrefen.clean.widget.dialog.GarbageExchangeDialog;
import com.renrefen.clean.widget.dialog.PermissionTipDialog;
import com.renrefen.clean.widget.dialog.PrivacyPolicyDialog;
import com.renrefen.clean.widget.dialog.RedBagDialog;
import com.renrefen.clean.widget.dialog.RewardDialog;
import com.renrefen.clean.widget.dialog.SimpleBaseDialog;
import com.renrefen.clean.widget.dialog.TaskSignReminderDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs: each button reaches the callback it names and closes the dialog as the
 * dialog means to.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogsReportTheButtonPressed() {
        CommonConfirmDialog.Builder confirm = new CommonConfirmDialog.Builder(activity);
        confirm.setTitle("清除缓存？");
        confirm.setCallback(new CommonConfirmDialog.Builder.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("common confirm");
            }

            @Override
            public void onCancel() {
                calls.add("common cancel");
            }
        });
        confirm.setConfirmText("清除").build().show();
        assertEquals("清除缓存？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("清除", ((TextView) confirm.findViewById(R.id.tv_confirm)).getText().toString());
        click(confirm, R.id.tv_confirm);
        assertFalse(confirm.isShowing());

        GarbageExchangeDialog.Builder exchange = new GarbageExchangeDialog.Builder(activity);
        exchange.setCallback(new GarbageExchangeDialog.Builder.ExchangeDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("exchange confirm");
            }

            @Override
            public void onCancel() {
                calls.add("exchange cancel");
            }
        });
        exchange.build().show();
        click(exchange, R.id.tv_confirm);
        exchange.build().show();
        click(exchange, R.id.tv_cancel);

        CleanExitDialog exit = new CleanExitDialog(activity, new CleanExitDialog.ExitDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("exit confirm");
            }

            @Override
            public void onCancel() {
                calls.add("exit cancel");
            }
        });
        exit.show();
        assertEquals(activity.getString(R.string.dialog_clean_garbage),
                ((TextView) exit.findViewById(R.id.tv_cancel)).getText().toString());
        click(exit, R.id.tv_cancel);
        assertFalse(exit.isShowing());

        assertEquals(List.of("common confirm", "exchange confirm", "exchange cancel", "exit cancel"), calls);
    }

    @Test
    public void rewardDialogsHandTheirActionsOn() {
        RewardDialog reward = new RewardDialog(activity, 1, 0, 50);
        reward.setListener(new RewardDialog.OnRewardActionListener() {
            @Override
            public void onDoubleClicked() {
                calls.add("double");
            }

            @Override
            public void onGiveUpClicked() {
                calls.add("give up");
            }

            @Override
            public void onCloseClicked() {
                calls.add("close");
            }
        });
        reward.show();
        assertEquals("+50金币", ((TextView) reward.findViewById(R.id.tv_reward_coin)).getText().toString());
        click(reward, R.id.tv_coin_double);
        assertTrue(reward.isShowing());
        click(reward, R.id.close_view);
        assertFalse(reward.isShowing());

        RedBagDialog redBag = new RedBagDialog(activity);
        redBag.setOpenListener(() -> calls.add("open"));
        redBag.show();
        click(redBag, R.id.iv_open_red_bag);
        assertFalse(redBag.isShowing());

        EditDialog edit = new EditDialog(activity);
        edit.setOnEditClickListener(message -> calls.add("edit " + message));
        edit.show();
        ((EditText) edit.findViewById(R.id.et_message)).setText("你好");
        click(edit, R.id.bt_ok);
        assertFalse(edit.isShowing());

        TaskSignReminderDialog sign = new TaskSignReminderDialog(activity);
        sign.setOnSignClickListener(() -> calls.add("sign"));
        sign.show();
        click(sign, R.id.tv_close);
        sign.show();
        click(sign, R.id.bt_ok);

        assertEquals(List.of("double", "close", "open", "edit 你好", "sign"), calls);
    }

    /**
     * The close view of a reward dialog takes no click until its countdown has run out.
     */
    @Test
    public void rewardCloseWaitsForItsCountdown() {
        RewardDialog reward = new RewardDialog(activity, 2, 3, 80);
        assertFalse(reward.findViewById(R.id.close_view).isClickable());

        CountCloseView close = new CountCloseView(activity);
        activity.setContentView(close);
        close.setCountTime(3);
        close.startCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(close.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(close.isClickable());
        // once the cross shows, the countdown stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        assertTrue(next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 1000);
    }

    @Test
    public void startupDialogsAskTheirCaller() {
        PermissionTipDialog tip = new PermissionTipDialog(activity, R.style.ShadeDialog);
        tip.setOnConfirmListener(() -> calls.add("permission"));
        tip.show();
        click(tip, R.id.tv_confirm);

        PrivacyPolicyDialog privacy = new PrivacyPolicyDialog(activity, R.style.ShadeDialog);
        privacy.setOnPrivacyListener(new PrivacyPolicyDialog.OnPrivacyListener() {
            @Override
            public void onAgree() {
                calls.add("agree");
            }

            @Override
            public void onDisagree() {
                calls.add("disagree");
            }
        });
        privacy.show();
        click(privacy, R.id.tv_disagree);
        click(privacy, R.id.tv_agree);
        assertEquals(List.of("permission", "disagree", "agree"), calls);
    }

    @Test
    public void connectUsCopiesTheAccountAndCloses() {
        ConnectUsDialog connect = new ConnectUsDialog(activity);
        connect.show();
        shadowOf(Looper.getMainLooper()).idle();
        click(connect, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例助手", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(connect.isShowing());
    }

    /**
     * With an exit animation the dialog stays up until the animation has ended.
     */
    @Test
    public void animatedDismissEndsWhenTheAnimationEnds() {
        FadingDialog dialog = new FadingDialog(activity);
        dialog.setDismissAnimator(new WebTransitionAlphaAnimator(
                new WebTransitionAlphaAnimator.Config().setDuration(300).setAlphaValues(new float[]{1f, 0f})));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dismiss();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(dialog.isShowing());
    }

    public static class FadingDialog extends SimpleBaseDialog<FadingDialog> {
        public FadingDialog(Context context) {
            super(context);
        }

        @Override
        public View createContentView() {
            TextView text = new TextView(getContext());
            text.setText("fading");
            return text;
        }
    }
}
