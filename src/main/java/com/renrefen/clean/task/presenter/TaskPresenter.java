/*
 * Presenter tied to the task fragment view, adding nothing to PresenterWrapper.
 */
package com.renrefen.clean.task.presenter;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.clean.task.view.TaskFragment;

public class TaskPresenter extends PresenterWrapper<TaskFragment> {
}
