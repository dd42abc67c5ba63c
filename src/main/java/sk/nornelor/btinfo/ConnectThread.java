/*
 * Connects to a chosen device off the UI thread. It builds a BluetoothConnector, publishes it in
 * ListActivity.connector and probes with an AT command. An OK reply leads to initModem and then
 * starts ListActivity. Any other reply disposes the connector and posts a not-supported dialog.
 * Dialog changes are posted through runOnUiThread, because this thread must not touch views.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import sk.nornelor.btinfo.connector.AtResultCode;
import sk.nornelor.btinfo.connector.BluetoothConnector;

/**
 * Connects off the UI thread. The finally block dismisses the dialog and clears connecting on every
 * path.
 */
final class ConnectThread extends Thread
{
final BtActivity activity;

private final ProgressDialog dialog;

private final BluetoothDevice device;

ConnectThread(BtActivity btactivity, ProgressDialog progressdialog, BluetoothDevice bluetoothdevice)
{
	super();
	activity = btactivity;
	dialog = progressdialog;
	device = bluetoothdevice;
}

public final void run()
{
	BluetoothConnector bluetoothconnector = null;
	try
	{
		bluetoothconnector = new BluetoothConnector(device);
		// Set before the AT probe, and set again after initModem.
		ListActivity.connector = bluetoothconnector;
		activity.runOnUiThread(new ConnectingMessageRunnable(this, dialog));
		if (bluetoothconnector.sendCommand("AT").status != AtResultCode.OK)
		{
			bluetoothconnector.dispose();
			activity.runOnUiThread(new NotSupportedRunnable(this, dialog, device));
		} else
		{
			bluetoothconnector.initModem();
			ListActivity.connector = bluetoothconnector;
			try
			{
				activity.startActivity(new Intent(activity, ListActivity.class));
			} catch (Exception exception)
			{
				BtInfoUtils.logDebug(Log.getStackTraceString(exception));
			}
		}
	} catch (Exception exception1)
	{
		if (bluetoothconnector != null)
		{
			bluetoothconnector.dispose();
		}
		// An interrupt ends the attempt with no error dialog; other exceptions are shown with the
		// device name.
		if (!(exception1 instanceof InterruptedException))
		{
			activity.runOnUiThread(new ErrorDialogRunnable2(this, device, exception1));
		}
	} finally
	{
		dialog.dismiss();
		activity.connecting = false;
	}
	return;
}


}
