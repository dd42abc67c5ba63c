/*
 * Runs a MonitorRefreshTask on a daemon thread and coordinates with it through the paused and
 * stopped flags and the thread object's monitor. onResume notifies the thread after a pause, and
 * onDestroy sets stopped and notifies it. waitUntilStopped blocks until stopped is set, rechecking
 * at least every 30 seconds.
 */
package sk.nornelor.btinfo;

public class ResultMonitorActivity extends ResultView {
	boolean paused = false;
	boolean stopped = false;
	Thread monitorThread;

	static void waitUntilStopped(ResultMonitorActivity activity) {
		try {
			while (!activity.stopped) {
				synchronized (activity.monitorThread) {
					activity.monitorThread.wait(30000L);
				}
			}
		} catch (Exception e) {
			BtInfoUtils.logDebug("TMonitor: " + e);
		}
	}

	@Override
	public final void loadContent() {
		// spusti monitor
		monitorThread = new Thread(new MonitorRefreshTask(this));
		monitorThread.setDaemon(true);
		monitorThread.start();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.result_monitor;
	}

	@Override
	public void onDestroy() {
		if (monitorThread != null) {
			stopped = true;
			// Notifying under the thread's lock wakes a waiter at once, without waiting out the
			// 30-second timeout.
			synchronized (monitorThread) {
				monitorThread.notify();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		if (paused) {
			paused = false;
			if (monitorThread != null) {
				synchronized (monitorThread) {
					monitorThread.notify();
				}
			}
		}
		super.onResume();
	}
}
