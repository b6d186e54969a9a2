/*
 * Hosts the cleaning tab: a header with the scanned garbage size, a one-key clean button, four
 * bubble entries, a floating coin view and a CleanMasterView below it. Data arrives through the
 * public setters (garbage size, guard days, app list, banners, float coin configs, clean state),
 * and several of them return early when their input is empty or the activity is invalid. The
 * highlightRed field is shared by updateButtonStyle and setHeaderHidden, so the button text keeps
 * the same colors after the header is toggled. The garbageSizeLayout tag carries the
 * clean-completed state into setHeaderHidden. Fragment lifecycle calls are passed on to
 * CleanMasterView, so its child presenters pause, stop, resume and are destroyed along with the
 * tab.
 */
package com.renrefen.clean.clean.view;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.base.simplifyspan.SpanBuilder;
import com.renrefen.baselib.base.simplifyspan.text.ColorText;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.CleanPresenter;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerSingleClickListener;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.FloatCoinConfig;
import com.renrefen.clean.common.bean.GuardGarbage;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.BaseMainTabFragment;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.report.pio.ActiveEventType;
import com.renrefen.clean.util.StorageUtils;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@RequiresPresenter(CleanPresenter.class)
@Layout(R.layout.fragment_clean)
public class CleanFragment extends BaseMainTabFragment<CleanPresenter> {
    /**
     * 一键清理按钮
     */
    private TextView oneKeyCleanText;

    /**
     * 左上角的幸运气泡
     */
    private LuckyBubbleView luckyBubbleOne;

    /**
     * 第二个幸运气泡
     */
    private LuckyBubbleView luckyBubbleTwo;
    /**
     * 第三个幸运气泡
     */
    private LuckyBubbleView luckyBubbleThree;

    /**
     * 右下角的幸运气泡
     */
    private LuckyBubbleView luckyBubbleFour;

    /**
     * 需要清理的垃圾总数的TextView
     */
    private TextView totalGarbageText;

    /**
     * 需要清理的垃圾总数的单位文本
     */
    private TextView totalGarbageUnitText;

    /**
     * 头部背景图
     */
    private ImageView headerBgImage;

    /**
     * 头部标题栏
     */
    private LinearLayout headerTitleLayout;

    /**
     * Clean Master View
     */
    private CleanMasterView cleanMasterView;

    /**
     * 如何赚金币的TextView
     */
    private TextView howToEarnMoneyText;

    /**
     * 权限修复按钮
     */
    private ImageView permissionRepairImage;

    /**
     * 清理入口文本
     */
    private TextView placeHeartCleanText;

    /**
     * 悬浮金币View
     */
    private HomeTitleFloatCoin floatCoinView;

    /**
     * 扫把
     */
    private ImageView broomImage;

    /**
     * 垃圾大小布局
     */
    private LinearLayout garbageSizeLayout;

    /**
     * Header element that is bound in initViews and shown or hidden together with the other header
     * items in setHeaderHidden.
     */
    private View aqImage;

    /**
     * 是否使用红色样式
     */
    private boolean highlightRed;

    /**
     * Applies the normal or highlighted style to the button text, the button background, the
     * header image and the title bar together. It stores the flag in highlightRed so
     * setHeaderHidden can rebuild the same two-color text later. It does nothing, and leaves the
     * stored flag unchanged, when the button is not bound yet or the activity is invalid.
     */
    private void updateButtonStyle(boolean highlightRed) {
        if (ObjectUtils.isEmpty(oneKeyCleanText)) return;
        if (ContextUtils.isInvalid(getActivity())) return;

        this.highlightRed = highlightRed;

        SpanBuilder spanBuilder = new SpanBuilder();
        // The text is built from two colored segments: the first uses a fixed color string when
        // highlighted and white otherwise, and the second switches between two color strings.
        spanBuilder.append(new ColorText("一键清理", this.highlightRed ? Color.parseColor("#F54643") : Color.WHITE));
        spanBuilder.append(new ColorText("赚金币", Color.parseColor(this.highlightRed ? "#F54643" : "#FAFF73")));
        oneKeyCleanText.setText(spanBuilder.build());
        oneKeyCleanText.setBackgroundResource(highlightRed ? R.drawable.ic_onekey_clean_btn_yellow : R.drawable.ic_onekey_clean_btn);
        headerBgImage.setBackgroundResource(this.highlightRed ? R.drawable.ic_clean_head_bg_red : R.drawable.ic_clean_head_bg);
        // Reads the title bar color from the activity resources, which the isInvalid check above
        // guards.
        headerTitleLayout.setBackgroundColor(getActivity().getResources().getColor(this.highlightRed ? R.color._F54643 : R.color.color_app_theme));
    }

