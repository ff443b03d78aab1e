package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.BoardLogic;

/**
 * Handles the submit button on the game-over dialog. The current score is read at click time, not
 * when the listener is built.
 */
final class SubmitScoreClickListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;
	private final BoardLogic game;
	private final String mode;
	private final String addon;
	private final boolean scored;
	private final boolean canRetry;

	/**
	 * mode, addon and both flags are fixed when the game-over dialog is built; only the score is
	 * read later.
	 */
	SubmitScoreClickListener(GameOverDialog owner, Dialog dialog, BoardLogic game, String mode, String addon, boolean scored, boolean canRetry) {
		this.owner = owner;
		this.dialog = dialog;
		this.game = game;
		this.mode = mode;
		this.addon = addon;
		this.scored = scored;
		this.canRetry = canRetry;
	}

	public final void onClick(View view) {
		// The dialog is dismissed before handing off to the owner, so the owner's follow-up never
		// runs on top of it.
		this.dialog.dismiss();
		
		// scored and canRetry pass unchanged to the name dialog and from there to submitScore.
		GameOverDialog.showNameDialog(owner, this.game.getScore(), this.mode, this.addon, this.scored, this.canRetry);
	}
}
