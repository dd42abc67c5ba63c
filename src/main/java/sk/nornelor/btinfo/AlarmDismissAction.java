package sk.nornelor.btinfo;

final class AlarmDismissAction extends DialogInitializer
{
final DialogAlarmActivity activity;

AlarmDismissAction(DialogAlarmActivity dialogalarmactivity)
{
	super();
	activity = dialogalarmactivity;
}

public final void onAction()
{
	// target must be a ResultListActivity, or this cast throws ClassCastException.
	ResultListActivity resultListActivity = (ResultListActivity) activity.target;
	resultListActivity.finish();
	(new Thread(new DelayedRunnable(this, resultListActivity))).start();
}


}
