/*
 * Shows, hides and detects the soft keyboard through InputMethodManager. The show methods post
 * their work to a shared main-thread Handler with a 500 ms delay, so focus is read and requested
 * when the Runnable runs rather than at call time. Hide and toggle act at once, on the calling
 * thread. Visibility is estimated from how far the window's visible frame falls short of the
 * content root view's bottom.
 */
package com.renrefen.clean.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public final class KeyboardUtils {
    /**
     * Created on first use and bound to the main Looper, so the posted Runnables run on the UI
     * thread whichever thread calls.
     */
    private static Handler mainHandler;

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void showKeyboard(final Activity activity) {
        // If the activity has no focused view when this runs, a new unattached View is made
        // focusable and asked for focus, so showSoftInput has a view to target.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (systemService == null) {
                    return;
                }
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus == null) {
                    currentFocus = new View(activity);
                    currentFocus.setFocusable(true);
                    currentFocus.setFocusableInTouchMode(true);
                    currentFocus.requestFocus();
                }
                systemService.showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED);
            }
        }, 500);

    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService == null) {
            return;
        }
        systemService.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The given view is made focusable in touch mode and focused before the forced show request,
     * which runs 500 ms after the call.
     */
    public static void showKeyboardForView(final Context context, final View view) {
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (systemService == null) {
                    return;
                }
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                systemService.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }

    /**
     * Counts an invisible height of at least 200 pixels as an open keyboard.
     */
    public static boolean isKeyboardVisible(final Activity activity) {
        return isKeyboardHeightAtLeast(activity, 200);
    }

    public static boolean isKeyboardHeightAtLeast(Activity activity, int height) {
        int invisibleHeight = getInvisibleHeight(activity);
        return invisibleHeight >= height;
    }

    /**
     * Uses the focused view's window token. When nothing is focused, a new detached View is used
     * instead, and any exception from the hide call is swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        try {
            systemService.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 获取内容view的不可见区域高度
     */
    private static int getInvisibleHeight(Activity activity) {
        // The content view must be a FrameLayout with at least one child, or the cast or the child
        // lookup fails. Example: a root bottom of 2200 and a visible frame bottom of 1400 give
        // 800, which isKeyboardVisible counts as open.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View rootView = content.getChildAt(0);
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        Log.d("KeyboardUtils", "getContentViewInvisibleHeight: " + (rootView.getBottom() - r.bottom));
        return rootView.getBottom() - r.bottom;
    }
}
