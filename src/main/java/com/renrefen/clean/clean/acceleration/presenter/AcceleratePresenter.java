/*
 * Empty presenter bound to AccelerateActivity; it adds nothing to PresenterWrapper.
 */
package com.renrefen.clean.clean.acceleration.presenter;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.clean.clean.acceleration.view.AccelerateActivity;

public class AcceleratePresenter extends PresenterWrapper<AccelerateActivity> {}
