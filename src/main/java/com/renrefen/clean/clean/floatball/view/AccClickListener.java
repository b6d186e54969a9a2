/*
 * Forwards a click to FloatMenu.onAccClick along with the Context given at construction, after
 * first passing the clicked view to TrackMethodHook.onClick.
 */
package com.renrefen.clean.clean.floatball.view;

import android.content.Context;
import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class AccClickListener implements View.OnClickListener{
	private final FloatMenu menu;
	private final Context context;

	AccClickListener(FloatMenu menu, Context context) {
		this.menu = menu;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		TrackMethodHook.onClick(v);
		menu.onAccClick(context, v);
	}
}
