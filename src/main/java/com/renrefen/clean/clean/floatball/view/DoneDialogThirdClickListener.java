/*
 * Passes the clicked view to TrackMethodHook.onClick, then forwards it to
 * FloatCleanDoneDialog.onThirdViewClick on the dialog given at construction.
 */
package com.renrefen.clean.clean.floatball.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class DoneDialogThirdClickListener implements View.OnClickListener{
	private final FloatCleanDoneDialog dialog;

	DoneDialogThirdClickListener(FloatCleanDoneDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		TrackMethodHook.onClick(v);
		dialog.onThirdViewClick(v);
	}
}
