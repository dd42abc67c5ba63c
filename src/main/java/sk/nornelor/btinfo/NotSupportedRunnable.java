/*
 * Posted to the UI thread by ConnectThread when the device does not answer AT with OK. It
 * dismisses the progress dialog, then shows a cancelable alert titled with the device name. The
 * alert says the device is not supported and has a close button.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.util.Log;


final class NotSupportedRunnable implements Runnable
{
final ConnectThread connectThread;

private final ProgressDialog dialog;

private final BluetoothDevice device;

NotSupportedRunnable(ConnectThread connectthread, ProgressDialog progressdialog, BluetoothDevice bluetoothdevice)
{
	super();
	connectThread = connectthread;
	dialog = progressdialog;
	device = bluetoothdevice;
}

public final void run()
{
	dialog.dismiss();
	AlertDialog dialog1 = new AlertDialog.Builder(connectThread.activity).create();
	dialog1.setCancelable(true);
	dialog1.setTitle(device.getName());
	dialog1.setMessage(connectThread.activity.loadString(R.string.not_supported));
	dialog1.setButton(connectThread.activity.loadString(R.string.btn_close), new DismissClickListener(this));
	// If showing fails, the error is only logged.
	try
	{
		dialog1.show();
	} catch (Exception exception)
	{
		BtInfoUtils.logDebug(Log.getStackTraceString(exception));
	}
}


}
