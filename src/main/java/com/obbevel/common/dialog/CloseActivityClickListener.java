/*
 * When clicked, dismisses the dialog and then closes the host, which is looked up from the
 * activity holder at click time rather than when the listener is built; the owner field is not
 * read.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;

final class CloseActivityClickListener implements View.OnClickListener {
	final GameOverDialog owner;
	private final Dialog dialog;
	private final ActivityHolder activityHolder;

	CloseActivityClickListener(GameOverDialog owner, Dialog dialog, ActivityHolder activityHolder) {
		this.owner = owner;
		this.dialog = dialog;
		this.activityHolder = activityHolder;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
		this.activityHolder.getHost().close();
	}
}
