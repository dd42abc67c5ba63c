/*
 * Runnable that starts the activity class given at construction from the owning list screen; a
 * failed start is only logged, never shown.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.util.Log;

final class ActivityStarter implements Runnable {
	final ListActivity activity;
	private final Class clazz;
	ActivityStarter(ListActivity owner, Class cls) {
		activity = owner;
		clazz = cls;
	}
	public final void run() {
		try {
			activity.startActivity(new Intent(activity, clazz));
		}
		catch(Exception e) {
			BtInfoUtils.logDebug(Log.getStackTraceString(e));
		}
	}
}
