// Part of the in-process stand-in for the server: the file transfer servers. An HTTP server on 127.0.0.1 (any free
// port), started with the server stand-in, keeps uploads in memory and serves them; its address goes into the system
// property padqq.transfer.server, which the app reads to reach the transfer addresses its code names; its base
// also goes into lbs.maps.url, for the map services MapServer answers under /maps/. It speaks:
// - friend uploads: POST ...?filekey=K with a "Range: bytes=N-" header, body the bytes from N; answers the headers
//   User-ReturnCode 0 and Range (bytes received so far);
// - downloads: GET .../K or ...?pic=K, whole (200) or from a "Range: bytes=N-" (206), of uploads and of the data's
//   "file" records (chat backgrounds, upgrade packages);
// - reports (POST .../report/...): answered "0";
// - group uploads: the packets of the app's GroupPicMsgPkger, encrypted with the session key that
//   TransService.ReqGetSign (answered here) gave with the signature they carry.
package stubserver;

import QQService.ReqGetSign;
import QQService.RespGetSign;

import com.qq.taf.jce.HexUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.Cryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class FileServer implements HandlerSet {

	private static final int BLOCK = 8192;
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static final Map<String, byte[]> keys = new ConcurrentHashMap<String, byte[]>();
	// group uploads by transfer id: name, then the bytes so far
	private static final Map<Integer, Object[]> transfers = new ConcurrentHashMap<Integer, Object[]>();
	private static int nextTransfer = 1;

	public void register(StubServer server) {
		server.register("TransService.ReqGetSign", FileServer::sign);
		// file|name|size|text: a file served from the start, its text, else size zero bytes
		for (String[] f : server.records("file")) {
			files.put(f[0], f[2].length() > 0 ? f[2].getBytes(java.nio.charset.StandardCharsets.UTF_8) : new byte[Integer.parseInt(f[1])]);
		}
		final HttpServer[] http = new HttpServer[1];
		// started from a daemon thread, so the server's own threads don't keep the process alive
		Thread starter = new Thread(() -> {
			try {
				http[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				http[0].setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-file-server");
					t.setDaemon(true);
					return t;
				}));
				http[0].createContext("/", FileServer::serve);
				http[0].createContext("/maps/", MapServer::serve);
				http[0].start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.setProperty("padqq.transfer.server", "127.0.0.1:" + http[0].getAddress().getPort());
		System.setProperty("lbs.maps.url", "http://127.0.0.1:" + http[0].getAddress().getPort());
	}

	// The account's transfer signature and its session key.
	private static void sign(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ContactHandlers.req(request, "ReqGetSign", new ReqGetSign());
		RespGetSign resp = new RespGetSign();
		SecureRandom random = new SecureRandom();
		resp.sign = new byte[32];
		resp.key = new byte[16];
		random.nextBytes(resp.sign);
		// printable, since the app carries the key in the text of group picture messages
		for (int i = 0; i < resp.key.length; i++) {
			resp.key[i] = (byte) ('a' + random.nextInt(26));
		}
		keys.put(HexUtil.bytes2HexStr(resp.sign), resp.key);
		ContactHandlers.answer(reply, "RespGetSign", resp);
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static long rangeStart(HttpExchange ex) {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			return -1;
		}
		return Long.parseLong(range.substring(6, range.indexOf('-')));
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String query = ex.getRequestURI().getRawQuery();
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] body = readAll(ex.getRequestBody());
				String fileKey = param(query, "filekey");
				if (fileKey != null) {
					upload(ex, fileKey.replace("/", "").replace("%2F", ""), body);
				} else if (ex.getRequestURI().getPath().contains("/report/")) {
					// device reports: "0" takes them
					answer(ex, 200, "0".getBytes());
				} else {
					answer(ex, 200, group(body));
				}
				return;
			}
			String name = param(query, "pic");
			if (name == null) {
				String path = ex.getRequestURI().getPath();
				name = path.substring(path.lastIndexOf('/') + 1);
			}
			byte[] file = files.get(name);
			if (file == null) {
				answer(ex, 404, new byte[0]);
				return;
			}
			long from = rangeStart(ex);
			if (from >= 0) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
				answer(ex, 206, Arrays.copyOfRange(file, (int) Math.min(from, file.length), file.length));
			} else {
				answer(ex, 200, file);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer(ex, 400, new byte[0]);
		}
	}

	private static void upload(HttpExchange ex, String key, byte[] body) throws IOException {
		long from = Math.max(rangeStart(ex), 0);
		synchronized (files) {
			byte[] old = files.getOrDefault(key, new byte[0]);
			byte[] file = Arrays.copyOf(old, (int) Math.max(old.length, from + body.length));
			System.arraycopy(body, 0, file, (int) from, body.length);
			files.put(key, file);
		}
		ex.getResponseHeaders().set("User-ReturnCode", "0");
		ex.getResponseHeaders().set("Range", String.valueOf(from + body.length));
		answer(ex, 200, new byte[0]);
	}

	// One group packet: 21-byte head (command at 5, uin at 9), 2-byte signature length, signature, encrypted body, 3.
	private static byte[] group(byte[] pkg) {
		ByteBuffer in = ByteBuffer.wrap(pkg);
		short seq = in.getShort(3);
		short cmd = in.getShort(5);
		int uin = in.getInt(9);
		int sigLen = in.getShort(21);
		byte[] key = keys.get(HexUtil.bytes2HexStr(Arrays.copyOfRange(pkg, 23, 23 + sigLen)));
		ByteBuffer body = ByteBuffer.wrap(new Cryptor().decrypt(Arrays.copyOfRange(pkg, 23 + sigLen, pkg.length - 1), key));
		ByteBuffer out = ByteBuffer.allocate(16);
		short answerCmd;
		if (cmd == 95) {
			// one server, 203.0.113.20:8080 (the address bytes reversed), reached through the same setting as the others
			answerCmd = 96;
			out.putShort((short) 0).putShort((short) 8).putShort((short) 1).put(new byte[] { 20, 113, 0, (byte) 203 }).putShort((short) 8080);
		} else if (cmd == 97) {
			answerCmd = 98;
			body.position(16 + body.getShort(14));
			byte[] name = new byte[body.getShort()];
			body.get(name);
			int id;
			synchronized (transfers) {
				id = nextTransfer++;
			}
			transfers.put(id, new Object[] { new String(name), new ByteArrayOutputStream() });
			out.putInt(id).putShort((short) 0).putShort((short) BLOCK).putShort((short) 0);
		} else {
			answerCmd = 100;
			int id = body.getInt(0);
			boolean last = body.getShort(4) == 1;
			byte[] data = new byte[body.getShort(8)];
			body.position(10);
			body.get(data);
			Object[] t = transfers.get(id);
			ByteArrayOutputStream file = (ByteArrayOutputStream) t[1];
			file.write(data, 0, data.length);
			if (last) {
				files.put((String) t[0], file.toByteArray());
				transfers.remove(id);
			}
			out.putInt(id).putShort((short) 0).putShort((short) 0);
		}
		byte[] enc = new Cryptor().encrypt(Arrays.copyOf(out.array(), out.position()), key);
		ByteBuffer reply = ByteBuffer.allocate(22 + enc.length);
		reply.put((byte) 2).putShort((short) (22 + enc.length)).putShort(seq).putShort(answerCmd).putShort((short) 0).putInt(uin)
				.put((byte) 1).put(new byte[7]).put(enc).put((byte) 3);
		return reply.array();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
