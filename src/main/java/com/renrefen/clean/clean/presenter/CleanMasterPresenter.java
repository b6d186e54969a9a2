/*
 * Binds CleanMasterView to PresenterWrapper and adds no behaviour of its own.
 */
package com.renrefen.clean.clean.presenter;

import com.renrefen.baselib.base.view.PresenterWrapper;
import com.renrefen.clean.clean.view.CleanMasterView;

public class CleanMasterPresenter extends PresenterWrapper<CleanMasterView> {

}
