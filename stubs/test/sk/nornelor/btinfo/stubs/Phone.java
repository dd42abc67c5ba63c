// Stand-in for the mobile phone at the other end of the serial-port link: answers AT commands from a data file.
package sk.nornelor.btinfo.stubs;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Data: '#' lines and blank lines are skipped. A line starting with "AT" starts an entry (the exact
 * command), the lines up to the next entry are its reply, the last one the final result (OK, ERROR,
 * ...). A command ending in "*" (but "AT*" itself) answers any command with that prefix (the longest wins). A
 * reply line starting with "AT" or '#' is written with a leading '\'. An entry "<command> @<setting>"
 * answers only while <setting> is the last command received of its name (e.g. the phonebook memory
 * chosen by AT+CPBS="DC"), before the plain entry. A later entry replaces an
 * earlier one; a command without one answers ERROR. Replies go out as a modem's: "\r\n", the
 * information lines each ended by "\r\n", then "\r\n" result "\r\n"; unsolicited lines as
 * "\r\n" line "\r\n".
 */
public class Phone {
	private final Map<String, String[]> replies = new LinkedHashMap<>();
	private final List<String> received = new ArrayList<>();
	private final Map<String, String> settings = new HashMap<>();
	private final ConcurrentLinkedQueue<String> unsolicited = new ConcurrentLinkedQueue<>();
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	private volatile InputStream in;
	private volatile OutputStream out;
	private volatile InputStream appEnd;
	private volatile boolean closed;
	private volatile Thread thread;
	private int taken;

	public Phone(File data) throws IOException {
		this(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
	}

	public Phone(String data) {
		load(data);
	}

	/** Adds the entries of a data text; they replace entries of the same command. */
	public synchronized void load(String data) {
		String cmd = null;
		List<String> reply = new ArrayList<>();
		for (String l : (data + "\nAT").split("\r?\n")) {
			if (l.trim().isEmpty() || l.startsWith("#"))
				continue;
			if (l.startsWith("AT")) {
				if (cmd != null)
					replies.put(cmd, reply.toArray(new String[0]));
				cmd = l.trim();
				reply.clear();
			} else if (cmd != null)
				reply.add(l.startsWith("\\") ? l.substring(1) : l);
		}
	}

	/** Sets the reply to a command; replyBlock holds the lines, the last one the final result. */
	public synchronized void put(String command, String replyBlock) {
		replies.put(command, replyBlock.isEmpty() ? new String[0] : replyBlock.split("\r?\n"));
	}

	/** The reply lines for a command: an exact entry, else the longest matching prefix entry, else ERROR. */
	public synchronized String[] reply(String command) {
		String[] r = null;
		for (String setting : settings.values())
			if (r == null)
				r = replies.get(command + " @" + setting);
		if (r == null)
			r = replies.get(command);
		int best = -1;
		if (r == null)
			for (Map.Entry<String, String[]> e : replies.entrySet()) {
				String k = e.getKey();
				if (k.endsWith("*") && k.length() > 3 && k.length() > best
						&& command.startsWith(k.substring(0, k.length() - 1))) {
					best = k.length();
					r = e.getValue();
				}
			}
		return r != null ? r : new String[] {"ERROR"};
	}

	/** Every command received so far. */
	public synchronized List<String> received() {
		return new ArrayList<>(received);
	}

	/** The commands received since the last call. */
	public synchronized List<String> take() {
		List<String> l = new ArrayList<>(received.subList(taken, received.size()));
		taken = received.size();
		return l;
	}

	/** Queues an unsolicited line, written when no command is being received; dropped while not connected. */
	public void send(String unsolicitedLine) {
		sendRaw("\r\n" + unsolicitedLine + "\r\n");
	}

	/** Queues text written as it stands (e.g. a part of a line), as send does. */
	public void sendRaw(String text) {
		if (thread != null)
			unsolicited.add(text);
	}

	/** Closes the phone's end of the link, as a phone that ends the connection: the app reads the end of the stream. */
	public synchronized void hangUp() throws IOException {
		out.close();
	}

	/** True while a command is partly received or unsolicited lines wait. */
	public synchronized boolean busy() {
		return line.size() > 0 || !unsolicited.isEmpty();
	}

	public void attach(InputStream fromApp, OutputStream toApp) {
		attach(fromApp, toApp, null);
	}

	/**
	 * Serves a new pair of streams (a new socket) from one long-lived thread. appEnd is the pipe end
	 * the app reads (socket.getInputStream()): a java.io pipe refuses writes once its last reader
	 * thread has ended, so the phone's thread first makes itself that reader, taking no data.
	 */
	public synchronized void attach(InputStream fromApp, OutputStream toApp, InputStream appEnd) {
		in = fromApp;
		out = toApp;
		this.appEnd = appEnd;
		line.reset();
		if (thread == null) {
			thread = new Thread(this::run, "phone");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** Drops the link, as a phone out of range: its thread ends, so the app's reads fail; a later attach serves again. */
	public synchronized void drop() {
		thread = null;
		in = null;
		out = null;
		appEnd = null;
	}

	public void close() {
		closed = true;
	}

	private void run() {
		byte[] buf = new byte[4096];
		while (!closed && thread == Thread.currentThread()) {
			int n = 0;
			try {
				InputStream i = in;
				// a read on an empty pipe whose writer thread ended throws, so only available bytes are read
				n = i == null ? 0 : Math.min(i.available(), buf.length);
				if (n > 0)
					n = i.read(buf, 0, n);
			} catch (IOException e) {
				n = 0;
			}
			for (int k = 0; k < n; k++)
				if (buf[k] == 13 || buf[k] == 10) {
					String cmd;
					synchronized (this) {
						cmd = line.toString(StandardCharsets.UTF_8).trim();
						line.reset();
						if (!cmd.isEmpty())
							received.add(cmd);
						if (cmd.indexOf('=') > 0 && !cmd.endsWith("=?"))
							settings.put(cmd.substring(0, cmd.indexOf('=')), cmd);
					}
					if (!cmd.isEmpty())
						write(reply(cmd));
				} else synchronized (this) {
					line.write(buf[k]);
				}
			if (n <= 0) {
				String u;
				while (line.size() == 0 && (u = unsolicited.poll()) != null)
					write(u);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void write(String[] lines) {
		// A reply with no lines writes nothing at all, where a phone that is not set quiet always
		// ends its answer with a final result code.
		StringBuilder sb = new StringBuilder(lines.length > 1 ? "\r\n" : "");
		for (int i = 0; i < lines.length; i++)
			sb.append(i == lines.length - 1 ? "\r\n" : "").append(lines[i]).append("\r\n");
		write(sb.toString());
	}

	private void write(String text) {
		try {
			InputStream a = appEnd;
			if (a != null && a.available() == 0) {
				// an interrupted read on the empty pipe records this thread as reader and returns at once
				Thread.currentThread().interrupt();
				try {
					a.read();
				} catch (IOException e) {
				}
				Thread.interrupted();
			}
			OutputStream o = out;
			if (o != null) {
				o.write(text.getBytes(StandardCharsets.UTF_8));
				o.flush();
			}
		} catch (IOException e) {
			// the app closed the link; the reply is lost as on a real link
		}
	}
}
