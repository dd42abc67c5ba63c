/*
 * Time-picker dialog whose OK button calls applyTime, which acts on the mode, connection and
 * payload that the Dialog constructor took from ResultView's static fields. In ALARMS mode it
 * passes the chosen hour and minute on to DialogListActivity through those same statics. In
 * DATE_TIME mode it completes the Calendar prepared earlier and writes it to the phone with
 * PhoneExporter.setModemClock.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;

import sk.nornelor.btinfo.connector.PhoneExporter;

/**
 * Pouzivane pre nastavenie alarmu budika
 * a nastavenie casu v mobile
 */

public class DialogAlarmActivity extends Dialog {
	
	final void applyTime(){
		TimePicker tp = (TimePicker) findViewById(R.id.timePicker1);
		if(target.id==ListActivity.ALARMS.id){
			// The hour and minute in 24-hour form become the next screen's data; for example,
			// 07:30 gives {7, 30}. The statics are set before startActivityForResult so the new
			// screen finds them.
			int[] data = {tp.getCurrentHour(),tp.getCurrentMinute()};
			ResultView.pendingTitle = getTitle().toString();
			ResultView.pendingMode=target;
			ResultView.pendingConnection=service;
			ResultView.pendingData=data;
			DialogAlarmActivity.pendingCallback=new AlarmDismissAction(this);
			final Intent intent = new Intent(this, DialogListActivity.class);
			
			try{
				startActivityForResult(intent, 0);
			}catch(Exception x){
				BtInfoUtils.logDebug(Log.getStackTraceString(x));
			}
			setResult(RESULT_OK);
			finish();
			if(callback!=null)callback.onAction();
		}
		else
		if(target.id==ListActivity.DATE_TIME.id){
			try{
				// payload already holds the chosen date. Only the hour and minute come from the
				// picker, and seconds are zeroed, so 14:05 becomes 14:05:00 on that date. On
				// failure the error dialog is shown and this dialog stays open.
				final Calendar calendar = (Calendar)payload; 
				calendar.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
				calendar.set(Calendar.MINUTE, tp.getCurrentMinute());
				calendar.set(Calendar.SECOND, 0);
				PhoneExporter.setModemClock(service,calendar);
				finish();
				if(callback!=null)callback.onAction();
			}
			catch(Exception x){
				Navigation.showErrorDialog(this, getTitle().toString(), x);
			}
		}
	}
	
	@Override
	protected void onCreate(final Bundle b) {
		super.onCreate(b);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_alarm);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.ic_dialog_time);
		setTitle(ResultView.pendingTitle);

		final Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new OkClickListener(this));
		
		((TimePicker)findViewById(R.id.timePicker1)).setIs24HourView(true);
		if(callback!=null)callback.onPrepare(this);
	}


}
