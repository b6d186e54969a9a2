/*
 * Floating bubble view that shows one of three contents: a banner, a float-coin reward or a
 * garbage-exchange reward. The mode field records which one is showing, and clicks are routed by
 * it. setBanner, setFloatCoinData and setGuardGarbage each fill the icon, title and description
 * views and set mode. On click, the listener reads mode and then opens the banner jump with an
 * event report, asks the presenter for the garbage dialog, or plays a reward video. Garbage data
 * takes priority: once it is held, setBanner ignores banners, and setGuardGarbage drops any stored
 * banner. While visible, the view bobs vertically forever, and a countdown may fill the
 * description; both stop when the view leaves the window.
 */
package com.renrefen.clean.clean.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.DateUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.business.clicks.DensityUtils;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.banner_push.BannerActionHandler;
import com.renrefen.clean.clean.presenter.LuckyBubblePresenter;
import com.renrefen.clean.clean.presenter.RewardVideoLauncher;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerSingleClickListener;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.FloatCoinConfig;
import com.renrefen.clean.common.bean.GuardGarbage;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.report.pio.ActiveEventType;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

@RequiresPresenter(LuckyBubblePresenter.class)
public class LuckyBubbleView extends FrameLayoutWrapper<LuckyBubblePresenter> {
    /**
     * Values stored in mode to record which data the bubble currently shows; the click listener
     * compares against them.
     */
    private static int MODE_BANNER = 1;
    private static int MODE_COIN = 2;
    private static int MODE_GARBAGE = 3;

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private FrameLayout bubbleContainer;

    /**
     * Holds one of the MODE_ constants; it stays 0 until a setter runs, and in that state a click
     * matches no branch and does nothing.
     */
    private int mode;
    /**
     * Source passed with the banner: 1 picks the gift placeholder icon, and only 1 or 4 lead to a
     * click report.
     */
    private int source;
    private Banner banner;
    private FloatCoinConfig coinConfig;
    private GuardGarbage guardGarbage;

    /**
     * At most one countdown runs at a time, because startCountDown cancels the previous timer
     * before replacing it.
     */
    private CountDownTimer countDownTimer;

    public LuckyBubbleView(Context context) {
        this(context, null);
    }

    public LuckyBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts down countDownSeconds with a one-second tick and writes the remaining whole seconds,
     * formatted by DateUtil.formatDuration, into descText. For example, a tick at 65,400 ms left
     * shows 65 seconds, because integer division drops the fraction.
     */
    private void startCountDown(TextView descText, long countDownSeconds) {
        if (!ObjectUtils.isNull(countDownTimer)) {
            countDownTimer.cancel();
        }
        // Multiplying by 1000 converts seconds to the milliseconds CountDownTimer expects.
        countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String countDownTime = DateUtil.formatDuration(millisUntilFinished / 1000);
                descText.setText(countDownTime);
            }

