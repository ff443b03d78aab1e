/*
 * The score text of a flipping row; after each of its animations it either schedules a flip back
 * or stops the flipper.
 */
package com.obbevel.common.scores;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FlippingTextView extends TextView
{
  final ScoreRowView owner;

  FlippingTextView(ScoreRowView owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  protected final void onAnimationEnd()
  {
    // Once the level layout is showing the flipping stops; otherwise the score shows for 1500 ms
    // and then FlipNextTask flips again.
    if (!(this.owner.flipper.getCurrentView() instanceof LinearLayout))
      this.owner.handler.postDelayed(new FlipNextTask(this), 1500L);
    else
      this.owner.flipper.stopFlipping();
  }
}
