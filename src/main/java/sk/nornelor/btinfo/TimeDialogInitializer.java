/*
 * Prepares a time dialog by setting its picker to the hour and minute of the given calendar.
 */
package sk.nornelor.btinfo;

import android.widget.TimePicker;

import java.util.Calendar;

final class TimeDialogInitializer extends DialogInitializer {
	final DialogDateActivity activity;
	private final Calendar calendar;
	TimeDialogInitializer(DialogDateActivity owner, Calendar cal) {
		activity = owner;
		calendar = cal;
	}

	@Override
	public final void onPrepare(Dialog dialog) {
		TimePicker tp = (TimePicker)dialog.findViewById(R.id.timePicker1);
		// HOUR_OF_DAY gives the 24-hour value 0 to 23, which setCurrentHour expects.
		tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
}
