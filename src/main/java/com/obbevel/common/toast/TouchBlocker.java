package com.obbevel.common.toast;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the floating text's popup from reaching it.
 */
final class TouchBlocker implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch, so none passes on.
        return true;
    }
}
