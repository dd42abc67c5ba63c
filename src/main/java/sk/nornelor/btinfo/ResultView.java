/*
 * Base screen that receives its title, mode, connection, data, callback and list activity through
 * static pending fields, which the opener sets just before starting it. onCreate inflates the
 * layout from getLayoutId, moves each pending value into the instance, then calls loadContent and
 * the callback. Without a title or mode, the screen finishes instead. Subclasses override
 * getLayoutId and loadContent.
 */
package sk.nornelor.btinfo;

import android.os.Bundle;

import sk.nornelor.btinfo.connector.BluetoothConnector;

public class ResultView extends Navigation {
	public static String pendingTitle;
	public static ActivityMode pendingMode;
	public static BluetoothConnector pendingConnection;
	public static Object pendingData;
	public static ResultViewHandler pendingCallback;
	public static ListActivity pendingListActivity;

	public String title;
	public ActivityMode mode;
	public BluetoothConnector connection;
	public Object data;
	public ResultViewHandler callback;
	public ListActivity listActivity;

	@Override
	public final String getScreenTitle() {
		return title;
	}

	public void loadContent() {

	}

	public int getLayoutId() {
		return R.layout.main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		// Each static is cleared after it is copied, so a later screen cannot pick up a stale
		// value.
		title = pendingTitle;
		pendingTitle = null;

		mode = pendingMode;
		pendingMode = null;

		connection = pendingConnection;
		pendingConnection = null;

		data = pendingData;
		pendingData = null;

		callback = pendingCallback;
		pendingCallback = null;

		listActivity = pendingListActivity;
		pendingListActivity = null;

		if (title == null || mode == null)
			finish();
		else {
			setupTitleBar();
			loadContent();
			if (callback != null)
				callback.onViewChanged(this);
		}
	}
}
