package sk.nornelor.btinfo;

import android.app.Activity;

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
	
	@Override
	public void onBackPressed() {
		// The result is set before finish so it is delivered.
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}
}
