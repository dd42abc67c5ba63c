/*
 * Main Bluetooth screen: it lists discovered and paired devices and starts a connection when one
 * is tapped. onCreate gets the default adapter, starts discovery, asks to enable Bluetooth if it
 * is off, and fills deviceItems through refreshDevices. refreshDevices rebuilds two sections from
 * foundDevices and the bonded set via addDevices. A DiscoveryReceiver, registered in onResume and
 * removed in onPause, receives adapter state, discovery and device-found broadcasts. connectDevice
 * hands the chosen device to a ConnectThread behind a cancelable progress dialog, while the static
 * tables map device classes to icon names and service UUID strings to readable names.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import sk.nornelor.btinfo.connector.BluetoothConnector;
import sk.nornelor.btinfo.command.SmsMessage;

public class BtActivity extends Navigation {

	/**
	 * Request code that onActivityResult matches to the enable-Bluetooth prompt, which is started
	 * from onCreate and from the refresh menu item.
	 */
	private static final int REQUEST_ENABLE_BT = 12345;

	/**
	 * Maps boxed Integer device-class codes to drawable names used as ListItem.imageName. It holds
	 * both major-class keys and full device-class keys.
	 */
	public static final Hashtable deviceIcons = new Hashtable();
	/**
	 * Maps service UUID strings, written in uppercase, to display names. It stays empty when
	 * BtInfoUtils.sdkVersion is 14 or lower.
	 */
	public static final Hashtable serviceNames = new Hashtable();

	static {
		deviceIcons.put(BluetoothClass.Device.Major.AUDIO_VIDEO, "ic_menu_27");
		deviceIcons.put(BluetoothClass.Device.Major.COMPUTER, "ic_menu_pc");
		deviceIcons.put(BluetoothClass.Device.Major.HEALTH, "ic_menu_zdravie");
		deviceIcons.put(BluetoothClass.Device.Major.IMAGING, "ic_menu_fotak");
		deviceIcons.put(BluetoothClass.Device.Major.NETWORKING, "ic_menu_16");
		deviceIcons.put(BluetoothClass.Device.Major.PHONE, "ic_menu_0");
		deviceIcons.put(BluetoothClass.Device.Major.TOY, "ic_menu_hracka");
		deviceIcons.put(BluetoothClass.Device.Major.UNCATEGORIZED, "ic_menu_otaznik");
		deviceIcons.put(BluetoothClass.Device.Major.WEARABLE, "ic_menu_clovek");
		// These keys are whole device classes. They are matched against getDeviceClass, not the
		// major class.
		deviceIcons.put(BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER, "ic_menu_27");
		deviceIcons.put(BluetoothClass.Device.PHONE_CELLULAR, "ic_menu_call");
		deviceIcons.put(BluetoothClass.Device.WEARABLE_WRIST_WATCH, "ic_menu_26");
		deviceIcons.put(BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO, "ic_menu_13");

		// This table is filled only above API 14, the same level at which addDevices reads a
		// device's UUIDs. Most keys differ only in the 16-bit field of the standard Bluetooth base
		// UUID. The three Message Access keys share one name, and the SyncML key uses a different
		// base.
		if (BtInfoUtils.sdkVersion>14) {
			serviceNames.put("00001000-0000-1000-8000-00805F9B34FB",
					"Service Discovery Server");
			serviceNames.put("00001001-0000-1000-8000-00805F9B34FB",
					"Browse Group Descriptor");
			serviceNames.put("00001002-0000-1000-8000-00805F9B34FB",
					"Public Browse Group");
			serviceNames.put("00001101-0000-1000-8000-00805F9B34FB",
					"Serial Port");
			serviceNames.put("00001102-0000-1000-8000-00805F9B34FB",
					"LAN Access Using PPP");
			serviceNames.put("00001103-0000-1000-8000-00805F9B34FB",
					"Dialup Networking");
			serviceNames.put("00001104-0000-1000-8000-00805F9B34FB",
					"IrMC Sync");
			serviceNames.put("00001105-0000-1000-8000-00805F9B34FB",
					"OBEX Object Push");
			serviceNames.put("00001106-0000-1000-8000-00805F9B34FB",
					"OBEX File Transfer");
			serviceNames.put("00001107-0000-1000-8000-00805F9B34FB",
					"IrMC Sync Command");
			serviceNames.put("00001108-0000-1000-8000-00805F9B34FB", "Headset");
			serviceNames.put("00001109-0000-1000-8000-00805F9B34FB",
					"Cordless Telephony");
			serviceNames.put("0000110A-0000-1000-8000-00805F9B34FB",
					"Audio Source");
			serviceNames.put("0000110B-0000-1000-8000-00805F9B34FB",
					"Audio Sink");
			serviceNames.put("0000110C-0000-1000-8000-00805F9B34FB",
					"AV Remote Control Target");
			serviceNames.put("0000110D-0000-1000-8000-00805F9B34FB",
					"Advanced Audio Distribution");
			serviceNames.put("0000110E-0000-1000-8000-00805F9B34FB",
					"AV Remote Control");
			serviceNames.put("0000110F-0000-1000-8000-00805F9B34FB",
					"Video Conferencing");
			serviceNames.put("00001110-0000-1000-8000-00805F9B34FB",
					"Intercom");
			serviceNames.put("00001111-0000-1000-8000-00805F9B34FB", "Fax");
			serviceNames.put("00001112-0000-1000-8000-00805F9B34FB",
					"Headset Audio Gateway");
			serviceNames.put("00001113-0000-1000-8000-00805F9B34FB", "WAP");
			serviceNames.put("00001114-0000-1000-8000-00805F9B34FB",
					"WAP Client");
			serviceNames.put("00001115-0000-1000-8000-00805F9B34FB", "PANU");
			serviceNames.put("00001116-0000-1000-8000-00805F9B34FB", "NAP");
			serviceNames.put("00001117-0000-1000-8000-00805F9B34FB", "GN");
			serviceNames.put("00001118-0000-1000-8000-00805F9B34FB",
					"Direct Printing");
			serviceNames.put("00001119-0000-1000-8000-00805F9B34FB",
					"Reference Printing");
			serviceNames.put("0000111A-0000-1000-8000-00805F9B34FB", "Imaging");
			serviceNames.put("0000111B-0000-1000-8000-00805F9B34FB",
					"Imaging Responder");
			serviceNames.put("0000111C-0000-1000-8000-00805F9B34FB",
					"Imaging Automatic Archive");
			serviceNames.put("0000111D-0000-1000-8000-00805F9B34FB",
					"Imaging Reference Objects");
			serviceNames.put("0000111E-0000-1000-8000-00805F9B34FB", "Handsfree");
			serviceNames.put("0000111F-0000-1000-8000-00805F9B34FB",
					"Handsfree Audio Gateway");
			serviceNames.put("00001120-0000-1000-8000-00805F9B34FB",
					"Direct Printing Reference Objects");
			serviceNames.put("00001121-0000-1000-8000-00805F9B34FB",
					"Reflected UI");
			serviceNames.put("00001122-0000-1000-8000-00805F9B34FB",
					"Basic Pringing");
			serviceNames.put("00001123-0000-1000-8000-00805F9B34FB",
					"Printing Status");
			serviceNames.put("00001124-0000-1000-8000-00805F9B34FB",
					"Human Interface Device");
			serviceNames.put("00001125-0000-1000-8000-00805F9B34FB",
					"Hardcopy Cable Replacement");
			serviceNames.put("00001126-0000-1000-8000-00805F9B34FB",
					"HCR Print");
			serviceNames
					.put("00001127-0000-1000-8000-00805F9B34FB", "HCR Scan");
			serviceNames.put("00001128-0000-1000-8000-00805F9B34FB",
					"Common ISDN Access");
			serviceNames.put("00001129-0000-1000-8000-00805F9B34FB",
					"Video Conferencing GW");
			serviceNames.put("0000112A-0000-1000-8000-00805F9B34FB", "UDIMT");
			serviceNames.put("0000112B-0000-1000-8000-00805F9B34FB", "UDITA");
			serviceNames.put("0000112C-0000-1000-8000-00805F9B34FB",
					"Audio Video");
			serviceNames.put("0000112D-0000-1000-8000-00805F9B34FB",
					"SIM Access");
			serviceNames.put("00001200-0000-1000-8000-00805F9B34FB",
					"PnP Information");
			serviceNames.put("00001201-0000-1000-8000-00805F9B34FB",
					"Generic Networking");
			serviceNames.put("00001202-0000-1000-8000-00805F9B34FB",
					"Generic File Transfer");
			serviceNames.put("00001203-0000-1000-8000-00805F9B34FB",
					"Generic Audio");
			serviceNames.put("00001204-0000-1000-8000-00805F9B34FB",
					"Generic Telephony Service");

			serviceNames.put("0000112F-0000-1000-8000-00805F9B34FB",
					"Phone Book Access");

			serviceNames.put("00000002-0000-1000-8000-0002EE000002", "SyncML");

			serviceNames.put("00001132-0000-1000-8000-00805F9B34FB",
					"Message Access");
			serviceNames.put("00001133-0000-1000-8000-00805F9B34FB",
					"Message Access");
			serviceNames.put("00001134-0000-1000-8000-00805F9B34FB",
					"Message Access");
		}
	}

	@Override
	public final String getScreenTitle() {
		return loadString(R.string.app_name);
	}

	@Override
	public final boolean hasInfoButton() {
		return true;
	}

	@Override
	public final void onNavigate() {
		final Intent serverIntent = new Intent(this, AboutActivity.class);
		startActivity(serverIntent);
	}

	/**
	 * Null when the device has no Bluetooth. In that case onCreate shows only the close dialog and
	 * leaves listView unset.
	 */
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Set to true by connectDevice before a connection starts. While it is true, further taps on
	 * devices are ignored.
	 */
	boolean connecting = false;
	ListView listView;

	/**
	 * Rows shown by the list. refreshDevices rebuilds this list in place, and the same list object
	 * is given to the ListRowAdapter in onCreate, so connectDevice can index it by the tapped
	 * position.
	 */
	ArrayList deviceItems = new ArrayList();

	/**
	 * Devices collected from discovery. refreshDevices reads them for the found section.
	 */
	Hashtable foundDevices = new Hashtable();

	/**
	 * Receives this activity in its constructor. It is registered in onResume for four actions and
	 * unregistered in onPause.
	 */
	BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);

	/**
	 * Sorts the array in place with DeviceComparator, then appends one image row per non-null
	 * device. Each row's tag is the BluetoothDevice, which connectDevice later reads back.
	 */
	private void addDevices(final Object[] objects) {
		Arrays.sort(objects, new DeviceComparator(this));
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null) {
				final BluetoothDevice nextDevice = (BluetoothDevice) objects[i];
				final BluetoothClass btClass = nextDevice.getBluetoothClass();
				final int majorCode = btClass.getMajorDeviceClass();
				final int deviceClass = btClass.getDeviceClass();
				boolean support = false;
				// Above API 14, a device counts as supported only if one of its cached UUIDs
				// equals SERIAL_PORT_UUID, and a null UUID array leaves it unsupported. At API 14
				// or lower, every device is treated as supported.
				if(BtInfoUtils.sdkVersion>14){
				final ParcelUuid[] uuids = nextDevice.getUuids();
				if (uuids != null) {
					for (int u = 0; u < uuids.length; u++) {
						if (uuids[u]
								.getUuid()
								.compareTo(
										BluetoothConnector.SERIAL_PORT_UUID) == 0) {
							support = true;
							break;
						}
					}
				}
				}else{support=true;}

				// Icon lookup tries the full device class first, then the major class, then the
				// uncategorized entry. Keys are boxed Integers, so the int lookups match them.
				String imageKey = null;
				if (deviceIcons.containsKey(deviceClass))
					imageKey = (String) deviceIcons.get(deviceClass);
				else if (deviceIcons.containsKey(majorCode))
					imageKey = (String) deviceIcons.get(majorCode);
				else
					imageKey = (String) deviceIcons.get(BluetoothClass.Device.Major.UNCATEGORIZED);

				String name = nextDevice.getName();
				// A null or blank name falls back to the hardware address; for example, a name of
				// two spaces trims to length 0.
				if (name == null || name.trim().length() == 0)
					name = nextDevice.getAddress();
				ListItem item = ListItem.createSimple(name);

				item.rowType = ListItem.ROW_IMAGE;
				// devices without the serial port service are shown disabled
				if (!support)
					item.flags = 256;
				item.imageName = imageKey;
				item.tag = nextDevice;

				deviceItems.add(item);
			}
		}
	}

	/**
	 * Copies smiley and call-log images from the app assets to external storage, building the file
	 * names from SmsMessage.smileyNames and a fixed image list. Files already present are skipped.
	 * Each copy failure is logged without stopping the rest, so a run that partly fails fills in
	 * the missing files on a later start.
	 */
	private static void copyAssets() {
		(new File("/sdcard/android/data/sk.nornelor.btinfo/smiles/")).mkdirs();
		(new File("/sdcard/android/data/sk.nornelor.btinfo/img/")).mkdirs();
		List needed = new ArrayList();
		for (int i = 0; i < SmsMessage.smileyNames.length; i++) {
			needed.add("smiles/emo_im_" + SmsMessage.smileyNames[i] + ".png");
		}
		String[] images = { "sym_call_incoming", "sym_call_missed",
				"sym_call_outgoing", "se_work", "se_mobile", "se_other",
				"se_home", "se_fax" };
		for (int i = 0; i < images.length; i++) {
			needed.add("img/" + images[i] + ".png");
		}

		for (int i = 0; i < needed.size(); i++) {
			try {
				String asset = (String) needed.get(i);
				String target = "/sdcard/android/data/sk.nornelor.btinfo/"+asset;
				File f = new File(target);
				if (!f.exists()){
					BtInfoUtils.logDebug("Copy: " + target);
					BtInfoUtils.copyAssetToFile(asset, target);
				}
			} catch (Exception x) {
				BtInfoUtils.logDebug(x);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a positive answer to the enable prompt rebuilds the list and starts discovery. A
		// refusal leaves the screen as it was.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			refreshDevices(true);
			bluetoothAdapter.startDiscovery();
		}
	}

	/**
	 * position is an index into deviceItems, i.e. the tapped row. Rows without a BluetoothDevice
	 * tag do nothing, and so does any tap while connecting is true.
	 */
	final void connectDevice(final int position) {
		final ListItem item = (ListItem) deviceItems.get(position);
		if (item.tag != null && item.tag instanceof BluetoothDevice) {
			if (!connecting) {

				connecting = true;
				// Discovery is stopped before connecting. If the cancel request is accepted, the
				// list is rebuilt and redrawn at once.
				if (bluetoothAdapter.cancelDiscovery()) {
					refreshDevices(true);
				}

				BluetoothDevice nextDevice = (BluetoothDevice) item.tag;

				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setTitle(nextDevice.getName());
				progressDialog.setMessage(loadString(R.string.connecting));

				// The progress dialog's cancel listener is given this thread, so cancelling the
				// dialog can act on it.
				Thread connectThread = new ConnectThread(this, progressDialog,
						nextDevice);
				progressDialog.setOnCancelListener(new InterruptOnCancelListener(this, connectThread));
				// A failure to show the dialog is only logged, and the connection thread is
				// started either way.
				try {
					progressDialog.show();
				} catch (Exception x) {
					BtInfoUtils.logDebug(Log.getStackTraceString(x));
				}
				connectThread.start();
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		BtInfoUtils.logDebug("API: " + BtInfoUtils.sdkVersion);
		BtInfoUtils.logDebug("Štart");
		BtInfoUtils.logDebug("Emulator: " + (BtInfoUtils.isEmulator ? "1" : "0"));
		// These static handles are set before copyAssets and super.onCreate, so they point at this
		// activity for the rest of creation.
		BtInfoUtils.appContext = this;
		BtInfoUtils.currentActivity = this;

		// Runs on every creation, on the calling thread, before the layout is set.
		copyAssets();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		setupTitleBar();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the screen shows only a close dialog. Both cancelling and
		// the button go to listeners that receive this activity.
		if (bluetoothAdapter == null) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setTitle(loadString(R.string.app_name));
			dialog.setMessage(loadString(R.string.bluetooth_not_supported));
			dialog.setOnCancelListener(new FinishOnCancelListener2(this));
			dialog.setButton(loadString(R.string.btn_close), new FinishOnClickListener(this));
			try{
			dialog.show();
			}
			catch(Exception x){
				BtInfoUtils.logDebug(Log.getStackTraceString(x));
			}
		} else {

			// Discovery is requested before the enable check. If Bluetooth is off,
			// onActivityResult starts discovery again once the user agrees.
			bluetoothAdapter.startDiscovery();

			listView = (ListView) findViewById(R.id.list);

			registerForContextMenu(listView);

			if (!bluetoothAdapter.isEnabled()) {
				final Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				try{
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				}catch(Exception x){
					BtInfoUtils.logDebug(Log.getStackTraceString(x));
				}
			}

			refreshDevices(false);

			final ListRowAdapter adapter = new ListRowAdapter(this, deviceItems);
			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(new DeviceLongClickListener(this));

			listView.setOnItemClickListener(new DeviceClickListener(this));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		BtInfoUtils.logDebug("BT: onCreateOptionsMenu");

		MenuItem item;
		// Item ids 0, 1 and 2 are the values switched on in onOptionsItemSelected.
		item = menu.add(0, 0, 0, R.string.refresh_devices);
		item.setIcon(R.drawable.ic_menu_refresh);

		item = menu.add(0, 1, 1, R.string.settings);
		item.setIcon(R.drawable.ic_menu_1);

		item = menu.add(0, 2, 2, R.string.about);
		item.setIcon(R.drawable.ic_menu_about);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Disposes the connection shared through ListActivity.connector and clears the field, so a
		// later null check finds none.
		if (ListActivity.connector != null) {
			ListActivity.connector.dispose();
			ListActivity.connector = null;
		}

		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		NotifyActivity.cancelAllNotifications();
		BtInfoUtils.deleteTempFiles();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		playClickSound();

		// Id 0 asks to enable Bluetooth or restarts discovery, and id 2 opens About. Id 1 and any
		// other id fall to the default branch and open settings.
		switch (item.getItemId()) {
		case 0:
			if (!bluetoothAdapter.isEnabled()) {
				final Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				try{
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				}catch(Exception x){
					BtInfoUtils.logDebug(Log.getStackTraceString(x));
				}
			} else {
				bluetoothAdapter.startDiscovery();
			}
			break;
		default:
			final Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		case 2:
			final Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// One unregisterReceiver call removes all four filter registrations made in onResume.
		unregisterReceiver(discoveryReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(discoveryReceiver, filter);

		IntentFilter filter2 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(discoveryReceiver, filter2);

		IntentFilter filter3 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(discoveryReceiver, filter3);

		IntentFilter filter4 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(discoveryReceiver, filter4);

		super.onResume();

	}

	/**
	 * Rebuilds deviceItems as a found header, the discovered devices, a paired header and the
	 * bonded devices. With reset true the list view is redrawn. onCreate passes false because no
	 * adapter is set at that point.
	 */
	final void refreshDevices(final boolean reset) {
		deviceItems.clear();
		ListItem item = ListItem.createHeader(loadString(R.string.found));
		boolean discovering = bluetoothAdapter.isDiscovering();
		// Sets flag 0x10 on the found header while discovery runs. The header is created anew on
		// each rebuild, so a rebuild after the scan ends drops the flag.
		if (discovering)
			item.flags |= 0x10;
		deviceItems.add(item);
		addDevices(foundDevices.values().toArray());
		deviceItems.add(ListItem.createHeader(loadString(R.string.paired)));
		Set pairedDevicesList = bluetoothAdapter.getBondedDevices();
		addDevices(pairedDevicesList.toArray());
		if (reset)
			listView.invalidateViews();
	}

}