            @Override
            public void onFinish() {
                // Signals completion to EventManager listeners under event code 23.
                EventManager.getInstance().notifyEvent(23);
            }
        };
        countDownTimer.start();
    }

    /**
     * Starts the reward video only for a coin config that is waiting to be received and placed at
     * SITE_TWO or SITE_THREE; any other state or site returns without playing. The position string
     * passed to the launcher is chosen per site.
     */
    private void reportCoinClick() {
        if (ObjectUtils.isNull(coinConfig)) {
            return;
        }
        if (coinConfig.getFloatCoinState() != FloatCoinConfig.STATE_WAIT_RECEIVE) {
            return;
        }
        String position = "";
        if (coinConfig.getSite() == FloatCoinConfig.SITE_TWO) {
            position = "";
        } else if (coinConfig.getSite() == FloatCoinConfig.SITE_THREE) {
            position = "";
        } else {
            return;
        }
        RewardVideoLauncher.playXyjbRewardVideo(ContextUtils.getActivity(getContext()), position);
    }

    private ObjectAnimator floatAnimator;

    /**
     * Creates the animator once and reuses it; a restart cancels the running cycle first.
     * translationY moves from -5dp to +5dp and back, repeating without end.
     */
    private void startFloatAnimation() {
        if (floatAnimator == null) {
            float dimenVal = DensityUtils.dp2px(5);
            floatAnimator = ObjectAnimator.ofFloat(this, "translationY", -dimenVal, dimenVal, -dimenVal);
        } else {
            floatAnimator.cancel();
        }
        // nextInt(500) yields 0 to 499, so each start picks a cycle of 2000 to 2499 ms.
        int duration = new Random().nextInt(500) + 2000;
        floatAnimator.setDuration(duration);
        floatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        floatAnimator.start();
    }

    private void stopFloatAnimation() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
    }

    /**
     * A null banner hides the view. Otherwise the banner is ignored while garbage data is held.
     * The icon loads only when a parent picture URL exists, with source 1 using the gift drawable
     * as placeholder and any other source the coin drawable. The description is only made visible
     * when it is non-empty and is never hidden here, so it keeps the visibility an earlier call
     * gave it.
     */
    public void setBanner(Banner banner, int source) {
        if (ObjectUtils.isNull(banner)) {
            setVisibility(View.GONE);
            return;
        }
        //已有垃圾兑换数据时不显示banner
        if (!ObjectUtils.isNull(guardGarbage)) {
            return;
        }
        this.source = source;
        this.banner = banner;
        this.mode = MODE_BANNER;
        setVisibility(View.VISIBLE);
        if (!ObjectUtils.isEmpty(banner.getParentPicUrl())) {
            int defResId = source == 1 ? R.drawable.ic_float_receive_gift : R.drawable.ic_float_receive_coin;
            ImageLoader.load(getContext(), iconView, banner.getParentPicUrl(), defResId);
        }
        titleView.setText(banner.getTitle());
        if (!ObjectUtils.isEmpty(banner.getDesc())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(banner.getDesc());
        }
        // postInvalidate schedules a redraw and may be called from any thread.
        postInvalidate();
    }

    /**
     * 显示气泡类型
     *
     * @param type 1:领取礼包 2:看视频 3、4:领金币
     */
    public void showBubbleType(int type) {
        TextView textView;
        String text;
        setVisibility(VISIBLE);
        // Clears any bitmap loaded earlier so the background drawable set below is what appears.
        iconView.setImageBitmap(null);
        // Types 1 and 2 show only the description view, and 3 and 4 only the title; any other type
        // returns with the view already visible and its bitmap cleared.
        switch (type) {
            case 1:
                iconView.setBackgroundResource(R.drawable.ic_float_receive_gift);
                titleView.setVisibility(GONE);
                descView.setVisibility(VISIBLE);
                textView = titleView;
                text = "";
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.ic_float_watch_video);
                titleView.setVisibility(GONE);
                descView.setVisibility(VISIBLE);
                textView = descView;
                text = "";
                break;
            case 3:
                iconView.setBackgroundResource(R.drawable.ic_float_receive_coin);
                titleView.setVisibility(VISIBLE);
                descView.setVisibility(GONE);
                textView = titleView;
                text = "";
                break;
            case 4:
                iconView.setBackgroundResource(R.drawable.ic_float_receive_coin);
                titleView.setVisibility(VISIBLE);
                descView.setVisibility(GONE);
                textView = titleView;
                text = "";
                break;
            default:
                return;
        }
        //文本设置
        textView.setText(text);
    }

    @Override
    protected void initView() {
        // Inflates view_bubble into this layout and caches the child views that every setter
        // writes to.
        this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_bubble, this);
        iconView = (ImageView) findViewById(R.id.tv_float_bubble_img);
        titleView = (TextView) findViewById(R.id.tv_float_bubble_title);
        descView = (TextView) findViewById(R.id.tv_float_bubble_txt);
        bubbleContainer = (FrameLayout) findViewById(R.id.fl_float_bubble);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // onSingleClick runs one branch chosen by mode, and each branch also needs its own data to
        // be non-null.
        setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                // Banner mode performs the banner jump, then reports a click with the banner id
                // only for source 1 or 4; other sources return after the jump without a report.
                if (mode == MODE_BANNER && !ObjectUtils.isNull(banner)) {
                    BannerActionHandler.handleBannerJump(banner);
                    if (banner != null) {
                        Integer reportType = null;
                        String args = null;
                        String adType = "";
                        String adRequestId = "";
                        if (source == 1) {
                            reportType = ActiveEventType.CLICK.getType();
                            args = banner.getId();

                        } else if (source == 4) {
                            reportType = ActiveEventType.CLICK.getType();
                            args = banner.getId();
                        } else {
                            return;
                        }
                        ActiveEventReporter.report(adType, adRequestId, reportType, args, "", null);
                    }
                    return;
                }
                if (mode == MODE_GARBAGE && !ObjectUtils.isNull(guardGarbage)) {
                    // The presenter opens the exchange dialog with the stored garbage data.
                    getPresenter().showGarbageExchangeDialog(guardGarbage);
                    return;
                }
                // reportCoinClick applies its own state and site checks before any video plays.
                if (mode == MODE_COIN && !ObjectUtils.isNull(coinConfig))
                    reportCoinClick();
            }
        });
    }

    @Override
    public void onViewRemoved(View child) {
        //释放定时器资源
        if (!ObjectUtils.isNull(countDownTimer)) {
            countDownTimer.cancel();
            return;
        }
        super.onViewRemoved(child);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开窗口时停止定时器与浮动动画，再次显示时浮动动画重新开始
        if (!ObjectUtils.isNull(countDownTimer)) {
            countDownTimer.cancel();
        }
        stopFloatAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startFloatAnimation();
        } else {
            stopFloatAnimation();
        }
    }

    /**
     * A null config hides the view. SITE_TWO shows the video icon, with the reward, a countdown or
     * fixed text in the description. SITE_THREE shows the coin icon with the reward as title and
     * hides the description only while the coin waits to be received. Other sites set mode and
     * config but leave the child views unchanged.
     */
    public void setFloatCoinData(FloatCoinConfig config) {
        if (ObjectUtils.isNull(config)) {
            setVisibility(View.GONE);
            return;
        }
        this.coinConfig = config;
        this.mode = MODE_COIN;
        setVisibility(View.VISIBLE);
        if (config.getSite() == FloatCoinConfig.SITE_TWO) {
            iconView.setBackgroundResource(R.drawable.ic_float_watch_video);
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
            if (config.getFloatCoinState() == FloatCoinConfig.STATE_WAIT_RECEIVE) {
                descView.setText((new StringBuilder()).append("").append(coinConfig.getFloatCoinReward()).append("").toString());
            } else if (config.getFloatCoinState() == FloatCoinConfig.STATE_TIME_COUNT) {
                // The free time is converted with AppUtils.toLong and treated as seconds by
                // startCountDown.
                startCountDown(descView, AppUtils.toLong(config.getFloatCoinFreeTime()));
            } else {
                descView.setText("");
            }
        }
        if (config.getSite() == FloatCoinConfig.SITE_THREE) {
            iconView.setBackgroundResource(R.drawable.ic_float_receive_coin);
            titleView.setText(config.getFloatCoinReward());
            if (config.getFloatCoinState() == FloatCoinConfig.STATE_WAIT_RECEIVE) {
                descView.setVisibility(View.GONE);
            } else if (config.getFloatCoinState() == FloatCoinConfig.STATE_TIME_COUNT) {
                descView.setVisibility(View.VISIBLE);
                startCountDown(descView, AppUtils.toLong(config.getFloatCoinFreeTime()));
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText("");
            }
        }
    }

    /**
     * Null data, or data whose isShowExchangeGarbage is false, leaves the view untouched.
     * Otherwise the stored banner is dropped, later setBanner calls are ignored, and the bubble
     * switches to garbage mode with the coin icon and the reward coin as title.
     */
    public void setGuardGarbage(GuardGarbage garbage) {
        if (ObjectUtils.isNull(garbage)) {
            return;
        }
        if (garbage.isShowExchangeGarbage()) {
            if (!ObjectUtils.isNull(banner)) {
                banner = null;
            }
            this.guardGarbage = garbage;
            this.mode = MODE_GARBAGE;
            setVisibility(VISIBLE);
            // Clears a bitmap a banner may have loaded, so the coin background appears.
            iconView.setImageBitmap(null);
            iconView.setBackgroundResource(R.drawable.ic_float_receive_coin);
            titleView.setText(garbage.getRewardCoin());
            descView.setVisibility(VISIBLE);
            descView.setText("");
        }
    }

}
