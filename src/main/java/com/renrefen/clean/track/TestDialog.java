/*
 * Dialog that reports each showing to TrackerAgent.trackShow right after super.show() has
 * displayed it.
 */
package com.renrefen.clean.track;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.tellelix.tracker.TrackerAgent;

public class TestDialog extends Dialog{
    public TestDialog(@NonNull Context context) {

        super(context);
    }

    @Override
    public void show() {
        super.show();
        TrackerAgent.trackShow(this);
    }
}
