/*
 * Wraps an app-supplied WebChromeClient, held through a weak reference, so that tracking can sit
 * in front of it. Each callback goes to the wrapped client when getClient returns one, and
 * otherwise to the base WebChromeClient. Most void callbacks run the base method first and then
 * also the wrapped one. Callbacks that return a value or decide an outcome (dialogs, windows, file
 * chooser, permission requests, progress) use only one of the two. onProgressChanged also reports
 * each progress value to TrackerAgent, and setting needCallSuper to false makes every callback act
 * as if no wrapped client existed.
 */
package com.tellelix.tracker.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.tellelix.tracker.TrackerAgent;

import java.lang.ref.WeakReference;

public class TrackWebChromeClient extends WebChromeClient {
    /**
     * May be null or already cleared; getClient treats both cases as having no wrapped client.
     */
    private WeakReference<WebChromeClient> customWebChromeClient;
    //是否需要调用用户设置的WebChromeClient
    private boolean needCallSuper = true;

    /**
     * The caller keeps ownership of the client; only a weak reference is held, so this wrapper
     * does not keep that client alive.
     */
    public TrackWebChromeClient(WeakReference<WebChromeClient> webChromeClient){
        this.customWebChromeClient = webChromeClient;
    }

    /**
     * Returns the wrapped client only if the reference exists, its referent is not another
     * TrackWebChromeClient and needCallSuper is true. A cleared reference gives get() null, which
     * fails the instanceof test, so that case also returns null. Rejecting a nested
     * TrackWebChromeClient keeps callbacks from passing through a second tracking layer. Each
     * callback calls this twice, once to test and once to forward.
     */
    private WebChromeClient getClient(){
        if(customWebChromeClient != null && !(customWebChromeClient.get() instanceof TrackWebChromeClient) && needCallSuper){
            return customWebChromeClient.get();
        }
        return null;
    }


    /**
     * Delegation is either-or here, but the tracking call runs in every case after the handler, so
     * a progress of 100 is still reported when needCallSuper is false.
     */
    @Override
    public void onProgressChanged(WebView webView, int i) {
        if(getClient() != null){
            getClient().onProgressChanged(webView,i);
        }else {
            super.onProgressChanged(webView,i);
        }

        TrackerAgent.trackOnProgressChanged(webView,i);
    }

    /**
     * Like every other void callback except onProgressChanged and onPermissionRequest, this runs
     * the base implementation first and then also forwards to the wrapped client.
     */
    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView,s);
        if(getClient() != null){
            getClient().onReceivedTitle(webView,s);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView,bitmap);
        if(getClient() != null){
            getClient().onReceivedIcon(webView,bitmap);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        super.onReceivedTouchIconUrl(webView, s, b);

        if(getClient() != null){
            getClient().onReceivedTouchIconUrl(webView,s,b);
        }


    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        if(getClient() != null){
            getClient().onShowCustomView(view,customViewCallback);
        }
    }

    @Override
    public void onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, i, customViewCallback);
        if(getClient() != null){
            getClient().onShowCustomView(view,i,customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if(getClient() != null){
            getClient().onHideCustomView();
        }

    }

    /**
     * A true result tells WebView that the new-window request is handled. Only the wrapped
     * client's answer is used when it exists, and the base answer otherwise, never both.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        if(getClient() != null){
            return getClient().onCreateWindow(webView,b,b1,message);
        }
        return super.onCreateWindow(webView, b, b1, message);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        super.onRequestFocus(webView);
        if(getClient() != null){
            getClient().onRequestFocus(webView);
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        if(getClient() != null){
            getClient().onCloseWindow(webView);
        }
    }

    /**
     * The wrapped client's boolean decides whether the dialog counts as handled; without a wrapped
     * client the base result is returned instead.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        if(getClient() != null){
            return getClient().onJsAlert(webView,s,s1,jsResult);
        }
        return super.onJsAlert(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        if(getClient() != null){
            return getClient().onJsConfirm(webView,s,s1,jsResult);
        }
        return super.onJsConfirm(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {

        if(getClient() != null){
            return getClient().onJsPrompt(webView,s,s1,s2,jsPromptResult);
        }
        return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {

        if(getClient() != null){
            return getClient().onJsBeforeUnload(webView,s,s1,jsResult);
        }
        return super.onJsBeforeUnload(webView, s, s1, jsResult);
    }

    @Override
    public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(s, s1, l, l1, l2, quotaUpdater);
        if(getClient() != null){
            getClient().onExceededDatabaseQuota(s,s1,l,l1,l2,quotaUpdater);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(l, l1, quotaUpdater);

        if(getClient() != null){
            getClient().onReachedMaxAppCacheSize(l,l1,quotaUpdater);
        }

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(s, callback);
        if(getClient() != null){
            getClient().onGeolocationPermissionsShowPrompt(s,callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();

        if(getClient() != null){
            getClient().onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // PermissionRequest exists only from Lollipop, hence the version check. The base class runs
        // only when no wrapped client handles the request.
        if(getClient() != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getClient().onPermissionRequest(permissionRequest);
        }else {
            super.onPermissionRequest(permissionRequest);
        }
    }

    /**
     * The cancellation reaches the base class first, and reaches the wrapped client only on
     * Lollipop or later, matching the check in onPermissionRequest.
     */
    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        super.onPermissionRequestCanceled(permissionRequest);

        if(getClient() != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getClient().onPermissionRequestCanceled(permissionRequest);
        }
    }

    /**
     * Follows the same either-or rule as the JS dialogs: the wrapped client's boolean, or else the
     * base one.
     */
    @Override
    public boolean onJsTimeout() {
        if(getClient() != null){
            return getClient().onJsTimeout();
        }
        return super.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String s, int i, String s1) {
        super.onConsoleMessage(s, i, s1);

        if(getClient() != null){
            getClient().onConsoleMessage(s,i,s1);
        }
    }

    /**
     * Unlike the three-argument overload above, this overload returns a boolean, so it picks one
     * handler instead of calling both.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if(getClient() != null){
            return getClient().onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Returns either the wrapped client's poster or the base one, and the result may be null as
     * the annotation allows.
     */
    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        if(getClient() != null){
            return getClient().getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        if(getClient() != null){
            return getClient().getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        super.getVisitedHistory(valueCallback);
        if(getClient() != null){
            getClient().getVisitedHistory(valueCallback);
        }
    }

    /**
     * The file chooser callback exists only from Lollipop. On older versions, or without a wrapped
     * client, the base result is returned.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        if(getClient() != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return getClient().onShowFileChooser(webView,valueCallback,fileChooserParams);
        }
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    public boolean isNeedCallSuper() {
        return needCallSuper;
    }

    /**
     * Passing false makes getClient return null, so every callback falls back to the base class
     * while progress tracking continues. Passing true restores forwarding only if the reference
     * still holds a client.
     */
    public void setNeedCallSuper(boolean needCallSuper) {
        this.needCallSuper = needCallSuper;
    }
}