    /**
     * 设置垃圾总数
     * 垃圾总数超过300MB时切换为红色样式
     *
     * @param avaliableMem 垃圾总数
     */
    public void setTotalGarbage(long avaliableMem) {
        if (ObjectUtils.isEmpty(totalGarbageText) || ObjectUtils.isEmpty(headerBgImage)) return;
        // The threshold is 300 * 1024 * 1024 = 314,572,800 bytes and the test is strict: 400 MB
        // switches to the highlighted style, while exactly 300 MB keeps the normal one.
        boolean highlightRed = avaliableMem > 300 * 1024 * 1024L;
        updateButtonStyle(highlightRed);

        // The size is split into a number part at index 0 and a unit part at index 1, which are
        // shown in two separate TextViews.
        String[] memArr = StorageUtils.formatSizeParts(avaliableMem);
        totalGarbageText.setText(memArr[0]);
        totalGarbageUnitText.setText(memArr[1]);
    }

    /**
     * 打开赚钱攻略页面
     */
    final void onEarnMoneyClick(View view) {
        // Opens a web page with the given title at ApiUrls.webIndexUrl, using the fragment
        // context.
        ActivityNavigator.openWebPage(getContext(), "赚钱攻略", ApiUrls.webIndexUrl);
    }

    /**
     * 显示守护的天数
     *
     * @param guardGarbage GuardGarbage
     */
    public void showGuardGarbage(GuardGarbage guardGarbage) {
        if (ObjectUtils.isEmpty(guardGarbage)) return;
        // The same object feeds the bottom-right bubble and the guard-days text in
        // CleanMasterView, which ignores blank day strings.
        luckyBubbleFour.setGuardGarbage(guardGarbage);
        cleanMasterView.setGuardDays(guardGarbage.getGuardDays());
    }

    /**
     * 显示应用列表
     *
     * @param boostApps 手机应用
     */
    public void showBoostApps(List<BoostAppProfile> boostApps) {
        // Passes the list straight through; CleanRankingView filters and sorts this list in place,
        // so the caller's list is changed.
        cleanMasterView.showBoostApps(boostApps);
    }

    /**
     * 显示气泡配置信息
     * 通过srcBannerMap来的
     */
    public void showHeaderBanners(Map<String, List<Banner>> srcBannerMap) {
        if (ObjectUtils.isEmpty(cleanMasterView) || ObjectUtils.isEmpty(luckyBubbleOne)) {
            return;
        }

        if (ContextUtils.isInvalid(getActivity())) return;

        // Without any banner config, bubbles one and four fall back to their default types 1 and
        // 4, and no show event is reported.
        if (ObjectUtils.isEmpty(srcBannerMap)) {
            luckyBubbleOne.showBubbleType(1);
            luckyBubbleFour.showBubbleType(4);
            return;
        }
        //左上角活动入口
        List<Banner> list = srcBannerMap.get("type_header_left_top");
        // Only the first banner of each list is used; a key missing from a non-empty map leaves
        // that bubble as it was.
        if (!ObjectUtils.isEmpty(list)) {
            Banner banner = list.get(0);
            luckyBubbleOne.setBanner(banner, 1);
            // A SHOW event with the banner id is reported each time a banner is bound, so a
            // repeated call reports again.
            ActiveEventReporter.report("左上角活动入口按钮", "a8e2b7528d10598d", ActiveEventType.SHOW.getType(), banner.getId(), "", null);
        }
        list = srcBannerMap.get("type_header_right_bottom");
        if (!ObjectUtils.isEmpty(list)) {
            Banner banner = list.get(0);
            luckyBubbleFour.setBanner(banner, 4);
            ActiveEventReporter.report("右下角活动入口按钮", "715cc4b47c882ec7", ActiveEventType.SHOW.getType(), banner.getId(), "", null);
        }
    }

