// Stand-in for the mobile phone at the other end of the serial-port link: answers AT commands from a data file.
package sk.nornelor.btinfo.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Data format: '#' starts a comment line, blank lines are skipped. A line starting with "AT" starts
 * an entry (the exact command); the lines after it, up to the next entry, are the reply, the last
 * one being the final result (OK, ERROR, ...). A command ending in "=*" or ",*" matches any command
 * with that prefix (the longest prefix wins). A reply line that starts with "AT" or '#' is written
 * with a leading '\'. Later entries replace earlier ones. Unknown commands answer ERROR.
 */
public class Phone {
	private final Map<String, String[]> replies = new LinkedHashMap<>();
	private final List<String> received = new ArrayList<>();
	private final ConcurrentLinkedQueue<String> unsolicited = new ConcurrentLinkedQueue<>();
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	private volatile InputStream in;
	private volatile OutputStream out;
	private volatile InputStream appEnd;
	private volatile boolean closed;
	private Thread thread;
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
		String[] r = replies.get(command);
		int best = -1;
		if (r == null)
			for (Map.Entry<String, String[]> e : replies.entrySet()) {
				String k = e.getKey();
				if ((k.endsWith("=*") || k.endsWith(",*")) && k.length() > best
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

	/** Queues an unsolicited line; it is written when no command is being received. */
	public void send(String unsolicitedLine) {
		unsolicited.add(unsolicitedLine);
	}

	/** True while a command is partly received or unsolicited lines wait. */
	public synchronized boolean busy() {
		return line.size() > 0 || !unsolicited.isEmpty();
	}

	public void attach(InputStream fromApp, OutputStream toApp) {
		attach(fromApp, toApp, null);
	}

	/**
	 * Talks over a new pair of streams (a new socket); one long-lived thread serves them all.
	 * appEnd, if given, is the pipe end the app reads (the socket's getInputStream()): a java.io pipe
	 * refuses writes once the thread that last read it has ended ("Read end dead"), so before each
	 * write to the empty pipe the phone's thread makes itself its last reader without taking data.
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

	public void close() {
		closed = true;
	}

	private void run() {
		byte[] buf = new byte[4096];
		while (!closed) {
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
					}
					if (!cmd.isEmpty())
						write(reply(cmd));
				} else synchronized (this) {
					line.write(buf[k]);
				}
			if (n <= 0) {
				String u;
				while (line.size() == 0 && (u = unsolicited.poll()) != null)
					write(new String[] {u});
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void write(String[] lines) {
		StringBuilder sb = new StringBuilder();
		for (String l : lines)
			sb.append("\r\n").append(l).append("\r\n");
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
				o.write(sb.toString().getBytes(StandardCharsets.UTF_8));
				o.flush();
			}
		} catch (IOException e) {
			// the app closed the link; the reply is lost as on a real link
		}
	}
}
