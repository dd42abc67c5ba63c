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
	// payload holds the alarm list (pendingData), or this cast throws ClassCastException.
	ResultListActivity resultListActivity = (ResultListActivity) activity.payload;
	resultListActivity.finish();
	(new Thread(new DelayedRunnable(this, resultListActivity))).start();
}


}
