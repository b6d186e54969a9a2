/*
 * Scanning page shown while the repository loads files. initData passes the repository to the
 * presenter, starts a 300 ms timer that cycles dots after the scanning text, and starts the scan.
 * initListeners asks the activity to run its sweep animation. When the presenter reports that the
 * scan has finished, onScanFinished waits until the page has been visible for at least 2 seconds,
 * then asks the activity to show the list. onDestroyView stops the timer and drops pending delayed
 * calls.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.deepclean.presenter.DeepLoadingPresenter;
import com.renrefen.clean.clean.deepclean.view2.DeepCleanView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

@RequiresPresenter(DeepLoadingPresenter.class)
@Layout(R.layout.fragment_deep_loading)
public class DeepLoadingFragment extends BaseFragment<DeepCleanActivity, DeepLoadingPresenter> {
    /**
     * Held so onDestroyView can stop the dot timer.
     */
    private Subscription subscription;
    private TextView scanningText;

    private DeepCleanView callback;
    /**
     * Taken right after the scan is started, as the base for the minimum display time.
     */
    private long startTime;
    private Handler handler;

    public static DeepLoadingFragment newInstance() {
        return new DeepLoadingFragment();
    }

    @Override
    public void initViews() {
        scanningText = findView(R.id.tv_scanning);
    }

    @Override
    public void initData() {
        // 如果有repository
        if (callback != null) getPresenter().setRepository(callback.getRepository());

        startScanTimer();

        getPresenter().scanFiles();

        startTime = System.currentTimeMillis();
    }

    /**
     * Created lazily, so only a finished scan allocates one; onDestroyView clears it only if it
     * exists.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private void startScanTimer() {
        // interval emits 0, 1, 2 and so on every 300 ms, and observeOn delivers each tick on the
        // main thread so the text view can be updated.
        subscription = Observable.interval(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (ObjectUtils.isEmpty(aLong)) {
                            return;
                        }
                        Log.i("DeepLoadingFragment", "onNext: " + aLong);

                        // Ticks cycle through four states: for example, tick 5 gives 5 % 4 = 1,
                        // one dot, while ticks 0, 4 and 8 show no dots.
                        int count = (int) (aLong % 4);
                        String endChar = (count == 1) ? "." :
                                (count == 2) ? ".." :
                                        (count == 3) ? "..." : "";
                        scanningText.setText(getString(R.string.deep_clean_scanning, endChar));
                    }
                });
    }

    @Override
    public void initListeners() {
        if (callback != null) callback.refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast directly, so the host must implement DeepCleanView.
        callback = ((DeepCleanView) context);
    }

    public void onScanFinished() {
        // 扫描页至少显示2秒
        long dur = Math.abs(System.currentTimeMillis() - startTime);
        long delayMillis = 0;
        if (dur < 2000) {
            delayMillis = 2000 - dur;
        }
        // Posted even for a zero delay, so showEmpty runs on a later pass of the handler's queue
        // rather than inside this call.
        getHandler().postDelayed(() -> {
            if (callback != null) {
                callback.showEmpty();
            }
        }, delayMillis);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (handler != null) {
            // Passing null removes every pending callback, so a pending showEmpty cannot fire
            // after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a delayed callback that still runs sees null and does nothing.
        callback = null;
    }
}
