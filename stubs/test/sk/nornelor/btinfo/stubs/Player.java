// Stand-in for the user and the system around the app: plays steps under Robolectric and prints each screen.
package sk.nornelor.btinfo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.Dialog;
import android.bluetooth.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sk.nornelor.btinfo.BtActivity;
import sk.nornelor.btinfo.ListActivity;
import sk.nornelor.btinfo.ListItem;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;
import sk.nornelor.btinfo.connector.BluetoothConnector;

/**
 * Plays steps (see step) as a user would, follows every activity the app starts and every result
 * it returns, and describes the screen after each step. Use it in a Robolectric test; close() it.
 */
public class Player {
	public final Phone phone;
	public final BluetoothAdapter adapter;
	/** The paired phone (with the serial port) and a paired headset (without). */
	public final BluetoothDevice device, headset;
	/** Intents that left the app (share, mail, web, pickers). */
	public final List<Intent> left = new ArrayList<>();
	/** The output of the last step. */
	public String last = "";
	/** Where steps and screens are printed; null prints nothing. */
	public PrintStream out = System.out;
	public long quietMs = 300, timeoutMs = 10000;

	private final List<Entry> stack = new ArrayList<>();
	private final Set<Notification> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private final StringBuilder events = new StringBuilder();
	private Entry answerTo;
	private Intent answerIntent;
	private Notification newest;
	private volatile BluetoothSocket socket;
	private volatile boolean closed;
	private static volatile Player current;
	private int commands, toasts;

	private static final class Entry {
		ActivityController<? extends Activity> c;
		Activity a, starter;
		Intent intent;
		int code;
		boolean resumed;
	}

	public Player(Phone phone) {
		this(phone, true);
	}

