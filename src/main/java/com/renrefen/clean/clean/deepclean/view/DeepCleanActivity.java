/*
 * Hosts the deep-clean flow and acts as the DeepCleanView callback for its fragments. It creates
 * the shared DeepCleanRepository, shows the loading fragment, and animates a guideline while
 * scanning. When the scan ends it swaps in the list fragment, overlays a detail fragment for a
 * chosen file type, and brings the list back on back press. Fragments reach the repository and
 * these navigation methods through DeepCleanView, and the repository is cleared when the activity
 * is destroyed.
 */
package com.renrefen.clean.clean.deepclean.view;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.deepclean.data.DeepCleanRepository;
import com.renrefen.clean.clean.deepclean.view2.DeepCleanView;

import java.util.List;

public class DeepCleanActivity extends BaseActivity<PresenterWrapper> implements DeepCleanView {
    /**
     * Created in initData and handed to every fragment through getRepository, so all pages read
     * the same scan results.
     */
    private DeepCleanRepository repository;
    private Guideline guideline;
    /**
     * Drives the scanning guideline sweep; it is null until refresh first runs and again after
     * showEmpty.
     */
    private ValueAnimator animator;
    private TextView titleView2;

    @Override
    protected void initView(Bundle savedInstanceState) {
        guideline = findView(R.id.guide);
        titleView2 = findView(R.id.tv_left);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deep_clean;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        repository = new DeepCleanRepository();

        // 顶栏设置
        ActivityHelper.bindTopBar(this, getResources().getString(R.string.deep_clean_label), new DeepCleanClickListener(this));

        // The scan page is shown first; it starts the scan and later calls showEmpty to move to
        // the list.
        showFragment(DeepLoadingFragment.newInstance());
    }

    private void showFragment(Fragment deepListFragment) {
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, deepListFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Reached from the top bar's back control via DeepCleanClickListener, so it follows the same
     * path as the system back key.
     */
    final void onBackClicked(View view) {
        handleBack();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * With back-stack entries, each Selectable fragment is asked isChecked. DeepDetailFragment
     * answers true after calling loadAll, which returns to the list instead of closing the
     * activity. With no back stack, as on the loading or list page, the activity finishes.
     */
    private void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // With no fragments to consult, nothing can keep the activity open.
            if (ObjectUtils.isEmpty(fragments)) {
                finish();
                return;
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof DeepCleanView.Selectable) {
                    // isChecked is not a pure query here: the detail page navigates back to the
                    // list as a side effect.
                    if (((DeepCleanView.Selectable) fragment).isChecked()) {
                        return;
                    }
                }
            }
        }
        finish();
    }

    @Override
    public void setStatusBarColor(Integer color, boolean lightStatusBar, boolean immersiveStatusBar) {
        // Ignores the passed arguments and always applies colorPrimaryDark with a light,
        // non-immersive status bar.
        super.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark), true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the animator and removing its listeners stops the update listener from touching
        // the guideline after destruction.
        if (repository != null) repository.clear();
        if (animator != null) {
            animator.end();
            animator.removeAllListeners();
        }
    }

    @Override
    public void setTitleText(String title) {
        // Empty or null titles are ignored, which leaves the current title in place.
        if (ObjectUtils.isEmptyText(title)) return;
        titleView2.setText(title);
    }

    @Override
    public void refresh() {
        // Built lazily once; calling refresh again restarts the same animator instead of stacking
        // new listeners.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                float percent = (float) animation.getAnimatedValue();
                // The animated value from 0 to 1 is used directly as the guideline percent,
                // sweeping it across the parent every 2000 ms, easing in and out, without end.
                guideline.setGuidelinePercent(percent);
            });
        }
        animator.start();
    }

    @Override
    public DeepCleanRepository getRepository() {
        return repository;
    }

    @Override
    public void deleteSelected(int fileType) {
        // Adds the detail page on top rather than replacing, so the list fragment and its state
        // stay alive underneath.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right)
                .add(R.id.frame_container, DeepDetailFragment.findTypeIndex(fileType), "DeepDetailFragment")
                .addToBackStack(null);

        // hide所有页面
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The fragment list is read before commit, so it holds the existing pages and not the new
        // detail page, which stays visible.
        if (!ObjectUtils.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void loadAll() {
        // Pops every back-stack entry, which are the detail pages added by deleteSelected.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (ObjectUtils.isEmpty(fragments)) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The list fragment is shown again and every other fragment, such as a detail page, is
        // removed; showing the list triggers its onHiddenChanged refresh.
        for (Fragment fragment : fragments) {
            if (fragment instanceof DeepListFragment) {
                transaction.show(fragment);
            } else {
                transaction.remove(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showEmpty() {
        // Stops and discards the scan animation before leaving the loading page, so a later
        // refresh would build a fresh animator.
        if (animator != null) {
            animator.end();
            animator.removeAllListeners();
            animator = null;
        }
        // Replacing the container removes the loading fragment, whose onDestroyView then stops its
        // timer and pending callbacks.
        showFragment(DeepListFragment.newInstance());
    }
}
