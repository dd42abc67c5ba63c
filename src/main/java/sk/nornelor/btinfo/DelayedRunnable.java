/*
 * Started on its own thread by AlarmDismissAction; it sleeps 1 ms, then posts RefreshRunnable2 to
 * the UI thread.
 */
package sk.nornelor.btinfo;


final class DelayedRunnable implements Runnable
{
final AlarmDismissAction parent;

private final ResultListActivity activity;

DelayedRunnable(AlarmDismissAction alarmdismissaction, ResultListActivity resultlistactivity)
{
	super();
	parent = alarmdismissaction;
	activity = resultlistactivity;
}

public final void run()
{
	try
	{
		Thread.sleep(1L);
		parent.activity.runOnUiThread(new RefreshRunnable2(this, activity));
	} catch (Exception exception)
	{
	}
}


}
