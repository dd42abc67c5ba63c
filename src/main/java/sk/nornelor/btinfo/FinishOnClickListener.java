/*
 * Any button of the dialog finishes the BtActivity it holds; which button was pressed is ignored.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
final BtActivity activity;

FinishOnClickListener(BtActivity btactivity)
{
	super();
	activity = btactivity;
}

public final void onClick(DialogInterface dialoginterface, int i)
{
	activity.finish();
}


}
