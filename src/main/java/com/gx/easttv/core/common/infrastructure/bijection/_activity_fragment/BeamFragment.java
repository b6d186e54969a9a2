/*
 * Base support-library fragment that forwards its lifecycle to a ViewHelper and keeps its hidden
 * state across recreation. onSaveInstanceState stores isHidden under STATE_SAVE_IS_HIDDEN, and
 * onCreate reads that flag back to hide or show the restored fragment before the helper's
 * onCreate. Unlike the activity it has no bijection, and viewHelper.onDestroy is called on every
 * destroy.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.gx.easttv.core.common.infrastructure.bijection._object.ViewHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.StringUtils2;

/**
 *  自定义fragment
 */
public class BeamFragment<PresenterType extends Presenter>
    extends Fragment {

    private ViewHelper<PresenterType>    viewHelper = new ViewHelper<>(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restored instance carries the saved flag; on a fresh creation the bundle is null
        // and visibility is left alone.
        if (savedInstanceState != null) {
        boolean hidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (hidden) ft.hide(this);
        else ft.show(this);
        // commitAllowingStateLoss lets the transaction commit even after the manager has saved
        // state, accepting that the hide or show may then be lost.
        ft.commitAllowingStateLoss();
        }

    if (!shouldSkipHelper()) {
        // Passes the fragment's context rather than the fragment itself; id, tag and retain flag
        // follow the same scheme as the activity.
        viewHelper.onCreate(getContext(), savedInstanceState,String.valueOf(this.hashCode()),
                                getViewTag(), isRetainPresenter());
        }
    }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (!shouldSkipHelper()) {
      // The helper's post-create step is tied to onActivityCreated, when the host activity's
      // onCreate has completed.
      viewHelper.onPostCreate();
    }
  }

  @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
      if(!StringUtils2.isEmpty(outState)) {
        // Written before super so the flag is in the bundle before the superclass and helper add
        // their state; the key must match the one read in onCreate.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
      }
        super.onSaveInstanceState(outState);
        if (!shouldSkipHelper()) {
            viewHelper.onSave(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!shouldSkipHelper()) {
            viewHelper.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shouldSkipHelper()) {
            viewHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!shouldSkipHelper()) {
            viewHelper.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!shouldSkipHelper()) {
            viewHelper.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!shouldSkipHelper()) {
            viewHelper.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!shouldSkipHelper()) {
            viewHelper.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    if (!shouldSkipHelper()) {
            viewHelper.onResult(requestCode, resultCode, data);
        }
    }

    private boolean shouldSkipHelper() {
        return StringUtils2.isEmpty(viewHelper);
    }

    public PresenterType getPresenter() {
        return viewHelper.getPresenter();
    }

    protected String getViewTag() {
        return "";
    }

    protected boolean isRetainPresenter() {
        return false;
    }
}
