/*
 * Shows one H5 page, taken from the launching intent's URL, in a BridgeDWebView with a transition
 * overlay, an optional title bar and a refresh layout. initData reads the intent and rewrites the
 * URL. A URL outside the three allowed paths is opened externally, and the page then closes.
 * onCreate loads url after super.onCreate, so it loads only if url was set and kept by then.
 * Through the JS callback adapter the page drives the title, status bar font, loading overlay,
 * back blocking, refresh and closing. Lifecycle callbacks pass pause, resume and destroy on to the
 * web view.
 */
package com.renrefen.clean.web.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.log.Logger;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.Constants;
import com.renrefen.business.loadhintimplconfig.ConfigFactory;
import com.renrefen.business.smartrefresh.layout.SmartRefreshLayout;
import com.renrefen.business.smartrefresh.layout.a.RefreshLayout;
import com.renrefen.business.smartrefresh.layout.d.OnRefreshLoadMoreListener;
import com.renrefen.clean.R;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.web.bridge.WebDownloadHelper;
import com.renrefen.clean.web.presenter.WebNewsSimplePresenter;
import com.renrefen.clean.web.transition.WebTransitionProgressFrameLayout;
import com.renrefen.clean.web.transition.WebTransitionProgressListener;
import com.renrefen.clean.web.url.UrlBuilder;

import java.util.LinkedHashMap;

/**
 * desc   : H5页面
 */
@RequiresPresenter(WebNewsSimplePresenter.class)
public class WebNewsSimpleActivity extends BaseActivity<WebNewsSimplePresenter> {

    //=============================Views=============================//
    protected WebTransitionProgressFrameLayout transitionLayout;
    protected BridgeDWebView bridgeWebView;
    protected SmartRefreshLayout refreshLayout;
    protected LinearLayout titleLayout;

    /**
     * Holds the last bean the page sent through onPageStatics.
     */
    private Object statisticsPageObj;
    private Object statisticsCommodity;
    /**
     * 是否需要打开新的页面
     */
    private boolean openNewPage = false;
    /**
     * 是否显示/隐藏title
     */
    private boolean showTitleLayout = false;
    /**
     * 是否禁止页面后退
     */
    private boolean forbidBack = false;
    /**
     * Read from the intent in onCreate before super.onCreate, and returned by shouldTintStatusBar.
     */
    private boolean fitsSystemWindows = false;
    /**
     * Starts as dark font, is changed by the page's status bar callback, and is returned by
     * isDarkStatusFont.
     */
    private boolean statusBarDarkFont = true;

    //=============================Data=============================//

    private String title = "", originalUrl = "", url = "";
    /**
     * Time of the back press that opened the current 2-second window. 0 means there has been none
     * yet.
     */
    private long lastBackTime = 0;

