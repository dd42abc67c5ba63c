/*
 * Ties a checkbox to a date picker, so checking the box disables the picker and unchecking enables
 * it again.
 */
package sk.nornelor.btinfo;

import android.widget.CompoundButton;
import android.widget.DatePicker;

final class DatePickerCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DatePickerInitializer initializer;
	private final DatePicker datePicker;
	DatePickerCheckListener(DatePickerInitializer owner, DatePicker dp) {
		initializer = owner;
		datePicker = dp;
	}

	public final void onCheckedChanged(CompoundButton cb, boolean checked) {
		datePicker.setEnabled(!checked);
	}
}
