package pushserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.cynetix.nhis.pushagent.util.DESCrypto;

/**
 * Stand-in for the push server the bundled push agent (com.cynetix.nhis.pushagent) talks to; the
 * real one cannot be had. Loopback only. Frame format: see
 * stubs/native/PushAgentClientModule/PushAgentClientModule.c (4-byte header: flag, big-endian
 * total length, type; then int/long/length-prefixed fields).
 * Ports as the agent uses them: agent ids 9000 (TLS), registration ids 9001 (TLS), message session
 * 8000+offset (plain) and 8001+offset (TLS), read acks 9600 (plain). The TLS key is a self-signed
 * one made at start-up with the JDK's keytool (the agent trusts any certificate).
 * It issues agent ids and registration ids, holds each agent's message session, sends the pushes
 * it is given ({@link #push}, or the "push" command of {@link #main}) and records the acks and
 * read acks it gets. Registration ids are issued, and sent, in the DES form the agent decrypts,
 * made with the agent's own DESCrypto (so target/classes goes on the class path with it).
 */
public class PushServer {

	public static final int OK = 0x1000;

	/** A push ack (type 0x14) or cancel ack (0x15) received from an agent. */
	public static class Ack {
		public final int type;
		public final long msgID;
		public final int code;
		Ack(int type, long msgID, int code) { this.type = type; this.msgID = msgID; this.code = code; }
		@Override public String toString() { return "Ack[type=" + type + ", msgID=" + msgID + ", code=0x" + Integer.toHexString(code) + "]"; }
	}

	/** A message to send on an agent's session (type 3 push, 8 cancel, or 5 redirect to homeIP). */
	public static class Push {
		public int type = 3;
		public String regID;
		public long msgID;
		public String subTime = "20240101120000";
		public int replyType = 2;
		public String pushID;
		public String legacyIP = "127.0.0.1";
		public int legacyPort = 9700;
		public String title = "";
		public String data = "";
		/** redirect target: a host, or "x:N" for the port offset N*10 */
		public String homeIP;
	}

	private final int portOffset;
	private final List<ServerSocket> listeners = new ArrayList<>();
	private final AtomicLong seq = new AtomicLong(1);
	/** agent id -> device unique key */
	public final Map<String, String> agents = new ConcurrentHashMap<>();
	/** registration id -> agent id */
	public final Map<String, String> regIDs = new ConcurrentHashMap<>();
	/** agent id -> pushes waiting for its session */
	private final Map<String, BlockingQueue<Push>> outbox = new ConcurrentHashMap<>();
	/** agent ids of the message sessions opened, and the port the last one came in on */
	public final BlockingQueue<String> sessions = new LinkedBlockingQueue<>();
	public volatile int lastSessionPort;
	public final BlockingQueue<Ack> acks = new LinkedBlockingQueue<>();
	/** read acks as "pushID|deviceID|readTime|legacyIP|legacyPort" */
	public final BlockingQueue<String> readAcks = new LinkedBlockingQueue<>();

	private PushServer(int portOffset) {
		this.portOffset = portOffset;
	}

	/** Starts the server on loopback; portOffset is the agent's PUSHCODE_09 (0 unless redirected). */
	public static PushServer start(int portOffset) throws Exception {
		PushServer server = new PushServer(portOffset);
		SSLContext tls = selfSignedContext();
		server.listen(tls, 9000, server::agentID);
		server.listen(tls, 9001, server::registration);
		server.listen(null, 8000 + portOffset, server::session);
		server.listen(tls, 8001 + portOffset, server::session);
		server.listen(null, 9600, server::readAck);
		return server;
	}

	public void stop() {
		for (ServerSocket s : listeners) {
			try { s.close(); } catch (IOException ignored) { }
		}
	}

	/** Queues a message for the agent that holds regID; the agent's open session sends it. */
	public void push(Push p) {
		String agentID = regIDs.get(p.regID);
		if (agentID == null) throw new IllegalArgumentException("unknown registration id " + p.regID);
		pushTo(agentID, p);
	}

