/*
 * Holds one RFCOMM serial-port link to a phone and talks to it with AT commands. The constructor
 * opens the socket and starts a ResponseReader that polls for unsolicited lines, plus a
 * KeepAliveThread if the KeepAlive preference allows it. initModem then configures the phone and
 * caches which commands it answers. sendCommand writes one command and collects bytes until a
 * result code arrives, trying a reconnect at most once per second when the link fails. The reader,
 * the keep-alive thread and callers share the input and output streams and use them only while
 * holding lock; dispose closes the streams and socket and interrupts both threads.
 */
package sk.nornelor.btinfo.connector;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import sk.nornelor.btinfo.ActivityMode;
import sk.nornelor.btinfo.BtInfoUtils;
import sk.nornelor.btinfo.ListActivity;
import sk.nornelor.btinfo.NotifyActivity;
import sk.nornelor.btinfo.command.Request;

public final class BluetoothConnector {
	/**
	 * Standard Serial Port Profile UUID, used for both the secure and the insecure socket.
	 */
	public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Maps each final result code, including its trailing CR LF, to its AtResultCode; sendCommand
	 * matches the current reply line against these keys character by character.
	 */
	public static final Hashtable RESPONSE_CODES = new Hashtable();

	static {
		RESPONSE_CODES.put("OK" + "\r\n", AtResultCode.OK);
		RESPONSE_CODES.put("ERROR" + "\r\n", AtResultCode.ERROR);
		RESPONSE_CODES.put("NO CARRIER" + "\r\n", AtResultCode.NO_CARRIER);
		RESPONSE_CODES.put("CONNECT" + "\r\n", AtResultCode.CONNECT);
		RESPONSE_CODES.put("BUSY" + "\r\n", AtResultCode.BUSY);
	}

	/**
	 * Registered ConnectorListener objects, guarded by synchronizing on the set itself in add,
	 * remove and dispatch.
	 */
	private HashSet listeners = new HashSet();

	public BluetoothDevice device;

	public BluetoothSocket socket;

	private ResponseReader readerThread;

	private KeepAliveThread keepAliveThread;

	/**
	 * Reentrant, so the reader and keep-alive threads can call sendCommand while already holding
	 * it; every lock needs a matching unlock.
	 */
	public final Lock lock = new ReentrantLock();

	/**
	 * When true, sendCommand answers OK without touching the socket or streams.
	 */
	public boolean fakeMode = false;

	public BufferedInputStream input;

	public OutputStream output;

	/**
	 * Encoding used to turn commands into bytes; initModem switches it to utf-8 only after the
	 * phone accepts a UTF-8 character set.
	 */
	public String charset = "ascii";

	public String deviceName = "Test";

	SharedPreferences prefs;

	public boolean paused = false;

	/**
	 * Time of the last reconnect attempt in milliseconds; sendCommand tries again only after 1000
	 * ms have passed.
	 */
	long lastReconnectTime = 0;

	/**
	 * Ringtone URI string, read only when notifications are enabled; a null or empty value falls
	 * back to the default sound.
	 */
	String notifySound;

	boolean vibrateOnNotify;

	boolean soundEnabled = true;

	boolean hideUnsupported = false;

	/**
	 * Whether the constructor made an insecure socket. A reconnect makes the same kind.
	 */
	private boolean insecure;

	/**
	 * Opens no socket, so device, socket, input and output stay null and no reader or keep-alive
	 * thread starts; only the preferences are read.
	 */
	@SuppressWarnings("unchecked")
	public BluetoothConnector() {
		loadSettings(false);
	}

