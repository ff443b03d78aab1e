package com.obbevel.common.toast;

import android.app.Activity;
import android.widget.TextView;

/**
 * The floating text shown over the board, e.g. "+10".
 */
final class ToastTextView extends TextView {

    /**
     * Needs an Activity rather than any Context.
     */
    ToastTextView(Activity activity) {
        super(activity);
    }
}
