/*
 * Cancelling the dialog finishes the BtActivity it holds.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class FinishOnCancelListener2 implements DialogInterface.OnCancelListener
{
final BtActivity activity;

FinishOnCancelListener2(BtActivity btactivity)
{
	super();
	activity = btactivity;
}

public final void onCancel(DialogInterface dialoginterface)
{
	activity.finish();
}


}
