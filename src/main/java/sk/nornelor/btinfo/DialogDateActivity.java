/*
 * Date-picker dialog for DATE_TIME mode. OK calls applyDate, which either sets the phone clock to
 * the current time at once or stores the picked date in the shared Calendar and chains to
 * DialogAlarmActivity for the time. The mode, connection and Calendar arrive through the static
 * handoff fields that the Dialog constructor reads.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import sk.nornelor.btinfo.connector.PhoneExporter;

/**
 * Pouzivane pre nastavenie datumu v mobile
 */
public class DialogDateActivity extends Dialog{
	
		/**
		 * Acts only when the target mode matches ListActivity.DATE_TIME; any other mode does nothing.
		 */
		final void applyDate(){
		DatePicker dp = (DatePicker) findViewById(R.id.datePicker1);				
		
		if(target.id==ListActivity.DATE_TIME.id){
			CheckBox cb = (CheckBox) findViewById(R.id.checkBox1);					
			// When the box is unchecked, the picked date goes into payload. DatePicker and
			// Calendar months are both zero-based, so a picked month 0 is Calendar.JANUARY. The
			// same Calendar, mode and connection are handed to the time dialog through the
			// statics, with a TimeDialogInitializer as its callback.
			if(!cb.isChecked()){
				Calendar calendar = (Calendar) payload; 
				calendar.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
				calendar.set(Calendar.MONTH, dp.getMonth());
				calendar.set(Calendar.YEAR, dp.getYear());
				ResultView.pendingTitle = getTitle().toString();
				ResultView.pendingMode=target;
				ResultView.pendingConnection=service;
				ResultView.pendingData=calendar;
				DialogDateActivity.pendingCallback=new TimeDialogInitializer(this, calendar);
				final Intent intent = new Intent(this, DialogAlarmActivity.class);
				try{
					startActivityForResult(intent, 0);
				}catch(Exception x){
					BtInfoUtils.logDebug(Log.getStackTraceString(x));
				}
			}else{
				// When the box is checked, the current time is sent directly. On failure the error
				// dialog is shown, and the return keeps this dialog open.
				try{
					final Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					PhoneExporter.setModemClock(service,calendar);
				}
				catch(Exception x){
					Navigation.showErrorDialog(this, getTitle().toString(), x);
					return;
				}		
			}
			// On the unchecked path, this dialog closes right after starting the time dialog,
			// which then completes the clock setting.
			setResult(RESULT_OK);
			finish();
			if(callback!=null)callback.onAction();
	    }
	}
	@Override
	protected void onCreate(final Bundle b) {
		super.onCreate(b);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_date);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.ic_dialog_time);
		setTitle(ResultView.pendingTitle);

		final Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new DateDialogButtonListener(this));
		if(callback!=null)callback.onPrepare(this);
	}


}
