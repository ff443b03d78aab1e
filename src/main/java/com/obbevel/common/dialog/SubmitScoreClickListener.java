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
	private final String title;
	private final String message;
	private final boolean keepOpen;
	private final boolean forceSync;

	SubmitScoreClickListener(GameOverDialog paramGameOverDialog, Dialog paramDialog, BoardLogic paramBoardLogic, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2) {
		this.owner = paramGameOverDialog;
		this.dialog = paramDialog;
		this.game = paramBoardLogic;
		this.title = paramString1;
		this.message = paramString2;
		this.keepOpen = paramBoolean1;
		this.forceSync = paramBoolean2;
	}

	public final void onClick(View paramView) {
		// The dialog is dismissed before handing off to the owner, so the owner's follow-up never
		// runs on top of it.
		this.dialog.dismiss();
		
		GameOverDialog.showNameDialog(owner, this.game.getScore(), this.title, this.message, this.keepOpen, this.forceSync);
	}
}
