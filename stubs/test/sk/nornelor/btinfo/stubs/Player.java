// Stand-in for the user and the system around the app: plays steps under Robolectric and prints each screen.
package sk.nornelor.btinfo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sk.nornelor.btinfo.BtActivity;
import sk.nornelor.btinfo.ListActivity;
import sk.nornelor.btinfo.ListItem;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;
import sk.nornelor.btinfo.connector.BluetoothConnector;

/**
 * Plays steps (see step) on the app as a user would, follows every activity the app starts and
 * every result it returns, and describes the screen after each step. Use it inside a Robolectric
 * test; call close() at the end.
 */
public class Player {
	public static final String PKG = "sk.nornelor.btinfo";
	public static final ParcelUuid SERIAL_PORT = ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public final Phone phone;
	public final BluetoothAdapter adapter;
	/** The paired phone (serial port) and a paired headset without it. */
	public final BluetoothDevice device, headset;
	/** Where each step and screen is printed; null prints nothing. */
	public PrintStream out = System.out;
	public long quietMs = 300, timeoutMs = 10000;

	private final List<Entry> stack = new ArrayList<>();
	private final List<Intent> left = new ArrayList<>();
	private final Set<Notification> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private final StringBuilder events = new StringBuilder();
	private Entry answerTo;
	private Intent answerIntent;
	private Notification newest;
	private BluetoothSocket socket;
	private int commands, toasts;
	private String last = "";

	private static final class Entry {
		ActivityController<? extends Activity> c;
		Activity a, starter;
		Intent intent;
		int code;
		boolean resumed;
	}

	/** Sets up Bluetooth and starts the app. */
	public Player(Phone phone) {
		this(phone, true);
	}

