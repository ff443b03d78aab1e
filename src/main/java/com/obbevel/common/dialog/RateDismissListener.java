package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * An offer's close button: only dismisses the offer.
 */
final class RateDismissListener implements View.OnClickListener {
	private final Dialog dialog;

	RateDismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// Leaves the gamerate flag unset; only accepting the offer stores it.
		this.dialog.dismiss();
	}
}
