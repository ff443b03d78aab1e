/*
 * Handles the server's answer to a submitted total score. On success it copies the saved total
 * into the global total, marking it as sent. On failure it stores -1 there instead. Only when
 * canRetry is true does it close the progress dialog and show either the totals with the place or
 * the failure message.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.obbevel.common.BaseHost;
import com.obbevel.common.ViewIds;
import com.obbevel.common.scores.ScoreSubmitThread;
import com.obbevel.quadrom.R;

/**
 * Stores the submitted total, or leaves it unsubmitted (-1). When the total was sent alone
 * (canRetry: no new best) it also ends the submission and shows the submitted totals.
 */
final class TotalSubmitCallback implements ScoreSubmitThread.Callback {
	final GameOverDialog owner;
	private final boolean canRetry;
	private final ProgressDialog progress;
	private final BaseHost host;

	TotalSubmitCallback(GameOverDialog owner, boolean canRetry, ProgressDialog progress, BaseHost host) {
		this.owner = owner;
		this.canRetry = canRetry;
		this.progress = progress;
		this.host = host;
	}

	public final void onSubmitted(int place) {
		// The saved total is read again when the reply arrives, so the global value becomes
		// whatever total is saved at that moment.
		this.owner.gameData.setTotalGlobalSavedScore(this.owner.gameData.getTotalSavedScore());
		if (this.canRetry) {
			this.progress.dismiss();
			// The format arguments are total score, total games, then place, and the submit_totals
			// string must take them in that order.
			Dialog dialog = ScoreSubmitCallback.createResultDialog(this.host, String.format(
					this.host.getContext().getString(R.string.submit_totals),
					this.owner.gameData.getTotalSavedScore(), this.owner.gameData.getTotalSavedGames(), place));
			dialog.findViewById(ViewIds.gameOverContinueButton).setOnClickListener(new DismissClickListener(this, dialog, this.host));
			dialog.show();
		}
	}

	public final void onFailed() {
		this.owner.gameData.setTotalGlobalSavedScore(-1);
		// When canRetry is false, the progress dialog stays open here and no message is shown.
		if (this.canRetry) {
			this.progress.dismiss();
			ScoreSubmitCallback.submitFailed(this.host);
		}
	}
}
