/*
 * One tab of the deep-clean detail page, adapting DetailItemFragment to the file-type codes used
 * here: 101 image, 102 video, 103 audio, 104 other. It decides which types open a media preview
 * and which layout and delete message each type uses. It also sets the page title and supplies the
 * activity's repository as the preview model. The callback is captured in onAttach and
 * getPreviewModel depends on it.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.deepclean.view2.DeepCleanView;
import com.renrefen.clean.clean.preview.contract.PreviewContract;
import com.renrefen.clean.clean.preview.view.DetailItemFragment;
import com.renrefen.clean.common.navigation.ActivityNavigator;

@Layout(R.layout.fragment_detail_item)
public class DeepDetailItemFragment extends DetailItemFragment {
    private DeepCleanView callback;

    public static DeepDetailItemFragment newInstance(int fileType) {
        Bundle bundle = new Bundle();
        // Uses the same "file_type" argument key as DeepDetailFragment.
        bundle.putInt("file_type", fileType);

        DeepDetailItemFragment fragment = new DeepDetailItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 预览
     */
    @Override
    protected void openPreview(Fragment fragment, int position, int fileType, String filePath,
                               boolean deleteEnable, int deleteIndex, View view) {
        // 音频(103)和其他文件(104)不预览
        if (fileType == 103 || fileType == 104) {
            // Only images and videos reach the preview call below.
            return;
        }
        // Passes 334 for video (102) and 333 for images.
        ActivityNavigator.openMediaPreview(fragment, fileType, position
                , deleteEnable, (fileType == 102) ? 334 : 333, filePath, deleteIndex, view);
    }

    @Override
    protected int getLayoutType(int fileItemType) {
        // Images and videos get layout type 1, while audio and other files get type 0; for
        // example, 103 maps to 0.
        return (fileItemType == 101 || fileItemType == 102) ? 1 : 0;
    }

    @Override
    protected int getDeleteFormatRes(int fileItemType) {
        // Falls through to the generic file message for 104 and for any unlisted code.
        return (fileItemType == 101) ? R.string.deep_clean_delete_detail_image :
                (fileItemType == 102) ? R.string.deep_clean_delete_detail_video :
                        (fileItemType == 103) ? R.string.deep_clean_delete_detail_audio :
                                R.string.deep_clean_delete_detail_file;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Sets the activity title to the detail label while this tab's views are set up;
        // DeepListFragment restores the main label when it is shown again.
        if (callback != null) callback.setTitleText(getString(R.string.deep_clean_detail_label));
    }

    @Override
    protected PreviewContract.PreviewModel getPreviewModel() {
        // The activity's shared DeepCleanRepository serves as this tab's preview model, so
        // callback must already have been set in onAttach.
        return callback.getRepository();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeepCleanView) {
            this.callback = ((DeepCleanView) context);
        }
    }
}
