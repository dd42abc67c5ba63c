/*
 * Polls the connector input every 100 ms while holding its lock, reads every byte then available
 * and splits the bytes into lines at CR or LF. Lines shaped like "name: arguments" have their
 * arguments parsed as CSV and act on five event names: *SEMMII updates the phone name, number and
 * status text, *SEVOLI reports volume, and, when notifications are on, +CLIP, +CMTI and +CALV
 * raise notifications. A failing event is logged and skipped; a stream error or an interrupt ends
 * the thread.
 */
package sk.nornelor.btinfo.connector;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import sk.nornelor.btinfo.BtInfoUtils;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;
import sk.nornelor.btinfo.command.Request;
import sk.nornelor.btinfo.command.SmsMessage;

final class ResponseReader extends Thread {
	final BluetoothConnector connectorInstance;

	ResponseReader(final BluetoothConnector connector) {
		super();
		this.connectorInstance = connector;
	}

	@Override
	public void run() {
		BluetoothConnector connector = this.connectorInstance;
		// A line that is not complete at a poll is kept for the next one.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			while (true) {
				Thread.sleep(100);
				try {
					// Holding the lock keeps sendCommand on other threads from reading at the same
					// time; sendCommand calls made here re-enter it on this thread.
					connector.lock.lock();
					byte[] ba = null;
					if (connector.input.available() > 0) {
						// The loop below fills the array to the size available() reported.
						ba = new byte[connector.input.available()];
						int bytesRead = 0;
						do {
							bytesRead += connector.input.read(ba, bytesRead, ba.length
								- bytesRead);
						}
						while (bytesRead < ba.length);
					}
					if (ba != null) {
						for (int i = 0; i < ba.length; i++) {
							// A line is handled only when CR or LF ends it. Bytes after the last
							// terminator in this batch wait for the rest of their line.
							if (ba[i] == 13 || ba[i] == 10) {
								// Decoded as UTF-8 whatever charset the connector uses. The length
								// test drops empty lines, such as the one between CR and LF, and
								// single characters.
								String line = b.toString("utf-8").trim();
								if (line.length() > 1) {
									// unsolicited lines look like "<event>: <arguments>"
									int colon = line.indexOf(":");
									if (colon > 0) {
										String cmd = line.substring(0, colon);
										List result = BtInfoUtils.parseCsvLine(line
											.substring(colon + 1));
										try {
											BtInfoUtils.logDebug("---");
											BtInfoUtils.logDebug(cmd);
											BtInfoUtils.logDebug(result);

											if (cmd.equals("*SEMMII") && result.size() > 1) {
												// Value "1" carries the phone name and "2" the
												// number; only the number event rebuilds the text.
												// Example: name "A" and number "12" give "A - 12";
												// with only one of them known, that one is used.
												if (result.get(0).equals("1")) {
													connector.mobileName = (String) result.get(1);
												} else if (result.get(0).equals("2")) {
													connector.mobileNumber = (String) result.get(1);
													String text = "";
													if (!"".equals(connector.mobileName) && !"".equals(connector.mobileNumber)) {
													   text = connector.mobileName + " - " + connector.mobileNumber;
													} else if (!"".equals(connector.mobileName)) {
													   text = connector.mobileName;  
													} else if (!"".equals(connector.mobileNumber)) {
													   text = connector.mobileNumber;  
													}
													if (!text.equals("")) { 
													  connector.statusText = text;
													}
													// Listeners are told even when the text is empty;
													// the toast appears only if every listener returned
													// true and the text is non-empty.
													if (connector.dispatchEvent(1,text, null)) {
														if (!text.equals("")) BtInfoUtils.showToastMessage(connector.statusText,"ic_menu_6");
													}
												}
											} else if (cmd.equals("*SEVOLI") && result.size() > 1) {
												// The arguments are type and volume; the progress
												// display shows the volume only if every listener
												// accepted the event.
												if (connector.dispatchEvent(2,result.get(0), result.get(1))) {
													BtInfoUtils.updateProgress(Integer.parseInt((String)result.get(1),10),"ic_menu_19");
										    }

											} else if (connector.notificationsEnabled
													&& cmd.equals("+CLIP") && result.size() > 0) {
												
												// A repeat of the same number within 4000 ms only
												// refreshes the time, so a steady run of +CLIP lines
												// for one number gives a single notification.
												if (connector.lastCallNumber.equals(result.get(0))
														&& System.currentTimeMillis() - connector.lastCallTime < 4000) {
														connector.lastCallTime = System.currentTimeMillis();
												} else {
											  	Request r = new Request(connector,
														2);
													r.tickerText = Navigation.getStringRes(BtInfoUtils.appContext,
															R.string.incoming_call);
													r.contentTitle = r.tickerText;
													r.contentText = (String) result.get(0);
													r.icon = R.drawable.ic_menu_call;
													r.result = result;
													connector.showNotification(r);
													connector.lastCallTime = System.currentTimeMillis();
													connector.lastCallNumber = (String) result.get(0);
												}

											} else if (connector.notificationsEnabled
													&& cmd.equals("+CMTI") && result.size() > 1) {
												// The arguments are storage name and message index:
												// the storage is selected first, then the message
												// read, each step going on only after OK.
												// sendCommand runs here under the lock this thread
												// already holds and discards unread input first.
												// Only the first parsed message is shown.
												AtResponse res = connector
													.sendCommand("AT+CPMS=\""
														+ result.get(0)
														+ "\"");
												if (res.status == AtResultCode.OK) {
													res = connector
														.sendCommand("AT+CMGR="
															+ result
																.get(1));
													if (res.status == AtResultCode.OK) {
														List l = SmsMessage
															.parseMessages(res
																.getResult(), 1);
														if (l.size() > 0) {
															SmsMessage msg = (SmsMessage) l
																.get(0);
															Request r = new Request(
																connector,
																3);
															r.tickerText = Navigation.getStringRes(BtInfoUtils.appContext,
																R.string.received_sms);
															r.contentTitle = msg.sender;
															r.contentText = msg.body;
															r.icon = R.drawable.ic_menu_dialog;
															List result2 =  new ArrayList(1);
															result2.add(msg);
															r.result = result2;
															connector.showNotification(r);
														}
													}
												}

											} else if (connector.notificationsEnabled
													&& cmd.equals("+CALV") && result.size() > 0) {
												Request r = new Request(connector,
														4);
												// Ticker and content text both come from entry 5 of
												// the menu string array; the first argument is kept
												// as the request result.
												r.tickerText 
												  = r.contentText = Navigation.getStringArrayRes(BtInfoUtils.appContext,
														R.array.menu)[5];
												r.contentTitle = Navigation.getStringRes(BtInfoUtils.appContext,
														R.string.app_name);
												r.icon = R.drawable.ic_menu_5;
												r.result = result.get(0);
												connector.showNotification(r);
											}
										} catch (Exception ex) {
											BtInfoUtils.logDebug("Event: " + ex);
											BtInfoUtils.logDebug(Log.getStackTraceString(ex));
										}
									}
								}
								// A fresh buffer starts the next line after each terminator.
								b = new ByteArrayOutputStream();
							} else {
								b.write(ba[i]);
							}
						}
					}
				} finally {
					connector.lock.unlock();
				}
			}
		} catch (Exception ex) {
			// An interrupt from dispose ends the thread quietly; other errors, such as a failed
			// read, are logged before it ends.
			if (!(ex instanceof InterruptedException)) {
				BtInfoUtils.logDebug("TEvent: " + ex);
			}
		}
	}
}
