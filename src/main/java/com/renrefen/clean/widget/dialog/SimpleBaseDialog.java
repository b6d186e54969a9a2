/*
 * Concrete BaseDialog with empty hooks that subclasses override as needed. Its show() returns
 * without showing when the context is null, is a finishing or destroyed Activity, or is judged
 * invalid by ContextUtils.
 */
package com.renrefen.clean.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.tellelix.tracker.TrackMethodHook;

public class SimpleBaseDialog<T extends BaseDialog<T>> extends BaseDialog<T> {

    public SimpleBaseDialog(Context context) {
        this(context, false);
    }

    public SimpleBaseDialog(Context context, boolean fullWidth) {
        super(context, fullWidth);
    }

    @Override
    public View createContentView() {
        // Subclasses supply the real view here, because onCreate adds whatever this returns to
        // contentLayout.
        return null;
    }

    @NonNull
    protected final <E extends View> E findView(@NonNull View view, @IdRes int id) {
        // The generic return type lets callers assign the result to any View subtype without a
        // cast.
        return view.findViewById(id);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void show() {
        // The early returns below skip TrackerAgent.trackShow. BaseDialog.show calls trackShow
        // only once these checks pass.
        TrackMethodHook.onDialogShow(this);
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
        }

        if(ContextUtils.isContextInvalid(this.context)) {
            return;
        }

        super.show();
    }
}
