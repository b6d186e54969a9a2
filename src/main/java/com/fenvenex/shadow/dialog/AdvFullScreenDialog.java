/*
 * Full-screen, non-cancelable dialog showing the gold earned, the user's gold total with its cash
 * value, and optionally an ad material rendered into the layout's material view. Views are looked
 * up once at construction; bindInfo fills the texts, then showAd renders any material and shows
 * the dialog. Showing starts the close view's countdown, and its close event dismisses the dialog
 * and then notifies the RewardCallback.
 */
package com.fenvenex.shadow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.util.DrawableSpan;
import com.fenvenex.shadow.widget.CountdownCloseView;
import com.fenvenex.shadow.widget.CountdownListener;

import java.text.DecimalFormat;
import java.util.Locale;

public class AdvFullScreenDialog extends Dialog implements AdvDialogView {
    private Context context;
    private ViewGroup rootView;
    private TextView rewardTipView;
    private CountdownCloseView closeView;
    protected BaseMaterialView materialView;
    private boolean firstFocus = true;
    private TextView totalGoldsTipView;
    private RewardInfo rewardInfo;

    private RewardCallback rewardCallback;

    private AdMaterial adLoader;

    public AdvFullScreenDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        initViews();
        setFullScreen();
        // Neither back presses nor outside touches close it, so closing goes through the countdown
        // close view.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews()
    {
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized.
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        rootView = (ViewGroup) findViewById(R.id.root);
        rewardTipView = (TextView) findViewById(R.id.reward_tip);
        totalGoldsTipView = (TextView) findViewById(R.id.total_golds_tip);

        closeView = (CountdownCloseView) findViewById(R.id.close);
        materialView = (BaseMaterialView) findViewById(R.id.adv_material_view);
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Ignored here: this dialog has a single layout, so the launcher's style arguments have no
     * effect.
     */
    @Override
    public void setStyle(int style, int materialVariant) {
    }

    @Override
    public void bindInfo(RewardInfo info)
    {
        this.rewardInfo = info;
        // Zero or negative gold hides the reward tip; otherwise the gold count fills the format
        // argument of gold_reward_tip.
        if (info.gold <= 0) {
            rewardTipView.setVisibility(View.GONE);
        } else {
            String goldTip = context.getString(R.string.gold_reward_tip, info.gold);
            rewardTipView.setText(goldTip);
        }
        showGoldText(info.totalGold, info.totalAmount);
    }

    @Override
    public void setCallback(RewardCallback callback) {
        this.rewardCallback = callback;
    }

    @Override
    public void showAd(AdMaterial loader)
    {
        this.adLoader = loader;
        // Without material the material view stays unrendered, but the dialog is still shown.
        if (this.adLoader != null) {
            RenderConfig config = new RenderConfig();
            config.context = getContext();
            config.flags = new int[] {1};
            adLoader.render(materialView, config, null);
        }
        show();
    }

    protected int getLayoutId() {
        return R.layout.adv_dialog_reward_fullscreen;
    }

    @Override
    public void show() {
        // Each call to show restarts the close countdown in mode 3; onClose dismisses before
        // notifying the callback, so the callback sees a closed dialog.
        super.show();
        int mode = 3;
        closeView.startCountdown(mode, new CountdownListener() {
            @Override
            public void onCountdownStart() {

            }

            @Override
            public void onClose() {
                dismiss();
                if (rewardCallback != null) {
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
        super.dismiss();
    }

    private void showGoldText(int totalGold, double totalAmount) {
        // Hidden when totalGold is not positive or totalAmount is under 0.01, which would print as
        // ≈0.00.
        if (totalGold <= 0 || totalAmount < 0.01) {
            totalGoldsTipView.setVisibility(View.GONE);
            return;
        }
        Resources res = context.getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder("我的金币: ");
        Drawable drawable = res.getDrawable(R.drawable.gold);
        // A drawable starts with empty bounds, so it is sized to its intrinsic dimensions before
        // the span draws it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int start = builder.length();
        // The three placeholder characters exist only to carry the DrawableSpan that covers them.
        builder.append("img");
        builder.setSpan(new DrawableSpan(drawable), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ");

        // Example: totalGold 12345 and totalAmount 1.234 give the label, the gold image, a space,
        // "12,345" in white (using the default locale's grouping separator), then "≈1.23元" in the
        // fixed color.
        String goldStr = new DecimalFormat("#,###").format(totalGold);
        start = builder.length();
        int color = res.getColor(android.R.color.white);
        ForegroundColorSpan goldColorSpan = new ForegroundColorSpan(color);
        builder.append(goldStr);
        builder.setSpan(goldColorSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Locale.CHINA fixes '.' as the decimal separator whatever the device locale is.
        String amountStr = String.format(Locale.CHINA, "≈%.2f元", totalAmount);
        start = builder.length();
        ForegroundColorSpan amountColorSpan = new ForegroundColorSpan(0xffffce26);
        builder.append(amountStr);
        builder.setSpan(amountColorSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        totalGoldsTipView.setText(builder);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus is cleared on the first focus gain and stays false afterwards.
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }
}
