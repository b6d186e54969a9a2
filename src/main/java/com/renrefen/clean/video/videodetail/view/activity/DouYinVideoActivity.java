package com.renrefen.clean.video.videodetail.view.activity;

import android.os.Bundle;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;
import com.renrefen.clean.video.videodetail.view.fragment.DouYinVideoFragment;

/**
 * 小视频详情页: 从小视频列表点进来, 从点击的视频开始全屏播放, 之后接着加载更多视频
 */
public class DouYinVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_douyin_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_video_container, DouYinVideoFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }
}
