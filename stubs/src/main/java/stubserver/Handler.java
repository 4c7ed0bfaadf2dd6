// Part of the in-process stand-in for the server: answers one service command.
package stubserver;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

public interface Handler {

	// reply comes set to success; the handler fills its wup buffer (or marks it failed). Runs with the server locked.
	void handle(StubServer server, ToServiceMsg request, FromServiceMsg reply) throws Exception;
}
