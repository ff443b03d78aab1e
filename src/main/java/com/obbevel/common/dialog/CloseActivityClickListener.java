package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;

final class CloseActivityClickListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;
	private final ActivityHolder activity;

	/**
	 * Closes the whole host activity from the game-over dialog, not just the dialog.
	 */
	CloseActivityClickListener(GameOverDialog gameOverDialog, Dialog paramDialog, ActivityHolder paramActivityHolder) {
		this.owner = gameOverDialog;
		this.dialog = paramDialog;
		this.activity = paramActivityHolder;
	}

	public final void onClick(View paramView) {
		// Dismissed first so the dialog does not outlive its activity.
		this.dialog.dismiss();
		this.activity.getHost().close();
	}
}
