/*
 * Asks for a line of text and acts on it by target: dialing a number, showing text on the phone's
 * screen, or sending text. onCreate applies the optional "value", "type" and "pos" extras before
 * wiring the confirm button to submit. Dialing and sending run on worker threads behind a wait
 * dialog and return early, while the display branch finishes the dialog itself with RESULT_OK.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

public class DialogTextActivity extends Dialog {

	EditText inputField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_text);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_info);
		setTitle(ResultView.pendingTitle);

		inputField = (EditText) findViewById(R.id.editText1);
		Bundle b = getIntent().getExtras();
		if(b != null) {
			String sval = b.getString("value");
			if(sval != null) {
				inputField.setText(sval);
			}
			
			int inputType = b.getInt("type");
			// Zero, which is also what a missing "type" reads as, keeps the layout's own input
			// type.
			if(inputType > 0)
				inputField.setInputType( inputType );
			
			pos = b.getInt("pos");
		}
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new TextDialogButtonListener(this));

		if (callback != null) {
			callback.onPrepare(this);
		}
	}

	/**
	 * Display mode from the "pos" extra: 0 sends the text as an alert with AT*SELERT, any other
	 * value as a ticker with AT*SETICK.
	 */
	private int pos = 0;

	/**
	 * Handles the confirm button for the current mode.
	 */
	final void submit() {
		if (target.id == ListActivity.CALLS.id) {
			// An empty number opens a cancelable prompt instead of dialing, and this dialog stays
			// open.
			if (inputField.getText().length() > 0) {
				ProgressDialog progress = Navigation.showWaitDialog(this);
				new Thread(new TextDialogDialStarter(this, progress)).start();
				return;
			} else {
				AlertDialog ad = new AlertDialog.Builder(this).create();
				ad.setMessage(Navigation.getStringRes(this,  R.string.enter_number));
				ad.setCancelable(true);
				ad.setButton("OK", new TextDialogDismissClickListener(this, ad));
				try {
					ad.show();
				} catch (Exception e) {
					BtInfoUtils.logDebug(Log.getStackTraceString(e));
				}
				return;
			}
		} else if (target.id == ListActivity.DISPLAY_TEXT.id) {
			// The response of this first command is not checked; only the second one decides
			// success.
			service.sendCommand("AT*SEUIS=1");
			AtResponse resp;
			if (pos == 0)
				resp = service.sendCommand("AT*SELERT=\"" + inputField.getText() + "\",6,1");
			else
				resp = service.sendCommand("AT*SETICK=\"" + inputField.getText() + "\", 1");

			if (resp.status != AtResultCode.OK) {
				Navigation.showErrorDialog(this, getTitle().toString(), resp.status);
				return;
			}
		}  else if (target.id == ListActivity.SEND_TEXT.id) {
			ProgressDialog progress = Navigation.showWaitDialog(this);
			String txt = inputField.getText().toString();
			new Thread(new TextSendRunnable(this, txt, progress)).start();
			return;
		}

		// Reached after a successful display and for any other target, where nothing is sent.
		setResult(Activity.RESULT_OK);
		finish();
		if (callback != null) {
			callback.onAction();
		}
	}
}
