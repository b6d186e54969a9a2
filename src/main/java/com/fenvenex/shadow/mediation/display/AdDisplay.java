package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.display.api.IAdDisplay;
import com.fenvenex.shadow.mediation.display.api.IInfoBar;
import com.fenvenex.shadow.mediation.display.api.IMediaView;

/**
 * A feed ad's display inflated from the host's layout; its media view and info bar are the first
 * of their kind in the layout.
 */
public class AdDisplay implements IAdDisplay {
    private final ViewGroup root;

    public AdDisplay(Context context, int layoutId) {
        FrameLayout parent = new FrameLayout(context);
        root = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public View getRoot() {
        return root;
    }

    @Override
    public ViewGroup getAdvContent() {
        return root;
    }

    @Override
    public ViewGroup getWrapper() {
        return null;
    }

    @Override
    public IMediaView getMediaView() {
        return BaseMaterialView.find(root, IMediaView.class);
    }

    @Override
    public IInfoBar getInfoBar() {
        return BaseMaterialView.find(root, IInfoBar.class);
    }
}
