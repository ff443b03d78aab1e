/*
 * Lets the Enter key in the name field submit the name, by delegating to a NameSubmitListener
 * built with the same arguments as the OK button's.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Enter in the name field does what the OK button does.
 */
final class NameKeyListener implements View.OnKeyListener {
	final GameOverDialog owner;
	private final NameSubmitListener submit;

	NameKeyListener(GameOverDialog owner, Dialog dialog, EditText nameEdit, int score, String mode, String addon, boolean scored, boolean canRetry) {
		this.owner = owner;
		this.submit = new NameSubmitListener(owner, dialog, nameEdit, score, mode, addon, scored, canRetry);
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Other keys return false, so the field still receives ordinary typing.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// Enter is consumed on both key down and key up, but it submits only on up, so one press
		// submits once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			this.submit.onClick(view);
		}
		return true;
	}
}
