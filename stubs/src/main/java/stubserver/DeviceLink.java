// Part of the in-process stand-in for the server: lets other devices (other runs of the start, `start.sh --join`) use the
// server of the first run. The first run listens on a free loopback port and writes the port to a file (system property
// stubserver.port.file); a run given that file (system property stubserver.join) sends its requests, push registrations
// and pushes to that server and gets back the answers, replies and pushes, and the file server's addresses. A frame is
// a kind byte, a call id, the length of a marshalled Parcel and the Parcel.
package stubserver;

import android.os.Parcel;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DeviceLink {

	private static final byte SEND = 1, REGISTER = 2, PUSH = 3, ANSWER = 4, REPLY = 5, ADDRESSES = 6;
	private static final String[] ADDRESS_PROPERTIES = { "padqq.transfer.server", "lbs.maps.url" };

	private final StubServer server;
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final AtomicInteger nextCall = new AtomicInteger(1);
	private final Map<Integer, CompletableFuture<Integer>> answers = new ConcurrentHashMap<Integer, CompletableFuture<Integer>>();
	private final Map<Integer, IBaseActionListener> replies = new ConcurrentHashMap<Integer, IBaseActionListener>();

	// On the serving device, forwards a reply or push to the joined device; the joined device counts its traffic.
	final class Forward implements IBaseActionListener {
		private final byte kind;
		private final int call;
		private final String uin;
		private final String cmd;

		Forward(byte kind, int call, String uin, String cmd) {
			this.kind = kind;
			this.call = call;
			this.uin = uin;
			this.cmd = cmd;
		}

		public void onActionResult(FromServiceMsg msg) {
			Parcel p = Parcel.obtain();
			p.writeString(uin);
			p.writeString(cmd);
			msg.writeToParcel(p, 0);
			write(kind, call, p);
		}
	}

	private DeviceLink(StubServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	// The serving side: accepts devices on a free loopback port, written to portFile.
	static void listen(final StubServer server, String portFile) {
		try {
			final ServerSocket listener = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
			Files.write(Paths.get(portFile), String.valueOf(listener.getLocalPort()).getBytes(StandardCharsets.UTF_8));
			daemon("stub-server-devices", () -> {
				while (true) {
					try {
						DeviceLink link = new DeviceLink(server, listener.accept());
						Parcel p = Parcel.obtain();
						for (String name : ADDRESS_PROPERTIES) {
							p.writeString(System.getProperty(name));
						}
						link.write(ADDRESSES, 0, p);
						daemon("stub-server-device", link::serve);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}
			});
		} catch (IOException e) {
			throw new IllegalStateException("device port file " + portFile, e);
		}
	}

	// The joined side: connects to the server whose port portFile holds and takes its file server's addresses.
	static DeviceLink join(StubServer server, String portFile) {
		try {
			int port = Integer.parseInt(new String(Files.readAllBytes(Paths.get(portFile)), StandardCharsets.UTF_8).trim());
			DeviceLink link = new DeviceLink(server, new Socket(InetAddress.getLoopbackAddress(), port));
			link.in.readByte();
			link.in.readInt();
			Parcel p = link.read();
			for (String name : ADDRESS_PROPERTIES) {
				String value = p.readString();
				if (value != null) {
					System.setProperty(name, value);
				}
			}
			p.recycle();
			daemon("stub-server-link", link::serve);
			return link;
		} catch (IOException e) {
			throw new IllegalStateException("no server to join at " + portFile, e);
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private synchronized void write(byte kind, int call, Parcel p) {
		try {
			byte[] data = p.marshall();
			out.writeByte(kind);
			out.writeInt(call);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			// the other end has gone
		} finally {
			p.recycle();
		}
	}

	// The Parcel of a frame whose kind and call id have been read.
	private Parcel read() throws IOException {
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		Parcel p = Parcel.obtain();
		p.unmarshall(data, 0, data.length);
		p.setDataPosition(0);
		return p;
	}

	private int call(byte kind, Parcel p, int call) {
		CompletableFuture<Integer> answer = new CompletableFuture<Integer>();
		answers.put(call, answer);
		write(kind, call, p);
		try {
			return answer.get();
		} catch (Exception e) {
			return -1;
		} finally {
			answers.remove(call);
		}
	}

	// Joined side: the request goes to the server; its sequence number comes back, its reply later to its listener.
	int send(ToServiceMsg request) {
		int call = nextCall.getAndIncrement();
		if (request.actionListener != null) {
			replies.put(call, request.actionListener);
		}
		Parcel p = Parcel.obtain();
		request.writeToParcel(p, 0);
		return call(SEND, p, call);
	}

	void register(String uin, String cmd) {
		Parcel p = Parcel.obtain();
		p.writeString(uin);
		p.writeString(cmd);
		write(REGISTER, 0, p);
	}

	boolean push(String uin, String cmd, FromServiceMsg msg) {
		Parcel p = Parcel.obtain();
		p.writeString(uin);
		p.writeString(cmd);
		msg.writeToParcel(p, 0);
		return call(PUSH, p, nextCall.getAndIncrement()) == 1;
	}

	private void answer(int call, int value) {
		Parcel p = Parcel.obtain();
		p.writeInt(value);
		write(ANSWER, call, p);
	}

	// Both sides: the frames from the other end, until it goes.
	private void serve() {
		try {
			while (true) {
				byte kind = in.readByte();
				int call = in.readInt();
				Parcel p = read();
				switch (kind) {
				case SEND:
					ToServiceMsg request = ToServiceMsg.CREATOR.createFromParcel(p);
					request.actionListener = new Forward(REPLY, call, null, null);
					answer(call, server.send(request));
					break;
				case REGISTER:
					String uin = p.readString(), cmd = p.readString();
					server.registerPush(uin, cmd, new Forward(PUSH, 0, uin, cmd));
					break;
				case PUSH:
					String to = p.readString(), pushCmd = p.readString();
					boolean delivered = server.push(to, pushCmd, FromServiceMsg.CREATOR.createFromParcel(p));
					if (call != 0) {
						answer(call, delivered ? 1 : 0);
					}
					break;
				case ANSWER:
					CompletableFuture<Integer> answer = answers.get(call);
					if (answer != null) {
						answer.complete(p.readInt());
					}
					break;
				case REPLY:
					p.readString();
					p.readString();
					server.deliver(replies.remove(call), FromServiceMsg.CREATOR.createFromParcel(p));
					break;
				}
				p.recycle();
			}
		} catch (IOException e) {
			// the other end has gone
		} finally {
			for (CompletableFuture<Integer> answer : answers.values()) {
				answer.complete(-1);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
