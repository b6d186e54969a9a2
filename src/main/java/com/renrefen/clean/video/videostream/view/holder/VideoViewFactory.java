/*
 * Builds and binds the view holder for one cell of the two-column video feed. At creation a holder
 * records the parent's screen top, height and half its width, and sizes its root to that width
 * with a height of width / 0.66. Binding queues the item with ShowReporter and fills the cover,
 * avatar, title and counts. A tap that throttling allows, with the network available, opens
 * DouYinVideoActivity with up to four videos starting at the tapped one, every rowkey and the
 * cell's on-screen bounds. Through VideoItemListener the holder reports the indices it passed
 * along and asks for a scroll back when the cell sits low or above the parent.
 */
package com.renrefen.clean.video.videostream.view.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ClickUtil;
import com.renrefen.baselib.util.NetworkUtils;
import com.renrefen.baselib.util.ScreenUtils;
import com.renrefen.business.image.ImageLoader;
import com.renrefen.clean.R;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.util.VideoTextUtils;
import com.renrefen.clean.video.videodetail.view.activity.DouYinVideoActivity;
import com.renrefen.clean.video.videostream.report.ShowReporter;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频内容的布局
 */
public class VideoViewFactory extends VideoViewHolder {

    /**
     * The third argument is the listener; it may be null, which turns off position reports and
     * scroll requests.
     */
    public static VideoViewHolder createHolder(LayoutInflater inflater, ViewGroup parent,
                                               VideoItemListener adapter) {
        View view = inflater.inflate(R.layout.item_small_video_stream, parent, false);
        VideoViewFactory viewHolder = new VideoViewFactory(view, parent, adapter);
        return viewHolder;
    }

    private VideoItemListener itemListener;

    private ImageView ivCover;
    private RelativeLayout rlRootLayout;
    private RelativeLayout rlBottomContent;
    private ImageView ivAvatar;
    private TextView tvTitle;
    private TextView tvPlay;
    private TextView tvZan;
    /**
     * Measured once in the constructor and not updated afterwards.
     */
    private int parentTop, parentHeight;
    private int itemWidth, itemHeight;

    private VideoViewFactory(View itemView, ViewGroup parent, VideoItemListener adapter) {
        super(itemView);
        this.itemListener = adapter;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        parentTop = location[1];
        parentHeight = parent.getHeight();
        // Each cell is half the parent's width. A 1080 px parent gives 540 × 818, since 540 / 0.66
        // = 818.18 is truncated. A parent that has not been laid out yet has width 0, and so does
        // the cell.
        itemWidth = parent.getWidth() / 2;
        double d = itemWidth;
        itemHeight = (int) (d / 0.66);
        rlRootLayout = itemView.findViewById(R.id.item_rl_small_video_root);
        rlBottomContent = itemView.findViewById(R.id.ll_bottom_content);
        ivCover = itemView.findViewById(R.id.item_small_video_iv);
        ivAvatar = itemView.findViewById(R.id.iv_portrait);
        tvTitle = itemView.findViewById(R.id.item_small_video_tv_title);
        tvPlay = itemView.findViewById(R.id.item_small_video_tv_play);
        tvZan = itemView.findViewById(R.id.item_small_video_tv_zan);

        setViewSize();
    }

    /**
     * Uses only the first image's src. A missing list, a null first entry or an empty src shows
     * the placeholder drawable instead.
     */
    private void loadCover(Context ctx, DouYinVideoEntity videoEntity, ImageView imageView) {
        String imgSrc = null;
        List<DouYinVideoEntity.ImgjsBean> imgjs = videoEntity.getImgjs();
        if (imgjs != null && imgjs.size() > 0) {
            DouYinVideoEntity.ImgjsBean imgjsBean = imgjs.get(0);
            if (imgjsBean != null) imgSrc = imgjsBean.getSrc();
        }
        if (!TextUtils.isEmpty(imgSrc)) {
            ImageLoader.loadImage(ctx, imageView, imgSrc, R.drawable.detail_backgroud);
        } else {
            imageView.setImageResource(R.drawable.detail_backgroud);
        }
    }

