/*
 * Prepares a date dialog by setting the picker to the given calendar's date. It also shows a
 * labelled checkbox whose state turns the picker off and on through DatePickerCheckListener.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import java.util.Calendar;

final class DatePickerInitializer extends DialogInitializer {
	final ListActivity activity;
	private final Calendar calendar;
	DatePickerInitializer(ListActivity owner, Calendar cal) {
		activity = owner;
		calendar = cal;
	}

	@Override
	public final void onPrepare(Dialog dialog) {
		DatePicker dp = (DatePicker)dialog.findViewById(R.id.datePicker1);
		// Calendar.MONTH is zero-based, matching what updateDate expects.
		dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		CheckBox cb = (CheckBox)dialog.findViewById(R.id.checkBox1);
		cb.setText(activity.loadString(R.string.set_current_time));
		cb.setVisibility(View.VISIBLE);
		cb.setOnCheckedChangeListener(new DatePickerCheckListener(this, dp));
	}
}
