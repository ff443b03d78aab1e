/*
 * On a click, flips the row once by hand, but only while the flipper is not flipping
 * automatically.
 */
package com.obbevel.common.scores;

import android.view.View;

final class FlipOnClickListener
  implements View.OnClickListener
{
  final ScoreRowView owner;

  FlipOnClickListener(ScoreRowView owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view) {
    if (!this.owner.flipper.isFlipping())
      this.owner.flipper.showNext();
  }
}
