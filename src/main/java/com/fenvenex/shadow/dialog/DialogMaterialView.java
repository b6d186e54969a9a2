/*
 * Material view whose media slot is supplied from outside: attachMediaView inserts a caller-built
 * frame into the adv_media_view_container child and remembers the MediaView that getMediaView
 * returns.
 */
package com.fenvenex.shadow.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.MediaView;
import com.fenvenex.shadow.mediation.display.api.IMediaView;

public class DialogMaterialView extends BaseMaterialView {
    private MediaView mediaView;

    public DialogMaterialView(Context context) {
        super(context);
    }

    public DialogMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public IMediaView getMediaView() {
        return mediaView;
    }

    public void attachMediaView(FrameLayout view, MediaView mediaView) {
        this.mediaView = mediaView;
        // The container must exist in this view's hierarchy; otherwise findViewById returns null
        // and addView fails.
        FrameLayout mediaViewContainer = (FrameLayout) findViewById(R.id.adv_media_view_container);
        // Index 0 puts the frame beneath the container's other children in drawing order.
        mediaViewContainer.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