	/** With start false, the adapter and devices can be changed before start(). */
	public Player(Phone phone, boolean start) {
		this.phone = phone;
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = device("Phone", "00:11:22:33:44:55", 0x20C, 0x1101, 0x1105, 0x111F);
		headset = device("Headset", "00:11:22:33:44:66", 0x404, 0x1108);
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device, headset)));
		if (start)
			start();
	}

	/** A paired device of a class with the services of the given short UUIDs (0x1101 the serial port). */
	public static BluetoothDevice device(String name, String address, int deviceClass, int... services) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		ShadowBluetoothDevice s = shadowOf(d);
		s.setName(name);
		s.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
		ParcelUuid[] u = new ParcelUuid[services.length];
		for (int i = 0; i < u.length; i++)
			u[i] = ParcelUuid.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", services[i]));
		s.setUuids(u);
		s.setBondState(BluetoothDevice.BOND_BONDED);
		return d;
	}

	/** Launches BtActivity; returns the first screen. */
	public String start() {
		Navigation.activityStack.clear();
		if (ListActivity.connector != null)
			ListActivity.connector.dispose();
		ListActivity.connector = null;
		// the app may connect (or reconnect) on any thread, the main one too, so a thread of its own watches
		current = this;
		Thread w = new Thread(() -> {
			while (!closed && current == this) {
				attach();
				sleep(10);
			}
		}, "socket watch");
		w.setDaemon(true);
		w.start();
		return play("(start)", () -> launch(new Intent(RuntimeEnvironment.getApplication(), BtActivity.class), null, -1));
	}

	public Activity top() {
		return stack.isEmpty() ? null : t().a;
	}

	private Entry t() {
		return stack.get(stack.size() - 1);
	}

	/** Plays a steps file: a step a line, '#' comments. */
	public void play(File steps) throws IOException {
		for (String l : Files.readAllLines(steps.toPath(), StandardCharsets.UTF_8))
			if (!l.trim().isEmpty() && !l.trim().startsWith("#"))
				step(l.trim());
	}

	/** Plays one step (see examples/steps.txt), lets the app settle and returns the screen and what happened. */
	public String step(String line) {
		String[] p = line.trim().split("\\s+", 2);
		String arg = p.length > 1 ? p[1] : "";
		String[] n = arg.split("[-:\\s]+");
		return play(line, () -> {
			switch (p[0]) {
				case "tap": tap(arg, false); break;
				case "longpress": tap(arg, true); break;
				case "menu": menu(arg); break;
				case "key": key(arg); break;
				case "button": click(arg); break;
				case "type": act(EditText.class, null, v -> v.setText(arg)); break;
				case "check": CompoundButton c = find(CompoundButton.class, v -> has(v.getText(), arg));
					if (c == null)
						tap(arg, false);
					else
						c.performClick();
					break;
				case "seek": act(SeekBar.class, null, v -> v.setProgress(Integer.parseInt(arg))); break;
				case "date": act(DatePicker.class, null, v -> v.updateDate(Integer.parseInt(n[0]), Integer.parseInt(n[1]) - 1, Integer.parseInt(n[2]))); break;
				case "time": act(TimePicker.class, null, v -> {
						v.setCurrentHour(Integer.parseInt(n[0]));
						v.setCurrentMinute(Integer.parseInt(n[1]));
					}); break;
				case "phone": phone.send(arg); break;
				case "disconnect": phone.drop(); break;
				case "notification": notification(); break;
				case "screenshot": screenshot(arg); break;
				case "wait": waitFor(Long.parseLong(arg)); break;
				case "rotate": rotate(); break;
				case "found": found(arg.split("\\s+")); break;
				case "answer": answer(arg.split("\\s+")); break;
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
		} catch (Exception e) {
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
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
			boolean busy = !l.isIdle();
			l.idle();
			// a wait dialog shows while the app works off the UI thread
			for (Dialog d : ShadowDialog.getShownDialogs())
				busy |= d instanceof ProgressDialog && d.isShowing();
			// the connector's reader holds the lock while it handles what the phone sent
			BluetoothConnector c = ListActivity.connector;
			busy |= c != null && ((java.util.concurrent.locks.ReentrantLock) c.lock).isLocked();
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

	/** Attaches the phone to the app's socket once it connects, and again after a reconnect. */
	private void attach() {
		BluetoothConnector c = ListActivity.connector;
		if (c != null && c.socket != null && c.socket != socket) {
			socket = c.socket;
			try {
				phone.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder(), socket.getInputStream());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult r;
		while (top() != null && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			changed = true;
			if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().startsWith("sk.nornelor.btinfo."))
				launch(r.intent, top(), r.requestCode);
			else {
				// An intent for another app is only recorded and noted, never started, where the
				// system would hand it to that app; a request for a result gets its answer only
				// from a later answer step.
				left.add(r.intent);
				note("left the app: " + describe(r.intent) + (r.requestCode >= 0 ? " (for result)" : ""));
				if (r.requestCode >= 0) {
					answerTo = t();
					answerIntent = r.intent;
				}
			}
		}
		// finished activities go newest first; the one below gets the result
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
				t().c.resume();
				t().resumed = true;
			}
			e.c.stop().destroy();
		}
		return changed;
	}

	private void launch(Intent intent, Activity starter, int code) {
		Entry e = new Entry();
		// The activity below is only paused, never stopped, and on return it is only resumed,
		// where the system stops an activity that a full-screen one covers and restarts it before
		// resuming it.
		if (!stack.isEmpty() && t().resumed) {
			t().c.pause();
			t().resumed = false;
		}
		// Intent flags and launch modes are ignored, so every start pushes a new instance, where
		// the system may reuse, clear or bring forward one that exists.
		e.c = Robolectric.buildActivity(ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName())
			.asSubclass(Activity.class), intent);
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
		closed = true;
		phone.close();
	}

	private void note(String s) {
		events.append(s).append('\n');
	}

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

	/** The first visible view of a class that passes the test (null: any), in the dialogs first, then the activity. */
	public <T extends View> T find(Class<T> cls, Predicate<T> test) {
		List<View> roots = new ArrayList<>();
		for (Dialog d : dialogs())
			roots.add(d.getWindow().getDecorView());
		if (top() != null)
			roots.add(top().getWindow().getDecorView());
		for (View r : roots) {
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
		for (int i = 0; v instanceof ViewGroup g && !(v instanceof WebView) && i < g.getChildCount(); i++) {
			T f = find(g.getChildAt(i), cls, test);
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
		return is(text, s, true);
	}

	private static boolean is(CharSequence text, String s, boolean part) {
		return text != null && (part ? text.toString().toLowerCase().contains(s.toLowerCase()) : text.toString().equalsIgnoreCase(s));
	}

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
		int pos = arg.startsWith("#") ? Integer.parseInt(arg.substring(1)) : -1;
		// a row by its whole title, else by a part of its title or subtitle
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < ad.getCount() && pos < 0; i++) {
				Object o = ad.getItem(i);
				if (o instanceof ListItem it ? is(it.title, arg, pass > 0) || pass > 0 && has(it.subtitle, arg) : is(String.valueOf(o), arg, pass > 0))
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
		// a long click that is not consumed ends, on release, as a tap
		else if (!lv.getOnItemLongClickListener().onItemLongClick(lv, ad.getView(pos, null, lv), pos, ad.getItemId(pos)))
			lv.performItemClick(ad.getView(pos, null, lv), pos, ad.getItemId(pos));
	}

	/** Calls Click or LongClick of the page's script object, as the page's script would. */
	private void page(WebView wv, String method, String n) throws Exception {
		// Only the first registered script object is called, and on the test thread, while on a
		// device a page's script reaches these methods on a background thread of the web view.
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

	/** A key (back, menu, or any KEYCODE_ name) pressed and released, to the showing dialog or the activity. */
	private void key(String arg) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase());
		List<Dialog> ds = dialogs();
		Window.Callback w = ds.isEmpty() ? top() : ds.get(0);
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		if (!w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)) && code == KeyEvent.KEYCODE_BACK) {
			if (w instanceof Dialog d)
				d.onBackPressed();
			else
				top().onBackPressed();
		}
	}

	private void click(String arg) {
		String s = arg.toLowerCase();
		int id = s.equals("info") ? R.id.titleInfoButton : s.equals("back") ? R.id.titleBackButton : 0;
		View v = null;
		// by the whole text, content description or id name, else by a part of one
		for (int pass = 0; pass < 2 && v == null; pass++) {
			boolean part = pass > 0;
			v = find(View.class, x -> x.isClickable() && !(x instanceof EditText) && !(x instanceof AdapterView) && (x.getId() == id && id != 0
				|| x instanceof TextView t && is(t.getText(), arg, part) || is(x.getContentDescription(), arg, part) || is(name(x), arg, part)));
		}
		if (v == null)
			note("no button " + arg);
		else
			v.performClick();
	}

	private static String name(View v) {
		try {
			return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Opens the newest notification, as a tap on it would. */
	private void notification() {
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		Notification n = all.contains(newest) ? newest : all.isEmpty() ? null : all.get(all.size() - 1);
		// The saved intent is launched as a new activity with no starter, and the notification
		// stays, even one marked auto-cancel, which the system would remove on a tap.
		if (n == null || n.contentIntent == null)
			note("no notification to open");
		else
			launch(shadowOf(n.contentIntent).getSavedIntent(), null, -1);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The device turned: the system recreates the top activity, which gets only its intent and saved state. */
	private void rotate() {
		// Only the activity is recreated: unlike a real turn, the orientation and screen size in
		// its configuration stay the same.
		t().c.recreate();
		t().a = t().c.get();
	}

	private void waitFor(long ms) {
		for (long t0 = System.currentTimeMillis(); System.currentTimeMillis() - t0 < ms; sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** "found name [address]": discovery finds a phone with the serial port. */
	private void found(String[] p) {
		BluetoothDevice d = device(p[0], p.length > 1 ? p[1] : "00:11:22:33:44:77", 0x20C, 0x1101);
		shadowOf(d).setBondState(BluetoothDevice.BOND_NONE);
		// The broadcast goes out at once, whether or not the app started a discovery.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
			.putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_CLASS, d.getBluetoothClass()));
	}

	/** "answer ok|cancel [uri]": the result of the last intent that left the app for one. */
	private void answer(String[] p) {
		if (answerTo == null || answerTo.a.isDestroyed()) {
			note("nothing waits for an answer");
			return;
		}
		boolean ok = p[0].equalsIgnoreCase("ok");
		Uri u = p.length > 1 ? Uri.parse(p[1]) : null;
		if (ok && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(answerIntent.getAction()))
			shadowOf(adapter).setEnabled(true);
		shadowOf(answerTo.a).receiveResult(answerIntent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
			u == null ? null : new Intent().setData(u).putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, u));
		answerTo = null;
	}

	/** Draws the top activity and its dialogs into a PNG (needs NATIVE graphics). */
	private void screenshot(String file) throws IOException {
		View v = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Dialogs are drawn centred over the activity without the dimming that a default dialog
		// window lays behind itself on a device.
		c.drawColor(Color.BLACK);
		v.draw(c);
		List<Dialog> ds = dialogs();
		for (int i = ds.size() - 1; i >= 0; i--) {
			View d = ds.get(i).getWindow().getDecorView();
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

	private static void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE || v.getId() == R.id.titleText)
			return;
		String s = null;
		if (v.getId() == R.id.titleInfoButton)
			s = "[info]";
		else if (v instanceof ListView l)
			s = rows(l);
		else if (v instanceof WebView w) {
			String url = shadowOf(w).getLastLoadedUrl(), t = pageText(url);
			s = "page: " + url + (t.isEmpty() ? "" : t.replaceAll("(?m)^", "\n  | "));
		} else if (v instanceof DatePicker d)
			s = String.format("date: %d-%02d-%02d", d.getYear(), d.getMonth() + 1, d.getDayOfMonth());
		else if (v instanceof TimePicker t)
			s = String.format("time: %02d:%02d", t.getCurrentHour(), t.getCurrentMinute());
		else if (v instanceof SeekBar b)
			s = "seek: " + b.getProgress() + "/" + b.getMax();
		else if (v instanceof CompoundButton c)
			s = (c.isChecked() ? "[x] " : "[ ] ") + c.getText();
		else if (v instanceof EditText e)
			s = "edit: " + e.getText();
		else if (v instanceof Button b)
			s = "[" + b.getText() + "]";
		else if (v instanceof TextView t)
			s = t.getText().toString();
		else if (v instanceof ImageView && v.isClickable())
			s = "[" + (v.getContentDescription() != null ? v.getContentDescription() : name(v)) + "]";
		else if (v instanceof ImageView i && i.getDrawable() instanceof BitmapDrawable d)
			// a picture, not an icon
			s = v.getId() != sk.nornelor.btinfo.R.id.imageView1 ? null : "image: " + d.getBitmap().getWidth() + "x" + d.getBitmap().getHeight();
		else if (v instanceof ViewGroup g)
			for (int i = 0; i < g.getChildCount(); i++)
				dump(g.getChildAt(i), sb);
		if (s != null && !s.isEmpty())
			sb.append("  ").append(s).append('\n');
	}

	private static String rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			sb.append(i > 0 ? "\n  #" : "#").append(i).append(' ');
			if (o instanceof ListItem it) {
				if ((it.flags & 3) > 0)
					sb.append(it.isChecked() ? "[x] " : "[ ] ");
				sb.append(it.title);
				if (it.subtitle != null && !it.subtitle.isEmpty())
					sb.append(" | ").append(it.subtitle.replace("\n", "\n      "));
				if (it.rowType == ListItem.ROW_HEADER)
					sb.append(" (header)");
				if ((it.flags & 256) != 0)
					sb.append(" (disabled)");
			} else
				sb.append(o);
			SeekBar s = find(ad.getView(i, null, lv), SeekBar.class, null);
			if (s != null)
				sb.append(" seek ").append(s.getProgress()).append('/').append(s.getMax());
		}
		return sb.toString();
	}

	/** The text of a page loaded from a file, without tags. */
	public static String pageText(String url) {
		String html;
		try {
			html = new String(Files.readAllBytes(new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
		html = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("(?i)<img[^>]*alt=['\"]([^'\"]*)['\"][^>]*>", "$1")
			.replaceAll("(?i)<br[^>]*>|</(p|div|tr|li|h\\d|table)>", "\n").replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ")
			.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		StringBuilder sb = new StringBuilder();
		for (String l : html.split("\n"))
			if (!l.trim().isEmpty())
				sb.append(sb.length() > 0 ? "\n" : "").append(l.trim().replaceAll("\\s+", " "));
		return sb.toString();
	}

	/** What happened since the last call: toast, notifications, intents, notes, commands the phone received. */
	private String events() {
		StringBuilder sb = new StringBuilder();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			Toast t = ShadowToast.getLatestToast();
			StringBuilder v = new StringBuilder();
			if (t.getView() != null)
				dump(t.getView(), v);
			sb.append("toast: ").append(t.getView() != null ? v.toString().trim().replaceAll("\\s+", " ") : ShadowToast.getTextOfLatestToast()).append('\n');
		}
		for (Notification n : shadowOf(notifications()).getAllNotifications())
			if (seen.add(n)) {
				newest = n;
				sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
			}
		sb.append(events);
		events.setLength(0);
		List<String> r = phone.received();
		if (r.size() > commands)
			sb.append("phone received: ").append(String.join("  ", r.subList(commands, r.size()))).append('\n');
		commands = r.size();
		return sb.toString();
	}

	/** Action, type, data and extras of an intent (a chooser's inner intent too). */
	public static String describe(Intent i) {
		StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getType() != null)
			sb.append(" type=").append(i.getType());
		if (i.getData() != null)
			sb.append(" data=").append(i.getData());
		Bundle b = i.getExtras();
		for (String k : b == null ? Collections.<String>emptySet() : new TreeSet<>(b.keySet())) {
			Object v = b.get(k);
			sb.append(' ').append(k.replace("android.intent.extra.", "")).append('=')
				.append(v instanceof Intent x ? "{" + describe(x) + "}" : v instanceof Object[] a ? Arrays.toString(a) : v);
		}
		return sb.toString();
	}
}
