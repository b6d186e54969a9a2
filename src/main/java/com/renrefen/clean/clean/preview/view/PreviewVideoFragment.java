/*
 * Plays one video on loop in an IjkVideoView and drives a progress bar from it. initData sets the
 * transition name on Lollipop and up and starts playback of the "file_path" argument. It turns on
 * looping once the player is prepared and starts a 300 ms timer. Each tick is delivered on the
 * main thread and sets the bar to the played percentage while the fragment is resumed.
 * onDestroyView releases the player and cancels the timer.
 */
package com.renrefen.clean.clean.preview.view;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.ijk.ijkplayer.IjkVideoView;
import com.renrefen.clean.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Layout(R.layout.fragment_preview_video)
public class PreviewVideoFragment extends BaseFragment<BaseActivity, PresenterWrapper>
{
    private IjkVideoView videoView;
    private ProgressBar progressBar;
    private Subscription progressSubscription;

    public static PreviewVideoFragment newInstance(String videoPath)
    {
        Bundle bundle = new Bundle();
        bundle.putString("file_path", videoPath);
        PreviewVideoFragment fragment = new PreviewVideoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initViews()
    {
        videoView = findView(R.id.video_view);
        progressBar = findView(R.id.progress);
    }

    @Override
    public void initData()
    {
        if (getArguments() == null || getActivity() == null) {
            return;
        }

        // setTransitionName exists only from API 21. Unlike the image fragment, the name is set
        // whatever the open type, and before the path check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setTransitionName(getString(R.string.transition_cover));
        }
        String filePath = getArguments().getString("file_path");
        if (ObjectUtils.isEmpty(filePath)) {
            return;
        }
        videoView.setVideoPath(filePath);
        videoView.start();
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer)
            {
                // Looping is set on the prepared player, so the clip restarts at its end until the
                // view is released.
                iMediaPlayer.setLooping(true);
            }
        });
        startProgressTimer();
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        videoView.b();
        videoView.release(true);
        // Cancelling stops ticks from touching the progress bar after the view is gone; nulling it
        // makes a second call harmless.
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
    }

    private void startProgressTimer()
    {
        // interval emits on a background scheduler, so observeOn moves each tick to the main
        // thread before any view is touched.
        progressSubscription = Observable.interval(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted()
                    {

                    }

                    // An error ends the timer with no further ticks and no report.
                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(Long aLong)
                    {
                        updateProgress(aLong);
                    }
                });
    }

    private void updateProgress(Long aLong)
    {
        // The timer keeps firing while paused; ticks are simply skipped until the fragment is
        // resumed again.
        if (!isResumed()) {
            return;
        }
        // Duration is not positive until the player knows it; this also keeps the division below
        // from dividing by zero.
        if (videoView.getDuration() <= 0) {
            return;
        }
        // Integer percentage, truncated: position 15000 of duration 60000 gives 1500000 / 60000 =
        // 25, and 599 of 1000 gives 59.
        int progress = (videoView.getCurrentPosition() * 100) / videoView.getDuration();
        progressBar.setProgress(progress);
    }
}