	/**
	 * Prefers an insecure socket when the device class exposes
	 * createInsecureRfcommSocketToServiceRecord and the SDK level is 10 or more, otherwise a
	 * secure one. After connecting it builds a file-name-friendly device name, wraps the input in
	 * a 256 KiB buffer, starts the reader as a daemon and then loads settings, which may start the
	 * keep-alive thread. Any failure disposes whatever was opened and rethrows.
	 */
	@SuppressWarnings("unchecked")
	public BluetoothConnector(final BluetoothDevice device)
			throws IOException {
		this.device = device;

		insecure = false;
		Method[] ms = device.getClass().getMethods();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals("createInsecureRfcommSocketToServiceRecord")) {
				insecure = true;
				break;
			}
		}

		insecure &= BtInfoUtils.sdkVersion >= 10;
		if (insecure) {
			BtInfoUtils.logDebug("createInsecureRfcommSocketToServiceRecord");
			this.socket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
		} else {
			this.socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
		}

		try {
			this.socket.connect();
			BtInfoUtils.logDebug("Connected");

			BluetoothDevice remoteDevice = this.socket.getRemoteDevice();

			// swap characters that are invalid in file names for look-alikes
			this.deviceName = (device.getName() + " (" + remoteDevice.getAddress() + ")").replace(":",
				"\u02d0").replace("*", "\u066d").replace("/", "\u2215").replace("?", "\u0241").replace("\"", "\u201d").replace("|", "\u2502")
				.replace("<", "\u3008").replace(">", "\u3009").replace("\\", "\u4e36");
			this.input = new BufferedInputStream(this.socket.getInputStream(), 256 * 1024);
			this.output = this.socket.getOutputStream();
			this.readerThread = new ResponseReader(this);
			this.readerThread.setDaemon(true);
			this.readerThread.start();
			loadSettings(true);
		} catch (final Exception ex) {
			dispose();
			throw ex;
		}
	}

	/**
	 * Reads the app's default SharedPreferences. The keep-alive thread starts only when asked for
	 * and the KeepAlive preference (default true) is on; vibration and sound are read only when
	 * Notifications (default true) is on, otherwise they keep their defaults.
	 */
	@SuppressWarnings("unchecked")
	private void loadSettings(boolean enableKeepAlive) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(BtInfoUtils.appContext);
		if (enableKeepAlive && this.prefs.getBoolean("KeepAlive", true)) {
			this.keepAliveThread = new KeepAliveThread(this);
			this.keepAliveThread.setDaemon(true);
			this.keepAliveThread.start();
		}

		if (!this.prefs.getBoolean("HideUnsupported", true))
			this.hideUnsupported = true;

		this.notificationsEnabled = this.prefs.getBoolean("Notifications", true);
		if (this.notificationsEnabled) {
			this.vibrateOnNotify = this.prefs.getBoolean("NotifyVibrate", true);
			this.notifySound = this.prefs.getString("NotifySound", null);
		}
	}

	/**
	 * Calls every listener from a snapshot taken under the set's lock and returns true only if
	 * none returned false; an empty set gives true. Event 1 passes arg1 as status text; event 2
	 * parses arg1 and arg2 as base-10 integers for type and volume, so a non-numeric value throws
	 * NumberFormatException. Any other event code calls nothing and yields true.
	 */
	final boolean dispatchEvent(final int event, final Object arg1, final Object arg2) {
		synchronized (this.listeners) {
			Object[] l = this.listeners.toArray();
			boolean b = true;
			for (int i = 0; i < l.length; i++) {
				ConnectorListener listener = (ConnectorListener) l[i];
				boolean b2 = true;
				switch (event) {
					case 1:
						b2 = listener.onStatusText((String) arg1);
						break;
					case 2:
						b2 = listener.onVolume(Integer.parseInt(arg1.toString(), 10),
							Integer.parseInt(arg2.toString(),10));
						break;
				}
				if (!b2)
					b = false;
			}
			return b;
		}
	}

	/**
	 * Sends the setup commands in a fixed order, with the charset chosen right after AT+MODE=2 so
	 * later commands use that encoding, followed by event reporting, caller ID, new-message
	 * indication and PDU message format. Only the charset replies are checked. Unless
	 * hideUnsupported is set, it then probes each known command and stores the outcome in
	 * supportedCommands; that table survives reconnects, so a reconnect probes only commands not
	 * yet cached.
	 */
	public final void initModem() {
		// Reset first, so a reconnect that cannot select UTF-8 falls back to ASCII.
		this.charset = "ascii";
		sendCommand("AT+MODE=2");

		AtResponse res = sendCommand("AT+CSCS=?");
		if (res.status == AtResultCode.OK) {
			String s = res.buffer.toString().toUpperCase();
			AtResponse res2 = null;
			// The AT+CSCS=? reply lists the supported sets; the UTF-8 spelling is tried before
			// UTF8.
			if (s.indexOf("UTF-8") >= 0) {
				res2 = sendCommand("AT+CSCS=\"UTF-8\"");
			} else if (s.indexOf("UTF8") >= 0) {
				res2 = sendCommand("AT+CSCS=\"UTF8\"");
			}
			if (res2 != null && res2.status == AtResultCode.OK) {
				this.charset = "utf-8";
			}
		}

		sendCommand("AT+CMER=0,0");
		sendCommand("AT*SEMMIR=7");
		sendCommand("AT*SEVOLIR=1");
		sendCommand("AT*ECAM=1");

		sendCommand("AT+CLIP=1");
		sendCommand("AT+CNMI=2,1,0,1");
		sendCommand("AT+CMGF=0");

		if (!this.hideUnsupported) {
			this.hideUnsupported = false;
			BtInfoUtils.logDebug("CheckUnsupported");
			// A set, so a command listed both here and by an activity mode is checked once.
			HashSet set = new HashSet();

			String[] s = {"ATD=?;", "AT+BLDN=?", "AT+CHUP=?", "AT+CHLD=?", "AT+CEER=?"};
			set.addAll(Arrays.asList(s));

			String[] s2 = {"AT*SELERT=?", "AT*SETICK=?", "AT*SEUIS=?"};
			set.addAll(Arrays.asList(s2));

			for (int i = 0; i < ListActivity.modes.length; i++) {
				final ActivityMode mode = ListActivity.modes[i];
				if (mode.command != null && mode.command.length() > 0)
					set.add(mode.command);
			}

			Object[] cmds = set.toArray();
			// The AT* reply lists command names one per line; if it fails, the empty buffer sends
			// every command to a direct probe.
			AtResponse res_at_q = sendCommand("AT*");
			String at_q_buffer = "";
			if (res_at_q.status == AtResultCode.OK) {
				at_q_buffer = res_at_q.getResult();
			}
			for (int i = 0; i < cmds.length; i++) {
				String cmdRaw = cmds[i].toString();
				if (!this.supportedCommands.containsKey(cmdRaw)) {
					// Example: "AT+CHLD=?" gives cmdShort "+CHLD=?", with '?' at 6 and '=' at 5,
					// so minI is 5 and the AT* reply is searched for "\n+CHLD\r". A command with
					// neither character keeps minI at -1 and is always probed.
					String cmdShort = cmdRaw.substring(2);
					int[] index = {cmdShort.lastIndexOf("?"), cmdShort.lastIndexOf("=")};
					int minI = -1;
					if (index[0] >= 0 && index[1] >= 0) {
						minI = Math.min(index[0], index[1]);
					} else if (index[0] == -1 && index[1] >= 0) {
						minI = index[1];
					} else if (index[1] == -1 && index[0] >= 0) {
						minI = index[0];
					}
					boolean b;
					// commands listed in the reply to AT* count as supported without probing
					if (minI >= 0
							&& at_q_buffer
								.indexOf("\n" + cmdShort.substring(0, minI) + "\r") >= 0) {
						b = true;
					} else {
						// Probing sends the command itself; any result other than OK, or a failed
						// send, marks it unsupported.
						res_at_q = sendCommand(cmdRaw);
						b = res_at_q.status == AtResultCode.OK;
						if (!b) {
							BtInfoUtils.logDebug("Disabled: " + cmdRaw);
						}
					}
					this.supportedCommands.put(cmdRaw, b);
				}
			}

			return;
		}
	}

	/**
	 * Registers the request with NotifyActivity and uses the returned id as the notification id,
	 * the PendingIntent request code and the ID extra, so tapping opens NotifyActivity carrying
	 * that id. Vibration and sound follow the loaded settings; a custom sound URI replaces the
	 * default sound.
	 */
	@SuppressWarnings("deprecation")
	public final void showNotification(final Request r) {
		NotificationManager manager = (NotificationManager)BtInfoUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(r.icon, r.tickerText, System.currentTimeMillis());
		int id = NotifyActivity.addNotification(r);
		Intent intent = new Intent(BtInfoUtils.appContext, NotifyActivity.class);
		intent.putExtra("ID", id);
		PendingIntent pendingIntent = PendingIntent.getActivity(BtInfoUtils.appContext, id, intent, 0);

		notification.setLatestEventInfo(BtInfoUtils.appContext.getApplicationContext(), r.contentTitle, r.contentText, pendingIntent);
		notification.icon = r.icon;
		if (this.vibrateOnNotify) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (this.soundEnabled) {
			if (this.notifySound != null && this.notifySound.length() != 0)
				notification.sound = Uri.parse(this.notifySound);
			else
				notification.defaults |= Notification.DEFAULT_SOUND;
		}
		manager.notify(id, notification);
	}

	public final void addListener(final ConnectorListener listener) {
		if (listener != null) {
			synchronized (this.listeners) {
				this.listeners.add(listener);
			}
		}
	}

	/**
	 * Returns true only when a probe recorded the command as unsupported; a null or never-probed
	 * command counts as supported.
	 */
	public final boolean isCommandUnsupported(final String command) {
		boolean b = false;
		if (command != null) {
			Boolean supported = (Boolean) this.supportedCommands.get(command);
			if (supported != null) {
				b = !supported.booleanValue();
			}
		}
		return b;
	}

	/**
	 * Holds lock for the whole exchange, so the reader thread cannot consume the reply. Bytes
	 * already waiting are discarded before the command and CR LF are written, then bytes are read
	 * until a result-code line matches; the whole raw reply, result line included, ends up in
	 * response.buffer. On failure the exception goes into response.error and, if reconnecting is
	 * allowed, the link is rebuilt and initModem rerun; the failed command is not resent.
	 */
	public final AtResponse sendCommand(final String command) {
		AtResponse response;

		if (this.fakeMode) {
			BtInfoUtils.logDebug("Fake: " + command);
			response = new AtResponse();
			response.charset = "utf-8";
			response.command = command;
			response.status = AtResultCode.OK;

			response.buffer = new ByteArrayOutputStream();
			try {
				response.buffer.write(("OK").getBytes());
			} catch (Exception ex) {
			}
		} else {
			BtInfoUtils.logDebug("Send: " + command);
			response = new AtResponse();
			response.charset = this.charset;
			response.command = command;

			this.lock.lock();
			try {
				if (this.input.available() > 0) {
					this.input.skip(this.input.available());
				}
				byte[] ba = command.getBytes(response.charset);
				this.output.write(ba);
				this.output.write(new byte[]{13, 10});
				this.output.flush();
				response.buffer = new ByteArrayOutputStream();
				// Example: for the reply "+CSCS: (\"UTF-8\")\r\nOK\r\n" code stops growing at 12
				// characters of the first line, the LF clears it, then "O", "OK", "OK\r" and
				// "OK\r\n" build up until the last matches and sets status OK.
				String code = "";
				while (true) {
					int c = this.input.read();
					// The link's end: no result code can follow, so the reply failed.
					if (c < 0)
						throw new IOException("End of stream");
					response.buffer.write(c);

					// code holds the characters of the current line, as many as the longest result
					// code ("NO CARRIER" and CR LF). It resets at each LF, so "OK" inside a longer
					// line does not end the reply.
					if (code.length() < 12) {
						code += (char) c;
						if (RESPONSE_CODES.containsKey(code)) {
							response.status = (AtResultCode) RESPONSE_CODES.get(code);
							break;
						}
					}
					if (c == 10) {
						code = "";
					}
				}

			} catch (Exception ex) {
				// The timestamp is set before reconnecting, so a failure inside the reconnect's
				// own initModem within a second does not start a nested reconnect.
				if (System.currentTimeMillis() - this.lastReconnectTime > 1000
						&& this.prefs.getBoolean("Reconnect", true)) {
					this.lastReconnectTime = System.currentTimeMillis();
					try {
						// Already held by this thread; the reentrant lock counts this second hold,
						// released in the inner finally, while the outer finally releases the
						// first.
						this.lock.lock();
						BtInfoUtils.logDebug("#Reconnect");

						this.input.close();
						this.output.close();
						this.socket.close();

						// Creates the same socket kind the constructor chose.
						this.socket = this.insecure ? this.device
							.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
							: this.device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
						this.socket.connect();

						this.input = new BufferedInputStream(this.socket.getInputStream(), 256 * 1024);
						this.output = this.socket.getOutputStream();
						// Reuses the cached supportedCommands, so only unprobed commands are sent
						// again.
						initModem();
					} catch (Exception ex2) {
						BtInfoUtils.logDebug("Reconnect: " + ex2);
					} finally {
						this.lock.unlock();
					}
				}

				response.error = ex;
				BtInfoUtils.logDebug("AT ERROR - " + ex);
			} finally {
				this.lock.unlock();
			}
		}
		return response;
	}

	/**
	 * Each close and interrupt has its own try, so one failure does not stop the rest, and the
	 * null checks let the constructor call it after a partial setup. Interrupting wakes the
	 * threads from sleep, which ends their loops.
	 */
	public final void dispose() {
		BtInfoUtils.logDebug("Connector Dispose");

		if (this.input != null) {
			try {
				this.input.close();
			} catch (Exception ex) {
			}
		}
		if (this.output != null) {
			try {
				this.output.close();
			} catch (Exception ex) {
			}
		}
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (Exception ex) {
			}
		}
		if (this.readerThread != null) {
			try {
				this.readerThread.interrupt();
				this.readerThread = null;
			} catch (Exception ex) {
			}
		}
		if (this.keepAliveThread != null) {
			try {
				this.keepAliveThread.interrupt();
				this.keepAliveThread = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Command string to Boolean probe result; filled by initModem and read by
	 * isCommandUnsupported.
	 */
	private Hashtable supportedCommands = new Hashtable();

	public final void removeListener(final ConnectorListener listener) {
		if (listener != null) {
			synchronized (this.listeners) {
				this.listeners.remove(listener);
			}
		}
	}

	/**
	 * Read by ResponseReader to decide whether call, message and +CALV events raise notifications.
	 */
	boolean notificationsEnabled;

	public String mobileName = "";
	public String mobileNumber = "";

	/**
	 * Number and time of the last +CLIP notification, used by ResponseReader to drop repeats
	 * within 4 s.
	 */
	public String lastCallNumber = "";
	public long lastCallTime = 0;

	/**
	 * Latest non-empty name and number text built from *SEMMII events.
	 */
	public String statusText = "";
}
