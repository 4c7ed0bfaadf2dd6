// Part of the in-process stand-in for the server: text messages that another account sends some time after the
// recipient logs in (the other side of a conversation, for runs of what the app does when a message arrives, e.g.
// while it is in the background). Record: latermsg|toUin|fromUin|seconds|text   sent once, seconds after toUin's log-in.
package stubserver;

import java.nio.charset.StandardCharsets;

public final class LaterMessages implements HandlerSet {

	public void register(StubServer server) {
		for (String[] f : server.records("latermsg")) {
			Thread later = new Thread(() -> {
				try {
					while (!MessageHandlers.live(server, f[0])) {
						Thread.sleep(200);
					}
					Thread.sleep(Long.parseLong(f[2]) * 1000L);
					MessageHandlers.deliver(server, f[0], f[1], 1, 0, f[3].getBytes(StandardCharsets.UTF_8));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}, "stub-later-message");
			later.setDaemon(true);
			later.start();
		}
	}
}
