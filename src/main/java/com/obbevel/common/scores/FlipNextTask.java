/*
 * Posted to the row's handler, it advances the row's flipper by one child.
 */
package com.obbevel.common.scores;

final class FlipNextTask
  implements Runnable
{
  final FlippingTextView view;

  FlipNextTask(FlippingTextView view)
  {
    this.view = view;
  }

  public final void run() {
    this.view.owner.flipper.showNext();
  }
}
