/*
 * Full-screen, non-cancelable reward dialog with a spinning background, a star that pops in, a
 * colored gold message and an optional icon. When showAd gets a material, it builds a material
 * view (variant chosen by setStyle), renders the ad into it, hides the OK button and keeps the
 * countdown close view. With no material, it hides the close view and leaves the OK button. Both
 * exits dismiss the dialog, which stops the animations, and then call
 * RewardCallback.onRewardClosed.
 */
package com.fenvenex.shadow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.dialog.style.RewardDialogMaterialView;
import com.fenvenex.shadow.dialog.style.RewardDialogMaterialView2;
import com.fenvenex.shadow.mediation.display.MediaView;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.util.ScreenUtils;
import com.fenvenex.shadow.widget.CountdownCloseView;
import com.fenvenex.shadow.widget.CountdownListener;

public class AdvRewardDialog extends Dialog implements AdvDialogView {

    private Context context;

    private View backAnimView;
    private View starView;
    private TextView contentView;
    private ImageView iconView;
    private CountdownCloseView closeView;
    private boolean firstFocus = true;
    protected DialogMaterialView materialView;

    private RewardCallback rewardCallback;

    protected int styleId;
    protected int materialVariant;

    private AdMaterial adLoader;
    private View okButton;

    public AdvRewardDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        initViews();
        setFullScreen();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews()
    {
        // Runs from the constructor, so every looked-up id must exist in getLayoutId's layout; a
        // missing ok_button makes setOnClickListener fail on null.
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        backAnimView = findViewById(R.id.back_anim_view);
        starView = findViewById(R.id.skinning_star_view);
        contentView = (TextView) findViewById(R.id.reward_content_view);
        closeView = (CountdownCloseView) findViewById(R.id.close);
        iconView = (ImageView) findViewById(R.id.reward_icon_view);
        okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismiss comes first, so the animations are cleared before the callback runs.
                dismiss();
                if (rewardCallback != null)
                    rewardCallback.onRewardClosed();
            }
        });
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void bindInfo(RewardInfo info)
    {
        String contentText = context.getString(R.string.gold_reward_tip, info.gold);
        SpannableString ss = new SpannableString(contentText);
        // The color span runs from index 4 to the end of the formatted text; setSpan throws if the
        // string is shorter than four characters.
        ss.setSpan(new ForegroundColorSpan(0xfffde000), 4, contentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(ss);

        // Zero keeps whatever icon the layout defines.
        if (info.iconResId != 0)
            iconView.setImageResource(info.iconResId);
    }

    protected int getLayoutId() {
        return R.layout.adv_dialog_reward;
    }

    @Override
    public void setStyle(int style, int materialVariant) {
        // Only materialVariant is read in this class, by addMaterialView: value 1 picks
        // RewardDialogMaterialView, and any other value picks RewardDialogMaterialView2.
        this.styleId = style;
        this.materialVariant = materialVariant;
    }

    @Override
    public void setCallback(RewardCallback callback) {
        this.rewardCallback = callback;
    }

    @Override
    public void showAd(AdMaterial loader)
    {
        adLoader = loader;
        if (adLoader != null) {
            okButton.setVisibility(View.GONE);
            // The material view must be built before render, which draws into materialView.
            addMaterialView();
            RenderConfig config = new RenderConfig();
            config.context = getContext();
            config.flags = new int[]{1, 16, 8};
            config.cornerRadius = 7f;
            adLoader.render(materialView, config, null);
        } else {
            // Without an ad the countdown close view is hidden, leaving the OK button as the
            // visible way to close.
            closeView.setVisibility(View.GONE);
        }
        show();
        // Posting to backAnimView defers the animations to a later UI-thread pass, after show()
        // has added the content to the window.
        backAnimView.post(new Runnable()
        {
            @Override
            public void run()
            {
                startAnimations();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Mode 0 without an ad, 3 with one; the mode reads adLoader, so showAd must set it before
        // calling show.
        int mode = adLoader == null ? 0 : 3;
        closeView.startCountdown(mode, new CountdownListener() {
            @Override
            public void onCountdownStart() {
            }

            @Override
            public void onClose() {
                dismiss();
                if (rewardCallback != null)
                {
                    rewardCallback.onRewardClosed();
                }
            }

            @Override
            public void onCountdownTick(int countdownSecond) {
            }
        });
    }

    @Override
    public void dismiss() {
        // The background rotation repeats forever, so it is cleared explicitly before the window
        // goes away.
        if (backAnimView.getAnimation() != null)
        {
            backAnimView.clearAnimation();
        }
        if (starView.getAnimation() != null)
        {
            starView.clearAnimation();
        }
        super.dismiss();
        onClosed();
    }

    private void onClosed()
    {
    }

    private void startAnimations() {
        // One full turn about the view's center every 7000 ms at constant speed, repeating
        // indefinitely.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(7000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        backAnimView.startAnimation(anim);

        // The star scales from nothing to full size about its center, starting 300 ms after launch
        // and lasting 600 ms; tension 2.0 makes it overshoot past full size before settling.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setStartOffset(300);
        animation.setInterpolator(new OvershootInterpolator(2.0f));
        starView.startAnimation(animation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus is cleared on the first focus gain and stays false afterwards.
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }

    protected void addMaterialView() {
        // Inflated with the field context; the local below shadows it with getContext() for the
        // views created afterwards.
        FrameLayout view = (FrameLayout) View.inflate(context, R.layout.adv_anim_around, null);
        Context context = getContext();
        // 21 dp of horizontal padding, converted to pixels, goes on both sides of the container.
        int side = ScreenUtils.dp2px(getContext(), 21);
        if (materialVariant == 1){
            materialView = new RewardDialogMaterialView(context);
        } else {
            materialView = new RewardDialogMaterialView2(context);
        }
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.adv_material_view_container);
        viewGroup.setPadding(side, 0, side, 0);
        // Each call appends another material view to the container; showAd calls it once per ad it
        // is given.
        viewGroup.addView(materialView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The MediaView sits inside the inflated frame, and attachMediaView places that frame into
        // the material view and keeps the MediaView for getMediaView.
        MediaView mediaView = new MediaView(context);
        view.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        materialView.attachMediaView(view, mediaView);
    }
}
