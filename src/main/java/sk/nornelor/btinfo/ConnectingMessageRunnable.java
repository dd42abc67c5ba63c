/*
 * Posted to the UI thread by ConnectThread once the connector is built; it switches the progress
 * dialog text to the connected string.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;


final class ConnectingMessageRunnable implements Runnable
{
final ConnectThread connectThread;

private final ProgressDialog dialog;

ConnectingMessageRunnable(ConnectThread connectthread, ProgressDialog progressdialog)
{
	super();
	connectThread = connectthread;
	dialog = progressdialog;
}

public final void run()
{
	dialog.setMessage(connectThread.activity.loadString(R.string.connected));
}


}
