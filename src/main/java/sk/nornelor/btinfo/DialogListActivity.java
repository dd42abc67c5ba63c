/*
 * Lets the user pick weekdays for a new phone alarm and stores it over the AT link. onCreate fills
 * the checklist only for the alarm target and wires the button and row listeners.
 * applyCalendarRules reads the taken slots, builds the command from the time payload and the
 * checked rows, and on success finishes with RESULT_OK before calling the callback's onAction.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

/**
 * Dialog for picking the weekdays of a new alarm; the time comes from the inherited payload field.
 */
public class DialogListActivity extends Dialog {

	/**
	 * Checklist rows backing the list adapter; row i stands for weekday rule i + 1.
	 */
	ArrayList rules;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base class already ended the dialog, no views are built.
		if (isFinishing())
			return;
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_list);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_time);
		setTitle(ResultView.pendingTitle);

		Button btn;

		btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new ListDialogButtonListener(this));

		rules = new ArrayList();
		ListView list = (ListView) findViewById(R.id.list);

		if (target.id == ListActivity.ALARMS.id) {
			String[] titles = Navigation.getStringArrayRes(this, R.array.calendar_rules);
			// Only the first seven titles are used, so the resource array needs at least seven
			// entries.
			for (int i = 0; i < 7; i++) {
				ListItem itm = ListItem.createSimple(titles[i]);
				itm.flags = 10;
				rules.add(itm);
			}
		}
		
		list.setAdapter(new ListRowAdapter(this, rules));
		list.setOnItemClickListener(new ListDialogItemClickListener(this, list));

		if (callback != null) {
			callback.onPrepare(this);
		}
	}


	/**
	 * Stores an alarm at the chosen time with the checked weekday rules,
	 * using the highest free alarm slot.
	 */
	final void applyCalendarRules() {
		if (target.id == ListActivity.ALARMS.id) {
			try {
				AtResponse resp = service.sendCommand("AT+CALA?");
				if (resp.status == AtResultCode.OK) {
					Set occupiedSlots = new HashSet();
					List records = BtInfoUtils.parseRecordsWithPrefix(resp.getResult(), "+CALA:");
					for (int i = 0; i < records.size(); i++) {
						List rec = (List) records.get(i);
						// Records with four or fewer fields are skipped; field 1 of the rest is
						// the slot number it holds.
						if (rec.size() <= 4)
							continue;
						occupiedSlots.add(Integer.parseInt((String) rec.get(1)));
					}

					int[] ct = (int[]) payload;
					String timestr;
					// Hours and minutes are zero-padded, so a payload of {7, 5} becomes "07:05".
					timestr = (ct[0] < 10 ? "0" + ct[0] : ct[0] + "") + ":" + (ct[1] < 10 ? "0" + ct[1] : ct[1] + "");

					boolean success = false;
					String rulestr;

					List enabledRules = new ArrayList();
					for (int i = 0; i < rules.size(); i++) {
						if (((ListItem) rules.get(i)).isChecked())
							enabledRules.add(i + 1);
					}

					// With rows 1 and 3 checked the rule string is 0,,"1,3"; all seven rows give
					// 0,,"0" and none gives 1.
					if (enabledRules.size() == 7)
						rulestr = "0,,\"0\"";
					else if (enabledRules.size() > 0)
						rulestr = "0,,\"" + TextUtils.join(",", enabledRules) + "\"";
					else
						rulestr = "1";

					// Slots 5 down to 0 are tried in turn; a slot whose write fails falls through
					// to the next lower free one.
					for (int i = 5; i >= 0; i--) {
						if (!occupiedSlots.contains(i)) {
							resp = service.sendCommand("AT+CALA=\"" + timestr + "\"," + i + "," + rulestr);
							if (resp.status == AtResultCode.OK) {
								success = true;
								break;
							}
						}
					}

					// When every slot is taken or refused, the alarm is written to slot 0.
					if (!success) {
						resp = service.sendCommand("AT+CALA=\"" + timestr + "\",0," + rulestr);
					}
				}
				// Catches a failed AT+CALA? query as well as a failed final write; on any error
				// the dialog stays open.
				if (resp.status != AtResultCode.OK) {
					Navigation.showErrorDialog(this, getTitle().toString(), resp.status);
					return;
				}
			} catch (Exception e) {
				Navigation.showErrorDialog(this, getTitle().toString(), e);
				return;
			}

			// setResult comes before finish so the caller sees the result; onAction runs once the
			// dialog is already finishing.
			setResult(Activity.RESULT_OK);
			finish();
			if (callback != null) {
				callback.onAction();
			}
		}
	}

}
