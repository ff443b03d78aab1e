package com.obbevel.common;

import com.obbevel.quadrom.R;

/**
 * Layouts of the shared dialogs.
 */
public final class LayoutIds2 {
    public static final int gameOverDialog = R.layout.game_over_dialog;
    public static final int nameDialog = R.layout.name_dialog;
    public static final int statsDialog = R.layout.stats_dialog;
    public static final int rateDialog = R.layout.rate_dialog;
    public static final int shareDialog = R.layout.share_dialog;
    public static final int noAdsDialog = R.layout.no_ads_dialog;
}
