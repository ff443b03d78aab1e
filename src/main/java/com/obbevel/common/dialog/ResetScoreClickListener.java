/*
 * Writes -1 as the owner's global saved score, then dismisses the dialog and refreshes the host
 * view, so the write is done before the refresh runs.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.BaseHost;

final class ResetScoreClickListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;
	private final BaseHost callback;

	ResetScoreClickListener(GameOverDialog owner, Dialog dialog, BaseHost callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
	}

	public final void onClick(View view) {
		this.owner.gameData.setGlobalSavedScore(-1);
		this.dialog.dismiss();
		this.callback.refreshView();
	}
}
