/*
 * Shows a short floating text over an activity. The text goes in a full-screen, non-touchable
 * PopupWindow with a custom animation, and a Handler closes it after one second through
 * HideToastRunnable.
 */
package com.obbevel.common.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbevel.common.StyleIds;

public final class Toasts {

    /**
     * Created when the class loads, so it is bound to that thread's looper and the hide runnables
     * run there.
     */
    private static Handler handler = new Handler();
    
    /**
     * Public and mutable, so callers can swap these palette values for any colors they pass to
     * showFloatingText.
     */
    public static int colorCyan = Color.CYAN;
    public static int colorGreen = Color.GREEN;
    public static int colorBlue = Color.BLUE;
    public static int colorYellow = Color.YELLOW;
    public static int colorWhite = Color.WHITE;
    public static int colorRed = Color.RED;
    
    private static DisplayMetrics fMetrics = null;
    
    /**
     * Measured once from the first activity passed in and reused for every later call, whichever
     * activity that is.
     */
    private static DisplayMetrics getDisplayMetrics(final Activity activity) {
        if (fMetrics == null) {
            fMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
        }
        return fMetrics;
    }

    public static void showFloatingText(final Activity activity, final View view,
            String s, int color, Typeface typeface) {

        final TextView textView = new ToastTextView(activity);

        textView.setText(s);
        textView.setTextSize(26);
        textView.setTextColor(color);
        textView.setTypeface(typeface);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(1, 0, 0, Color.BLACK);

        try {
            // A finishing activity is skipped, since its window may no longer accept a popup.
            if(!activity.isFinishing()){
                // Popup spans the whole display and the text view centres itself, so the text sits
                // in the middle of the screen.
                final PopupWindow popup = new PopupWindow(textView, getDisplayMetrics(activity).widthPixels
                        , getDisplayMetrics(activity).heightPixels, false);
                popup.setTouchInterceptor(new TouchBlocker());
                popup.setTouchable(false);
                popup.setAnimationStyle(StyleIds.FLOATING_TEXT);
                popup.showAtLocation(view, Gravity.CENTER, 0, 0);
                Runnable runnable = new HideToastRunnable(popup);
                // Hides the popup 1000 ms after showing; exceptions in this block are ignored, so
                // a failed show simply shows nothing.
                handler.postDelayed(runnable, 1000);
            }
        } catch(Exception e){}
    }

}