    /**
     * The start index comes from data.indexOf(item), so it depends on the entity's equals. If the
     * item is not found, the index is -1, no videos are sent and positions stays all 0.
     */
    private void openDetail(Context ctx, List<DouYinVideoEntity> data, DouYinVideoEntity item, final int position) {
        Intent i = new Intent(ctx, DouYinVideoActivity.class);
        ArrayList<DouYinVideoEntity> dataList = new ArrayList<>();
        int index = data.indexOf(item);
        int len = 4;
        int index2 = 0;
        int[] positions = new int[len];
        // 从当前项开始最多取4个视频传给详情页
        while (index >= 0 && index < data.size() && dataList.size() < len) {
            DouYinVideoEntity entityPre = data.get(index);
            // Maps each sent video to its index in data. Tapping index 18 of 20 sends indices 18
            // and 19, and slots 2 and 3 stay 0.
            positions[index2] = index;
            dataList.add(entityPre);
            index2++;
            index++;
        }
        if (itemListener != null) {
            itemListener.onPositionsChanged(positions);
        }
        // Rowkeys of the whole list are sent, not just those of the sent videos.
        ArrayList<String> rowkeys = new ArrayList<>();
        for (DouYinVideoEntity entity : data) {
            rowkeys.add(entity.getRowkey());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_list", dataList);
        bundle.putStringArrayList("rowkey_list", rowkeys);
        bundle.putString("entry_info", item.getEntryinfo());
        int[] location = new int[2];
        rlRootLayout.getLocationOnScreen(location);
        int rawY = location[1];
        // A cell whose top is above the parent or below its vertical midpoint is reported as
        // sitting at the parent's top. The status bar height is then subtracted from y.
        if (rawY < parentTop || rawY > parentTop + parentHeight / 2) {
            rawY = parentTop;
        }
        bundle.putInt("item_x", location[0]);
        bundle.putInt("item_y", rawY - ScreenUtils.getStatusBarHeight(ctx));
        bundle.putInt("item_height", rlRootLayout.getHeight());
        bundle.putInt("item_width", rlRootLayout.getWidth());
        i.putExtras(bundle);
        ctx.startActivity(i);
    }

    private void bindContent(final Context ctx, final List<DouYinVideoEntity> data, final DouYinVideoEntity item, final int position,
                             boolean preload, int itemWidth) {
        rlBottomContent.setVisibility(View.VISIBLE);
        loadCover(ctx, item, ivCover);
        ImageLoader.loadImage(ctx, ivAvatar, item.getUserpic(), R.drawable.image_user_default);
        tvTitle.setText(item.getTitle());
        tvPlay.setText(VideoTextUtils.formatCountChinese(item.getPlaycount()));
        tvZan.setText(VideoTextUtils.formatCountChinese(item.getZan()));
        rlRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // The tap is ignored whenever ClickUtil.isAllowClick() returns false.
                if (!ClickUtil.isAllowClick()) return;
                if (NetworkUtils.isNetworkAvailable(ctx)) {
                    openDetail(ctx, data, item, position);
                    // Runs after the detail screen has been started, so the positions it relies on
                    // have already been reported.
                    checkScrollBack();
                } else {
                    ToastUtils.showShortRes(R.string.common_net_error);
                }
            }
        });
    }

    private void checkScrollBack() {
        if (itemListener != null) {
            // getY is relative to the parent. A cell that starts in the lower half, or partly
            // above the top, requests index 0 of positions, which is the tapped item.
            if (rlRootLayout.getY() >= (parentHeight / 2) || rlRootLayout.getY() < 0) {
                itemListener.onScrollRequested(0);
            }
        }
    }

    private void setViewSize() {
        // The cast needs rlRootLayout to be the item's top-level view, whose params come from the
        // RecyclerView.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rlRootLayout.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        rlRootLayout.setLayoutParams(lp);
    }

    /**
     * Every bind queues the item with ShowReporter before filling the views, so a recycled holder
     * reports each item it shows.
     */
    @Override
    public void bindData(Context ctx, List<DouYinVideoEntity> data, final DouYinVideoEntity item, final int position,
                         boolean preload, int selectPosition) {
        super.bindData(ctx, data, item, position, preload, selectPosition);
        ShowReporter.addEntity(item);
        bindContent(ctx, data, item, position, preload, selectPosition);
    }

    /**
     * SmallVideoStreamFragment implements this. onPositionsChanged receives the data indices sent
     * to the detail screen, and onScrollRequested receives an index into that array.
     */
    public interface VideoItemListener {
        void onPositionsChanged(int[] positions);

        void onScrollRequested(int position);
    }
}
