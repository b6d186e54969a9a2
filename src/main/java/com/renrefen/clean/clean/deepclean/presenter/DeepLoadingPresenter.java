/*
 * Starts the file scan for the loading page and tells the fragment when it ends. scanFiles passes
 * a callback to the repository's loadAll, and when that callback runs, the fragment is notified
 * only if its view still exists. setRepository must be called before scanFiles.
 */
package com.renrefen.clean.clean.deepclean.presenter;

import android.support.annotation.NonNull;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.clean.clean.deepclean.data.DeepCleanRepository;
import com.renrefen.clean.clean.deepclean.view.DeepLoadingFragment;

public class DeepLoadingPresenter extends PresenterWrapper<DeepLoadingFragment> {
    private DeepCleanRepository repository;
    private DeepLoadingFragment view;

    @Override
    public void onCreateView(@NonNull DeepLoadingFragment deepLoadingFragment) {
        super.onCreateView(deepLoadingFragment);
        this.view = deepLoadingFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
    }

    public void scanFiles() {
        repository.loadAll(() -> {
            // 更新页面
            DeepLoadingFragment view = this.view;
            if (view != null) view.onScanFinished();
        });
    }

    public void setRepository(DeepCleanRepository repository) {
        this.repository = repository;
    }
}
