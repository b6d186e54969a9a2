package com.renrefen.clean.video.ad;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.floattimer.FloatTimerManager;
import com.tellelix.tracker.TrackMethodHook;
import com.fenvenex.shadow.mediation.source.AdMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告视频适配
 *
 */
public class VideoAdvHolder extends EmptyAdvHolder implements View.OnClickListener {
    private ImageView avatarView;
    private ImageView likeIcon;
    private TextView nicknameView;
    private TextView titleView;
    private TextView likeCountView;
    private ViewGroup infoLayout;
    private View operationLayout;
    private TextView operationButton;
    private View likeLayout;
    private View commentLayout;
    private TextView commentCountView;
    private View fullScreenClickArea;
    private DynamicCardHolder dynamicHolder;
    private boolean hasStarted = false;
    private boolean attached;

    public VideoAdvHolder(FrameLayout itemView) {
        super(itemView, R.layout.layout_gallery_adv_template_video, new int[]{32});
        avatarView = rootView.findViewById(R.id.iv_portrait);
        likeIcon = rootView.findViewById(R.id.iv_video_zan);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        titleView = rootView.findViewById(R.id.tv_video_title);
        likeCountView = rootView.findViewById(R.id.tv_video_zan_num);
        infoLayout = rootView.findViewById(R.id.layout_video_info);
        operationLayout = rootView.findViewById(R.id.operation_layout);
        operationButton = rootView.findViewById(R.id.operation);
        likeLayout = rootView.findViewById(R.id.zan_layout);
        commentLayout = rootView.findViewById(R.id.ll_comment);
        commentCountView = rootView.findViewById(R.id.tv_comment_num);
        fullScreenClickArea = rootView.findViewById(R.id.full_screen_click_area);
        View dynamicCover = rootView.findViewById(R.id.dynamic_cover);
        dynamicHolder =  new DynamicCardHolder(dynamicCover);
        // Only the close button uses this listener, and onClick does not act on the view id.
        dynamicHolder.closeButton.setOnClickListener(this);
    }

