/*
 * Main tab that hosts the task center web page inside a pull-to-refresh layout. initViews binds
 * the views, loads the page and pushes the refresh header below the status bar. initData allows
 * pull-to-refresh only and wires page callbacks to the transition view. initListeners connects the
 * refresh gestures and the JavaScript bridge. A pull tells the page through webRefreshOver that
 * refresh is over and ends the layout state at once. The page can switch pull-to-refresh, the tab
 * bar and a back-forbidden flag. The web view's presenter is paused in onPause and resumed in
 * markVisible.
 */
package com.renrefen.clean.task.view;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.animation.DecelerateInterpolator;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.baselib.systembar.SystemBarUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.loadhintimplconfig.ConfigFactory;
import com.renrefen.business.smartrefresh.layout.SmartRefreshLayout;
import com.renrefen.business.smartrefresh.layout.a.RefreshLayout;
import com.renrefen.business.smartrefresh.layout.d.OnRefreshLoadMoreListener;
import com.renrefen.business.smartrefresh.load.MusicRefreshHeader;
import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.main.view.BaseMainTabFragment;
import com.renrefen.clean.task.presenter.TaskPresenter;
import com.renrefen.clean.web.transition.WebTransitionProgressFrameLayout;
import com.renrefen.clean.web.transition.WebTransitionProgressListener;
import com.renrefen.clean.web.view.BridgeDWebView;

import java.util.Observable;

@RequiresPresenter(TaskPresenter.class)
@Layout(R.layout.fragment_task)
public class TaskFragment extends BaseMainTabFragment<TaskPresenter> {

    /**
     * Set by the page through onForceForbidBack.
     */
    private boolean forbidBack = false;

    private WebTransitionProgressFrameLayout transitionView;

    private BridgeDWebView webView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Bottom padding the refresh layout has from its layout file, kept so updateBottomPadding can
     * restore it after setting it to 0.
     */
    private int bottomPadding;

    private long lastClickTime = 0l;

    @Override
    public void initViews() {
        transitionView = (WebTransitionProgressFrameLayout) findView(R.id.web_transition_view);
        webView = (BridgeDWebView) findView(R.id.task_web_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);

        refreshLayout.setReboundInterpolator(new DecelerateInterpolator());
        // Read here, before any updateBottomPadding call, so it holds the layout's initial
        // padding.
        bottomPadding = refreshLayout.getPaddingBottom();
        webView.loadUrl(ApiUrls.taskCenterPageUrl);

        MusicRefreshHeader header = (MusicRefreshHeader) findViewInternal(R.id.refresh_header);

        int paddingTop = header.getPaddingTop();
        // leave room for the status bar from KitKat on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: a header top padding of 10 px and a 24 px status bar give 34 px, so the
            // header content sits below the status bar.
            paddingTop += SystemBarUtils.getStatusBarHeight(getActivity());
        }

