/*
 * Cancelling the dialog interrupts the given thread, so a sleep or wait in that thread can end
 * with InterruptedException.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class InterruptOnCancelListener implements DialogInterface.OnCancelListener
{
final BtActivity activity;

private final Thread thread;

InterruptOnCancelListener(BtActivity btactivity, Thread thread1)
{
	super();
	activity = btactivity;
	thread = thread1;
}

public final void onCancel(DialogInterface dialoginterface)
{
	thread.interrupt();
}


}
