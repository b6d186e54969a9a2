/*
 * Base activity that fans each lifecycle callback out to two optional listeners: a
 * BijectionCallbacks object obtained from BijectionLocator in onCreate, and a ViewHelper created
 * with the activity that also backs getPresenter. Every override calls super first, then the
 * bijection if it is non-null, then viewHelper unless shouldSkipHelper says to skip it. Subclasses
 * tune the helper through getViewTag and isRetainPresenter, which are read once in onCreate.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.gx.easttv.core.common.infrastructure.BijectionLocator;
import com.gx.easttv.core.common.infrastructure.bijection._object.ViewHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.StringUtils2;

public abstract
class BeamAppCompatActivity<PresenterType extends Presenter>
        extends FragmentActivity {

  /**
   * Created at construction so getPresenter can delegate to it; its onCreate receives the
   * hash-code id, the tag and the retain flag.
   */
  private ViewHelper<PresenterType>   viewHelper = new ViewHelper<>(this);
  /**
   * Set only by initBijection; stays null when the locator has no factory, and then every
   * bijection forward below is skipped.
   */
  private BijectionCallbacks bijection;

   /*===============================  以下是基本生命周期代码 */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before bijection.onCreate, otherwise the field would still be null and the create
    // hook would be skipped for this instance.
    initBijection();
    if (bijection != null) {
      bijection.onCreate(savedInstanceState);
    }

    if (!shouldSkipHelper()) {
      // The id is this instance's hash code as text, e.g. 12345678 becomes "12345678"; tag and
      // retain flag come from the overridable hooks below.
      viewHelper.onCreate(this,savedInstanceState,String.valueOf(this.hashCode()), getViewTag(), isRetainPresenter());
    }
  }

  /**
   * Overridable tag handed to viewHelper.onCreate; read only once, during onCreate.
   */
  protected String getViewTag() {
    return "";
  }

  /**
   * Overridable flag handed to viewHelper.onCreate; read once during onCreate, so changing it
   * later has no effect on this instance.
   */
  protected boolean isRetainPresenter() {
    return false;
  }

  /**
   * Public, so it can be called again; each call replaces the field with whatever the locator
   * returns at that moment, possibly null.
   */
  public void initBijection() {
    bijection = BijectionLocator.getBijection(this);
  }

  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (bijection != null) {
      bijection.onPostCreate(savedInstanceState);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onPostCreate();
    }
  }

  protected void onDestroy() {
    super.onDestroy();
    if (bijection != null) {
      bijection.onDestroy();
    }
    if (!shouldSkipHelper()) {
      // The view side is torn down on every destroy, but viewHelper.onDestroy runs only when
      // isFinishing is true, so a destroy that is not a finish, such as a recreation on
      // configuration change, skips it.
      viewHelper.onDestroyView();
      if (isFinishing()) {
        viewHelper.onDestroy();
      }
    }
  }

  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (bijection != null) {
      bijection.onSaveInstanceState(outState);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onSave(outState);
    }
  }

  protected void onResume() {
    super.onResume();
    if (bijection != null) {
      bijection.onResume();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onResume();
    }
  }

  protected void onPause() {
    super.onPause();
    if (bijection != null) {
      bijection.onPause();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onPause();
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (bijection != null) {
      bijection.onActivityResult(requestCode,resultCode,data);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onResult(requestCode, resultCode, data);
    }
  }

  /**
   * Delegates straight to viewHelper, without the shouldSkipHelper check the lifecycle methods
   * make.
   */
  public PresenterType getPresenter() {
    return viewHelper.getPresenter();
  }

  public void onContentChanged() {
    super.onContentChanged();
    if (bijection != null) {
      bijection.onContentChanged();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onContentChanged();
    }
  }

  protected void onStart() {
    super.onStart();
    if (bijection != null) {
      bijection.onStart();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onStart();
    }
  }

  protected void onRestart() {
    super.onRestart();
    if (bijection != null) {
      bijection.onRestart();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onRestart();
    }
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (bijection != null) {
      bijection.onRestoreInstanceState(savedInstanceState);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onRestoreInstanceState(savedInstanceState);
    }
  }

  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    if (bijection != null) {
      bijection.onUserLeaveHint();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onUserLeaveHint();
    }
  }

  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (bijection != null) {
      bijection.onNewIntent(intent);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onNewIntent(intent);
    }
  }

  public void onLowMemory() {
    super.onLowMemory();
    if (bijection != null) {
      bijection.onLowMemory();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onLowMemory();
    }
  }

  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (bijection != null) {
      bijection.onTrimMemory(level);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onTrimMemory(level);
    }
  }

  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    if (bijection != null) {
      bijection.onAttachFragment(fragment);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onAttachFragment(fragment);
    }
  }

  protected void onResumeFragments() {
    super.onResumeFragments();
    if (bijection != null) {
      bijection.onResumeFragments();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onResumeFragments();
    }
  }

  public void onBackPressed() {
    // super.onBackPressed runs first, so both listeners hear about the press only after the
    // default back handling has already run.
    super.onBackPressed();
    if (bijection != null) {
      bijection.onBackPressed();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onBackPressed();
    }
  }

  protected void onStop() {
    super.onStop();
    if (bijection != null) {
      bijection.onStop();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onStop();
    }
  }

  protected void onPostResume() {
    super.onPostResume();
    if (bijection != null) {
      bijection.onPostResume();
    }
    if (!shouldSkipHelper()) {
      viewHelper.onPostResume();
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (bijection != null) {
      bijection.onConfigurationChanged(newConfig);
    }
    if (!shouldSkipHelper()) {
      viewHelper.onConfigurationChanged(newConfig);
    }
  }

  /**
   * viewHelper 是否为null
   * @return 为空
   */
  private boolean shouldSkipHelper(){
    // Every forwarding method checks this before calling viewHelper; the decision is left to
    // StringUtils2.isEmpty on the helper reference.
    return StringUtils2.isEmpty(viewHelper);
  }
}