    private void bindVideoInfo(AdMaterial adMaterial) {
        infoLayout.setVisibility(View.VISIBLE);
        nicknameView.setText(adMaterial.getDesc());
        // The like and comment counts are random values, not data from the material, so they
        // differ each time the ad is bound.
        likeCountView.setText(randomLikeCount());
        commentCountView.setText(randomCommentCount());
        if (TextUtils.isEmpty(adMaterial.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(adMaterial.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        if (adMaterial.isDownloadApp()) {
            operationButton.setText(R.string.ad_download_im);
        } else {
            operationButton.setText(R.string.ad_view_text);
        }
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.load(avatarView.getContext(), avatarView, adMaterial.getIconUrl(), R.drawable.image_user_default);
        likeIcon.setImageResource(R.drawable.small_video_white_zan);
    }

    /**
     * Returns a value from 8000 to 9999, because Math.random() * 2000 lies in [0, 2000) before the
     * 8000 offset.
     */
    public static String randomLikeCount() {
        return "" + (int)(Math.random() * 2000 + 8000);
    }

    /**
     * Returns a value from 5000 to 7999.
     */
    public static String randomCommentCount() {
        return "" + (int)(Math.random() * 3000 + 5000);
    }

    @Override
    public void bindAd(AdMaterial adMaterial, boolean isShake) {
        // Runs the base bind first, so rootView is visible and the material has the display before
        // clicks are registered.
        super.bindAd(adMaterial, isShake);
        List<View> views = new ArrayList<>();
        List<View> clicks = new ArrayList<>();
        ViewGroup container = adDisplay.getAdvContent();
        // Every overlay area is registered as both clickable and shown, so a tap anywhere on the
        // card counts as an ad click.
        clicks.add(container);
        views.add(container);
        clicks.add(fullScreenClickArea);
        views.add(fullScreenClickArea);
        clicks.add(infoLayout);
        clicks.add(likeLayout);
        clicks.add(commentLayout);
        views.add(infoLayout);
        views.add(likeLayout);
        views.add(commentLayout);
        clicks.add(dynamicHolder.rootView);
        views.add(dynamicHolder.rootView);
        ViewGroup wrapper = adDisplay.getWrapper();
        // Falls back to the ad content when the display has no wrapper view.
        if (wrapper == null) {
            wrapper = container;
        }
        adMaterial.registerViews(container.getContext(), wrapper, clicks, views, null);
        resetOperation();
        bindVideoInfo(adMaterial);
        dynamicHolder.bindCard(adMaterial);
    }

    @Override
    public void onVideoStart(String s) {
        // Read by the delayed blink task, so an unbind within 2 s cancels the highlight.
        attached = true;
        scheduleOperationBlink();//闪现透明度
        FloatTimerManager.getInstance().start(ContextUtils.getActivity(infoLayout.getContext()));
        FloatTimerManager.getInstance().scheduleCountdown();

        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial != null) {
                adMaterial.onVideoStart();
            }
        }
    }

    @Override
    public void unbindInfoBar() {
        attached = false;
        Object tag = infoLayout.getTag();
        // An animator may be stored in infoLayout's tag. It is cancelled and cleared so a rebound
        // page starts without it.
        if (tag != null && tag instanceof ObjectAnimator) {
            ((ObjectAnimator)tag).cancel();
            infoLayout.setTag(null);
        }
        infoLayout.setVisibility(View.VISIBLE);
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial != null) {
                adMaterial.onVideoStop();
            }
            // The timer stops only when a material was bound at some point, even if it has since
            // been collected.
            FloatTimerManager.getInstance().stop(ContextUtils.getActivity(infoLayout.getContext()));
        }
    }

    @Override
    public void onResume() {
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial != null) {
                adMaterial.onResume();
            }
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Shows the first button style at once. After 2000 ms, if still attached, it switches to the
     * second style and fades alpha from 0.2 to 1 over 500 ms.
     */
    protected void scheduleOperationBlink() {
        showOperationLayout();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (attached) {
                    operationLayout.setBackgroundResource(R.drawable.bg_btn_op_state2);
                    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(operationLayout, "alpha", 0.2f, 1.0f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.start();
                }
            }
        }, 2000);
    }

    private void showOperationLayout() {
        operationLayout.setBackgroundResource(R.drawable.bg_btn_op_state1);
        infoLayout.setTranslationX(0);
        infoLayout.setVisibility(View.VISIBLE);
    }

    private void resetOperation() {
    }

    /**
     * Binds the material's image, texts and action label into the dynamic cover card.
     */
    static private class DynamicCardHolder {
        private View rootView;
        private ImageView avatarView;
        private TextView titleView;
        private TextView sourceView;
        private TextView descView;
        private ImageView closeButton;
        private TextView operationButton;
        private LinearLayout operationLayout;

        public DynamicCardHolder(View rootView) {
            this.rootView = rootView;

            avatarView = rootView.findViewById(R.id.dynamic_avatar);
            titleView = rootView.findViewById(R.id.dynamic_title);
            sourceView = rootView.findViewById(R.id.dynamic_source);
            descView = rootView.findViewById(R.id.dynamic_desc);
            closeButton = rootView.findViewById(R.id.dynamic_close);
            operationLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_operation_layout);
            operationButton = (TextView) rootView.findViewById(R.id.dynamic_operation);
        }

        private void bindCard(AdMaterial adMaterial) {
            String avatarUrl = adMaterial.getIconUrl();
            // Loads the image when the helper accepts the URL, otherwise shows a default
            // background.
            if (com.fenvenex.shadow.base.ShadowManager.getProvider().isValidUrl(avatarUrl)) {
                ImageLoader.load(rootView.getContext(), avatarView, avatarUrl);
            } else {
                avatarView.setBackgroundResource(R.drawable.adv_default_bg);
            }

            titleView.setText(adMaterial.getTitle());
            descView.setText(adMaterial.getDesc());
            sourceView.setText(adMaterial.getSource());

            // The action label depends on the material's flag, the same way as the main operation
            // button.
            if (adMaterial.isDownloadApp()) {
                operationButton.setText(R.string.ad_download_im);
            } else {
                operationButton.setText(R.string.ad_view_text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        v.getId();
    }

    @Override
    public void onVisible() {
        if (adRef != null) {
            AdMaterial adMaterial = adRef.get();
            if (adMaterial != null) {
                adMaterial.onPause();
                // The end signal is sent before the start call, in this order.
                adMaterial.onVideoStart();
            }
        }
    }
}
