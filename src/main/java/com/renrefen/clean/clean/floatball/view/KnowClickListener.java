/*
 * Passes the clicked view to TrackMethodHook.onClick, then forwards the click to
 * FloatMenu.onKnowClick on the menu given at construction.
 */
package com.renrefen.clean.clean.floatball.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class KnowClickListener implements View.OnClickListener{
	private final FloatMenu menu;

	KnowClickListener(FloatMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		TrackMethodHook.onClick(v);
		menu.onKnowClick(v);
	}
}
