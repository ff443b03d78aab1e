/*
 * Dismisses the dialog and then refreshes the host view, in that order; the owning total-submit
 * callback is stored, but onClick does not use it.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.BaseHost;

final class DismissClickListener implements View.OnClickListener {
	final TotalSubmitCallback owner;
	private final Dialog dialog;
	private final BaseHost callback;

	DismissClickListener(TotalSubmitCallback owner, Dialog dialog, BaseHost callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.callback = callback;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
		this.callback.refreshView();
	}
}
