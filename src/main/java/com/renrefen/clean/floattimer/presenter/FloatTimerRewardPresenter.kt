/*
 * Presenter for FloatTimerRewardView that declares nothing beyond PresenterWrapper's behaviour.
 */
package com.renrefen.clean.floattimer.presenter

import com.renrefen.baselib.base.view.PresenterWrapper
import com.renrefen.clean.floattimer.FloatTimerRewardView

class FloatTimerRewardPresenter: PresenterWrapper<FloatTimerRewardView>()
