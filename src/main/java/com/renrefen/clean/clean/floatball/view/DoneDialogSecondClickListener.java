/*
 * Passes the clicked view to TrackMethodHook.onClick, then forwards it to
 * FloatCleanDoneDialog.onSecondViewClick on the dialog given at construction.
 */
package com.renrefen.clean.clean.floatball.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DoneDialogSecondClickListener implements View.OnClickListener{
	private final FloatCleanDoneDialog dialog;

	DoneDialogSecondClickListener(FloatCleanDoneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		TrackMethodHook.onClick(v);
		dialog.onSecondViewClick(v);
	}
}
