/*
 * Started after the screen finishes: sleeps one millisecond, then posts ReturnToListTask to the UI
 * thread.
 */
package sk.nornelor.btinfo;

final class DelayedRunTask
  implements Runnable
{
  final CommandResultTask parent;

  DelayedRunTask(CommandResultTask parent)
  {
    this.parent = parent;
  }

  public final void run()
  {
    try {
      Thread.sleep(1L);
      this.parent.parent.activity.runOnUiThread(new ReturnToListTask(this));
    }
    catch (Exception e) {
    }
  }
}
