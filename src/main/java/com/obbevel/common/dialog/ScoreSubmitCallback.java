package com.obbevel.common.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obbevel.common.BaseHost;
import com.obbevel.common.DrawableIds;
import com.obbevel.common.LayoutIds;
import com.obbevel.common.ViewIds;
import com.obbevel.common.scores.ScoreSubmitThread;
import com.obbevel.quadrom.R;

/**
 * Ends a submission that sent a new best: stores it as submitted and shows the place it took, or
 * leaves it unsubmitted (-1) when the server could not be reached.
 */
final class ScoreSubmitCallback implements ScoreSubmitThread.Callback {
	final GameOverDialog owner;
	private final ProgressDialog progress;
	private final int score;
	private final BaseHost host;
	private final String mode;

	ScoreSubmitCallback(GameOverDialog owner, ProgressDialog progress, int score, BaseHost host, String mode) {
		this.owner = owner;
		this.progress = progress;
		this.score = score;
		this.host = host;
		this.mode = mode;
	}

	public final void onSubmitted(int place) {
		// Recorded before any dialog work, so the submitted best is kept even if showing the
		// result fails.
		this.owner.gameData.setGlobalSavedScore(this.score);
		this.progress.dismiss();
		Dialog dialog = createResultDialog(this.host, String.format(
				this.host.getContext().getString(R.string.submit_place), place));
		dialog.findViewById(ViewIds.gameOverContinueButton).setOnClickListener(new CancelClickListener(this, dialog, this.host));
		dialog.show();
	}

	public final void onFailed() {
		// The saved best is overwritten with -1 rather than keeping the old value.
		this.owner.gameData.setGlobalSavedScore(-1);
		this.progress.dismiss();
		submitFailed(this.host);
	}

	/**
	 * The submission's result, with one button whose listener the caller sets.
	 */
	static Dialog createResultDialog(BaseHost host, String message) {
		// Translucent and untitled to match the game-over dialog whose layout it reuses.
		Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutIds.gameOverDialog);
		// Not cancelable: Back cannot close it, so only its button, through the listener the
		// caller sets, leads on.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(ViewIds.gameOverTitle)).setText(R.string.submit_done_title);
		((TextView) dialog.findViewById(ViewIds.gameOverMessage)).setText(message);
		Button button = (Button) dialog.findViewById(ViewIds.gameOverContinueButton);
		button.setText(R.string.ok);
		// Restyled as the single OK button.
		button.setBackgroundDrawable(host.getContext().getResources().getDrawable(DrawableIds.buttonBackground));
		// A result has nothing to submit, so the layout's submit button is hidden.
		dialog.findViewById(ViewIds.gameOverSubmitButton).setVisibility(View.GONE);
		return dialog;
	}

	/**
	 * Ends a failed submission with a message and goes on with a new game.
	 */
	static void submitFailed(BaseHost host) {
		host.showMessage(host.getContext().getString(R.string.submit_failed), true);
		// Shown first, then a new game starts, since refreshView only calls startGame.
		host.refreshView();
	}
}
