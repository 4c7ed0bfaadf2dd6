// Part of the in-process stand-in for the server: picture, voice and file transfers between accounts and client log
// upload (TransService.UploadPhoto / DownloadPhoto / ReqOffFilePack, MessageSvc.SendVoiceReq / SendVoiceResp,
// CliLogSvc.UploadReq). Uploads are kept as upload records keyed by their server path (kinds in stubserver.txt); the
// stand-in has no transfer endpoint, so the addresses it answers are 0.
package stubserver;

import static stubserver.ContactHandlers.answer;
import static stubserver.ContactHandlers.rec;
import static stubserver.ContactHandlers.req;
import static stubserver.ContactHandlers.str;
import static stubserver.ContactHandlers.u32;
import static stubserver.MessageHandlers.deliver;
import static stubserver.MessageHandlers.utf8;

import MessageSvcPack.SvcRequestSendVoiceReq;
import MessageSvcPack.SvcRequestSendVoiceResp;
import MessageSvcPack.SvcResponseSendVoiceReq;
import MessageSvcPack.SvcResponseSendVoiceResp;

import QQService.ReqOffFilePack;
import QQService.ReqOffPicPack;
import QQService.RespOffFilePack;
import QQService.RespOffPicPack;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.report.StrupBuff;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public final class TransferHandlers implements HandlerSet {

	public void register(StubServer server) {
		server.register("TransService.UploadPhoto", TransferHandlers::uploadPhoto);
		server.register("TransService.DownloadPhoto", TransferHandlers::downloadPhoto);
		server.register("TransService.ReqOffFilePack", TransferHandlers::filePack);
		server.register("MessageSvc.SendVoiceReq", TransferHandlers::uploadVoice);
		server.register("MessageSvc.SendVoiceResp", TransferHandlers::voiceSent);
		server.register("CliLogSvc.UploadReq", TransferHandlers::log);
	}

	private static byte[] bytes(ByteBuffer in, int length) {
		byte[] b = new byte[length];
		in.get(b);
		return b;
	}

	private static byte[] md5(byte[] data) throws Exception {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	// Keeps upload|path|owner|peer|name|size|hex(md5). The id is the file's MD5 (or one of owner, name and size), its
	// path "/" + hex(id); returns the record and whether that path was stored already.
	private static String[] store(StubServer s, String owner, String peer, String name, long size, byte[] md5, boolean[] existed)
			throws Exception {
		byte[] id = md5 != null && md5.length > 0 ? md5 : md5(utf8(owner + "/" + name + "/" + size));
		String path = "/" + HexUtil.bytes2HexStr(id);
		String[] old = rec(s, "upload", path);
		existed[0] = old != null;
		s.records("upload").remove(old);
		String[] f = { path, owner, peer, name, String.valueOf(size), HexUtil.bytes2HexStr(id) };
		s.records("upload").add(f);
		return f;
	}

	// Answer bodies start with the sub command, the request's id and an empty text.
	private static ByteBuffer body(int subCmd, ToServiceMsg request) {
		return ByteBuffer.allocate(1024).put((byte) subCmd).putInt(StubServer.decode(request).getRequestId()).putShort((short) 0);
	}

	private static ByteBuffer put(ByteBuffer out, String text) {
		byte[] b = utf8(text);
		return out.putShort((short) b.length).put(b);
	}

	private static byte[] done(ByteBuffer out) {
		return Arrays.copyOf(out.array(), out.position());
	}

	// Buffer: 1, sender, receiver, 3 dwords, head, size, md5, name (each 2-byte length first), 4 bytes, tail.
	private static void uploadPhoto(StubServer s, ToServiceMsg request, FromServiceMsg reply) throws Exception {
		ReqOffPicPack req = req(request, "ReqOffPicPack", new ReqOffPicPack());
		ByteBuffer in = ByteBuffer.wrap(req.buffer);
		in.get();
		String from = u32(in), to = u32(in);
		in.position(21);
		bytes(in, in.getShort());
		long size = in.getInt() & 0xffffffffL;
		byte[] md5 = bytes(in, in.getShort());
		String name = new String(bytes(in, in.getShort()), StandardCharsets.UTF_8);
		RespOffPicPack resp = new RespOffPicPack();
		if (s.account(to) == null) {
			resp.replyCode = 1;
		} else {
			boolean[] existed = new boolean[1];
			String[] f = store(s, from, to, name, size, md5, existed);
			ByteBuffer out = put(body(1, request).putInt(0).putShort((short) 0), f[0]);
			byte[] key = HexUtil.hexStr2Bytes(f[5]);
			out.putShort((short) key.length).put(key).put((byte) (existed[0] ? 1 : 0)).putInt((int) size).putInt(0);
			resp.body = done(out);
		}
		answer(reply, "RespOffPicPack", resp);
	}

	// Buffer: 2, peer, 1, path (2-byte length first), 4 + 2 bytes. Answers address, path as domain, md5, size, format.
	private static void downloadPhoto(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqOffPicPack req = req(request, "ReqOffPicPack", new ReqOffPicPack());
		ByteBuffer in = ByteBuffer.wrap(req.buffer);
		in.position(9);
		String[] f = rec(s, "upload", new String(bytes(in, in.getShort()), StandardCharsets.UTF_8));
		RespOffPicPack resp = new RespOffPicPack();
		if (f == null) {
			resp.replyCode = 1;
		} else {
			byte[] key = HexUtil.hexStr2Bytes(f[5]);
			ByteBuffer out = put(body(2, request).putInt(0).putShort((short) 0), f[0]).putShort((short) key.length).put(key);
			out.putInt((int) Long.parseLong(f[4])).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0);
			resp.body = done(out);
		}
		answer(reply, "RespOffPicPack", resp);
	}

	// Buffer 3 (download): 3, 6, 3 words, path; answers sub command 3 with the stored file. Buffer 6 (signature): 6,
	// peer; answers 6 with the signature for sending to peer. Buffer 2 (report): 2, result, peer, path; a result
	// other than 0 from the file's receiver tells its sender (type 169: 2, 1 received / 2 refused).
	private static void filePack(StubServer s, ToServiceMsg request, FromServiceMsg reply) throws Exception {
		ReqOffFilePack req = req(request, "ReqOffFilePack", new ReqOffFilePack());
		ByteBuffer in = ByteBuffer.wrap(req.buffer);
		byte type = in.get();
		RespOffFilePack resp = new RespOffFilePack();
		if (type == 6) {
			byte[] sig = md5(utf8(request.uin + "/" + u32(in) + "/" + s.session(request.uin)));
			resp.body = done(body(6, request).putShort((short) sig.length).put(sig));
		} else {
			byte result = in.get();
			if (type == 2) {
				u32(in);
			} else {
				in.position(8);
			}
			String[] f = rec(s, "upload", new String(bytes(in, in.getShort()), StandardCharsets.UTF_8));
			if (f == null || type != 2 && type != 3) {
				resp.replyCode = 1;
			} else if (type == 2) {
				if (result != 0 && request.uin.equals(f[2])) {
					deliver(s, f[1], f[2], 169, 0, new byte[] { 2, (byte) (result == 3 ? 1 : 2) });
				}
				resp.body = done(body(2, request));
			} else {
				byte[] key = HexUtil.hexStr2Bytes(f[5]);
				ByteBuffer out = body(3, request).put((byte) 0).putLong(0).put((byte) 0).putInt((int) (System.currentTimeMillis() / 1000L));
				put(put(out, f[3]), f[0]).put((byte) 0).put((byte) key.length).put(key).putShort((short) 0).put((byte) 0);
				resp.body = done(out.putInt((int) Long.parseLong(f[4])).putInt(0).putShort((short) 0).putLong(0));
			}
		}
		answer(reply, "RespOffFilePack", resp);
	}

	// ftnMsg: 1, 4 bytes, client key twice, version, size, name (2-byte lengths), md5 twice (1-byte length), operator.
	// Answers channel 1 and the upload: 1, size, name, path, extension (2-byte lengths), seq, port, url.
	private static void uploadVoice(StubServer s, ToServiceMsg request, FromServiceMsg reply) throws Exception {
		SvcRequestSendVoiceReq req = req(request, "req_SendVoiceReq", new SvcRequestSendVoiceReq());
		SvcResponseSendVoiceReq resp = new SvcResponseSendVoiceReq();
		if (s.account(str(req.peerUin)) == null) {
			resp.replyCode = 1;
		} else {
			ByteBuffer in = ByteBuffer.wrap(req.ftnMsg);
			in.position(5);
			bytes(in, in.getShort());
			bytes(in, in.getShort());
			in.getShort();
			long size = in.getInt() & 0xffffffffL;
			String name = new String(bytes(in, in.getShort()), StandardCharsets.UTF_8);
			String[] f = store(s, str(req.uin), str(req.peerUin), name, size, bytes(in, in.get()), new boolean[1]);
			ByteBuffer out = put(put(ByteBuffer.allocate(1024).put((byte) 1).putInt((int) size), name), f[0]);
			resp.channel = 1;
			resp.msgBuffer = done(out.putShort((short) 0).putInt(StubServer.decode(request).getRequestId()).putShort((short) 0)
					.putShort((short) 0));
		}
		answer(reply, "resp_SendVoiceReq", resp);
	}

	// The sender tells the peer its file is uploaded: delivered as type 169.
	private static void voiceSent(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSendVoiceResp req = req(request, "req_SendVoiceResp", new SvcRequestSendVoiceResp());
		SvcResponseSendVoiceResp resp = new SvcResponseSendVoiceResp();
		resp.replyCode = deliver(s, str(req.peerUin), str(req.uin), 169, 0, req.msgData) ? 0 : 1;
		answer(reply, "resp_SendVoiceResp", resp);
	}

	// Kept as clilog|uin|tag|hex(entry); the client reads no answer.
	private static void log(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		StrupBuff req = req(request, "Data", new StrupBuff());
		for (Map.Entry<String, ArrayList<byte[]>> e : req.logstring.entrySet()) {
			for (byte[] entry : e.getValue()) {
				s.records("clilog").add(new String[] { request.uin, e.getKey(), HexUtil.bytes2HexStr(entry) });
			}
		}
	}
}
