package sk.nornelor.btinfo;

import android.app.Activity;
import android.os.Bundle;

import sk.nornelor.btinfo.connector.BluetoothConnector;

public class Dialog extends Activity {
	public static DialogInitializer pendingCallback=null;
	ActivityMode target=null;
	BluetoothConnector service=null;
	Object payload=null;
	DialogInitializer callback=null;
	
	/**
	 * The framework creates the activity through this constructor, so the handoff fields must be
	 * set before the activity is started. They are cleared here so the next dialog cannot reuse
	 * them.
	 */
	public Dialog(){
		target=ResultView.pendingMode;		
		service=ResultView.pendingConnection;
		payload=ResultView.pendingData;
		callback=pendingCallback;
		pendingCallback=null;
		
		ResultView.pendingMode=null;
		ResultView.pendingConnection=null;
		ResultView.pendingData=null;
	}

	/**
	 * A dialog that the system recreates, e.g. on rotation, finds the handoff fields cleared, so it
	 * closes, as a result screen without its mode does.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (target == null)
			finish();
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before finish so it is delivered.
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}
}
