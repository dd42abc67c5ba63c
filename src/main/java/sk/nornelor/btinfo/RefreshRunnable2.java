package sk.nornelor.btinfo;


final class RefreshRunnable2 implements Runnable
{
final DelayedRunnable parent;

private final ResultListActivity activity;

RefreshRunnable2(DelayedRunnable delayedrunnable, ResultListActivity resultlistactivity)
{
	super();
	parent = delayedrunnable;
	activity = resultlistactivity;
}

public final void run()
{
	// Runs on the UI thread and shows the finished activity's list again.
	activity.listActivity.showMode(activity.mode);
}


}
