/*
 * Carries out the context-menu action picked for one SMS: it copies the body to the clipboard,
 * shares it through a chooser, or builds a list of detail rows. For details, the title, a new
 * BluetoothConnector, the SMS_DETAIL mode and the rows are stored in static pending fields on
 * ResultView and ResultListActivity, and ResultListActivity is then started, so those fields are
 * filled before the start call.
 */
package sk.nornelor.btinfo.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sk.nornelor.btinfo.BtInfoUtils;
import sk.nornelor.btinfo.ListActivity;
import sk.nornelor.btinfo.ListItem;
import sk.nornelor.btinfo.MenuItemCallback;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;
import sk.nornelor.btinfo.ResultListActivity;
import sk.nornelor.btinfo.ResultView;
import sk.nornelor.btinfo.command.SmsMessage;

final class MenuActionHandler implements MenuItemCallback
{
	private final Activity activity;
	private final SmsMessage message;
	private final String title;
	final ContextMenuListener owner;

	
	MenuActionHandler(ContextMenuListener listener, Activity parent, SmsMessage sms, String caption)
	{
		owner = listener;
		activity = parent;
		message = sms;
		title = caption;
	}

	@Override
	public void onMenuItemSelected(ListItem entry)
	{
		// Indexes match those set by ContextMenuListener; any other index does nothing.
		if (entry.index == 1) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(message.body);
			Toast.makeText(activity.getApplicationContext(), R.string.message_copy_ok, Toast.LENGTH_LONG).show();
		} else if (entry.index == 2) {
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message.body);
			
			// A failure to start the chooser is only logged.
			try {
				activity.startActivity(Intent.createChooser(sendIntent, Navigation.getStringRes(activity, R.string.message_share)));
			} catch (Exception e) {
				BtInfoUtils.logDebug(Log.getStackTraceString(e));
			}
		} else if (entry.index == 3) {
			// Labels come from the sms_detail string array, which also supplies value texts:
			// staticTexts[status] and staticTexts[encoding + 13]. Status must therefore be a valid
			// index, and encoding 0 maps to entry 13.
			String[] staticTexts = Navigation.getStringArrayRes(activity, R.array.sms_detail);
			// These values live in static fields rather than in the intent, so each details
			// request overwrites the previous ones.
			ResultView.pendingTitle = title;
			ResultView.pendingConnection = new BluetoothConnector();
			ResultView.pendingMode = ListActivity.SMS_DETAIL;
			
			ResultListActivity.pendingItems = new ArrayList();
			ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[4], staticTexts[(message.status)]));
			ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[6], message.index + ""));
			ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[7], message.length + ""));
			ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[12], staticTexts[(message.encoding+13)]));
			ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[5], message.pdu));

			// Centre and sender rows are added only when non-empty; both must be non-null or
			// length() throws.
			if (message.centre.length() > 0) {
                ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[8], message.centre));
            }

			if (message.sender.length() > 0) {
                ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[9], message.sender));
            }

			if (message.date != null) {
				DateFormat df = new SimpleDateFormat(Navigation.getStringRes(activity, R.string.calendar_date_format));
				ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[10], df.format(message.date)));
			}

			ResultListActivity.pendingItems.add(ListItem.createFormInfo(staticTexts[11], message.body));
			// Request code 0x37 marks this launch in the activity-result callback; a launch
			// failure is silently ignored.
			try {
				Intent i = new Intent(activity, ResultListActivity.class);
				activity.startActivityForResult(i, 0x37);
			} catch (Exception ignored) {
			}
		}
	}
}
