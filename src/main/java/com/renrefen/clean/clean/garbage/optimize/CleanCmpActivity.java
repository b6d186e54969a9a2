/*
 * Shows the completion screen after a cleaning function finishes. It has a header built from a
 * parcelled CmpTopTipsBean, a vertical list of suggestion banners and a three-column grid of other
 * functions. newIntent packs the bean into the extra that initData reads back. initData fills the
 * header, sets up both lists, registers this activity as the presenter's callback and, outside
 * examine mode, asks the presenter to load banners. onBannersLoaded fills the suggestion list,
 * fills the grid either from loaded banners or from hand-built menu items depending on the bean's
 * type, then collapses animView. Back presses, and the close icon outside examine mode, go through
 * exitWithConfirm, while header-button and menu taps go to the presenter's jumpToPage.
 */
package com.renrefen.clean.clean.garbage.optimize;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.simplifyspan.SpanBuilder;
import com.renrefen.baselib.base.simplifyspan.unit.ColorTextUnit;
import com.renrefen.baselib.util.ClickUtil;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.banner_push.BannerActionHandler;
import com.renrefen.clean.report.pio.ActiveEventReporter;
import com.renrefen.clean.report.pio.ActiveEventType;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;
import com.tellelix.tracker.TrackMethodHook;
import com.fenvenex.shadow.dialog.AdvDialogLauncher;
import com.fenvenex.shadow.dialog.RewardCallback;
import com.fenvenex.shadow.dialog.RewardInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The presenter is attached through the annotation, and the activity also implements the
 * presenter's callback so that loaded banners are delivered straight back to it.
 */
@RequiresPresenter(CleanCmpPresenter.class)
public class CleanCmpActivity extends BaseActivity<CleanCmpPresenter> implements View.OnClickListener, CleanCmpPresenter.CleanCmpCallback {
    private TextView rightTextView;
    private ImageView closeIcon;
    private TextView tipsText1;
    private TextView tipsText2;
    private ImageView leftLogo;
    private ImageView smallActionIcon; // 装饰小图标
    private RecyclerView otherFunctionsList;
    private RecyclerView suggestionsList;
    /**
     * Created anew on every banner load, from either the loaded top banners or the menu items, and
     * then set on otherFunctionsList.
     */
    private BaseQuickAdapter<Banner, BaseViewHolder> topAdapter;
    private BaseQuickAdapter<Banner, BaseViewHolder> bottomAdapter;
    /**
     * Read from the intent in initData and may stay null; with no bean the header keeps its layout
     * defaults, the header button does nothing, the exit dialog is skipped and the grid uses
     * loaded banners.
     */
    private CmpTopTipsBean tipsBean;
    /**
     * Collapsed to zero height by playCollapseAnimation once banners have been applied.
     */
    private View animView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every view the later setup and callback methods use is looked up here and kept in
        // fields.
        closeIcon = (ImageView) findView(R.id.iv_close);
        rightTextView = (TextView) findView(R.id.tv_right);
        tipsText1 = (TextView) findView(R.id.tv_tips1);
        tipsText2 = (TextView) findView(R.id.tv_tips2);
        leftLogo = (ImageView) findView(R.id.iv_left_logo);
        animView = findView(R.id.animView);
        otherFunctionsList = (RecyclerView) findView(R.id.rv_other_functions);
        suggestionsList = (RecyclerView) findView(R.id.rv_suggestions);
        smallActionIcon = (ImageView) findView(R.id.iv_small_action_icon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_cmp;
    }

    @Override
    protected void initListener() {
        rightTextView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it takes the same throttled, possibly dialog-showing path
        // as the close icon outside examine mode.
        exitWithConfirm();
    }

