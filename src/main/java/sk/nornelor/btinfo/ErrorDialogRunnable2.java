/*
 * Posted to the UI thread by ConnectThread when connecting throws. It shows a cancelable alert
 * titled with the device name. The exception message is the text, and there is a close button.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.util.Log;


final class ErrorDialogRunnable2 implements Runnable
{
final ConnectThread connectThread;

private final BluetoothDevice device;

private final Exception error;

ErrorDialogRunnable2(ConnectThread connectthread, BluetoothDevice bluetoothdevice, Exception exception)
{
	super();
	connectThread = connectthread;
	device = bluetoothdevice;
	error = exception;
}

public final void run()
{
	AlertDialog dialog = new AlertDialog.Builder(connectThread.activity).create();
	dialog.setCancelable(true);
	dialog.setTitle(device.getName());
	dialog.setMessage(error.getMessage());
	dialog.setButton(connectThread.activity.loadString(R.string.btn_close), new ErrorDismissListener(this));
	// If showing fails, for example after the activity's window is gone, the error is only logged.
	try
	{
		dialog.show();
	} catch (Exception exception)
	{
		BtInfoUtils.logDebug(Log.getStackTraceString(exception));
	}
}


}