	/** With start false, adapter and devices can be changed before start(). */
	public Player(Phone phone, boolean start) {
		this.phone = phone;
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = device("Phone", "00:11:22:33:44:55", 0x20C, SERIAL_PORT, ParcelUuid.fromString("00001105-0000-1000-8000-00805F9B34FB"),
			ParcelUuid.fromString("0000111F-0000-1000-8000-00805F9B34FB"));
		headset = device("Headset", "00:11:22:33:44:66", 0x404, ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB"));
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device, headset)));
		if (start)
			start();
	}

	/** A bonded device with the given class and services. */
	public static BluetoothDevice device(String name, String address, int deviceClass, ParcelUuid... uuids) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		ShadowBluetoothDevice s = shadowOf(d);
		s.setName(name);
		s.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
		s.setUuids(uuids);
		s.setBondState(BluetoothDevice.BOND_BONDED);
		return d;
	}

	/** Launches BtActivity; returns the first screen. */
	public String start() {
		Navigation.activityStack.clear();
		if (ListActivity.connector != null)
			ListActivity.connector.dispose();
		ListActivity.connector = null;
		return play("(start)", () -> launch(new Intent(RuntimeEnvironment.getApplication(), BtActivity.class), null, -1));
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).a;
	}

	public List<Activity> activities() {
		List<Activity> l = new ArrayList<>();
		for (Entry e : stack)
			l.add(e.a);
		return l;
	}

	/** Every intent that left the app (share, mail, web, pickers). */
	public List<Intent> left() {
		return left;
	}

	/** The output of the last step. */
	public String last() {
		return last;
	}

	/** Plays a steps file: one step a line, '#' comments. */
	public void play(File steps) throws IOException {
		for (String l : Files.readAllLines(steps.toPath(), StandardCharsets.UTF_8))
			if (!l.trim().isEmpty() && !l.trim().startsWith("#"))
				step(l.trim());
	}

	/**
	 * Plays one step, waits until the app settles and returns the screen with what happened: tap,
	 * longpress (text or #n), menu, key, button, type, check, seek, date, time, phone, notification,
	 * screenshot, wait, found (a discovered device), answer ok|cancel [uri] (to an intent that left
	 * for a result).
	 */
	public String step(String line) {
		String[] p = line.trim().split("\\s+", 2);
		String arg = p.length > 1 ? p[1] : "";
		return play(line, () -> {
			switch (p[0]) {
				case "tap": tap(arg, false); break;
				case "longpress": tap(arg, true); break;
				case "menu": menu(arg); break;
				case "key": key(arg); break;
				case "button": click(arg); break;
				case "type": act(EditText.class, null, v -> v.setText(arg)); break;
				case "check": act(CompoundButton.class, v -> has(v.getText(), arg), CompoundButton::performClick); break;
				case "seek": act(SeekBar.class, null, v -> v.setProgress(Integer.parseInt(arg))); break;
				case "date": String[] d = arg.split("-");
					act(DatePicker.class, null, v -> v.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]))); break;
				case "time": String[] t = arg.split(":");
					act(TimePicker.class, null, v -> {
						v.setCurrentHour(Integer.parseInt(t[0]));
						v.setCurrentMinute(Integer.parseInt(t[1]));
					}); break;
				case "phone": phone.send(arg); break;
				case "notification": notification(); break;
				case "screenshot": screenshot(arg); break;
				case "wait": waitFor(Long.parseLong(arg)); break;
				case "found": found(arg); break;
				case "answer": answer(arg); break;
				default: note("unknown step: " + line);
			}
		});
	}

	private interface Action {
		void run() throws Exception;
	}

	private String play(String line, Action a) {
		try {
			a.run();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		settle(timeoutMs);
		last = screen() + events();
		if (out != null)
			out.print("> " + line + "\n" + last + "\n");
		return last;
	}

	/** Runs the main looper and follows activities until nothing happens for quietMs. */
	public void settle(long timeout) {
		ShadowPausedLooper l = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		long t0 = System.currentTimeMillis(), quiet = t0;
		int n = -1;
		while (System.currentTimeMillis() - t0 < timeout) {
			attach();
			boolean busy = !l.isIdle();
			l.idle();
			busy |= follow();
			int m = phone.received().size();
			if (busy || m != n || phone.busy()) {
				quiet = System.currentTimeMillis();
				n = m;
			} else if (System.currentTimeMillis() - quiet >= quietMs)
				return;
			sleep(20);
		}
		note("(still busy after " + timeout + " ms)");
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Attaches the phone to the app's socket once it connects (and again after a reconnect). */
	private void attach() {
		BluetoothConnector c = ListActivity.connector;
		if (c != null && c.socket != null && c.socket != socket) {
			socket = c.socket;
			try {
				phone.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), socket.getInputStream());
			} catch (IOException e) {
				note("socket: " + e);
			}
		}
	}

	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult r;
		while (top() != null && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			changed = true;
			if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().startsWith(PKG + "."))
				launch(r.intent, top(), r.requestCode);
			else {
				left.add(r.intent);
				note("left the app: " + describe(r.intent) + (r.requestCode >= 0 ? " (for result)" : ""));
				if (r.requestCode >= 0) {
					answerTo = stack.get(stack.size() - 1);
					answerIntent = r.intent;
				}
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.a.isFinishing())
				continue;
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (e.resumed)
				e.c.pause();
			if (e.starter != null && e.code >= 0 && !e.starter.isDestroyed())
				shadowOf(e.starter).receiveResult(e.intent, shadowOf(e.a).getResultCode(), shadowOf(e.a).getResultIntent());
			if (wasTop && top() != null && !top().isFinishing()) {
				stack.get(stack.size() - 1).c.resume();
				stack.get(stack.size() - 1).resumed = true;
			}
			e.c.stop().destroy();
		}
		return changed;
	}

	private void launch(Intent intent, Activity starter, int code) {
		Entry e = new Entry();
		if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
			stack.get(stack.size() - 1).c.pause();
			stack.get(stack.size() - 1).resumed = false;
		}
		try {
			e.c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException x) {
			throw new IllegalStateException(x);
		}
		e.a = e.c.get();
		e.starter = starter;
		e.intent = intent;
		e.code = code;
		stack.add(e);
		e.c.setup();
		e.resumed = true;
	}

	/** Destroys every activity, newest first, and stops the phone. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			try {
				if (e.resumed)
					e.c.pause();
				e.c.stop().destroy();
			} catch (RuntimeException x) {
				note("close: " + x);
			}
		}
		stack.clear();
		Navigation.activityStack.clear();
		phone.close();
	}

	private void note(String s) {
		events.append(s).append('\n');
	}

	// ---- finding views: the top activity's showing dialogs first, then its window

	/** Showing dialogs of the top activity, newest first. */
	public List<Dialog> dialogs() {
		List<Dialog> l = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			if (d.isShowing() && c == top())
				l.add(0, d);
		}
		return l;
	}

	private List<View> roots() {
		List<View> l = new ArrayList<>();
		for (Dialog d : dialogs())
			l.add(d.getWindow().getDecorView());
		if (top() != null)
			l.add(top().getWindow().getDecorView());
		return l;
	}

	/** The first visible view of a class on the top screen that passes the test (null: any). */
	public <T extends View> T find(Class<T> cls, Predicate<T> test) {
		for (View r : roots()) {
			T v = find(r, cls, test);
			if (v != null)
				return v;
		}
		return null;
	}

	private static <T extends View> T find(View v, Class<T> cls, Predicate<T> test) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (cls.isInstance(v) && (test == null || test.test(cls.cast(v))))
			return cls.cast(v);
		if (v instanceof ViewGroup && !(v instanceof WebView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), cls, test);
				if (f != null)
					return f;
			}
		return null;
	}

	private interface ViewAction<T> {
		void run(T v) throws Exception;
	}

	private <T extends View> void act(Class<T> cls, Predicate<T> test, ViewAction<T> a) throws Exception {
		T v = find(cls, test);
		if (v == null)
			note("no " + cls.getSimpleName() + " on the screen");
		else
			a.run(v);
	}

	private static boolean has(CharSequence text, String s) {
		return text != null && text.toString().toLowerCase().contains(s.toLowerCase());
	}

	// ---- steps

	private void tap(String arg, boolean longPress) throws Exception {
		ListView lv = find(ListView.class, null);
		if (lv == null || lv.getAdapter() == null) {
			WebView wv = find(WebView.class, null);
			ImageView iv = find(ImageView.class, View::isLongClickable);
			if (wv != null && arg.startsWith("#"))
				page(wv, longPress ? "LongClick" : "Click", arg.substring(1));
			else if (longPress && iv != null)
				iv.performLongClick();
			else
				note("nothing to tap");
			return;
		}
		ListAdapter ad = lv.getAdapter();
		int pos = -1;
		if (arg.startsWith("#"))
			pos = Integer.parseInt(arg.substring(1));
		for (int i = 0; i < ad.getCount() && pos < 0; i++)
			if (ad.getItem(i) instanceof ListItem && arg.equalsIgnoreCase(((ListItem) ad.getItem(i)).title))
				pos = i;
		for (int i = 0; i < ad.getCount() && pos < 0; i++) {
			Object o = ad.getItem(i);
			if (o instanceof ListItem ? has(((ListItem) o).title, arg) || has(((ListItem) o).subtitle, arg) : has(String.valueOf(o), arg))
				pos = i;
		}
		if (pos < 0 || pos >= ad.getCount())
			note("no row " + arg);
		else if (!ad.isEnabled(pos))
			note("row #" + pos + " is not enabled");
		else if (!longPress)
			lv.performItemClick(ad.getView(pos, null, lv), pos, ad.getItemId(pos));
		else if (lv.getOnItemLongClickListener() == null)
			note("the list has no long-press action");
		else
			lv.getOnItemLongClickListener().onItemLongClick(lv, ad.getView(pos, null, lv), pos, ad.getItemId(pos));
	}

	/** Calls a method of the page's JavaScript object, as the page's script would. */
	private void page(WebView wv, String method, String n) throws Exception {
		Map<String, Object> js = ReflectionHelpers.getField(shadowOf(wv), "javascriptInterfaces");
		for (Object o : js.values()) {
			Method m = o.getClass().getMethod(method, String.class);
			m.setAccessible(true);
			m.invoke(o, n);
			return;
		}
		note("the page has no script object");
	}

	private void menu(String arg) {
		Activity a = top();
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (!arg.isEmpty() && it.isVisible() && has(it.getTitle(), arg)) {
				a.onOptionsItemSelected(it);
				return;
			}
			titles.add(String.valueOf(it.getTitle()));
		}
		note("menu: " + titles);
	}

	private void key(String arg) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase());
		List<Dialog> ds = dialogs();
		Window.Callback w = ds.isEmpty() ? top() : ds.get(0);
		boolean down = w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		boolean up = w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		if (code == KeyEvent.KEYCODE_BACK && !up) {
			if (w instanceof Dialog)
				((Dialog) w).onBackPressed();
			else
				top().onBackPressed();
		}
	}

	private void click(String arg) {
		String s = arg.toLowerCase();
		int id = s.equals("info") ? R.id.titleInfoButton : s.equals("back") ? R.id.titleBackButton : 0;
		View v = find(View.class, x -> x.isClickable() && !(x instanceof EditText) && !(x instanceof AdapterView)
			&& (x.getId() == id && id != 0 || x instanceof TextView && arg.equalsIgnoreCase(((TextView) x).getText().toString())
				|| arg.equalsIgnoreCase(String.valueOf(x.getContentDescription())) || x.getId() > 0 && arg.equalsIgnoreCase(name(x))));
		if (v == null)
			v = find(View.class, x -> x.isClickable() && x instanceof Button && has(((Button) x).getText(), arg));
		if (v == null)
			note("no button " + arg);
		else
			v.performClick();
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Opens the newest notification, as a tap on it would. */
	private void notification() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		Notification n = all.contains(newest) ? newest : all.isEmpty() ? null : all.get(all.size() - 1);
		PendingIntent pi = n == null ? null : n.contentIntent;
		if (pi == null)
			note("no notification to open");
		else
			launch(shadowOf(pi).getSavedIntent(), null, -1);
	}

	private void waitFor(long ms) {
		long t0 = System.currentTimeMillis();
		while (System.currentTimeMillis() - t0 < ms) {
			attach();
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A device found by discovery: "found name [address]", a phone with the serial port. */
	private void found(String arg) {
		String[] p = arg.split("\\s+");
		BluetoothDevice d = device(p[0], p.length > 1 ? p[1] : "00:11:22:33:44:77", 0x20C, SERIAL_PORT);
		shadowOf(d).setBondState(BluetoothDevice.BOND_NONE);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
			.putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_CLASS, d.getBluetoothClass()));
	}

	/** Returns a result to the last intent that left the app for one: "ok|cancel [uri]". */
	private void answer(String arg) {
		if (answerTo == null || answerTo.a.isDestroyed()) {
			note("nothing waits for an answer");
			return;
		}
		String[] p = arg.split("\\s+");
		boolean ok = p[0].equalsIgnoreCase("ok");
		Intent data = null;
		if (p.length > 1) {
			Uri u = Uri.parse(p[1]);
			data = new Intent().setData(u).putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, u);
		}
		if (ok && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(answerIntent.getAction()))
			shadowOf(adapter).setEnabled(true);
		shadowOf(answerTo.a).receiveResult(answerIntent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		answerTo = null;
	}

	/** Draws the top activity and its dialogs into a PNG (needs NATIVE graphics). */
	private void screenshot(String file) throws IOException {
		View v = top().getWindow().getDecorView();
		int w = v.getResources().getDisplayMetrics().widthPixels, h = v.getResources().getDisplayMetrics().heightPixels;
		measure(v, w, h, true);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLACK);
		v.draw(c);
		for (int i = dialogs().size() - 1; i >= 0; i--) {
			View d = dialogs().get(i).getWindow().getDecorView();
			measure(d, w * 9 / 10, h, false);
			c.save();
			c.translate((b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
			c.restore();
		}
		try (OutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		note("screenshot: " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
	}

	private static void measure(View v, int w, int h, boolean exact) {
		if (v.getWidth() > 0 && v.getHeight() > 0)
			return;
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(h, exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	// ---- describing the screen

	/** The top screen: activity and title, its views, the showing dialogs. */
	public String screen() {
		Activity a = top();
		if (a == null)
			return "(the app has no activity)\n";
		TextView title = a.findViewById(R.id.titleText);
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + ": "
			+ (title != null && title.getVisibility() == View.VISIBLE ? title.getText() : a.getTitle()) + "\n");
		if (shadowOf(a).isTaskMovedToBack())
			sb.append("(moved to the background)\n");
		dump(a.getWindow().getDecorView(), sb);
		for (Dialog d : dialogs()) {
			sb.append("dialog:\n");
			dump(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE || v.getId() == R.id.titleText)
			return;
		if (v.getId() == R.id.titleInfoButton)
			sb.append("  [info]\n");
		else if (v instanceof ListView)
			rows((ListView) v, sb);
		else if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			sb.append("  page: ").append(url).append('\n');
			for (String l : pageText(url).split("\n"))
				if (!l.isEmpty())
					sb.append("  | ").append(l).append('\n');
		} else if (v instanceof DatePicker) {
			DatePicker d = (DatePicker) v;
			sb.append(String.format("  date: %d-%02d-%02d\n", d.getYear(), d.getMonth() + 1, d.getDayOfMonth()));
		} else if (v instanceof TimePicker)
			sb.append(String.format("  time: %02d:%02d\n", ((TimePicker) v).getCurrentHour(), ((TimePicker) v).getCurrentMinute()));
		else if (v instanceof SeekBar)
			sb.append("  seek: ").append(((SeekBar) v).getProgress()).append('/').append(((SeekBar) v).getMax()).append('\n');
		else if (v instanceof CompoundButton)
			sb.append(((CompoundButton) v).isChecked() ? "  [x] " : "  [ ] ").append(((CompoundButton) v).getText()).append('\n');
		else if (v instanceof EditText)
			sb.append("  edit: ").append(((EditText) v).getText()).append('\n');
		else if (v instanceof Button)
			sb.append("  [").append(((Button) v).getText()).append("]\n");
		else if (v instanceof TextView) {
			if (((TextView) v).getText().length() > 0)
				sb.append("  ").append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ImageView && v.isClickable())
			sb.append("  [").append(v.getContentDescription() != null ? v.getContentDescription() : name(v)).append("]\n");
		else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() >= 100) {
			// a picture, not an icon
			Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			sb.append("  image: ").append(b.getWidth()).append('x').append(b.getHeight()).append('\n');
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), sb);
	}

	private static void rows(ListView lv, StringBuilder sb) {
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			sb.append("  #").append(i).append(' ');
			if (o instanceof ListItem) {
				ListItem it = (ListItem) o;
				if ((it.flags & 3) > 0)
					sb.append(it.isChecked() ? "[x] " : "[ ] ");
				sb.append(it.title);
				if (it.subtitle != null && !it.subtitle.isEmpty())
					sb.append(" | ").append(it.subtitle);
				if (it.rowType == ListItem.ROW_HEADER)
					sb.append(" (header)");
				if ((it.flags & 256) != 0)
					sb.append(" (disabled)");
			} else
				sb.append(o);
			SeekBar s = find(ad.getView(i, null, lv), SeekBar.class, null);
			if (s != null)
				sb.append(" seek ").append(s.getProgress()).append('/').append(s.getMax());
			sb.append('\n');
		}
	}

	/** The text of a loaded page (a file: or asset URL), without tags. */
	public static String pageText(String url) {
		String html;
		try {
			Uri u = Uri.parse(url);
			if (url.startsWith("file:///android_asset/"))
				try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(22))) {
					html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			else
				html = new String(Files.readAllBytes(new File(url.startsWith("file:") ? u.getPath() : url).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
		html = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("(?i)<img[^>]*alt=['\"]([^'\"]*)['\"][^>]*>", "$1")
			.replaceAll("(?i)<br[^>]*>|</(p|div|tr|li|h\\d|table)>", "\n").replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ")
			.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		StringBuilder sb = new StringBuilder();
		for (String l : html.split("\n"))
			if (!l.trim().isEmpty())
				sb.append(l.trim().replaceAll("\\s+", " ")).append('\n');
		return sb.toString();
	}

	/** What happened since the last call: toast, notifications, commands the phone received. */
	private String events() {
		StringBuilder sb = new StringBuilder();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			Toast t = ShadowToast.getLatestToast();
			String s = ShadowToast.getTextOfLatestToast();
			if (t.getView() != null) {
				StringBuilder v = new StringBuilder();
				dump(t.getView(), v);
				s = v.toString().trim().replaceAll("\\s+", " ");
			}
			sb.append("toast: ").append(s).append('\n');
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (seen.add(n)) {
				newest = n;
				Bundle x = n.extras;
				sb.append("notification: ").append(x.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
					.append(x.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
			}
		sb.append(events);
		events.setLength(0);
		List<String> r = phone.received();
		if (r.size() > commands)
			sb.append("phone received: ").append(String.join("  ", r.subList(commands, r.size()))).append('\n');
		commands = r.size();
		return sb.toString();
	}

	/** action, type, data, extras (and a chooser's inner intent) of an intent. */
	public static String describe(Intent i) {
		StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getType() != null)
			sb.append(" type=").append(i.getType());
		if (i.getData() != null)
			sb.append(" data=").append(i.getData());
		if (i.getComponent() != null)
			sb.append(" to=").append(i.getComponent().flattenToShortString());
		Bundle b = i.getExtras();
		if (b != null)
			for (String k : new TreeSet<>(b.keySet())) {
				Object v = b.get(k);
				sb.append(' ').append(k.replace("android.intent.extra.", "")).append('=');
				if (v instanceof Intent)
					sb.append('{').append(describe((Intent) v)).append('}');
				else
					sb.append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
			}
		return sb.toString();
	}
}