    /**
     * 界面可见
     */
    @Override
    public void markVisible(boolean needRefresh) {
        // Clears the tab visibility flag before the base class marks the fragment visible, then
        // lets the presenter run its login click setup and resumes the CleanMasterView child
        // presenters.
        setTabVisible(false);
        super.markVisible(needRefresh);
        getPresenter().initOnClickLogin();
        if (!ObjectUtils.isEmpty(cleanMasterView)) {
            cleanMasterView.resumePresenter();
        }
    }

    /**
     * 设置清理功能的banners
     *
     * @param cleanFunList 相关活动
     */
    public void setCleanActives(List<Banner> cleanFunList) {
        // An empty list is ignored, so the actives shown before stay on screen.
        if (ObjectUtils.isEmpty(cleanFunList)) return;
        if (ObjectUtils.isEmpty(cleanMasterView)) return;
        cleanMasterView.setCleanActives(cleanFunList);
    }

    /**
     * 设置悬浮金币的配置信息
     * 通过floatCoinMap来的
     */
    public void setFloatCoins(Map<Integer, FloatCoinConfig> floatCoinMap) {
        if (ContextUtils.isInvalid(getActivity())) return;
        // With no config, the floating coin shows its waiting hint and bubbles two and three fall
        // back to their default types 2 and 3.
        if (ObjectUtils.isEmpty(floatCoinMap)) {
            floatCoinView.showWaitHint();
            luckyBubbleTwo.showBubbleType(2);
            luckyBubbleThree.showBubbleType(3);
            return;
        }

        // Keys 1, 2 and 3 select the config for the floating coin, bubble two and bubble three; a
        // missing key passes null to that view.
        floatCoinView.setFloatConfig(floatCoinMap.get(1));
        luckyBubbleTwo.setFloatCoinData(floatCoinMap.get(2));
        luckyBubbleThree.setFloatCoinData(floatCoinMap.get(3));
    }

