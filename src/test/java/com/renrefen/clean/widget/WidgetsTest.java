package com.renrefen.clean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.renrefen.clean.widget.vercode.VerCodeCallbacks;
import com.renrefen.clean.widget.vercode.VerCodeEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SMS code button's countdown, the switch and the code input.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void smsButtonCountsDownOnlyWhenItsListenerAgrees() {
        SmsTimerView timer = new SmsTimerView(activity);
        TextView button = (TextView) timer.getChildAt(0);
        final boolean[] allow = {false};
        timer.setSendSmsListener(new SmsTimerView.SmsListener() {
            @Override
            public boolean canStartCountdown() {
                calls.add("ask");
                return allow[0];
            }

            @Override
            public void onTimeout() {
                calls.add("timeout");
            }
        });
        timer.setEnabled(true);
        button.performClick();
        assertEquals("获取验证码", button.getText().toString());

        allow[0] = true;
        button.performClick();
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(button.getText().toString(), button.getText().toString().endsWith("s"));
        // a second approval while counting does not start the countdown again
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(List.of("ask", "ask", "ask", "timeout"), calls);
    }

    @Test
    public void switchReportsTapsButNotStatesWrittenBack() {
        SwitchButton button = new SwitchButton(activity);
        button.setOnCheckedChangeListener((view, checked) -> calls.add("changed " + checked));
        button.performClick();
        assertTrue(button.isChecked());
        button.setManualChecked(false);
        assertFalse(button.isChecked());
        button.setChecked(false);
        button.performClick();
        assertEquals(List.of("changed true", "changed true"), calls);
    }

    @Test
    public void codeInputTakesFourDigitsAndReportsTheFull() {
        VerCodeEditText input = new VerCodeEditText(activity);
        input.setOnVerificationCodeChangedListener(new VerCodeCallbacks.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                calls.add("changed " + s);
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                calls.add("complete " + s);
            }
        });
        input.append("12");
        input.append("3456");
        assertEquals("1234", input.getText().toString());
        assertEquals(List.of("changed 12", "changed 1234", "complete 1234"), calls);
    }
}
