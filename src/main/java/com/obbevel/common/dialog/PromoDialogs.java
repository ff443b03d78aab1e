/*
 * Decides after a game whether to show one of three promotions (rating, no-ads offer, sharing) and
 * builds that dialog. Checks run in fixed order and at most one branch fires per call. Each needs
 * a positive game count divisible by its interval (9, 2 or 14), a per-promo counter still at 0 or
 * less, and the promo's flag unset. Showing a dialog raises its counter, so that promo stays off
 * while the counter is above 0. shouldShowPromo repeats the same checks without side effects;
 * ObbevelActivity.promosDisabled turns everything off.
 */
package com.obbevel.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevel.common.BaseHost;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.LayoutIds;
import com.obbevel.common.StringIds;
import com.obbevel.common.ViewIds;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.layout.LayoutParamsFactory;
import com.obbevel.common.prefs.GameStore;

public final class PromoDialogs {

    /**
     * Shared across calls and overwritten by whichever branch runs.
     */
    protected static DisplayMetrics fMetrics = null;

    /**
     * Called from the continue button after the game count was raised. Example: at 18 games both
     * the rate check (18 % 9) and the no-ads check (18 % 2) can pass; rate wins while its counter
     * is 0, otherwise no-ads is tried.
     */
    public static void showPromoDialog(final GameStore gameData) {
        try {
            if(!ObbevelActivity.promosDisabled){
                final ActivityHolder activityHolder = ActivityHolder.getInstance();
                // Conditions must stay identical to those in shouldShowPromo, or the two disagree
                // about whether a promo shows.
                if(gameData.getInt("gameratenum", 0) <= 0 && gameData.getGamesNum() > 0 && gameData.getGamesNum() % 9 == 0 && !gameData.hasFlag("gamerate")){
                    final BaseHost host = activityHolder.getHost();
                    Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
                    fMetrics = new DisplayMetrics();
                    ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(LayoutIds.rateDialog);
                    float displayDensity = 1;
                    if(fMetrics.widthPixels > 480){
                        displayDensity = 1.6f;
                    }
                    // Counter is raised before the views are wired, so a failure later in this
                    // branch still counts the promo as shown.
                    gameData.setInt("gameratenum", gameData.getInt("gameratenum", 0) + 1);
                    TextView title = (TextView) dialog.findViewById(ViewIds.rateTitle);
                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                    title.setTextSize(25 * displayDensity);
                    TextView scoreText = (TextView) dialog.findViewById(ViewIds.rateMessage);
                    scoreText.setTextSize(18 * displayDensity);

                    final Button rateButton = (Button) dialog.findViewById(ViewIds.rateButton);
                    rateButton.setTextSize(14 * displayDensity);
                    rateButton.setOnClickListener(new RateClickListener(gameData, activityHolder));
                    Button closeBtn = (Button) dialog.findViewById(ViewIds.rateCloseButton);
                    closeBtn.setTextSize(14 * displayDensity);
                    closeBtn.setOnClickListener(new RateDismissListener(dialog));
                    LinearLayout.LayoutParams params = LayoutParamsFactory.createLinearParams(fMetrics);
                    rateButton.setLayoutParams(params);
                    closeBtn.setLayoutParams(params);
                    dialog.show();

                } else if(activityHolder.getHost().getFullVersionPackage() != null && gameData.getInt("noadsoffernum", 0) <= 0 && gameData.getGamesNum() > 0 && gameData.getGamesNum() % 2 == 0 && !gameData.hasFlag("noadsoffer")) {
                    final BaseHost host = activityHolder.getHost();
                    Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
                    fMetrics = new DisplayMetrics();
                    ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(LayoutIds.noAdsDialog);
                    RelativeLayout layout = (RelativeLayout) dialog.findViewById(ViewIds.noAdsLayout);
                    // Cast assumes the layout's parent is a FrameLayout; any other parent throws
                    // here, and the outer catch prints it with no dialog shown.
                    FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    // Quarter-width and quarter-height margins on each side leave the offer in the
                    // middle half of the screen; an 800 × 480 display gives 200 and 120.
                    mlp.setMargins(fMetrics.widthPixels / 4, fMetrics.heightPixels / 4, fMetrics.widthPixels / 4, fMetrics.heightPixels / 4);

                    layout.setLayoutParams(mlp);
                    gameData.setInt("noadsoffernum", gameData.getInt("noadsoffernum", 0) + 1);

                    final Button noAdsBtn = (Button) dialog.findViewById(ViewIds.noAdsButton);
                    noAdsBtn.setOnClickListener(new NoAdsClickListener(gameData, activityHolder));
                    Button noThanksBtn= (Button) dialog.findViewById(ViewIds.noThanksButton);
                    noThanksBtn.setOnClickListener(new NoAdsDismissListener(dialog));
                    // Width is a quarter of the screen minus two margins of width/50, and height
                    // follows a 98:42 ratio. Example: 800 pixels gives 200 - 32 = 168 wide and 168
                    // × 42 / 98 = 72 high, with 16-pixel margins set just below.
                    int width = fMetrics.widthPixels / 4 - 2 * fMetrics.widthPixels / 50;
                    int height = width * 42 / 98;
                    noAdsBtn.setWidth(width);
                    noThanksBtn.setWidth(width);

                    noAdsBtn.setHeight(height);
                    noThanksBtn.setHeight(height);
                    ((RelativeLayout.LayoutParams) noAdsBtn.getLayoutParams()).setMargins(fMetrics.widthPixels / 50, fMetrics.widthPixels / 50, fMetrics.widthPixels / 50, fMetrics.widthPixels / 50);
                    ((RelativeLayout.LayoutParams) noThanksBtn.getLayoutParams()).setMargins(fMetrics.widthPixels / 50, fMetrics.widthPixels / 50, fMetrics.widthPixels / 50, fMetrics.widthPixels / 50);
                    dialog.show();

                } else if(gameData.getInt("sharegamenum", 0) <= 0 && gameData.getGamesNum() > 0 && gameData.getGamesNum() % 14 == 0 && !gameData.hasFlag("sharegame")){

                    // Reached at game counts divisible by 14 when neither earlier branch fired,
                    // e.g. 14 games once the no-ads counter is above 0.
                    final BaseHost host = activityHolder.getHost();
                    Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
                    fMetrics = new DisplayMetrics();
                    ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(LayoutIds.shareDialog);

                    float displayDensity = 1;
                    if(fMetrics.widthPixels > 480){
                        displayDensity = 1.6f;
                    }
                    gameData.setInt("sharegamenum", gameData.getInt("sharegamenum", 0) + 1);
                    TextView title = (TextView) dialog.findViewById(ViewIds.shareTitle);
                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                    title.setTextSize(25 * displayDensity);
                    final Resources res = host.getContext().getResources();
                    TextView scoreText = (TextView) dialog.findViewById(ViewIds.shareMessage);
                    // shareInvite is formatted with the app name as its only argument.
                    scoreText.setText(String.format(res.getString(StringIds.shareInvite), res.getText(StringIds.appName)));
                    scoreText.setTextSize(18 * displayDensity);

                    final Button shareButton = (Button) dialog.findViewById(ViewIds.shareButton);
                    shareButton.setTextSize(14 * displayDensity);
                    shareButton.setOnClickListener(new ShareClickListener(gameData, activityHolder));
                    Button closeBtn = (Button) dialog.findViewById(ViewIds.shareCloseButton);
                    closeBtn.setTextSize(14 * displayDensity);
                    closeBtn.setOnClickListener(new RateCancelListener(dialog));
                    LinearLayout.LayoutParams params = LayoutParamsFactory.createLinearParams(fMetrics);
                    shareButton.setLayoutParams(params);
                    closeBtn.setLayoutParams(params);
                    dialog.show();
                }
            }
        } catch(final Exception exc){
            // Any exception while building or showing is printed and the caller goes on with no
            // promo.
            exc.printStackTrace();
        }
    }
    
    /**
     * Returns true when showPromoDialog would show something, without raising counters or
     * measuring the display.
     */
    public static boolean shouldShowPromo(final GameStore gameData) {
        boolean result = false;
        if (!ObbevelActivity.promosDisabled) {
            final ActivityHolder activityHolder = ActivityHolder.getInstance();
            if (gameData.getInt("gameratenum", 0) <= 0
                    && gameData.getGamesNum() > 0
                    && gameData.getGamesNum() % 9 == 0
                    && !gameData.hasFlag("gamerate")) {
                result = true;
            } else if (activityHolder.getHost().getFullVersionPackage() != null
                    && gameData.getInt("noadsoffernum", 0) <= 0
                    && gameData.getGamesNum() > 0
                    && gameData.getGamesNum() % 2 == 0
                    && !gameData.hasFlag("noadsoffer")) {
                result = true;
            } else if (gameData.getInt("sharegamenum", 0) <= 0
                    && gameData.getGamesNum() > 0
                    && gameData.getGamesNum() % 14 == 0
                    && !gameData.hasFlag("sharegame")) {
                result = true;
            }
        }
        return result;
    }

}
