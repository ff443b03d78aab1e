package com.obbevel.common;

import com.obbevel.quadrom.R;

/**
 * Drawables of the shared dialogs.
 */
public final class DrawableIds {
    /**
     * Background given to the single OK button of a submission's result dialog.
     */
    public static final int buttonBackground = R.drawable.button_background;
}
