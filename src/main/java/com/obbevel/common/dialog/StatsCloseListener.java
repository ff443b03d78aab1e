/*
 * Dismisses the single stats dialog it was given. Nothing is submitted or reset on close.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the stats dialog.
 */
final class StatsCloseListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;

	StatsCloseListener(GameOverDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
