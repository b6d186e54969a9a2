/*
 * Full-screen preview of one file that reports the checkbox state back to its caller. initData
 * reads the intent extras, sets the checkbox, and shows either a video or an image fragment. Both
 * the back button and the system back key go through finishWithResult. It returns file_type,
 * file_position and the checkbox state with RESULT_OK, the extras
 * DetailItemFragment.onActivityResult reads.
 */
package com.renrefen.clean.clean.preview.view;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;

public class MediaPreviewActivity extends BaseActivity<PresenterWrapper>
{
    private CheckBox selectCheckBox;
    private int fileType;
    private int filePosition;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        ImageButton backButton = findView(R.id.ib_back);
        backButton.setOnClickListener(new BackClickListener(this));
        selectCheckBox = findView(R.id.cb_select);
    }

    final void onBackClick(View view)
    {
        finishWithResult();
    }

    @Override
    public void setStatusBarColor(Integer statusColor, boolean statusTextDark, boolean statusTransparent)
    {
        // The arguments are ignored: the bar is always black, with the dark-text flag true and no
        // transparency.
        super.setStatusBarColor(ContextCompat.getColor(MediaPreviewActivity.this, R.color.black), true, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Defaults: type 0, position -1, open type 333, unchecked. An absent position is echoed
        // back as -1, which makes the caller drop the result.
        fileType = getIntent().getIntExtra("file_type", 0);
        filePosition = getIntent().getIntExtra("file_position", -1);
        int openType = getIntent().getIntExtra("open_type", 333);
        boolean isSelected = getIntent().getBooleanExtra("select_state", false);
        selectCheckBox.setChecked(isSelected);

        String filePath = getIntent().getStringExtra("preview_path");
        Fragment fragment;
        // open type 334 is a video, anything else is shown as an image
        if (openType == 334) {
            fragment = PreviewVideoFragment.newInstance(filePath);
        } else {
            // openType is passed on because the image fragment sets its transition name only for
            // 333.
            fragment = PreviewImageFragment.newInstance(filePath, openType);
        }
        showFragment(fragment);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_media_preview;
    }

    @Override
    protected void initListener()
    {

    }

    @Override
    public void onBackPressed()
    {
        // super is not called; the result is set first and then the activity finishes.
        finishWithResult();
    }

    private void finishWithResult()
    {
        Intent intent = new Intent();
        intent.putExtra("file_type", fileType);
        intent.putExtra("file_position", filePosition);
        intent.putExtra("select_state", selectCheckBox.isChecked());
        setResult(Activity.RESULT_OK, intent);
        // finishAfterTransition exists from API 21 and plays the return transition; older devices
        // just finish.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    private void showFragment(Fragment fragment)
    {
        // replace keeps at most one preview in the container, and commitAllowingStateLoss avoids
        // an exception if the state is already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
    }
}
