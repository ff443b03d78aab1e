/*
 * Trims the typed name, saves it in the game data, closes the name dialog and hands the name, with
 * the score, mode, addon and two flags captured at creation, to GameOverDialog.submitScore.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * The name dialog's OK: stores the typed name and sends the score under it.
 */
final class NameSubmitListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;
	private final EditText nameEdit;
	private final int score;
	private final String mode;
	private final String addon;
	private final boolean scored;
	private final boolean canRetry;

	NameSubmitListener(GameOverDialog owner, Dialog dialog, EditText nameEdit, int score, String mode, String addon, boolean scored, boolean canRetry) {
		this.owner = owner;
		this.dialog = dialog;
		this.nameEdit = nameEdit;
		this.score = score;
		this.mode = mode;
		this.addon = addon;
		this.scored = scored;
		this.canRetry = canRetry;
	}

	public final void onClick(View view) {
		// Leading and trailing spaces are dropped. An empty field yields an empty name, which is
		// stored and sent as it is.
		String name = this.nameEdit.getText().toString().trim();
		// The name is saved before the dialog closes and before submission, so it stays saved even
		// if the submission later fails.
		this.owner.gameData.setScoreName(name);
		this.dialog.dismiss();
		GameOverDialog.submitScore(owner, name, score, mode, addon, scored, canRetry);
	}
}
