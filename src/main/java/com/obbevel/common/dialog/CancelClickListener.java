/*
 * When clicked, dismisses the dialog and then asks the host to refresh its view; the owner
 * callback is stored in a field, but onClick never reads it.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.BaseHost;

final class CancelClickListener implements View.OnClickListener {
	final ScoreSubmitCallback owner;
	private final Dialog dialog;
	private final BaseHost callback;

	CancelClickListener(ScoreSubmitCallback owner, Dialog dialog, BaseHost callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
		this.callback.refreshView();
	}
}
