/*
 * Detail page for the deep-clean flow, built on DetailFragment with one DeepDetailItemFragment per
 * entry in DeepFileType.TYPE_ARRAY and titles from the deep_clean_details string array. It holds
 * the activity as a DeepCleanView. Through isChecked, it lets the activity's back handling return
 * to the list instead of closing.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.content.Context;
import android.os.Bundle;

import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.deepclean.DeepFileType;
import com.renrefen.clean.clean.deepclean.view2.DeepCleanView;
import com.renrefen.clean.clean.preview.view.DetailFragment;
import com.renrefen.clean.clean.preview.view.DetailItemFragment;

@Layout(R.layout.fragment_chat_detail)
public class DeepDetailFragment extends DetailFragment implements DeepCleanView.Selectable {
    private DeepCleanView callback;

    /**
     * Stores the chosen type under the "file_type" argument key; the activity's deleteSelected
     * calls this when a list row is tapped.
     */
    public static DeepDetailFragment findTypeIndex(int fileType) {
        Bundle bundle = new Bundle();
        bundle.putInt("file_type", fileType);
        DeepDetailFragment deepListDetailFragment = new DeepDetailFragment();
        deepListDetailFragment.setArguments(bundle);
        return deepListDetailFragment;
    }

    @Override
    protected DetailItemFragment createFragment(int fileType) {
        return DeepDetailItemFragment.newInstance(fileType);
    }

    @Override
    protected int[] getFileTypes() {
        return DeepFileType.TYPE_ARRAY;
    }

    @Override
    protected String[] getTitles() {
        // 文案设置
        return getActivity().getResources().getStringArray(R.array.deep_clean_details);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // callback stays null when the host does not implement DeepCleanView.
        if (context instanceof DeepCleanView) {
            this.callback = ((DeepCleanView) context);
        }
    }

    @Override
    public boolean isChecked() {
        // With a callback, the back press is consumed: the activity pops back to the list, and
        // returning true stops it from finishing. Without a callback, false lets the activity
        // finish.
        if (callback != null) {
            callback.loadAll();
            return true;
        }
        return false;
    }
}
