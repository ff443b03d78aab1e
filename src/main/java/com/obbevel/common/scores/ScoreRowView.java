/*
 * Builds a table cell whose ViewFlipper switches between a level label and a score text. bindRow
 * creates the views, puts them in the flipper and adds the flipper to the row; updateScore can
 * only run after that, because it writes to levelView. The shown score comes from ScoreCalculator,
 * which bindRow first sets up for the current game mode. Clicks and FlippingTextView drive the
 * flipping through the shared flipper and handler.
 */
package com.obbevel.common.scores;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbevel.common.LayoutIds;
import com.obbevel.common.StringIds;
import com.obbevel.common.activity.ActivityHolder;

public final class ScoreRowView
{
  /**
   * Child 0 is the layout holding the level, child 1 is the score; FlippingTextView checks for the
   * LinearLayout to know which is showing.
   */
  ViewFlipper flipper;
  private TextView scoreView;
  private TextView levelView;
  /**
   * The last computed score, kept so updateScore animates only when the value changes.
   */
  int currentScore = 0;
  /**
   * A Handler made with no arguments binds to the looper of the thread that builds this object,
   * which is where FlipNextTask runs.
   */
  final Handler handler = new Handler();
  ActivityHolder activity = ActivityHolder.getInstance();
  /**
   * The colors are read only inside bindRow, so they must be set before it is called.
   */
  public int levelColor = Color.YELLOW;
  public int scoreColor = Color.GREEN;

  public final void bindRow(TableRow row, int score)
  {
    // Must run before scoreForLevel, which is called further down in this method.
    ScoreCalculator.configure(this.activity.getGameMode());

    Context context = this.activity.getHost().getContext();
    this.levelView = new TextView(context);
    this.flipper = new ViewFlipper(context);
    this.scoreView = new FlippingTextView(this, context);
    this.scoreView.setTypeface(this.activity.getHost().getTypeface());
    this.flipper.setInAnimation(AnimationUtils.loadAnimation(context, LayoutIds.flipIn));
    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context, LayoutIds.flipOut));

    LinearLayout linearlayout = new LinearLayout(context);
    linearlayout.setOrientation(LinearLayout.VERTICAL);
    linearlayout.addView(levelView);

    // Added first, so the level layout is the first child shown.
    this.flipper.addView(linearlayout);
    this.flipper.addView(scoreView);
    levelView.setGravity(Gravity.CENTER_HORIZONTAL);
    levelView.setTextColor(levelColor);
    levelView.setTypeface(activity.getHost().getTypeface());
    scoreView.setGravity(Gravity.CENTER);
    scoreView.setTextColor(scoreColor);
    currentScore = ScoreCalculator.scoreForLevel(score);


    // No animation on first bind; the score text is only filled in.
    updateText(false);
    levelView.setText(new StringBuilder().append(score).toString());

    levelView.setOnClickListener(new FlipOnClickListener(this));
    levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
    scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
    row.addView(this.flipper);
  }

  public final void updateScore(int score) {
    int lastScore = ScoreCalculator.scoreForLevel(score);
    levelView.setText(new StringBuilder().append(score).toString());
    // The level label is always updated, but a result of 0 or an unchanged score neither changes
    // the score text nor flips the view.
    if ((lastScore > 0) && (currentScore != lastScore)) {
      currentScore = lastScore;
      updateText(true);
    }
  }

  private void updateText(boolean animate) {
    String s = activity.getHost().getContext().getResources().getString(StringIds.scoreFormat);
    // For example, 150 uses the big-score format, while 100 still uses the normal one.
    if (currentScore > 100) {
      s = activity.getHost().getContext().getResources().getString(StringIds.bigScoreFormat);
    }
    // A score of zero is shown as "-"
    scoreView.setText(String.format(s, new Object[] { currentScore == 0 ? "-" : Integer.valueOf(currentScore) }) + " ");
    // An automatic flip already in progress is not interrupted.
    if ((!this.flipper.isFlipping()) && (animate))
      this.flipper.showNext();
  }
}
