/*
 * Draws small red circle markers over the top-right corners of widgets on a full-screen overlay
 * window. init adds a match-parent mask container through FloatWindowManager with not-focusable
 * and not-touchable flags, so touches pass through to the app underneath. refreshRedViews clears
 * the mask and adds one marker per map entry through addRedView. addRedView places a RADIUS-sized
 * View at a point computed by getViewLocationRightTop. remove takes both this view and the mask
 * out of the window manager.
 */
package com.tellelix.tracker.circle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tellelix.tracker.R;
import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.circle.FloatWindowManager;
import com.tellelix.tracker.circle.PendingStatus;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedCircleViewContainer extends FloatViewContainer{

    private FloatViewContainer mMaskView;
    /**
     * 10dp in pixels, used both as the marker's size and for its horizontal inset. Field
     * initializers run after super(context), so getContext works here.
     */
    private final int RADIUS = Utils.dp2Px(getContext(), 10);

    public RedCircleViewContainer(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"RtlHardcoded", "ResourceAsColor"})
    private void init(){
        mMaskView = new FloatViewContainer(getContext());
        mMaskView.setBackgroundColor(android.R.color.transparent);

        WindowManager.LayoutParams contentLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                PendingStatus.FLOAT_VIEW_TYPE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                -3);
        // The window is top-left anchored, full-screen and laid out in screen, so markers
        // positioned with on-screen coordinates line up with the views they tag.
        contentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        FloatWindowManager.getInstance().addView(mMaskView, contentLayoutParams);
    }

    /**
     * Only indexes 0 and 1 are filled. Example: a view at (100, 200) with width 300 and RADIUS 20
     * px gives a marker at x = 100 + 300 - 30 = 370, y = 200. The marker spans 370 to 390,
     * stopping 10 px short of the right edge.
     */
    private int[] getViewLocationRightTop(View view){
        int[] locations = new int[4];
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        locations[0] = location[0];
        locations[1] = location[1];

        locations[0] = location[0] + view.getWidth() - RADIUS * 3 / 2;

        return locations;

    }

    public void refreshRedViews(ConcurrentHashMap<String, FloatWidgetItem> itemMap){
        // Each call clears all markers first, so repeated calls replace the markers instead of
        // stacking duplicates.
        mMaskView.removeAllViews();
        for (Map.Entry<String, FloatWidgetItem> entry : itemMap.entrySet()){
            addRedView(entry.getValue(), entry.getKey());
        }
    }

    public void addRedView(FloatWidgetItem item, String msg){
        // Items whose view reference or target is null get no marker.
        if (item.getmView() != null && item.getmView().get() != null) {
            View view = (View) item.getmView().get();
            View tagView = new View(getContext());
            tagView.setBackgroundResource(R.drawable.red_circle);

            int[] locs = getViewLocationRightTop(view);

            tagView.setX(locs[0]);
            tagView.setY(locs[1]);

            // Width and height are both RADIUS; the drawable supplies the round shape.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RADIUS, RADIUS);
            mMaskView.addView(tagView, layoutParams);
        }
    }

    public void remove(){
        FloatWindowManager.getInstance().removeView(this);
        FloatWindowManager.getInstance().removeView(mMaskView);
    }

}