	/** Queues a message for an agent's session whatever registration id it carries. */
	public void pushTo(String agentID, Push p) {
		outbox.computeIfAbsent(agentID, k -> new LinkedBlockingQueue<>()).add(p);
	}

	private interface Handler { void handle(Socket s, DataInputStream in, OutputStream out) throws Exception; }

	private void listen(SSLContext tls, int port, Handler handler) throws IOException {
		ServerSocket ss = tls != null ? tls.getServerSocketFactory().createServerSocket() : new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		listeners.add(ss);
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread conn = new Thread(() -> {
						try (Socket c = s) {
							handler.handle(c, new DataInputStream(c.getInputStream()), c.getOutputStream());
						} catch (Exception e) {
							System.err.println("push stand-in :" + port + " " + e);
						}
					}, "push-conn-" + port);
					conn.setDaemon(true);
					conn.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "push-listen-" + port);
		t.setDaemon(true);
		t.start();
	}

	// ---- sessions --------------------------------------------------------------------------

	private void agentID(Socket s, DataInputStream in, OutputStream out) throws Exception {
		ByteBuffer b = expect(in, 0x11);
		b.getInt();
		readStr(b);                       // phone number
		String uniqueKey = readStr(b);
		String agentID = String.format("%020d", seq.getAndIncrement());
		agents.put(agentID, uniqueKey);
		Frame f = new Frame(0x01).i(OK).s(agentID).i(1260).i(21).i(21).i(3);
		out.write(f.bytes());
		out.flush();
	}

	private void registration(Socket s, DataInputStream in, OutputStream out) throws Exception {
		ByteBuffer b = expect(in, 0x12);
		b.getInt();
		String agentID = readStr(b);
		String appName = readStr(b);
		if (!agents.containsKey(agentID)) {
			out.write(new byte[] { 0, 0, 6, 0x04, 0x30, 0x09 });   // unknown agent id
		} else if (appName.isEmpty()) {
			out.write(new byte[] { 0, 0, 6, 0x04, 0x30, 0x08 });   // no application
		} else {
			String regID = DESCrypto.encrypt(agentID + appName + String.format("%06d", seq.getAndIncrement()));
			regIDs.put(regID, agentID);
			out.write(new Frame(0x04).i(OK).s(regID).bytes());
		}
		out.flush();
		readToEnd(in);
	}

	private void session(Socket s, DataInputStream in, OutputStream out) throws Exception {
		ByteBuffer b = expect(in, 0x13);
		String agentID = readStr(b);
		lastSessionPort = s.getLocalPort();
		sessions.add(agentID);
		BlockingQueue<Push> queue = outbox.computeIfAbsent(agentID, k -> new LinkedBlockingQueue<>());
		s.setSoTimeout(200);
		Push p;
		while ((p = queue.poll()) == null) {
			try {
				if (in.read() < 0) return;       // the agent closed the session
			} catch (SocketTimeoutException idle) {
				// still open: wait on
			}
		}
		if (p.type == 5) {
			out.write(new Frame(5).i(0x7001).i(0x1004).s(p.homeIP).bytes());
			out.flush();
			return;
		}
		Frame f = new Frame(p.type).i(OK).i(1).i(0).i(1260).i(21).i(21).i(3).s(p.regID).l(p.msgID).s(p.subTime)
				.i(p.replyType).s(p.pushID).s(p.legacyIP).i(p.legacyPort).s(p.title).s(p.data);
		out.write(f.bytes());
		out.flush();
		s.setSoTimeout(30000);
		ByteBuffer ack = readFrame(in);
		int type = ack.get(3);
		ack.position(4);
		acks.add(new Ack(type, ack.getLong(), ack.getInt()));
	}

	private void readAck(Socket s, DataInputStream in, OutputStream out) throws Exception {
		ByteBuffer b = expect(in, 0x16);
		String pushID = readStr(b);
		String record = pushID + "|" + readStr(b) + "|" + readStr(b) + "|" + readStr(b) + "|" + b.getInt();
		readAcks.add(record);
		out.write(new Frame(0x02).s(pushID).i(OK).bytes());
		out.flush();
		readToEnd(in);
	}

	// ---- frames ----------------------------------------------------------------------------

	private static ByteBuffer readFrame(DataInputStream in) throws IOException {
		byte[] header = new byte[4];
		in.readFully(header);
		int len = ((header[1] & 0xFF) << 8) | (header[2] & 0xFF);
		byte[] frame = new byte[Math.max(len, 4)];
		System.arraycopy(header, 0, frame, 0, 4);
		in.readFully(frame, 4, frame.length - 4);
		return ByteBuffer.wrap(frame);
	}

	private static ByteBuffer expect(DataInputStream in, int type) throws IOException {
		ByteBuffer b = readFrame(in);
		if (b.get(3) != type) throw new IOException("frame type " + b.get(3) + ", expected " + type);
		b.position(4);
		return b;
	}

	private static String readStr(ByteBuffer b) {
		byte[] v = new byte[b.getShort() & 0xFFFF];
		b.get(v);
		return new String(v, StandardCharsets.UTF_8);
	}

	private static void readToEnd(InputStream in) {
		try {
			while (in.read() >= 0) { }
		} catch (IOException ignored) { }
	}

	private static class Frame {
		private final ByteArrayOutputStream o = new ByteArrayOutputStream();
		Frame(int type) { o.write(0); o.write(0); o.write(0); o.write(type); }
		Frame i(int v) { o.writeBytes(ByteBuffer.allocate(4).putInt(v).array()); return this; }
		Frame l(long v) { o.writeBytes(ByteBuffer.allocate(8).putLong(v).array()); return this; }
		Frame s(String v) {
			byte[] b = v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8);
			o.write(b.length >> 8); o.write(b.length); o.writeBytes(b);
			return this;
		}
		byte[] bytes() {
			byte[] b = o.toByteArray();
			b[1] = (byte) (b.length >> 8);
			b[2] = (byte) b.length;
			return b;
		}
	}

	private static SSLContext selfSignedContext() throws Exception {
		File store = File.createTempFile("push-standin", ".p12");
		store.delete();
		store.deleteOnExit();
		char[] pass = "push-standin".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "push",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "30", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", new String(pass), "-keypass", new String(pass))
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) throw new IOException("keytool failed");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/**
	 * Runs the stand-in by hand. Commands on stdin:
	 *   push REGID PUSHID TITLE DATA   (send a push; REGID as list shows it, PUSHID of 20 characters,
	 *                                   DATA the ^-separated fields)
	 *   list                           (agents, registration ids, acks and read acks so far)
	 *   quit
	 */
	public static void main(String[] args) throws Exception {
		PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("push stand-in on 127.0.0.1: 9000/9001 TLS, 8000/8001, 9600");
		Scanner sc = new Scanner(System.in, StandardCharsets.UTF_8);
		while (sc.hasNextLine()) {
			String[] cmd = sc.nextLine().trim().split(" ", 5);
			if (cmd[0].equals("push") && cmd.length == 5) {
				Push p = new Push();
				p.regID = cmd[1];
				p.pushID = cmd[2];
				p.title = cmd[3];
				p.data = cmd[4];
				p.msgID = server.seq.getAndIncrement();
				server.push(p);
			} else if (cmd[0].equals("list")) {
				System.out.println("agents " + server.agents.keySet() + "\nregIDs " + server.regIDs.keySet()
						+ "\nacks " + server.acks + "\nreadAcks " + server.readAcks);
			} else if (cmd[0].equals("quit")) {
				break;
			}
		}
		server.stop();
		System.exit(0);
	}
}
