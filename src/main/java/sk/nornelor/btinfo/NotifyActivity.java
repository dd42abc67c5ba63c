/*
 * Shows a dialog for an event the app posted as a system notification: plain text, an incoming
 * call, a list of SMS messages or an alarm. Events are queued with addNotification; the "ID" extra
 * is both the system notification id and the table key. onCreate cancels that notification, takes
 * the Request out of the table and lays out the view by kind. Call and alarm buttons go through
 * handleButton, which sends the matching AT command, and the SMS view offers save and share from
 * the options menu.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import sk.nornelor.btinfo.command.Request;
import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;
import sk.nornelor.btinfo.connector.PhoneExporter;

public class NotifyActivity extends Activity {

	/**
	 * Maps id to Request; every access is synchronized on the table itself.
	 */
	private static Hashtable pendingNotifications = new Hashtable();
	/**
	 * Incremented before use, so the first id is 1 and each call gets the next number.
	 */
	private static int lastId = 0;

	public static int addNotification(Request notification) {
		synchronized (pendingNotifications) {
			lastId++;
			pendingNotifications.put(lastId, notification);
			return lastId;
		}
	}

	/**
	 * Each pending entry is removed and its system notification cancelled, all under the table
	 * lock.
	 */
	public static void cancelAllNotifications() {
		NotificationManager nm = (NotificationManager) BtInfoUtils.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (pendingNotifications) {
			Enumeration e = pendingNotifications.keys();
			while (e.hasMoreElements()) {
				Integer id = (Integer) e.nextElement();
				nm.cancel(id);
				pendingNotifications.remove(id);
			}
		}
	}

	/**
	 * Button 0 answers the call or dismisses the alarm, the other one
	 * rejects the call or postpones the alarm.
	 */
	static void handleButton(NotifyActivity activity, int button) {
		AtResponse resp = null;
		if (activity.notification.kind == 4) {
			resp = activity.notification.connection.sendCommand("AT+CAPD=" + (button == 0 ? 0 : 540));
		} else if (activity.notification.kind == 2) {
			resp = activity.notification.connection.sendCommand(button == 0 ? "ATA" : "AT+CHUP");
		}
		// For other kinds no command is sent and the dialog just closes; a failed command leaves
		// it open behind the error dialog.
		if (resp != null && resp.status != AtResultCode.OK) {
			Navigation.showErrorDialog(activity, activity.getTitle().toString(), resp.status);
		} else {
			activity.finish();
		}
	}

	/**
	 * Path of the generated SMS page; set only for kind 3 and used as the share stream.
	 */
	private String htmlPath = null;
	// kind: 1 text, 2 incoming call, 3 SMS list, 4 alarm
	Request notification;

	private void showContent() {
		if (notification.kind == 1) {
			TextView tv = (TextView) findViewById(R.id.textView1);
			tv.setVisibility(View.VISIBLE);
			if (notification.result != null)
				tv.setText(notification.result.toString());
		} else if (notification.kind == 3) {
			WebView wv = (WebView) findViewById(R.id.web);
			wv.setVisibility(View.VISIBLE);
			WebSettings settings = wv.getSettings();
			// JavaScript is on because the page calls the listener exposed as "sms".
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			wv.setInitialScale(100);
			try {
				List sms = (List) notification.result;
				htmlPath = PhoneExporter.buildSmsHtml(notification.connection.deviceName, sms,
						true, true);
				Object listener = PhoneExporter.newContextMenuListener(this
						.getTitle().toString(), this, sms);

				wv.addJavascriptInterface(listener, "sms");
				wv.loadUrl(htmlPath);
			} catch (Exception e) {
				Navigation.showErrorDialog(this, this.getTitle().toString(), e);
			}
		} else if (notification.kind == 4
				|| notification.kind == 2) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.alarmLayout);
			rl.setVisibility(View.VISIBLE);
			DateFormat df = new SimpleDateFormat("HH:mm");

			int[] resBtnId = new int[] { R.id.button1, R.id.button2 };

			TextView tvAlarm = (TextView) findViewById(R.id.alarmText);
			TextView tvWarn = (TextView) findViewById(R.id.alarmText2);
			TextView[] tvs = new TextView[] { tvAlarm, tvWarn };

			// The event time goes to the first text view for an alarm and to the second for a
			// call, e.g. 14:05.
			tvs[ notification.kind == 4 ? 0 : 1].setText(df
					.format(new Date(notification.timestamp)));

			if (notification.kind == 2) {
				AtResponse resp;
				boolean canHangUp = false;

				// The call buttons stay visible only if AT+CLCC lists a call whose field 5 equals
				// the content text, the caller's number.
				resp = notification.connection.sendCommand("AT+CLCC");

				if (resp.status == AtResultCode.OK) {
					List records = BtInfoUtils.findRecords("+CLCC:", resp.getResult());

					for (int i = 0; i < records.size(); i++) {
						List parts = (List) records.get(i);

						if (parts.size() > 5 && ((String) parts.get(5)).equals(notification.contentText)) {
							canHangUp = true;
							break;
						}
					}
				} else {
					canHangUp = true; // call list unavailable, keep the buttons
				}
				// For a call, the number replaces the first line and the time shows in the second.
				tvAlarm.setText(notification.contentText);
				tvWarn.setVisibility(View.VISIBLE);

				// Call buttons are relabelled answer and busy; an alarm keeps the layout's labels.
				int[] labels = new int[] { R.string.answer, R.string.busy };
				for (int i = 0; i < labels.length; i++) {
					Button btn = (Button) findViewById(resBtnId[i]);
					btn.setText(labels[i]);
					if (canHangUp == false) {
						btn.setVisibility(View.GONE);
					}
				}
			}

			// Listener index i matches the button argument of handleButton, so button1 is 0.
			for (int i = 0; i < resBtnId.length; i++) {
				Button btn = (Button) findViewById(resBtnId[i]);
				btn.setOnClickListener(new NotifyItemClickListener(this, i));
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		this.setContentView(R.layout.notification);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_dialog_info);

		Bundle b = getIntent().getExtras();
		if (b == null) {
			BtInfoUtils.logDebug("Extras = NULL");
			finish();
			return;
		}

		if (BtInfoUtils.appContext == null) {
			BtInfoUtils.logDebug("Context = NULL");
			finish();
			return;
		}

		int nId = b.getInt("ID");

		NotificationManager nm = (NotificationManager) BtInfoUtils.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelled before the id check, so the system notification is cleared even when the id is
		// unknown.
		nm.cancel(nId);

		// A missing "ID" extra reads as 0, which fails here since real ids start at 1.
		if (nId <= 0) {
			BtInfoUtils.logDebug("Zlé ID: " + nId);
			finish();
			return;
		}

		// Removing the entry lets each notification open once; a later launch with the same id
		// finds null and closes.
		synchronized (pendingNotifications) {
			notification = (Request) pendingNotifications.get(nId);
			pendingNotifications.remove(nId);
		}

		if (notification != null) {
			this.setTitle(notification.tickerText);
			showContent();
		} else {
			BtInfoUtils.logDebug("Notify = NULL");
			finish();
			return;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Save and share exist only for the SMS list.
		if (notification.kind == 3) {
			menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.save).setIcon(R.drawable.ic_menu_save);
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, R.string.share).setIcon(R.drawable.ic_menu_share);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		try {
			if (notification.kind == 3) {
				// Save copies the page built earlier into a new export file named for the device
				// and confirms with a toast; any other item shares htmlPath as text/html.
				if (menuItem.getItemId() == Menu.FIRST) {
					File htmlFile = BtInfoUtils.buildExportFile("sms.htm", "", "~");
					File exportFile = BtInfoUtils.createExportFile(
							notification.connection.deviceName, "SMS");

					BtInfoUtils.copyFile(htmlFile.getCanonicalPath(), exportFile.getCanonicalPath());
					Toast.makeText(this.getApplicationContext(), R.string.sms_ok, Toast.LENGTH_LONG).show();
				} else {
					Intent share = new Intent();

					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse(htmlPath));
					share.setType("text/html");
					this.startActivity(Intent.createChooser(share, Navigation.getStringRes(
							this,R.string.sms_share)));
				}

			}
		} catch (Exception e) {
			Navigation.showErrorDialog(this, this.getTitle().toString(), e);
		}
		return super.onOptionsItemSelected(menuItem);
	}

}