    /**
     * 设置清理是否完成
     * 主要是扫把的显示和隐藏
     */
    public void setCleanCompleted(boolean completed) {
        // When completed, the broom replaces the garbage size, the arrow icon is removed and the
        // entry text switches to the coin string; when not completed, the reverse applies.
        broomImage.setVisibility(completed ? View.VISIBLE : View.GONE);
        garbageSizeLayout.setVisibility(completed ? View.GONE : View.VISIBLE);
        placeHeartCleanText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                completed ? null : ContextCompat.getDrawable(AppContext.getContext(), R.drawable.ic_arrow_right_white), null);
        placeHeartCleanText.setText(completed ? R.string.clear_clean_get_coin : R.string.clear_place_heart);
        if (completed) {
            //清理完成后恢复默认按钮样式
            updateButtonStyle(false);
        }
        //记录清理状态，setHeaderHidden据此决定placeHeartCleanText的显示
        garbageSizeLayout.setTag(completed);
    }

    /**
     * 隐藏或显示头部元素
     */
    public void setHeaderHidden(boolean show) {
        // A true argument hides the header items and a false one shows them again; INVISIBLE is
        // used so the items keep their space in the layout.
        floatCoinView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        permissionRepairImage.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        aqImage.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        howToEarnMoneyText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        // While hidden, the button shows a plain hint string; when shown again, the two-color text
        // is rebuilt from the stored highlightRed flag to match the last updateButtonStyle call.
        if (show) {
            oneKeyCleanText.setText(getString(R.string.clear_one_key_hint));
        } else {
            SpanBuilder spanBuilder = new SpanBuilder();
            spanBuilder.append(new ColorText("一键清理", highlightRed ? Color.parseColor("#F54643") : Color.WHITE));
            spanBuilder.append(new ColorText("赚金币", Color.parseColor(highlightRed ? "#F54643" : "#FAFF73")));
            oneKeyCleanText.setText(spanBuilder.build());
        }
        luckyBubbleOne.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        luckyBubbleTwo.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        luckyBubbleThree.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        luckyBubbleFour.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

        // The clean entry text is toggled only after setCleanCompleted(true) has stored a true
        // tag; before that, or after a false tag, its visibility is left unchanged.
        Object tag = garbageSizeLayout.getTag();
        if (tag instanceof Boolean && (Boolean) tag) {
            placeHeartCleanText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        // The active area uses GONE instead, so it gives up its space while the header is hidden.
        cleanMasterView.setActiveVisible(!show);
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        // Binds every field from the fragment layout; setCleanCompleted, setHeaderHidden and
        // initListeners use these views without checks, so this must run first.
        oneKeyCleanText = (TextView) findView(R.id.tv_one_key_clean);
        luckyBubbleOne = (LuckyBubbleView) findView(R.id.lbv_one);
        luckyBubbleTwo = (LuckyBubbleView) findView(R.id.lbv_two);
        luckyBubbleThree = (LuckyBubbleView) findView(R.id.lbv_three);
        luckyBubbleFour = (LuckyBubbleView) findView(R.id.lbv_four);
        totalGarbageText = (TextView) findView(R.id.tv_total_garbage);
        totalGarbageUnitText = (TextView) findView(R.id.tv_total_garbage_unit);
        headerBgImage = (ImageView) findView(R.id.iv_clean_header_bg);
        headerTitleLayout = (LinearLayout) findView(R.id.ll_clean_header_title);
        cleanMasterView = (CleanMasterView) findView(R.id.cmv);
        howToEarnMoneyText = (TextView) findView(R.id.tv_how_to_earn_money);
        permissionRepairImage = (ImageView) findView(R.id.iv_permission_repair);
        placeHeartCleanText = (TextView) findView(R.id.tv_place_heart_clean);
        floatCoinView = (HomeTitleFloatCoin) findView(R.id.ht_float_coin);
        broomImage = (ImageView) findView(R.id.iv_broom);
        garbageSizeLayout = (LinearLayout) findView(R.id.ll_garbage_size);
        aqImage = findView(R.id.iv_aq);
    }

    /**
     * 初始化Data
     */
    @Override
    public void initData() {
        //默认样式
        updateButtonStyle(false);
    }

    /**
     * 初始化ClickListeners
     */
    @Override
    public void initListeners() {
        // Without a context, no listeners are attached at all.
        if (getContext() == null) return;
        oneKeyCleanText.setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                // Opens the garbage clean screen directly with a false flag, while the clean entry
                // text below goes through the presenter instead.
                ActivityNavigator.openGarbageClean(getContext(), false);
            }
        });

        permissionRepairImage.setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                ActivityNavigator.openPermissionRepair(getContext());
            }
        });

        placeHeartCleanText.setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                //跳转到垃圾清理界面
                getPresenter().toCleanGarbage();
            }
        });

        // The earn-money text uses a separate listener class that receives this fragment.
        howToEarnMoneyText.setOnClickListener(new CleanFragmentClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Child presenters are destroyed before the fragment's own teardown in super.onDestroy.
        if (!ObjectUtils.isEmpty(cleanMasterView)) {
            cleanMasterView.destroyPresenter();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Here and in onStop the base class runs first, and then the CleanMasterView child
        // presenters are paused or stopped.
        super.onPause();
        if (!ObjectUtils.isEmpty(cleanMasterView)) {
            cleanMasterView.pausePresenter();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!ObjectUtils.isEmpty(cleanMasterView)) {
            cleanMasterView.stopPresenter();
        }
    }
}
