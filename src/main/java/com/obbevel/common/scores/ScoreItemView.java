/*
 * Builds one leaderboard row in code, with no layout file: a horizontal LinearLayout holding the
 * place, a weighted name column with the name above the description, and the score on the right.
 * Padding and widths are given in dip and converted with the screen density, and text sizes are in
 * sp. The selected flag is the only switch between the two color schemes and between bold and
 * plain type.
 */
package com.obbevel.common.scores;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One leaderboard row: place, player name with its description below, and score. White text on a
 * transparent background; the player's own row is yellow bold text on dark blue.
 */
public final class ScoreItemView extends LinearLayout {

    /**
     * Dark blue behind the player's own row. Other rows are transparent, so the list's background
     * shows through.
     */
    private static final int SELECTED_BACKGROUND = Color.rgb(0x10, 0x20, 0x70);

    final ScoreHost owner;
    final TextView positionView;
    final TextView nameView;
    final TextView descriptionView;
    final TextView scoreView;

    public ScoreItemView(ScoreHost owner, Context context, String userName, String recordValue,
            String position, boolean selected, String description) {
        super(context);
        this.owner = owner;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Six dip; at density 2.0 this is 12 pixels. It is used on all four sides and as the name
        // column's side margins.
        int padding = dip(context, 6);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);

        int textColor = selected ? Color.YELLOW : Color.WHITE;
        Typeface typeface = selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;

        this.positionView = createText(context, position, 16, textColor, typeface);
        // The minimum width keeps the name column starting at the same x across rows when place
        // numbers differ in length.
        this.positionView.setMinWidth(dip(context, 40));
        addView(this.positionView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout nameColumn = new LinearLayout(context);
        nameColumn.setOrientation(VERTICAL);
        this.nameView = createText(context, userName, 16, textColor, typeface);
        nameColumn.addView(this.nameView);
        // The description is always 12sp and plain, even on the selected row; only its color
        // follows the selected flag.
        this.descriptionView = createText(context, description, 12, textColor, Typeface.DEFAULT);
        // GONE takes no space, so a row without a description shows the name alone.
        if (description == null || description.length() == 0) {
            this.descriptionView.setVisibility(View.GONE);
        }
        nameColumn.addView(this.descriptionView);
        // Width 0 with weight 1 gives the name column all the width left after the place and the
        // score, so a long name is laid out there and does not push the score aside.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1.0f);
        nameParams.leftMargin = padding;
        nameParams.rightMargin = padding;
        addView(nameColumn, nameParams);

        this.scoreView = createText(context, recordValue, 16, textColor, typeface);
        // Right gravity aligns the text inside the score view's own width.
        this.scoreView.setGravity(Gravity.RIGHT);
        addView(this.scoreView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createText(Context context, String text, float sizeSp, int color,
            Typeface typeface) {
        TextView view = new TextView(context);
        // A null text is shown as an empty string.
        view.setText(text == null ? "" : text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setTypeface(typeface);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    private static int dip(Context context, int value) {
        // Rounds to the nearest pixel; for example, 40 dip at density 1.5 gives 60 pixels.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
