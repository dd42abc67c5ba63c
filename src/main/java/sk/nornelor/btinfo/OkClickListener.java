package sk.nornelor.btinfo;

import android.view.View;

final class OkClickListener implements View.OnClickListener
{
final DialogAlarmActivity activity;

OkClickListener(DialogAlarmActivity dialogalarmactivity)
{
	super();
	activity = dialogalarmactivity;
}

public final void onClick(View view)
{
	// The OK button applies the picked time through the activity.
	activity.applyTime();
}


}