    @Override
    public void setStatusBarColor(Integer statusBarColor, boolean useLightStatusBar, boolean isForBlackStatusBarDevices) {
        // All passed arguments are ignored: the status bar always gets the fixed color resource
        // with the light-status-bar flag set to true.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // In examine mode the close icon finishes at once, with no click throttle and no
                // dialog; otherwise it uses the same exit path as back.
                boolean isExamine = CloudControlManager.getConfig().isExamine();
                if (isExamine) {
                    finish();
                } else {
                    exitWithConfirm();
                }
                break;
            case R.id.tv_right:
                // Without a bean there is no target page, so the tap is ignored.
                if (tipsBean == null) return;
                // jumpToPage finishes this activity before it opens the target screen.
                getPresenter().jumpToPage(tipsBean.jumpPageIndex);
                break;
        }
    }

    /**
     * 非审核状态下按需弹出对话框，关闭后结束页面
     */
    private void exitWithConfirm() {
        // When ClickUtil.isAllowClick returns false, the method returns and the screen stays open.
        if (!ClickUtil.isAllowClick()) return;

        CloudControlConfig config = CloudControlManager.getConfig();
        // An empty config is checked here before isExamine is read, so an empty config counts as
        // not being in examine mode.
        boolean isExamine = !ObjectUtils.isEmpty(config) && config.isExamine();

        // The dialog appears only when a bean exists, its confirmExit is false and the app is not
        // in examine mode; for example, a bean built with the seven-argument constructor has
        // confirmExit false, so outside examine mode the dialog is shown.
        if (tipsBean != null && !tipsBean.confirmExit && !isExamine) {
            RewardInfo info = new RewardInfo();
            info.posId = "";
            info.styleType = 1;

            // finish runs only from onRewardClosed, so the screen stays open until the dialog
            // reports that it has closed.
            AdvDialogLauncher.show(this, info, new RewardCallback() {
                @Override
                public void onRewardClosed() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the bean under the same extra key that newIntent writes; it is null if the
        // activity was started without that extra.
        tipsBean = getIntent().getParcelableExtra("");

        if (tipsBean != null) {
            tipsText1.setText(tipsBean.title);
            tipsText2.setText(tipsBean.subtitle);
            leftLogo.setImageResource(tipsBean.iconResId);

            // The header button is shown only for non-empty text; null or empty text hides it with
            // GONE, so it takes no space.
            if (!TextUtils.isEmpty(tipsBean.buttonText)) {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(tipsBean.buttonText);
            } else {
                rightTextView.setVisibility(View.GONE);
            }

            ActivityHelper.bindTopBar(this, tipsBean.actionUrl);
            setTopImage(tipsBean);
        }

        // Both lists are set up before banners are requested, so onBannersLoaded finds
        // bottomAdapter and the grid's layout manager in place.
        setupSuggestionsList();
        setupOtherFunctionsLayout();
        // The callback is registered before loadActivities, so the presenter has a receiver when
        // banners come back.
        getPresenter().setiCleanCallback(this);

        // In examine mode no banners are loaded, so both lists stay empty and animView is never
        // collapsed.
        if (!CloudControlManager.getConfig().isExamine()) {
            getPresenter().loadActivities();
        }
    }

    /**
     * 建议列表
     */
    private void setupSuggestionsList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        suggestionsList.setLayoutManager(manager);
        // Created with no data; onBannersLoaded fills it later through replaceData.
        bottomAdapter = new BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_cmp_bottom_layout)  {
            @Override
            protected void convert(BaseViewHolder holder, Banner banner) {
                ImageLoader.load(CleanCmpActivity.this,
                        (ImageView) holder.getView(R.id.riv_icon),
                        banner.getParentPicUrl());

                SpanBuilder spanBuilder = new SpanBuilder();
                // Every occurrence of the getColor() text is removed from the short title and that
                // text is then appended as a colored span; for example, the short title "Clean
                // 300MB" with getColor() "300MB" becomes "Clean " followed by "300MB" in the fixed
                // color.
                spanBuilder.appendText(banner.getShortTitle().replace(banner.getColor(), ""))
                        .appendSpan(new ColorTextUnit(banner.getColor(), Color.parseColor("#F54643")));

                holder.setText(R.id.tv_content, spanBuilder.build());

                TextView tvLook = (TextView) holder.getView(R.id.tv_look);
                tvLook.setText(banner.getDesc());

                tvLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackMethodHook.onClick(v);
                        // A CLICK event carrying the banner's id is reported before the banner is
                        // handed to BannerActionHandler.
                        ActiveEventReporter.report("",
                                "",
                                Integer.valueOf(ActiveEventType.CLICK.getType()),
                                banner.getId(),
                                "",
                                null);
                        BannerActionHandler.handleBannerClick(CleanCmpActivity.this, true, banner);
                    }
                });
            }
        };
        suggestionsList.setAdapter(bottomAdapter);
    }

    /**
     * 其他功能选项布局
     */
    private void setupOtherFunctionsLayout() {
        // Only the layout manager is set here; the grid's adapter is created in onBannersLoaded,
        // so the grid stays empty until banners arrive.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        otherFunctionsList.setLayoutManager(gridLayoutManager);
    }

    /**
     * 设置上面的装饰图标
     */
    private void setTopImage(CmpTopTipsBean tipsBean) {
        if (ObjectUtils.isEmpty(tipsBean)) return;
        // Types with no case here, such as TYPE_FUNC_WECHAT, leave the small icon as it is in the
        // layout.
        switch (tipsBean.type) {
            case CleanCmpPresenter.TYPE_FUNC_GARBAGE:
                smallActionIcon.setImageResource(R.drawable.icon_clear_cmp_top);
                break;
            case CleanCmpPresenter.TYPE_FUNC_ACC:
                smallActionIcon.setImageResource(R.drawable.icon_white_rocket);
                break;
            case CleanCmpPresenter.TYPE_FUNC_BATTERY_SAVE:
                smallActionIcon.setImageResource(R.drawable.ic_save_battery);
                break;
            case CleanCmpPresenter.TYPE_FUNC_COOL:
                smallActionIcon.setImageResource(R.drawable.ic_tempersure);
                break;
            case CleanCmpPresenter.TYPE_FUNC_NOTIFY:
                smallActionIcon.setImageResource(R.drawable.icom_cmp_notice_bg);
                break;
        }
    }

    /**
     * 横幅轮播
     */
    @Override
    public void onBannersLoaded(Map<String, List<Banner>> bannerMap) {
        // Each banner in the bottom list gets one SHOW report before the list replaces the
        // suggestion data; a null or empty list leaves the earlier data in place.
        List<Banner> bottomList = bannerMap.get("");
        if (!ObjectUtils.isEmpty(bottomList)) {
            for (Banner banner : bottomList) {
                ActiveEventReporter.report("",
                        "",
                        Integer.valueOf(ActiveEventType.SHOW.getType()),
                        banner.getId(),
                        "",
                        null);
            }
            bottomAdapter.replaceData((Collection<Banner>) bottomList);
        }

        // In menu mode the grid shows buildMenuBanners items, which navigate through the presenter
        // instead of BannerActionHandler.
        if (!isMenuMode()) {
            List<Banner> topList = bannerMap.get("");

            // When the top list is null or empty, no adapter is set and the grid keeps whatever it
            // showed before.
            if (!ObjectUtils.isEmpty(topList)) {
                for (Banner banner : topList) {
                    ActiveEventReporter.report("",
                            "",
                            Integer.valueOf(ActiveEventType.SHOW.getType()),
                            banner.getId(),
                            "",
                            null);
                }
                // A new adapter bound directly to topList replaces any earlier one.
                topAdapter = new BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_cmp_top_layout, topList)  {
                    @Override
                    protected void convert(BaseViewHolder holder, Banner banner) {
                        ImageLoader.load(CleanCmpActivity.this,
                                (ImageView) holder.getView(R.id.riv_icon),
                                banner.getParentPicUrl());

                        holder.setText(R.id.tv_title, banner.getTitle());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackMethodHook.onClick(v);
                                ActiveEventReporter.report("",
                                        "",
                                        Integer.valueOf(ActiveEventType.CLICK.getType()),
                                        banner.getId(),
                                        "",
                                        null);
                                BannerActionHandler.handleBannerClick(CleanCmpActivity.this, true, banner);
                            }
                        });
                    }
                };
                otherFunctionsList.setAdapter(topAdapter);
            }
        } else {
            List<Banner> bottoms = buildMenuBanners();
            topAdapter = new BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_clean_menu, bottoms)  {
                @Override
                protected void convert(BaseViewHolder holder, Banner banner) {
                    holder.setImageResource(R.id.iv_clean_menu_icon, banner.getResId());
                    holder.setText(R.id.tv_clean_menu_title, banner.getTitle());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackMethodHook.onClick(v);
                            // Menu items have no banner id, so the click is reported with the
                            // item's title and getType() instead.
                            ActiveEventReporter.report(banner.getTitle(),
                                    "",
                                    Integer.valueOf(ActiveEventType.CLICK.getType()),
                                    banner.getType(),
                                    "",
                                    null);
                            // getIndex holds the TYPE_FUNC_ code set in buildMenuBanners, which
                            // jumpToPage maps to a screen.
                            getPresenter().jumpToPage(banner.getIndex());
                        }
                    });
                }
            };

            otherFunctionsList.setAdapter(topAdapter);
        }
        // Runs in both branches, after the grid may have received its adapter.
        playCollapseAnimation();
    }

    /**
     * 布局完成后将 animView 的高度以动画收起为 0
     */
    private void playCollapseAnimation() {
        // Waits for the next layout pass so that getHeight returns the laid-out size; removing the
        // listener first means each call animates only once.
        animView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Animates from the current height down to 0 over 800 ms; halfway through, a 400
                // px view is 200 px tall, because the default easing maps the midpoint of time to
                // the midpoint of values.
                ValueAnimator animator = ValueAnimator.ofInt(animView.getHeight(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currLength = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = animView.getLayoutParams();
                        layoutParams.height = currLength;
                        // Writing the params back with setLayoutParams requests a new layout;
                        // changing the height field alone does not resize the view.
                        animView.setLayoutParams(layoutParams);
                    }
                });
                animator.setDuration(800);
                animator.start();
            }
        });
    }

    public static Intent newIntent(Context context, CmpTopTipsBean tipsBean) {
        // Packs the bean under the extra key that initData reads; the bean travels through its
        // Parcel methods.
        Intent intent = new Intent(context, CleanCmpActivity.class);
        intent.putExtra("", tipsBean);
        return intent;
    }

    /**
     * 是否是样式为菜单的模式（来源为省电、降温或通知栏时）
     *
     */
    private boolean isMenuMode() {
        // With no bean the screen is not in menu mode, so the grid shows loaded banners.
        if (tipsBean == null) return false;

        if (tipsBean.type == CleanCmpPresenter.TYPE_FUNC_BATTERY_SAVE
                || tipsBean.type == CleanCmpPresenter.TYPE_FUNC_COOL
                || tipsBean.type == CleanCmpPresenter.TYPE_FUNC_NOTIFY) {
            return true;
        }

        return false;
    }

    /**
     * 菜单模式下手工组装的功能项，最后两项固定为 微信 / 垃圾
     *
     */
    private List<Banner> buildMenuBanners() {
        // Called only in menu mode, where the bean's type is battery-save, cool or notify, so the
        // list has three items: the suggested function, then TYPE_FUNC_WECHAT, then
        // TYPE_FUNC_GARBAGE.
        List<Banner> objects = new ArrayList<>();

        // 第一项按来源类型推荐：来自省电时推荐降温，来自降温或通知栏时推荐省电
        Banner tempBanner = new Banner();

        if (tipsBean != null) {
            // The first item suggests the other function: cool for battery-save, battery-save for
            // cool or notify; each added item sends one SHOW report.
            switch (tipsBean.type) {
                case CleanCmpPresenter.TYPE_FUNC_BATTERY_SAVE:
                    tempBanner.setTitle("");
                    tempBanner.setResId(R.drawable.ic_clean_item_ice);
                    tempBanner.setIndex(CleanCmpPresenter.TYPE_FUNC_COOL);
                    objects.add(tempBanner);

                    ActiveEventReporter.report("",
                            "",
                            Integer.valueOf(ActiveEventType.SHOW.getType()),
                            "",
                            "",
                            null);
                    break;
                case CleanCmpPresenter.TYPE_FUNC_COOL:
                case CleanCmpPresenter.TYPE_FUNC_NOTIFY:
                    tempBanner.setTitle("");
                    tempBanner.setResId(R.drawable.ic_clean_item_charge);
                    tempBanner.setIndex(CleanCmpPresenter.TYPE_FUNC_BATTERY_SAVE);
                    objects.add(tempBanner);

                    ActiveEventReporter.report("",
                            "",
                            Integer.valueOf(ActiveEventType.SHOW.getType()),
                            "",
                            "",
                            null);
                    break;
            }
        }

        // A fresh Banner is created for each item; reusing tempBanner would make several list
        // entries share one object.
        tempBanner = new Banner();
        tempBanner.setTitle("");
        tempBanner.setResId(R.drawable.ic_clean_item_wx);
        tempBanner.setIndex(CleanCmpPresenter.TYPE_FUNC_WECHAT);
        objects.add(tempBanner);

        ActiveEventReporter.report("",
                "",
                Integer.valueOf(ActiveEventType.SHOW.getType()),
                "",
                "",
                null);

        tempBanner = new Banner();
        tempBanner.setTitle("");
        tempBanner.setResId(R.drawable.ic_clean_item_junk);
        tempBanner.setIndex(CleanCmpPresenter.TYPE_FUNC_GARBAGE);
        objects.add(tempBanner);

        ActiveEventReporter.report("",
                "",
                Integer.valueOf(ActiveEventType.SHOW.getType()),
                "",
                "",
                null);
        return objects;
    }


    /**
     * Carries the header data through the intent; the parcel read order must match writeToParcel
     * field for field.
     */
    public static class CmpTopTipsBean implements Parcelable {
        private String title;
        private String subtitle;
        private int iconResId;
        private String actionUrl;
        private String buttonText;
        private int jumpPageIndex;
        private int type;
        /**
         * False by default; only the eight-argument constructor or a parcel can set it to true.
         */
        private boolean confirmExit = false;

        public CmpTopTipsBean(String title,
                              String subtitle,
                              int iconResId,
                              String actionUrl,
                              String buttonText,
                              int jumpPageIndex,
                              int type) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconResId = iconResId;
            this.actionUrl = actionUrl;
            this.buttonText = buttonText;
            this.jumpPageIndex = jumpPageIndex;
            this.type = type;
        }

        public CmpTopTipsBean(String title,
                              String subtitle,
                              int iconResId,
                              String actionUrl,
                              String buttonText,
                              int jumpPageIndex,
                              int type,
                              boolean confirmExit) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconResId = iconResId;
            this.actionUrl = actionUrl;
            this.buttonText = buttonText;
            this.jumpPageIndex = jumpPageIndex;
            this.type = type;
            this.confirmExit = confirmExit;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so a new field must be
         * added at the same position in both methods.
         */
        protected CmpTopTipsBean(Parcel in) {
            title = in.readString();
            subtitle = in.readString();
            iconResId = in.readInt();
            actionUrl = in.readString();
            buttonText = in.readString();
            jumpPageIndex = in.readInt();
            type = in.readInt();
            // The boolean travels as a single byte: 1 for true, 0 for false.
            confirmExit = in.readByte() != 0;
        }

        public static final Creator<CmpTopTipsBean> CREATOR = new Creator<CmpTopTipsBean>() {
            @Override
            public CmpTopTipsBean createFromParcel(Parcel in) {
                return new CmpTopTipsBean(in);
            }

            @Override
            public CmpTopTipsBean[] newArray(int size) {
                return new CmpTopTipsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeInt(iconResId);
            dest.writeString(actionUrl);
            dest.writeString(buttonText);
            dest.writeInt(jumpPageIndex);
            dest.writeInt(type);
            dest.writeByte((byte) (confirmExit ? 1 : 0));
        }
    }
}
