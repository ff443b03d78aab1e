package com.obbevel.common.scores;

import android.view.View;

final class FlipOnClickListener
  implements View.OnClickListener
{
  final ScoreRowView owner;

  FlipOnClickListener(ScoreRowView paramScoreRowView)
  {
    this.owner = paramScoreRowView;
  }

  /**
   * Taps during a running flip are ignored.
   */
  public final void onClick(View paramView) {
    if (!this.owner.flipper.isFlipping())
      this.owner.flipper.showNext();
  }
}
