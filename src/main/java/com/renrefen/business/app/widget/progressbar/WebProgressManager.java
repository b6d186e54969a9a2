/*
 * Animates a page-load progress value on a 0–1000 scale from WebView callbacks and reports it to a
 * ProgressListener. onPageStarted resets state and starts ProgressHandler's main-looper loop,
 * which calls advance every 20 ms. Each tick grows the step toward targetProgress. syncProgress
 * sets that target to ten times WebView.getProgress(), or to 1000 once the page has finished.
 * complete ends the run at once, while stop and onReceivedError only push the target to 1000.
 */
package com.renrefen.business.app.widget.progressbar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * 用于控制进度条的进度
 */
public class WebProgressManager {
    private ProgressListener listener;
    private ProgressHandler handler;
    private boolean started;
    private boolean finished;

    /**
     * Step multiplier: syncProgress sets it to 0.8 while loading, 1.2 once finished and 0.9 when
     * there is no view.
     */
    private float easing = 0.9f;
    private int targetProgress;
    private int progress;
    private int increment;
    /**
     * Last in-range value sent to onProgress, so a repeated value is reported only once.
     */
    private int lastProgress = 0;

    public WebProgressManager(ProgressListener listener) {
        this.listener = listener;
        handler = new ProgressHandler(this);
    }

    public static class ProgressHandler extends Handler{

        /**
         * Held weakly so queued messages do not keep the manager alive. Once the reference is
         * cleared, messages are ignored and the loop stops reposting.
         */
        WeakReference<WebProgressManager> controller;
        private long delayMillis = 20;

        public ProgressHandler(WebProgressManager controller) {
            super(Looper.getMainLooper());
            this.controller = new WeakReference<WebProgressManager>(controller);
        }

        public void cancelUpdates() {
            Message message = Message.obtain();
            message.what = 2;
            sendMessage(message);
        }
        public void scheduleUpdate(WebView view) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = view;
            sendMessage(message);
        }


        @Override
        public void handleMessage(Message msg) {
            if(controller.get()==null) return;
            switch (msg.what) {
                case 1:
                    WebView webView = (WebView) msg.obj;
                    controller.get().advance(webView);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = webView;
                    // Pending ticks are dropped before reposting, so an extra scheduleUpdate call
                    // does not double the tick rate.
                    removeMessages(1);
                    sendMessageDelayed(message, delayMillis);
                    break;
                case 2:
                    removeMessages(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: with increment 5, progress 0, target 500 and easing 0.8, the factor is 500/1000 +
     * 0.8 = 1.3. The increment becomes (int) max(6.5, 5) = 6, and progress becomes 6. A small gap
     * to the target shrinks the factor, but the step never drops below 5.
     */
    private void advance(WebView webView){
        float easing = (this.targetProgress - this.progress)*1.0f/1000;
        this.increment = (int) Math.max((float)this.increment * (easing + this.easing), 5);
        // Near 990, when the step would pass a target still under 1000, progress moves half a step
        // only if that stays below 990. Otherwise it holds until the target reaches 1000.
        if(progress + this.increment >= 990){
            if(progress + this.increment > this.targetProgress && this.targetProgress < 1000){
                // slow down near the end while the page has not reached the target yet
                if(progress + this.increment/2 < 990){
                    progress = progress + this.increment / 2;
                    this.increment = (int)(this.increment*0.8);
                }
            }else{
                progress = progress + this.increment;
            }
        }else{
            progress = progress + this.increment;
        }
        if(progress > 1000) progress = 1000;
        syncProgress(webView);
        // Ends the run once progress reaches 990 and the target is 990 or more, or still 0. Ticks
        // are cancelled, both values reset to 0 and onFinish fires.
        if((this.targetProgress == 2000 || this.targetProgress >= 990 || this.targetProgress == 0) && progress >= 990){
            handler.cancelUpdates();
            progress = 0; targetProgress = 0;
            if(listener!=null) listener.onFinish();
        }
    }

    public void complete(){
        targetProgress = 1000;
        progress = 1000;
        started = false;
        setProgress(progress);
        finished = true;
    }

    /**
     * A value strictly between 0 and 1000 fires onStart once per run, then onProgress only when it
     * changes. A value of 0 or below reports 0, and one of 1000 or above reports 1000 and cancels
     * ticks. Both of these out-of-range cases also call onFinish and clear started.
     */
    public void setProgress(int nowProgress){
        if(listener == null) return;
        if(nowProgress > 0 && nowProgress < 1000){
            if(!started) {
                started = true;
                listener.onStart();
            }
            if(lastProgress!=nowProgress){
                lastProgress = nowProgress;
                listener.onProgress(lastProgress);
            }
        }else {
            if(nowProgress<=0) listener.onProgress(0);
            else if(nowProgress>=1000) {
                listener.onProgress(1000);
                handler.cancelUpdates();
            }
            listener.onFinish();
            started = false;
        }
    }

    /**
     * Sets only the target and easing, then re-reports the current animated progress. The shown
     * value therefore moves only through advance ticks, never straight to the WebView value.
     */
    public void syncProgress(WebView webView){
        if(webView!=null){
            float easing = 0.8f;
            if(finished){
                if(targetProgress < 1000) targetProgress = 1000;
                easing = 1.2f;
            }else targetProgress = webView.getProgress()*10;
            this.easing = easing;
            setProgress(progress);
        }else{
            stop();
            targetProgress = 1000;
            setProgress(progress);
            this.easing = 0.9f;
        }
    }

    public void onProgressChanged(WebView webView,int newProgress){
        syncProgress(webView);
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl){
        stop();
        finished = true;
    }

    public void onPageFinished(WebView webView, String url){
        complete();
    }

    /**
     * Every handler message is cleared first, dropping leftover ticks or cancels from the previous
     * load before the new loop starts. Without a listener, only finished is reset.
     */
    public void onPageStarted(WebView webView, String url, Bitmap favicon){
        if(listener!=null){
            listener.onStart();
            progress = 0; targetProgress =0; increment = 5;
            handler.removeCallbacksAndMessages(null);
            handler.scheduleUpdate(webView);
            syncProgress(webView);
        }
        finished = false;
    }

    public void stop(){
        if(this.listener!=null){
            listener.onFinish();
            targetProgress = 1000;
            started = false;
        }
    }

    public void finish(){
        complete();
    }
}
