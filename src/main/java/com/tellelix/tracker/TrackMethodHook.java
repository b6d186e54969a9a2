/*
 * Turns widget, list, dialog and fragment listener callbacks into click tracking. Every click path
 * ends in onClick(View), which builds a click ActionEvent from the view's node, on-screen center
 * and page, then passes it to TrackerAgent.trackEvent. Fragment resume, pause, visibility-hint and
 * hidden-change callbacks maintain sAliveFragMap, a shared static map of fragments currently
 * considered visible. Helpers find the Activity behind a Context and build a title for an Activity
 * from its title, action bar or manifest label. A dialog show records the dialog in the core app
 * state and reports a show event.
 */
package com.tellelix.tracker;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.PathUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

public class TrackMethodHook {
    private static final String TAG = "TrackMethodHook";
    /**
     * Keyed by fragment.hashCode(). Each value pairs the hashCode of the fragment's root view with
     * the fragment's simple class name. Entries exist only for fragments that had a view when
     * added, and are removed on pause or when the fragment becomes hidden or not visible to the
     * user.
     */
    public static HashMap<Integer, Pair<Integer, String>> sAliveFragMap = new HashMap<>();

    public static boolean isShowDialog = false;

    private Activity getActivity(View view) {
        if (view != null) {
            for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        return null;
    }

    /**
     * Entry point for every click hook; returns before any work when app reporting is off, and a
     * widget that TelleLix.isNeedTrack rejects produces no event.
     */
    public static void onClick(View view) {
        // The report switch is checked before anything else, so every hook routed through here
        // stops at this point when app reporting is off.
        if (!TelleLix.getInstance().isAppReport()) {
            return;
        }
        LogUtil.d(TAG, "onClick: " + view.getId());
        try {
            // This is null when the context chain never reaches an Activity, for example a view
            // built on the application context; the else branch then posts the same event without
            // a page_identifier.
            Activity activity = getActivityFromContext(view.getContext());
            ActionEvent actionEvent = ActionEvent.makeClickEvent();
            ViewNode viewNode = PathUtil.getViewNode(view);
            String widgetID = viewNode.getWidgetID();
            if (!TelleLix.isNeedTrack(widgetID)){
                return;
            }
            if (activity != null) {
                String page_id = activity.getClass().getSimpleName();
                // The page id derived from the widget id is saved as the current page before the
                // event is posted, so the click is attributed to that page.
                String pageEventsID = TelleLix.getPageID(widgetID);
                TelleLix.getInstance().savePageEvent(pageEventsID);
                int[] location = new int[2];

                view.getLocationOnScreen(location);
                // Touch start and end are both the view's on-screen center. For a view at (100,
                // 200) that is 50 wide and 30 high, both become "125,215", because the integer sum
                // is computed before the comma is appended.
                actionEvent.setTouch_end(location[0] + view.getWidth() / 2 + "," + (location[1] + view.getHeight() / 2));
                actionEvent.setTouch_start(location[0] + view.getWidth() / 2 + "," + (location[1] + view.getHeight() / 2));
                actionEvent.setWidget_id(widgetID);
                actionEvent.setPage_identifier(page_id);
                actionEvent.setWidget_path(viewNode.mParentXPath.toString());
                actionEvent.setShow_content(viewNode.mViewContent);
                LogUtil.d(TAG, "onClick: viewNode.mViewContent:" + viewNode.mViewContent + "  viewNode.getPath():" + viewNode.mParentXPath);
                TrackerAgent.trackEvent(widgetID, view, actionEvent);
            } else {
                String pageEventsID = TelleLix.getPageID(widgetID);
                TelleLix.getInstance().savePageEvent(pageEventsID);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                actionEvent.setTouch_end(location[0] + view.getWidth() / 2 + "," + (location[1] + view.getHeight() / 2));
                actionEvent.setTouch_start(location[0] + view.getWidth() / 2 + "," + (location[1] + view.getHeight() / 2));
                actionEvent.setWidget_id(widgetID);
                actionEvent.setWidget_path(viewNode.mParentXPath.toString());
                actionEvent.setShow_content(viewNode.mViewContent);
                TrackerAgent.trackEvent(widgetID, view, actionEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Spinner selection is reported as a click on the Spinner itself, while other adapter views
     * report the clicked row view. The position and id arguments are not used.
     */
    public static void onClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView instanceof Spinner) {
            onClick((View) adapterView);
        } else {
            onClick(view);
        }
    }

    /**
     * Only AlertDialog is handled: which is mapped to the matching dialog button, and that button
     * is reported. Other DialogInterface types produce nothing.
     */
    public static void onClick(Object userListener, DialogInterface dialog, int which) {
        try {
            if (dialog instanceof AlertDialog) {
                onClick(((AlertDialog) dialog).getButton(which));
            }
        } catch (Exception e) {
            LogUtil.d(e);
        }
    }

    public static void onItemClick(Object userListener, AdapterView<?> parent,
                                   View view, int position, long id) {
        try {
            // Only forwards when the original listener is an item-click or item-selected listener.
            // onItemSelected routes through here, so a selection and a click produce the same kind
            // of event.
            if (userListener instanceof AdapterView.OnItemClickListener ||
                    userListener instanceof AdapterView.OnItemSelectedListener) {
                onClick(parent, view, position, id);
            }
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onItemSelected(Object userListener, AdapterView<?> parent,
                                      View view, int position, long id) {
        onItemClick(userListener, parent, view, position, id);
    }

    public static void onGroupClick(Object userListener, ExpandableListView parent,
                                    View view, int groupPosition, long id) {
        // The clicked group header view is reported; groupPosition and id do not reach the event.
        onClick(parent, view, groupPosition, id);
    }

    public static void onChildClick(Object userListener, ExpandableListView parent,
                                    View view, int groupPosition, int childPosition, long id) {
        // The clicked child view is reported; neither position reaches the event.
        onClick(parent, view, childPosition, id);
    }

    /**
     * The seek bar is reported once, when the user lifts the finger, rather than on every progress
     * step.
     */
    public static void onStopTrackingTouch(Object userListener, SeekBar seekBar) {
        try {
            onClick(seekBar);
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onRatingChanged(Object userListener, RatingBar ratingBar, float rating, boolean fromUser) {
        // Rating changes made by code, where fromUser is false, are dropped; only user-made
        // changes are reported.
        if (fromUser) {
            try {
                onClick(ratingBar);
            } catch (Throwable e) {
                LogUtil.d(e);
            }
        }
    }

    public static void onCheckedChanged(Object userListener, RadioGroup group, int checkedId) {
        try {
            if (userListener instanceof RadioGroup.OnCheckedChangeListener) {
                // The checked RadioButton is looked up by id and reported, rather than the group.
                onClick(group.findViewById(group.getCheckedRadioButtonId()));
            }
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onCheckedChanged(Object userListener, CompoundButton button, boolean checked) {
        try {
            if (userListener instanceof CompoundButton.OnCheckedChangeListener) {
                // Switch and CheckBox report both checking and unchecking. Other compound buttons,
                // such as RadioButton or ToggleButton, report only when they become checked.
                if (button instanceof Switch || button instanceof CheckBox) {
                    onClick(button);
                } else {
                    if (checked) onClick(button);
                }
            }
        } catch (Throwable e) {
            LogUtil.d(e);
        }
    }

    public static void onFragmentResume(Object fragment) {
        addAliveFragment(fragment);
    }

    public static void onFragmentPause(Object fragment) {
        try {
            // Removal failures are ignored, so a pause never fails because of tracking.
            removeAliveFragment(fragment);
        } catch (Exception e) {

        }
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        try {
            // True adds the fragment and false removes it, so a pager page that becomes invisible
            // drops out of sAliveFragMap.
            if (isVisibleToUser) {
                addAliveFragment(fragment);
            } else {
                removeAliveFragment(fragment);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        // Hidden is treated as not visible to the user and reuses the visibility-hint path.
        boolean isVisibleToUser = !hidden;
        setFragmentUserVisibleHint(fragment, isVisibleToUser);
    }

    private static void addAliveFragment(Object fragment) {
        // Both framework and support-library fragments are accepted. For any other object, or for
        // a fragment whose getView() is still null, the map is left unchanged. Adding the same
        // fragment again overwrites its entry.
        View view = null;
        if (fragment instanceof Fragment) {
            view = ((Fragment) fragment).getView();
        } else if (fragment instanceof android.support.v4.app.Fragment) {
            view = ((android.support.v4.app.Fragment) fragment).getView();
        }
        if (view != null) {
            int firstFragmentID = view.hashCode();
            sAliveFragMap.put(fragment.hashCode(), new Pair<>(firstFragmentID, fragment.getClass().getSimpleName()));
        }
    }

    private static void removeAliveFragment(Object fragment) {
        if (fragment != null) {
            // The key matches the one addAliveFragment used, as long as the fragment's hashCode is
            // stable; a null fragment is ignored.
            sAliveFragMap.remove(fragment.hashCode());
        }
    }


    public static CharSequence getViewText(View view) {
        CharSequence text = "";
        // The order of checks matters. CheckBox, RadioButton and ToggleButton are Buttons, and
        // Button is a TextView, so the specific types must be tested first; for example, a
        // ToggleButton yields its on or off label instead of getText(). An ImageView yields its
        // content description or "", a RatingBar its rating (such as "3.5"), a SeekBar its
        // progress (such as "42"), and any other view "".
        if (view instanceof CheckBox) {
            text = ((CheckBox) view).getText();
        } else if (view instanceof RadioButton) {
            text = ((RadioButton) view).getText();
        } else if (view instanceof ToggleButton) {
            ToggleButton btn = (ToggleButton) view;
            if (btn.isChecked()) {
                text = btn.getTextOn();
            } else {
                text = btn.getTextOff();
            }
        } else if (view instanceof Button) {
            text = ((Button) view).getText();
        } else if (view instanceof CheckedTextView) {
            text = ((CheckedTextView) view).getText();
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText();
        } else if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            if (!TextUtils.isEmpty(imgView.getContentDescription())) {
                text = imgView.getContentDescription().toString();
            }
        } else if (view instanceof RatingBar) {
            RatingBar rb = (RatingBar) view;
            text = String.valueOf(rb.getRating());
        } else if (view instanceof SeekBar) {
            SeekBar sb = (SeekBar) view;
            text = String.valueOf(sb.getProgress());
        }
        return text;

    }

    public static Activity getActivityFromContext(Context cont) {
        Activity act = null;
        // ContextWrapper layers are unwrapped with getBaseContext until an Activity appears. For
        // example, a ContextThemeWrapper around an Activity yields that Activity after one step.
        // The result is null for null input, for a chain that ends in an Application or another
        // non-Activity context, and if the walk throws.
        if (cont != null) {
            try {
                if (cont instanceof Activity) {
                    act = (Activity) cont;
                } else if (cont instanceof ContextWrapper) {
                    while (!(cont instanceof Activity) && cont instanceof ContextWrapper) {
                        cont = ((ContextWrapper) cont).getBaseContext();
                    }
                    if (cont instanceof Activity) {
                        act = (Activity) cont;
                    }
                }
            } catch (Exception e) {
            }
        }
        return act;
    }

    public static String getActivityTitle(Activity activity) {
        if (activity != null) {
            try {
                String activityTitle = null;
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    activityTitle = activity.getTitle().toString();
                }

                // A non-empty action bar title (framework or support) replaces the title taken
                // from activity.getTitle().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    String actionBarTitle = getToolbarTitle(activity);
                    if (!TextUtils.isEmpty(actionBarTitle)) {
                        activityTitle = actionBarTitle;
                    }
                }

                // 都为空，则使用label替代
                if (TextUtils.isEmpty(activityTitle)) {
                    PackageManager pm = activity.getPackageManager();
                    if (pm != null) {
                        // getActivityInfo can throw when the component is not found. The catch
                        // below then returns null, not any title found earlier.
                        ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), 0);
                        if (activityInfo != null) {
                            if (!TextUtils.isEmpty(activityInfo.loadLabel(pm))) {
                                activityTitle = activityInfo.loadLabel(pm).toString();
                            }
                        }
                    }
                }
                return activityTitle;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @TargetApi(11)
    private static String getToolbarTitle(Activity activity) {
        try {
            // The framework action bar is tried first. The AppCompat lookup (support library, then
            // androidx) runs only when it is null, so a framework bar with an empty title returns
            // null without checking a support bar. The result is also null when neither AppCompat
            // class is present, when the activity is not an AppCompatActivity, or on any
            // reflection error.
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                if (!TextUtils.isEmpty(actionBar.getTitle())) {
                    return actionBar.getTitle().toString();
                }
            } else {
                Class<?> appCompatActivityCls = null;
                try {
                    appCompatActivityCls = Class.forName("android.support.v7.app.AppCompatActivity");
                } catch (Exception e) {
                }

                if (appCompatActivityCls == null) {
                    try {
                        appCompatActivityCls = Class.forName("androidx.appcompat.app.AppCompatActivity");
                    } catch (Exception e) {
                    }
                }

                if (appCompatActivityCls != null && appCompatActivityCls.isInstance(activity)) {
                    Method method = activity.getClass().getMethod("getSupportActionBar");
                    if (method != null) {
                        Object supportActionBar = method.invoke(activity);
                        if (supportActionBar != null) {
                            Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                            if (getTitle != null) {
                                CharSequence charSequence = (CharSequence) getTitle.invoke(supportActionBar);
                                if (charSequence != null) {
                                    return charSequence.toString();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void onDialogShow(Dialog dialog) {
        LogUtil.d(TAG, "onDialogShow: " + dialog);
        // Nothing happens when there is no core app state. Otherwise the dialog becomes the
        // current dialog, and trackShow applies its own app-report check before posting.
        if (ProcessorCenter.coreAppState() != null) {
            ProcessorCenter.coreAppState().setCurrentDialog(dialog);
            TrackerAgent.trackShow(dialog);
        }
    }

    private static boolean checkFragment(Fragment fragment) {
        return true;
    }

    private static boolean checkFragment(android.support.v4.app.Fragment fragment) {
        return true;
    }
}