        header.setPadding(header.getLeft(), paddingTop, header.getPaddingRight(), header.getPaddingBottom());
    }

    @Override
    public void initData() {
        // Only pull-to-refresh is enabled here; load-more and auto load-more are off, and
        // initListeners still handles load-more the same way as refresh.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        transitionView.setHasShowTask(true);
        // The page callback reports load progress to transitionView, and the same web view is
        // given as its own container.
        webView.setPageCallback(new WebTransitionProgressListener(transitionView))
                .setLoadHintConfig(ConfigFactory.create(1))
                .setContainer(webView);

        EventManager.getInstance().post(18);
    }

    @Override
    public void initListeners() {
        // Both gestures finish at once with finish=true; the fragment does not reload anything
        // itself but only signals the page through finishRefresh.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                finishRefresh(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                finishRefresh(true);
            }
        });

        webView.setOnJsCallBackListener(new BridgeDWebView.JsCallBackAdapter() {
            @Override
            public void updateMainBottomMask(Object mask) {
            }

            @Override
            public void goBack() {
                // Runs the adapter's own handling first, then navigates back inside the page; the
                // null check covers a callback arriving after the view is gone.
                super.goBack();
                if (ObjectUtils.isNull(webView)) {
                    return;
                }
                webView.goBackInPage();
            }

            @Override
            public void onForceForbidBack(boolean forceForbid) {
                forbidBack = forceForbid;
            }

            @Override
            public void onNativeRefreshEnableConfig(boolean refreshEnable) {
                // Lets the page turn pull-to-refresh on or off at runtime, overriding the
                // setEnableRefresh(true) from initData.
                if (!ObjectUtils.isNull(refreshLayout)) {
                    refreshLayout.setEnableRefresh(refreshEnable);
                }
            }

            @Override
            public void onUpdateStatueBarColor(boolean isLight, boolean isVisible) {
                super.onUpdateStatueBarColor(isLight, isVisible);
                // Shows or hides the main tab bar as the page asks, then posts a NotifyMsgEntity
                // with code 22 through EventManager.
                setTabVisible(isVisible);
                NotifyMsgEntity notifyMsgEntity = new NotifyMsgEntity();
                notifyMsgEntity.setCode(22);
                EventManager.getInstance().post(notifyMsgEntity);
            }

            @Override
            public void onTitleVisibility(boolean visibility) {
                super.onTitleVisibility(visibility);
            }

            @Override
            public FragmentActivity onH5AdsLocalActivity() {
                // Gives the page's ad code the host activity; Fragment.getActivity returns null
                // while the fragment is not attached.
                return getActivity();
            }

            @Override
            public void onUpdateH5LoadingPage(boolean reloadable, boolean networkError, String info) {
                if (!ObjectUtils.isNull(transitionView)) {
                    transitionView.updateLoadingPage(reloadable, networkError, info);
                }
            }

            @Override
            public void onUpdatePageTitle(String title) {
                super.onUpdatePageTitle(title);
            }
        });
    }

    @Override
    protected void onNotify(Observable observable, Object data) {
        super.onNotify(observable, data);
        if (ObjectUtils.isNull(data)) {
            return;
        }
        if (!(data instanceof NotifyMsgEntity)) {
            return;
        }
    }

    /**
     * Tells the page that the refresh is over and ends the refresh state of the layout.
     */
    private void finishRefresh(boolean finish) {
        // webRefreshOver is sent only when finish is true and the web view exists. The layout's
        // states still end when finish is false, as long as refreshLayout is bound.
        if (!ObjectUtils.isNull(webView) && finish) {
            webView.callJavascript("javascript:webRefreshOver()");
        }
        if (ObjectUtils.isNull(refreshLayout)) {
            return;
        }
        // Both states are ended because one listener serves refresh and load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    @Override
    public void markVisible(boolean isSelected) {
        // Resumes the web view's presenter on every call, whether isSelected is true or false.
        super.markVisible(isSelected);
        if (!ObjectUtils.isNull(webView)) {
            webView.resumePresenter();
        }
    }

    /**
     * Sets the bottom padding to 0 while the red bag view is shown and restores the saved value
     * otherwise. With a saved 56 px, true gives 0 and false gives 56. Returns with no change if
     * the activity is gone or the layout is not bound.
     */
    public void updateBottomPadding(boolean showRedBagView) {
        if (isActivityGone()) {
            return;
        }
        int targetPadding = showRedBagView ? 0 : bottomPadding;
        if (ObjectUtils.isNull(refreshLayout)) {
            return;
        }
        refreshLayout.setPadding(refreshLayout.getPaddingLeft(), refreshLayout.getPaddingTop(), refreshLayout.getPaddingRight(), targetPadding);
    }


    @Override
    public void onPause() {
        if (!ObjectUtils.isNull(webView)) {
            // Pairs with the resumePresenter call in markVisible.
            webView.pausePresenter();
        }
        super.onPause();
    }
}
