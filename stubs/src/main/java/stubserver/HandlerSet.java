// Part of the in-process stand-in for the server: a group of handlers, listed in
// META-INF/services/stubserver.HandlerSet and registered when the server starts.
package stubserver;

public interface HandlerSet {

	void register(StubServer server);
}
