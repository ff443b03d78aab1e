package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * The stats dialog's Submit: closes it and asks for the name to send the saved best of the mode,
 * with the totals.
 */
final class ClassicModeListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;
	private final String mode;

	ClassicModeListener(GameOverDialog owner, Dialog dialog, String mode) {
		this.owner = owner;
		this.dialog = dialog;
		this.mode = mode;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
		// Sends the stored best, not a running game's score. scored is true and canRetry false, as
		// for a new best.
		GameOverDialog.showNameDialog(owner, owner.gameData.getSavedScore(), mode, owner.gameData.getSavedAddon(), true, false);
	}
}
