/*
 * Loads one image path, passed as the "image_path" argument, into an ImageView with Glide.
 * newInstance packs the path and open type into the arguments. initData stops early when the
 * arguments, activity or path are missing. It tags the view for the shared-element transition only
 * when the open type is 333, then starts the load.
 */
package com.renrefen.clean.clean.preview.view;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;

@Layout(R.layout.fragment_preview_image)
public class PreviewImageFragment extends BaseFragment<BaseActivity, PresenterWrapper>
{
    private ImageView imageView;

    public static PreviewImageFragment newInstance(String imagePath, int openType)
    {
        Bundle bundle = new Bundle();
        bundle.putString("image_path", imagePath);
        bundle.putInt("open_type", openType);
        PreviewImageFragment fragment = new PreviewImageFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initViews()
    {
        imageView = findView(R.id.iv_preview);
    }

    @Override
    public void initData()
    {
        if (getArguments() == null || getActivity() == null) {
            return;
        }

        String filePath = getArguments().getString("image_path");
        if (ObjectUtils.isEmpty(filePath)) {
            return;
        }

        // 333 is also MediaPreviewActivity's default, so a missing open type behaves like the
        // image case there.
        int openType = getArguments().getInt("open_type", 333);
        if (openType == 333) {
            ViewCompat.setTransitionName(imageView, getString(R.string.transition_cover));
        }

        // The SOURCE strategy caches the original data rather than resized copies, the placeholder
        // shows until decoding finishes, and dontAnimate turns off Glide's default cross-fade.
        Glide.with(this)
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.image_placeholder)
                .dontAnimate()
                .into(imageView);
    }

    @Override
    public void initListeners()
    {

    }
}