    //=============================Functions=============================//
    private void finishRefresh(boolean hasMore) {
        if (!ObjectUtils.isNull(bridgeWebView) && hasMore) {
            bridgeWebView.callJavascript("javascript:webRefreshOver()");
        }
        if (ObjectUtils.isNull(refreshLayout)) {
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    //=============================Overrides=============================//
    @Override
    protected void initView(Bundle savedInstanceState) {
        titleLayout = (LinearLayout) findView(R.id.ll_title);
        transitionLayout = (WebTransitionProgressFrameLayout) findView(R.id.wtpf);
        bridgeWebView = (BridgeDWebView) findView(R.id.jadwv);
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        // Refresh and load-more start disabled. Only the page can turn refresh on, through
        // onNativeRefreshEnableConfig, and nothing here enables load-more.
        refreshLayout.setReboundInterpolator(new DecelerateInterpolator());
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    public void setTitleLayoutVisible(boolean visible) {
        if (ObjectUtils.isNull(titleLayout)) {
            return;
        }
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        setBackIcon(R.drawable.ic_black_back);
        Intent intent = getIntent();
        String text = intent.getStringExtra("back_content_text");
        // A missing or empty back text falls back to the close string.
        setBackText(ObjectUtils.isEmpty(text) ? getString(R.string.close) : text);
        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        Logger.d("jadwv = " + bridgeWebView + ", operateUrl = " + url);
        openNewPage = intent.getBooleanExtra("NEED_OPEN_NEW_PAGE", openNewPage);
        showTitleLayout = intent.getBooleanExtra("SHOW_TITLE_LAYOUT", showTitleLayout);
        if (!NumberParser.isEmpty(title)) {
            setTitleText(title);
        }

        // Without a URL there is nothing to show, so the activity finishes before any bridge
        // setup.
        if (NumberParser.isEmpty(url)) {
            finish();
            return;
        }
        // Keeps the URL as the intent gave it, before buildUrl rewrites url.
        originalUrl = url;


        LinkedHashMap<String, String> header = new LinkedHashMap<>();
        statisticsCommodity = intent.getParcelableExtra("statistics_log_commodity");
        ObjectUtils.isNull(statisticsCommodity);
        url = UrlBuilder.buildUrl(url, true, header);

        // The rewritten URL must match one of three configured paths to be shown here. Otherwise
        // it is opened externally, url is cleared so onCreate loads nothing, and the page closes
        // through the back handler.
        boolean isFitsURL = NumberParser.isPathMatch(url, Constants.primaryPath) || NumberParser.isPathMatch(url,
                Constants.secondaryPath) || NumberParser.isPathMatch(url, Constants.tertiaryPath);
        if (!isFitsURL) {
            ActivityNavigator.openExternalUrl(this, url);
            url = "";
            this.onBackClicked();
            return;
        }
        // openNewPage becomes the bridge's forbidBack flag, page start and finish drive the
        // transition overlay, and the bridge view acts as its own container.
        bridgeWebView
                .setForbidBack(openNewPage)
                .setPageCallback(new WebTransitionProgressListener(transitionLayout))
                .setLoadHintConfig(ConfigFactory.create(1))
                .setContainer(bridgeWebView);
        setTitleLayoutVisible(showTitleLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_news_simple;
    }

    @Override
    protected void initListener() {
        // Both gestures end at once and tell the page its refresh is over.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Logger.d("onLoadMore");
                finishRefresh(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                Logger.d("onRefresh");
                finishRefresh(true);
            }
        });

        //设置 网页下载监听器
        bridgeWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.d("url>>" + url);
                WebDownloadHelper.startDownload(getApplication(), url);
            }

        });
        bridgeWebView.setOnJsCallBackListener(new BridgeDWebView.JsCallBackAdapter() {

            @Override
            public void onUpdateStatueBarColor(boolean statusBarTint, boolean darkFont) {
                super.onUpdateStatueBarColor(statusBarTint, darkFont);
                Logger.d("onUpdateStatueBarColor isStatusBarDarkFont =" + darkFont);
                statusBarDarkFont = darkFont;
                // Re-runs initTitleBar so the new font value is applied.
                initTitleBar();
            }

            @Override
            public void onForceForbidBack(boolean forbidBack) {
                // Sets the activity's own flag checked by onBackClicked, which is separate from
                // the bridge's forbidBack.
                WebNewsSimpleActivity.this.forbidBack = forbidBack;
            }

            @Override
            public void onPageStatics(Object bean) {
                statisticsPageObj = bean;
            }

            @Override
            public void finishPage() {
                super.finishPage();
                finish();
            }

            @Override
            public void goBack() {
                super.goBack();
                // Sends a page back request through the same handling as the back key, including
                // the forbid check and in-page history.
                onBackPressed();
            }

            @Override
            public void onTitleVisibility(boolean visible) {
                super.onTitleVisibility(visible);
                Logger.d("onTitleVisibility>>" + visible);
                showTitleLayout = visible;
                setTitleLayoutVisible(visible);
            }

            @Override
            public void onUpdatePageTitle(String title) {
                super.onUpdatePageTitle(title);
                // Forcing showTitleLayout to true lets setTitleText2 show the title bar even if
                // the page hid it earlier.
                showTitleLayout = true;
                setTitleText2(title);
            }

            @Override
            public void onOpenNewPage(String type, String path, String title, String url) {
                super.onOpenNewPage(type, path, title, url);
            }

            @Override
            public void onUpdateTitleBarConfig(Integer seq) {
                super.onUpdateTitleBarConfig(seq);
                int colorSeq = seq;
                setTitleBarBackground(colorSeq);
            }

            @Override
            public void onNativeRefreshEnableConfig(boolean enable) {
                if (ObjectUtils.isNull(refreshLayout)) {
                    return;
                }
                refreshLayout.setEnableRefresh(enable);
            }

            @Override
            public FragmentActivity onH5AdsLocalActivity() {
                // H5 ads get this activity, and no container is offered.
                return WebNewsSimpleActivity.this;
            }

            @Override
            public ViewGroup onH5AdsLocalContainer() {
                return null;
            }

            @Override
            public void onUpdateH5LoadingPage(boolean show, boolean immediate, String content) {
                if (ObjectUtils.isNull(transitionLayout)) {
                    return;
                }
                transitionLayout.updateLoadingPage(show, immediate, content);
            }
        });

    }

    /**
     * Shows the title only when the title layout exists and the title is meant to be visible.
     */
    public void setTitleText2(String content) {
        if (ObjectUtils.isNull(titleLayout) || !showTitleLayout) {
            return;
        }
        setTitleLayoutVisible(true);
        setTitleText(content);
    }

    @Override
    public void onBackPressed() {
        // Back key presses go through onBackClicked, so forbidBack and in-page history apply to
        // them too.
        this.onBackClicked();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!ObjectUtils.isNull(intent)) {
            // Read before super.onCreate, so the value is already set when base setup runs.
            fitsSystemWindows = intent.getBooleanExtra("IS_FITS_SYSTEM_WINDOWS", fitsSystemWindows);
        }
        super.onCreate(savedInstanceState);
        Logger.d("jadwv = " + bridgeWebView + ", operateUrl = " + url);
        // url is empty here if initData returned early or sent the URL to an external app, so
        // nothing is loaded.
        if (!ObjectUtils.isNull(bridgeWebView) && !ObjectUtils.isEmpty(url)) {
            if (!ObjectUtils.isNull(bridgeWebView)) {
                bridgeWebView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (!ObjectUtils.isNull(bridgeWebView)) {
            // The web view is torn down before the presenter is destroyed and before the
            // activity's own teardown.
            bridgeWebView.destroyWebView();
            bridgeWebView.destroyPresenter();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!ObjectUtils.isNull(bridgeWebView)) {
            // The bridge pauses, and so tells the page it has disappeared, before the activity's
            // own onPause.
            bridgeWebView.pausePresenter();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!ObjectUtils.isNull(bridgeWebView)) {
            // The bridge resumes before the activity's own onResume, which after the first resume
            // sends the page its reload and appear calls.
            bridgeWebView.resumePresenter();
        }
        super.onResume();
    }

    /**
     * 是否将[StatusBar]置为深色字体
     */
    @Override
    public boolean isDarkStatusFont() {
        return statusBarDarkFont;
    }

    @Override
    protected boolean shouldTintStatusBar() {
        Logger.d("isFitsSystemWindows = " + fitsSystemWindows);
        return fitsSystemWindows;
    }

    /**
     * When the web view has in-page history, a press more than 2 seconds after the stamp only
     * stamps the time, and a press within 2 seconds also runs the base handling. The page then
     * tries to go back, and the base handling runs if that fails. Example: presses at 0 s and 1.5
     * s; the second reaches super.onBackClicked before trying in-page back.
     */
    @Override
    public void onBackClicked() {
        // While the page forbids back, every press is ignored.
        if (forbidBack) {
            return;
        }
        if (!ObjectUtils.isNull(bridgeWebView) && bridgeWebView.canGoBackInPage()) {

            long diff = Math.abs(System.currentTimeMillis() - lastBackTime);
            if (diff > 2000) {
                lastBackTime = System.currentTimeMillis();
            } else {
                super.onBackClicked();
            }
            if (!bridgeWebView.tryGoBackInPage()) {
                super.onBackClicked();
            }
            return;
        }
        // With no web view or no in-page history, the base handling runs directly.
        super.onBackClicked();
    }

}
