/*
 * Main result page of the deep-clean flow, showing device storage use and the found file groups,
 * or an empty message when there are none. The presenter builds the groups from the activity's
 * repository, and a row tap asks the activity to open the detail page for that type. Each time the
 * page is shown again after a detail page, it restores the title and re-reads storage. The
 * presenter then prunes and resizes the groups, which come back through refreshList.
 */
package com.renrefen.clean.clean.deepclean.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.baselib.interfaces.Layout;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.deepclean.data.FileGroup;
import com.renrefen.clean.clean.deepclean.presenter.DeepListPresenter;
import com.renrefen.clean.clean.deepclean.view2.DeepCleanView;
import com.renrefen.clean.clean.floatball.view.CircularProgressView;
import com.renrefen.clean.util.SizeFormatter;
import com.renrefen.clean.util.StorageUtils;

import java.util.List;

@RequiresPresenter(DeepListPresenter.class)
@Layout(R.layout.fragment_deep_list)
public class DeepListFragment extends BaseFragment<DeepCleanActivity, DeepListPresenter> {
    private RecyclerView recyclerView;
    private DeepListAdapter adapter;

    private CircularProgressView progressView;
    private TextView emptyView;

    /**
     * The host activity as a DeepCleanView; null when the host does not implement it.
     */
    private DeepCleanView callback;
    private TextView storageSizeView;

    public static DeepListFragment newInstance() {
        return new DeepListFragment();
    }

    @Override
    public void initViews() {
        // The repository must reach the presenter before getListBeans in initData reads it.
        if (callback != null) getPresenter().setRepository(callback.getRepository());

        recyclerView = findView(R.id.recycler_file);
        progressView = findView(R.id.progress);
        storageSizeView = findView(R.id.tv_storage_size);
        emptyView = findView(R.id.tv_empty);
    }

    @Override
    public void initData() {
        showStorageInfo();

        // 如果数据为空
        List<FileGroup> listBeans = getPresenter().getListBeans();
        // An empty result shows the message and hides the list, and no adapter is created in that
        // case.
        if (ObjectUtils.isEmpty(listBeans)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DeepListAdapter(listBeans);
        recyclerView.setAdapter(adapter);

        // Tapping a row opens the detail page for that type through the activity's deleteSelected.
        adapter.setClickListener(fileType -> {
            DeepCleanView callback = this.callback;
            if (callback != null) {
                callback.deleteSelected(fileType);
            }
        });
    }

    private void showStorageInfo() {
        StorageUtils.StorageInfo storageInfo = StorageUtils.getStorageInfo();
        // Without storage info, the text and progress keep whatever they showed before.
        if (storageInfo == null) {
            return;
        }

        // Used space is derived as total minus free.
        long used = storageInfo.total - storageInfo.free;
        // 内存情况
        storageSizeView.setText(getString(R.string.deep_clean_storage, SizeFormatter.formatSize(used)
                , SizeFormatter.formatSize(storageInfo.total)));

        // Multiplying before dividing keeps integer precision: 48 GB used of 64 GB gives 48 * 100
        // / 64 = 75.
        int percent = (int) (used * 100 / storageInfo.total);
        progressView.setProgress(percent);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeepCleanView) {
            this.callback = ((DeepCleanView) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("DeepListFragment", "onHiddenChanged hidden: " + hidden);
        // Runs when loadAll shows this fragment again after a detail page was laid over it.
        if (!hidden) {
            notifyTypeChanged();

            showStorageInfo();
            // The presenter drops groups that are now empty, refreshes sizes, and calls
            // refreshList with the result.
            getPresenter().updateDeepCleanList();
        }
    }

    private void notifyTypeChanged() {
        DeepCleanView callback = this.callback;
        if (callback != null) {
            callback.setTitleText(getString(R.string.deep_clean_label));
        }
    }

    public void refreshList(List<FileGroup> data) {
        // If every group was dropped, the empty message replaces the list.
        if (ObjectUtils.isEmpty(data)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Otherwise the adapter rebinds with the updated groups.
            adapter.replaceData(data);
        }
    }
}
