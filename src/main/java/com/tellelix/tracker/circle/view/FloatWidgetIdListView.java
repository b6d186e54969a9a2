/*
 * Shows a draggable floating panel that lists captured widgets as buttons; tapping a button
 * replays a click on that widget. The constructor builds a tinted mask container around the
 * inflated list layout and adds it as a top-left window through FloatWindowManager. Touches on the
 * ListView are forwarded to onTouchEvent, which records the press point. Once the finger moves
 * past a small threshold, updateViewPosition moves the mask window and keeps it inside the screen.
 * replaceListData swaps the list's data on the UI thread, and remove takes both this view and the
 * mask out of the window manager.
 */
package com.tellelix.tracker.circle.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.tellelix.tracker.R;
import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.circle.FloatWindowManager;
import com.tellelix.tracker.circle.PendingStatus;
import com.tellelix.tracker.circle.ScreenshotHelper;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.utils.HookJsHelper;
import com.tellelix.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(15)
public class FloatWidgetIdListView extends FloatViewContainer {

    private ListView mListView;
    private WidgetAdapter adapter;
    private View contentView;
    /**
     * Starts empty, so the panel shows no rows until replaceListData runs. WidgetAdapter reads
     * this field directly on every getCount and getView call.
     */
    private List<FloatWidgetItem> widgetItems = new ArrayList<>();
    /**
     * This is the window that is actually added, moved and shown. This view only supplies the
     * touch handling and the size used for clamping.
     */
    private FloatViewContainer mMaskView;

    //是否正在触摸悬浮窗
    private boolean mIsInTouch = false;

    /**
     * Touch offset inside the touched view at press time. Subtracting it from the raw screen
     * position keeps the same point of the panel under the finger while dragging.
     */
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    /**
     * The press point in screen coordinates, used only for the drag threshold.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    private int mMinMoveDistance;

    {
        // Instance initializers run after the superclass constructor, so getContext is already
        // available here. The 4dp value is the drag threshold.
        mMinMoveDistance = Utils.dp2Px(getContext(), 4);
    }

    public FloatWidgetIdListView(Context context) {
        super(context);
        initMaskView();
    }

    @SuppressLint({"RtlHardcoded", "ResourceAsColor"})
    private void initMaskView(){
        mMaskView = new FloatViewContainer(getContext());
        mMaskView.setBackgroundColor(0x2b000000);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.float_widgets_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mMaskView.addView(contentView);
        initView();

        // The window is 500 by 500 pixels and anchored top-left, so its x and y params are pixel
        // offsets from the top-left corner, which updateViewPosition rewrites.
        WindowManager.LayoutParams contentLayoutParams = new WindowManager.LayoutParams(500, 500,
                PendingStatus.FLOAT_VIEW_TYPE, 0x8, -3);
        contentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        contentLayoutParams.setTitle("MaskWindow:" + getContext().getPackageName());
        FloatWindowManager.getInstance().addView(mMaskView, contentLayoutParams);
    }

    private void initView(){
        mListView = contentView.findViewById(R.id.ls_widgets);
        mListView.setAdapter(adapter = new WidgetAdapter());

        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwarding feeds the drag logic. Returning false still lets the ListView scroll
                // and deliver button clicks.
                onTouchEvent(event);
                return false;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Example: a press at raw (300, 400) with in-view offset (20, 30), then a move to
                // raw (310, 400). If 4dp is 8 px, the 10 px move passes the threshold and the
                // window moves to (290, 370).
                xInView = event.getX();
                yInView = event.getY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                mIsInTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsInTouch){
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();
                    //避免误判拖动手势为点击手势
                    if (Math.abs(xInScreen - xDownInScreen) >= mMinMoveDistance
                            || Math.abs(yInScreen - yDownInScreen) >= mMinMoveDistance){
                        updateViewPosition();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsInTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsInTouch = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void updateViewPosition() {
        WindowManager.LayoutParams contentLayoutParams = (WindowManager.LayoutParams) mMaskView.getLayoutParams();
        // Clamps to 0 first, then to the screen maximum. y is clamped to 0 again because its
        // maximum goes negative when this view is taller than the screen's length along that axis.
        int canUseX = (int) (xInScreen - xInView);
        int canUseY = (int) (yInScreen - yInView);
        if (canUseX < 0)
            canUseX = 0;
        if (canUseY < 0)
            canUseY = 0;
        // Orientation decides which screen side, short or long, serves as the width.
        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int realScreenXMax = (isPortrait ? ScreenshotHelper.getScreenShort() : ScreenshotHelper.getScreenLong()) - getWidth();
        int realScreenYMax = (isPortrait ? ScreenshotHelper.getScreenLong() : ScreenshotHelper.getScreenShort()) - getHeight();
        if (canUseX > realScreenXMax)
            canUseX = realScreenXMax;
        if (canUseY > realScreenYMax)
            canUseY = realScreenYMax;

        if (canUseY < 0)
            canUseY = 0;

        contentLayoutParams.x = canUseX;
        contentLayoutParams.y = canUseY;
        FloatWindowManager.getInstance().updateViewLayout(mMaskView, contentLayoutParams);
    }

    public void replaceListData(final List<FloatWidgetItem> widgets){
        // List is replaced by reference, so the caller should not change it afterwards; the
        // replacement and refresh are posted to run on the ListView's UI thread.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                widgetItems = widgets;
                // The swap and the notify run in the same posted Runnable, so the adapter never
                // reports counts from one list while reading rows from another.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both windows are removed through the same manager that added them.
     */
    public void remove() {
        FloatWindowManager.getInstance().removeView(this);
        FloatWindowManager.getInstance().removeView(mMaskView);
    }

    private class WidgetAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return widgetItems.size();
        }

        @Override
        public Object getItem(int position) {
            return widgetItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.float_widgets_item, null);
                holder = new ViewHolder();
                holder.widgetBtn = convertView.findViewById(R.id.btn_widget_info);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FloatWidgetItem item = widgetItems.get(position);
            // Example: name "Buy", id 7 and page "Home" give the button text "Buy(7)" on one line
            // and "Home" on the next.
            holder.widgetBtn.setText(item.getWidgetName() + "(" + item.getWidgetId() + ")\n" + item.getPageName());
            // A new listener is set on every bind and captures this row's item, so a recycled
            // button acts on the item it currently shows.
            holder.widgetBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // For web widgets, the JS trigger receives the widget path. If the web
                        // view reference or its target is null, loadJs is passed null.
                        if (item.isWebViewWidget()){
                            View mWebView = null;
                            if (item.getmWebView() != null && item.getmWebView().get() != null){
                                mWebView = (View) item.getmWebView().get();
                            }
                            HookJsHelper.loadJs(mWebView, "preface_cb_triggerH5Click", item.getWebViewWidgetPath());
                        }else if (item.getmView() != null && item.getmView().get() != null){
                            ((View) item.getmView().get()).performClick();
                        }
                    } catch (Exception e) {

                    }
                }
            });
            return convertView;
        }

        public class ViewHolder{
            public Button widgetBtn;
        }
    }

}
