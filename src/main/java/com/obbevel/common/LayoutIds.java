package com.obbevel.common;

/**
 * Fixed resource ids; these must match the generated resources.
 */
public final class LayoutIds {
    public static final int DIALOG_LAYOUT = 2130968581;
    public static final int BUTTON_LAYOUT = 2130968582;
    public static final int flipIn = com.obbevel.quadrom.R.anim.flip_in;
    public static final int flipOut = com.obbevel.quadrom.R.anim.flip_out;
}
