package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.display.api.IAdDisplay;
import com.fenvenex.shadow.mediation.display.api.IInfoBar;
import com.fenvenex.shadow.mediation.display.api.IMediaView;

/**
 * The view a native material draws into: its layout (getLayoutId, if any) and a media view
 * inside it.
 */
public class BaseMaterialView extends FrameLayout implements IAdDisplay {

    public BaseMaterialView(Context context) {
        super(context);
        inflateLayout();
    }

    public BaseMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public BaseMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
    }

    /**
     * @return the layout to inflate into this view, or 0 for none
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * @return the first media view inside this view, or null
     */
    @Override
    public IMediaView getMediaView() {
        return find(this, IMediaView.class);
    }

    @Override
    public IInfoBar getInfoBar() {
        return find(this, IInfoBar.class);
    }

    @Override
    public View getRoot() {
        return this;
    }

    @Override
    public ViewGroup getAdvContent() {
        return this;
    }

    @Override
    public ViewGroup getWrapper() {
        return null;
    }

    /**
     * @return the first view of the type inside the group, depth first, or null
     */
    static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
