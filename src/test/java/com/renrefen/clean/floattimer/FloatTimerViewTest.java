package com.renrefen.clean.floattimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrefen.baselib.AppContext;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.TimeCoinConfig;
import com.renrefen.clean.common.bean.TimeCoinSettlement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The float timer ball: a signed-in user sees the round count, each settled round slides out the
 * coins it paid, and a signed-out user is offered the sign-in coins.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTimerViewTest {

    @Test
    public void roundsAndRewardsShowOnTheBall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity.getApplication());
        FloatTimerView ball = new FloatTimerView(activity);
        ball.attachTo(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, ball.getParent());

        TimeCoinConfig config = new TimeCoinConfig(50, 60, 2, 5, 1, 10);
        ball.updateConfig(true, config, false, null);
        TextView count = ball.findViewById(R.id.tv_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2/5", count.getText().toString());

        // round 2 of 5 paid: the panel names the next round's coins
        ball.updateConfig(true, new TimeCoinConfig(50, 60, 3, 5, 1, 10), true, new TimeCoinSettlement(50, 0));
        View panel = ball.findViewById(R.id.float_timer_reward_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("下一圈可得", text(ball, R.id.tv_login_make_gold));
        assertEquals("50金币", text(ball, R.id.tv_gold));
        assertEquals("+50 金币", text(ball, R.id.tv_make_gold));
        assertEquals("3/5", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ball.updateConfig(false, null, true, null);
        assertEquals(View.GONE, count.getVisibility());
        assertEquals("登录即送", text(ball, R.id.tv_login_make_gold));
        assertEquals("5000金币", text(ball, R.id.tv_gold));

        ball.detachFrom(activity);
        assertEquals(null, ball.getParent());
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
