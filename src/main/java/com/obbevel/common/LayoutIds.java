/*
 * Integer ids of dialog, button and animation resources, kept in one place for the rest of the
 * code.
 */
package com.obbevel.common;

/**
 * Layout and animation ids; the fixed numbers must match the generated resources.
 */
public final class LayoutIds {
    /**
     * These two are literal numbers, so they do not follow resource changes the way the R
     * references below do.
     */
    public static final int DIALOG_LAYOUT = 2130968581;
    public static final int BUTTON_LAYOUT = 2130968582;
    /**
     * The remaining ids come from the app's generated R class and so match the resources of each
     * build.
     */
    public static final int flipIn = com.obbevel.quadrom.R.anim.flip_in;
    public static final int flipOut = com.obbevel.quadrom.R.anim.flip_out;
    public static final int gameOverDialog = com.obbevel.quadrom.R.layout.game_over_dialog;
    public static final int nameDialog = com.obbevel.quadrom.R.layout.name_dialog;
    public static final int statsDialog = com.obbevel.quadrom.R.layout.stats_dialog;
    public static final int rateDialog = com.obbevel.quadrom.R.layout.rate_dialog;
    public static final int shareDialog = com.obbevel.quadrom.R.layout.share_dialog;
    public static final int noAdsDialog = com.obbevel.quadrom.R.layout.no_ads_dialog;
}
