package com.obbevel.common.layout;

import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Button sizes for the dialogs' button rows, relative to the screen width.
 */
public final class LayoutParamsFactory {

    /**
     * One of two buttons side by side: a third of the screen each.
     */
    public static LinearLayout.LayoutParams createLinearParams(DisplayMetrics metrics) {
        // Two buttons plus four margins fill about three quarters of the width. At 1080 px: 360 +
        // 360 + 4 × 21 = 804.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(metrics.widthPixels / 50, 0, metrics.widthPixels / 50, 0);
        return params;
    }

    /**
     * A lone button: half the screen wide.
     */
    public static LinearLayout.LayoutParams createRelativeParams(DisplayMetrics metrics) {
        // No margins, unlike the paired buttons.
        return new LinearLayout.LayoutParams(metrics.widthPixels / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
