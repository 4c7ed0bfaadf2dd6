// In-process stand-in for the server behind the local-service SDK's send path. State comes from a data file (the
// resource /stubserver.txt, or the file named by the system property stubserver.data; format at the top of
// stubserver.txt); requests are answered by the Handler registered for their service command, replies and pushes are
// delivered to the client's listeners on server threads. Other devices can join it (DeviceLink).
package stubserver;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

	public static final class Account {
		public final String uin;
		public final String password;
		public String nick;
		public int face;

		Account(String[] f) {
			uin = f[0];
			password = f[1];
			nick = f[2];
			face = Integer.parseInt(f[3]);
		}
	}

	private static StubServer instance;

	private final Map<String, List<String[]>> records = new HashMap<String, List<String[]>>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, IBaseActionListener> pushes = new HashMap<String, IBaseActionListener>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final ExecutorService delivery = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private int nextSeq = 1;
	// on a joined device, its link to the serving device's server
	private DeviceLink link;

	public static synchronized StubServer get() {
		if (instance == null) {
			instance = new StubServer();
		}
		return instance;
	}

	// Drops the running server: the next get() starts from the data file again (each test starts from the same state).
	public static synchronized void reset() {
		instance = null;
	}

	private StubServer() {
		if (System.getProperty("stubserver.join") != null) {
			link = DeviceLink.join(this, System.getProperty("stubserver.join"));
			return;
		}
		String file = System.getProperty("stubserver.data");
		try (InputStream in = file != null ? new FileInputStream(file) : StubServer.class.getResourceAsStream("/stubserver.txt")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				records(f[0]).add(Arrays.copyOfRange(f, 1, f.length));
			}
		} catch (IOException e) {
			throw new IllegalStateException("server data " + (file != null ? file : "/stubserver.txt"), e);
		}
		for (String[] f : records("account")) {
			accounts.put(f[0], new Account(f));
		}
		register(BaseConstants.CMD_LOGIN, StubServer::login);
		for (HandlerSet set : ServiceLoader.load(HandlerSet.class)) {
			set.register(this);
		}
		if (System.getProperty("stubserver.port.file") != null) {
			DeviceLink.listen(this, System.getProperty("stubserver.port.file"));
		}
	}

	// The data file's records of one kind (fields after the kind), in file order; handlers may add to them.
	public synchronized List<String[]> records(String kind) {
		List<String[]> list = records.get(kind);
		if (list == null) {
			list = new ArrayList<String[]>();
			records.put(kind, list);
		}
		return list;
	}

	public synchronized Account account(String uin) {
		return accounts.get(uin);
	}

	public synchronized void register(String cmd, Handler handler) {
		handlers.put(cmd, handler);
	}

	// The session id of a logged-in account, else null.
	public synchronized String session(String uin) {
		return sessions.get(uin);
	}

	// The request's wup buffer as a UniPacket.
	public static UniPacket decode(ToServiceMsg request) {
		UniPacket packet = new UniPacket(true);
		packet.setEncodeName("utf-8");
		packet.decode(request.getWupBuffer());
		return packet;
	}

	// Answers request with its command's handler (a failure when none) and hands the reply to its listener.
	public int send(ToServiceMsg request) {
		if (link != null) {
			return link.send(request);
		}
		FromServiceMsg reply = new FromServiceMsg(request.getAppId(), request.getRequestId(), request.uin, request.serviceCmd);
		int seq;
		synchronized (this) {
			seq = nextSeq++;
			reply.setRequestSsoSeq(seq);
			Handler handler = handlers.get(request.serviceCmd);
			if (handler != null) {
				reply.setMsgSuccess();
				try {
					handler.handle(this, request, reply);
				} catch (Exception e) {
					e.printStackTrace();
					reply.setMsgFail();
				}
			}
		}
		deliver(request.actionListener, reply);
		return seq;
	}

	public synchronized void registerPush(String uin, String cmd, IBaseActionListener listener) {
		pushes.put(uin + "/" + cmd, listener);
		if (link != null) {
			link.register(uin, cmd);
		}
	}

	// Hands msg to the listener account uin registered for pushes of cmd; false when it registered none.
	public boolean push(String uin, String cmd, FromServiceMsg msg) {
		IBaseActionListener listener;
		synchronized (this) {
			listener = pushes.get(uin + "/" + cmd);
		}
		if (listener == null) {
			// a joined device's push goes to the server, for the device the account is on
			return link != null && link.push(uin, cmd, msg);
		}
		deliver(listener, msg);
		return true;
	}

	void deliver(final IBaseActionListener listener, final FromServiceMsg msg) {
		if (listener == null) {
			return;
		}
		if (msg.getWupBuffer() != null && !(listener instanceof DeviceLink.Forward)) {
			BaseApplication.addDataCount(msg.getWupBuffer().length);
		}
		delivery.execute(() -> {
			try {
				// as over the service's connection, an answer comes after send() has handed the caller its sequence number
				Thread.sleep(5);
				listener.onActionResult(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	// Log-in: the request carries "pwd", the MD5 of the password's UTF-8 bytes; success answers nick, face, sid.
	private static void login(StubServer server, ToServiceMsg request, FromServiceMsg reply) throws Exception {
		Account account = server.account(request.uin);
		byte[] md5 = (byte[]) decode(request).get("pwd");
		if (account == null || md5 == null
				|| !MessageDigest.isEqual(md5, MessageDigest.getInstance("MD5").digest(account.password.getBytes(StandardCharsets.UTF_8)))) {
			reply.setBusinessFail(BaseConstants.LOGIN_PASSWORD_ERROR, "password error");
			return;
		}
		String sid = Long.toHexString(Double.doubleToLongBits(Math.random()));
		server.sessions.put(account.uin, sid);
		UniPacket answer = new UniPacket(true);
		answer.setEncodeName("utf-8");
		answer.put("nick", account.nick);
		answer.put("face", account.face);
		answer.put("sid", sid);
		reply.putWupBuffer(answer.encode());
	}
}
