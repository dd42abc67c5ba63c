/*
 * Runs on the UI thread once a dial command returns. It closes the progress dialog, then either
 * finishes the dialog activity or shows an error with the response status.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

final class DialStatusUpdater implements Runnable {
	final TextDialogDialStarter starter;
	private final ProgressDialog progressDialog;
	private final AtResponse response;
	DialStatusUpdater(TextDialogDialStarter owner, ProgressDialog dialog, AtResponse resp) {
		starter = owner;
		progressDialog = dialog;
		response = resp;
	}

	public final void run() {
		progressDialog.dismiss();
		// A null response counts as success and finishes the activity.
		if (!(response == null || response.status == AtResultCode.OK)) Navigation.showErrorDialog(starter.activity, starter.activity.getTitle().toString(), response.status);
		else starter.activity.finish();
	}
}
