package com.renrefen.clean.video.videodetail.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.number.NumberUtils;
import com.renrefen.business.ijk.ijkplayer.IjkVideoView;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.bean.PlayRecord;
import com.renrefen.clean.video.videodetail.cache.ZanCache;
import com.renrefen.clean.video.videodetail.util.VideoTextUtils;
import com.renrefen.clean.video.videodetail.view.widget.VideoLayerCallback;
import com.tellelix.tracker.TrackMethodHook;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全屏视频列表中的视频页: 封面、作者、标题、点赞和评论数, 翻到这一页时循环播放
 */
public class VideoContentHolder extends VideoPageHolder implements VideoLayerCallback {

    private final IjkVideoView videoView;
    private final ImageView coverView;
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final TextView titleView;
    private final ImageView zanIcon;
    private final TextView zanCountView;
    private final TextView commentCountView;

    private String videoUrl;
    private boolean playing;
    private long startTime;
    /**
     * 本次停留累计的播放时长 (毫秒), 取走播放记录时清零
     */
    private long playedTime;

    public static VideoContentHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new VideoContentHolder(inflater.inflate(R.layout.item_douyin_video_page, parent, false));
    }

    private VideoContentHolder(View itemView) {
        super(itemView);
        videoView = itemView.findViewById(R.id.video_view);
        coverView = itemView.findViewById(R.id.iv_cover);
        avatarView = itemView.findViewById(R.id.iv_portrait);
        nicknameView = itemView.findViewById(R.id.tv_nickname);
        titleView = itemView.findViewById(R.id.tv_video_title);
        zanIcon = itemView.findViewById(R.id.iv_video_zan);
        zanCountView = itemView.findViewById(R.id.tv_video_zan_num);
        commentCountView = itemView.findViewById(R.id.tv_comment_num);
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.setLooping(true);
                coverView.setVisibility(View.GONE);
            }
        });
        itemView.findViewById(R.id.zan_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                toggleZan();
            }
        });
    }

    @Override
    public void bind(Context context, DouYinVideoEntity videoEntity, int adapterPosition) {
        super.bind(context, videoEntity, adapterPosition);
        nicknameView.setText("@" + videoEntity.getUsername());
        titleView.setText(videoEntity.getTitle());
        commentCountView.setText(VideoTextUtils.formatCount(videoEntity.getCommentnum()));
        ImageLoader.loadImage(context, avatarView, videoEntity.getUserpic(), R.drawable.image_user_default);
        List<DouYinVideoEntity.ImgjsBean> imgjs = videoEntity.getImgjs();
        if (imgjs != null && !imgjs.isEmpty() && imgjs.get(0) != null) {
            ImageLoader.loadImage(context, coverView, imgjs.get(0).getSrc(), R.drawable.detail_backgroud);
        } else {
            coverView.setImageResource(R.drawable.detail_backgroud);
        }
        coverView.setVisibility(View.VISIBLE);
        showZan();
    }

    /**
     * 本地记下的点赞算进显示的点赞数
     */
    private void showZan() {
        boolean zan = isZan();
        long count = NumberUtils.parseLong(videoEntity.getZan()) + (zan ? 1 : 0);
        zanCountView.setText(VideoTextUtils.formatCount(String.valueOf(count)));
        if (zan) {
            zanIcon.setColorFilter(Color.parseColor("#FF2F42"));
        } else {
            zanIcon.clearColorFilter();
        }
    }

    private boolean isZan() {
        return ZanCache.getInstance().isZan(videoEntity.getRowkey());
    }

    private void toggleZan() {
        if (videoEntity == null) {
            return;
        }
        ZanCache.getInstance().setZan(videoEntity.getRowkey(), !isZan());
        showZan();
    }

    /**
     * 取走这一页从上次取走到现在的播放记录
     *
     * @param direction 离开的方向
     */
    public PlayRecord takePlayRecord(String direction) {
        if (playing) {
            playedTime += SystemClock.elapsedRealtime() - startTime;
            startTime = SystemClock.elapsedRealtime();
        }
        int loopTimes = 0;
        List<DouYinVideoEntity.VideojsBean> videojs = videoEntity.getVideojs();
        if (videojs != null && !videojs.isEmpty() && videojs.get(0).getVideotime() > 0) {
            loopTimes = (int) (playedTime / (videojs.get(0).getVideotime() * 1000L));
        }
        PlayRecord record = new PlayRecord(direction, playedTime, loopTimes, isZan(), "1");
        playedTime = 0;
        return record;
    }

    @Override
    public void onVideoStart(String videoUrl) {
        this.videoUrl = videoUrl;
        if (playing || videoUrl == null || videoUrl.isEmpty()) {
            return;
        }
        videoView.setVideoPath(videoUrl);
        videoView.start();
        playing = true;
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void unbindInfoBar() {
        if (!playing) {
            return;
        }
        playedTime += SystemClock.elapsedRealtime() - startTime;
        playing = false;
        videoView.b();
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        onVideoStart(videoUrl);
    }

    @Override
    public void onRelease() {
        unbindInfoBar();
        videoView.release(true);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onVisible() {
        coverView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }
}
