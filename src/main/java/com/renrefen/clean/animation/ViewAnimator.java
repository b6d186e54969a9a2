/*
 * Base for one-shot view animations: a subclass fills the shared AnimatorSet in animate, and start
 * first resets the view to a neutral transform, then applies duration, optional interpolator,
 * start delay and listener before starting the set. The setters return this so they can be chained
 * before play.
 */
package com.renrefen.clean.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class ViewAnimator {

  public interface ViewAnimatorListener {
    void onAnimationStart(Animator animator);

    void onAnimationRepeat(Animator animator);

    void onAnimationEnd(Animator animator);

    void onAnimationCancel(Animator animator);
  }

  protected long duration = 500;
  protected AnimatorSet animatorSet;
  private Interpolator interpolator;
  private ViewAnimatorListener listener;
  /**
   * Applied only when greater than zero; at 0 or below, the set's own start delay is left as it
   * was.
   */
  private long delay;

  public ViewAnimator() {
    this.animatorSet = new AnimatorSet();
  }

  /**
   * Puts alpha and scale back to 1 and every translation and rotation back to 0, so each run
   * starts from the same state whatever an earlier animation left.
   */
  public static void reset(View view) {
    view.setAlpha(1f);
    view.setScaleX(1f);
    view.setScaleY(1f);
    view.setTranslationX(0f);
    view.setTranslationY(0f);
    view.setRotation(0f);
    view.setRotationY(0f);
    view.setRotationX(0f);
  }

  public abstract void animate(View view);

  public void play(View view) {
    start(view);
  }

  public ViewAnimator setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

  public ViewAnimator setListener(ViewAnimatorListener listener) {
    this.listener = listener;
    return this;
  }

  protected void start(View view) {
    reset(view);
    animate(view);
    animatorSet.setDuration(duration);
    if (interpolator != null) {
      animatorSet.setInterpolator(interpolator);
    }
    if (delay > 0) {
      animatorSet.setStartDelay(delay);
    }
    // A new forwarding adapter is added on each start call, and adapters from earlier calls stay
    // attached to the same set.
    if (listener != null) {
      animatorSet.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animator) {
          listener.onAnimationStart(animator);
        }

        @Override public void onAnimationEnd(Animator animator) {
          listener.onAnimationEnd(animator);
        }

        @Override public void onAnimationCancel(Animator animator) {
          listener.onAnimationCancel(animator);
        }

        @Override public void onAnimationRepeat(Animator animator) {
          listener.onAnimationRepeat(animator);
        }
      });
    }
    animatorSet.start();
  }
}
