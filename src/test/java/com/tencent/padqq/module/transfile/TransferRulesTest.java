/*
 * Checks TransFileProcessor, TransfileUtile and MessageUtil against hand-built inputs. Message
 * contents are parsed into protocol data whose first field is the server path, and an upload
 * answer is parsed into the processor's mFileMsg. Uploads and downloads are stepped one request at
 * a time: each test reads the request the processor last queued from mFileMsg.curRequest, checks
 * its Range header or body, then calls onResponse with a reply built by reply(). That reply makes
 * the processor either queue its next request in curRequest or set a new mFileMsg.status, and the
 * test asserts that status after a whole upload, a stalled upload, and a partial, whole or missing
 * download.
 */
package com.tencent.padqq.module.transfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MessageSvcPack.SvcGetMsgInfo;

import com.tencent.msfqq2011.im.service.message.MessageUtil;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.httputils.HttpCommunicator;
import com.tencent.padqq.utils.httputils.HttpMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules picture and voice transfers rest on: the messages that offer a file, upload in slices,
 * ranged download. Requests queue in an HTTP engine that sends nothing; the test answers them as
 * the transfer server would.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {

	@Before
	public void quietHttp() {
		// Runs before every test, so each test queues its requests into a new HttpCommunicator
		// rather than one still holding requests from an earlier test; the field is set by
		// reflection on the shared QQAppProxy.QQCore.
		ReflectionHelpers.setField(QQAppProxy.QQCore, "httpCommunicator", new HttpCommunicator(RuntimeEnvironment.getApplication(), 2, 20));
	}

	/**
	 * Wraps a message body in an SvcGetMsgInfo of the given type with sender 10001, so a test can
	 * see when parsing replaces the sender, as the online offer does.
	 */
	private static SvcGetMsgInfo message(int type, byte[] content) {
		SvcGetMsgInfo info = new SvcGetMsgInfo();
		info.msgType = type;
		info.fromUin = 10001;
		info.msgContent = content;
		return info;
	}

	/**
	 * Builds the server's answer from a status code and body data. The User-ReturnCode and Range
	 * headers are set only when returnCode is non-null, so download replies (null) carry neither.
	 * In upload replies, range is the number of bytes the server says it now holds, e.g. 1024
	 * after the first slice.
	 */
	private static HttpMsg reply(int code, String returnCode, long range, byte[] data) {
		HttpMsg rsp = new HttpMsg(null, data, null);
		rsp.setResponseCode(code);
		if (returnCode != null) {
			rsp.setHeader("User-ReturnCode", returnCode);
			rsp.setHeader("Range", String.valueOf(range));
		}
		return rsp;
	}

	@Test
	public void messagesThatOfferAFile() throws Exception {
		// an offline picture: 0x16 0x20, sizes as digits, lengths as 'A' + n, then the name and server path
		SvcGetMsgInfo picture = message(9, "\u0016\u0020035100241BB0000000512Fa.jpgE/K01A".getBytes(StandardCharsets.ISO_8859_1));
		// Type 9 with this content counts as a transfer-file message, and the protocol data parsed
		// from it has the server path as its first field.
		assertTrue(TransFileProcessor.isTransFileMsg(picture));
		assertEquals("/K01", TransfileUtile.analysisTransFileProtocolData(TransFileProcessor.analysisTransFileMsg(picture))[0]);
		// a file offered online (type 169): version, name, path, name again, the sender
		byte[] online = { 1, 2, 0, 1, 'a', 4, '/', 'K', '0', '2', 0, 1, 'a', 0, 0, 0x27, 0x12 };
		SvcGetMsgInfo offer = message(169, online);
		assertEquals("/K02", TransfileUtile.analysisTransFileProtocolData(TransFileProcessor.analysisTransFileMsg(offer))[0]);
		// Parsing the online offer replaced the sender set by message(): the content's last four
		// bytes 0, 0, 0x27, 0x12, read big-endian, give 0x2712 = 10002.
		assertEquals(10002, offer.fromUin);
		// a path of 128 bytes or more: its length byte counts up to 255
		byte[] path = new byte[200];
		Arrays.fill(path, (byte) 'p');
		ByteArrayOutputStream longOffer = new ByteArrayOutputStream();
		// Keeps the first six bytes of the short offer, up to and including the path length byte
		// at index 5. Then 200 path bytes take the place of the four of /K02, and everything from
		// index 10 on (name again and sender) is kept.
		longOffer.write(Arrays.copyOf(online, 6));
		longOffer.write(path);
		longOffer.write(Arrays.copyOfRange(online, 10, online.length));
		byte[] longContent = longOffer.toByteArray();
		// (byte) 200 is -56 as a signed Java byte, so both parsers below pass only if they read
		// this length byte as unsigned, giving 200.
		longContent[5] = (byte) 200;
		// MessageUtil and TransFileProcessor each parse the same long offer and must both give the
		// whole 200-byte path.
		assertEquals(new String(path, StandardCharsets.ISO_8859_1), TransfileUtile.analysisTransFileProtocolData(MessageUtil.analysisTransFileMsg(message(169, longContent), new MessageRecord()))[0]);
		assertEquals(new String(path, StandardCharsets.ISO_8859_1), TransfileUtile.analysisTransFileProtocolData(TransFileProcessor.analysisTransFileMsg(message(169, longContent)))[0]);
		// the receiver's answers about an offered file
		assertEquals("对方离线文件接收完成", TransFileProcessor.analysisTransFileMsg(message(169, new byte[] { 2, 1 })));
		assertEquals("对方拒绝接收离线文件", TransFileProcessor.analysisTransFileMsg(message(169, new byte[] { 2, 2 })));
		// cut short: nothing to fetch
		assertNull(TransFileProcessor.analysisTransFileMsg(message(169, Arrays.copyOf(online, 8))));
		assertNull(TransFileProcessor.analysisTransFileMsg(message(9, Arrays.copyOf(picture.msgContent, 20))));
	}

	@Test
	public void theUploadAnswerNamesTheKeyAndTheAddress() {
		TransFileProcessor p = new TransFileProcessor(null, true);
		// kind, size, name, key, extension, seq, port, address (2-byte lengths)
		byte[] answer = { 1, 0, 0, 0, 9, 0, 1, 'a', 0, 3, '/', 'K', '3', 0, 0, 0, 0, 0, 1, 0, 80, 0, 3, 'h', ':', '1' };
		// Read as: kind 1; size 0,0,0,9 = 9; name length 0,1 then 'a'; key length 0,3 then /K3; an
		// empty extension 0,0; seq 0,0,0,1; port 0,80; address length 0,3 then h:1. The key
		// becomes serverPath and the address becomes serverUrl as it stands, without the port.
		p.parseReply(answer);
		assertEquals("/K3", p.mFileMsg.serverPath);
		assertEquals("h:1", p.mFileMsg.serverUrl);
		// Index length-4 is the low byte of the address length (3), so the length becomes 0, and
		// the copy drops the three address bytes. With no address, serverUrl falls back to
		// FILE_UPLOAD_SERVER_URL, overwriting h:1 from the first parse.
		answer[answer.length - 4] = 0;
		p.parseReply(Arrays.copyOf(answer, answer.length - 3));
		assertEquals(TransfileUtile.FILE_UPLOAD_SERVER_URL, p.mFileMsg.serverUrl);
	}

	@Test
	public void aFileGoesUpInAOneKilobyteSliceThenSlicesOfAtMost128() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg");
		byte[] bytes = new byte[300000];
		// The Random is seeded, so the 300000 bytes are the same every run, and the byte-for-byte
		// comparison below catches any slice sent twice, skipped or out of order.
		new Random(1).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		TransFileProcessor p = new TransFileProcessor(null, true);
		// The task points at the file just written; serverUrl and serverPath are filled in by hand
		// in place of an answer read by parseReply.
		p.setTask("10001", "10002", 7, 0, 1, file.getPath());
		p.mFileMsg.serverUrl = "http://files.example/mmu/0";
		p.mFileMsg.serverPath = "/K6";

		// as when the server has said where to upload
		p.mFileMsg.reopenSendStream();
		// Queues the first slice from offset 0; mFileMsg.curRequest holds it for the loop.
		p.sendFile(0);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		int[] sizes = new int[4];
		for (int i = 0; i < 4; i++) {
			HttpMsg req = p.mFileMsg.curRequest;
			// Each slice asks to start where the last reply said the server stands: bytes=0-,
			// bytes=1024-, bytes=132096-, then bytes=263168-.
			assertEquals("bytes=" + sent.size() + "-", req.headers.get("Range"));
			sizes[i] = req.getPostData().length;
			sent.write(req.getPostData());
			// A reply whose Range equals all bytes sent so far makes onResponse queue the next
			// slice in curRequest, which the next pass reads.
			p.onResponse(req, reply(200, "0", sent.size(), null));
		}
		// 1024 + 131072 + 131072 + 36832 = 300000: one 1 KB slice, then 128 KB slices, and the
		// last slice holds what remains.
		assertArrayEquals(new int[] { 1024, 131072, 131072, 36832 }, sizes);
		assertArrayEquals(bytes, sent.toByteArray());
		assertEquals(1003, p.mFileMsg.status);

		// a server that stops taking bytes ends the upload as failed
		p.setTask("10001", "10002", 8, 0, 1, file.getPath());
		// The count left by the finished upload is cleared and the stream reopened, so the first
		// slice starts again at offset 0.
		p.mFileMsg.transferedSize = 0;
		p.mFileMsg.reopenSendStream();
		p.sendFile(0);
		// After a 1024-byte slice the reply says the server holds 0 bytes, i.e. no progress; this
		// single reply is enough for status 1005.
		p.onResponse(p.mFileMsg.curRequest, reply(200, "0", 0, null));
		assertEquals(1005, p.mFileMsg.status);
	}

	@Test
	public void aDownloadArrivesInRangesAndIsRenamedWhenWhole() throws Exception {
		TransFileProcessor p = new TransFileProcessor(null, false);
		p.setTask("10002", "10001", 9, 0, 2, "/K4");
		p.mFileMsg.serverUrl = "http://files.example/mmd/0/K4";
		// fileSize tells the processor when the received bytes make the whole file: here 6 + 4 =
		// 10.
		p.mFileMsg.fileSize = 10;
		// Asks for everything from offset 0 as one open range.
		p.requestRange(0);
		HttpMsg req = p.mFileMsg.curRequest;
		assertEquals("bytes=0-", req.headers.get("Range"));

		// A 206 reply with 6 of the 10 bytes gives status 2002, and the final path stays empty
		// until the file is whole.
		p.onResponse(req, reply(206, null, 0, "hello ".getBytes(StandardCharsets.US_ASCII)));
		assertEquals(2002, p.mFileMsg.status);
		assertFalse(new File(p.mFileMsg.filePath).exists());
		// The second reply comes on the same request object. The 6 + 4 bytes now reach fileSize,
		// so the status becomes 2003, filePath holds both parts in order, and the temporary path
		// is gone.
		p.onResponse(req, reply(206, null, 0, "clip".getBytes(StandardCharsets.US_ASCII)));
		assertEquals(2003, p.mFileMsg.status);
		assertEquals("hello clip", new String(Files.readAllBytes(new File(p.mFileMsg.filePath).toPath()), StandardCharsets.US_ASCII));
		assertFalse(new File(p.mFileMsg.getTempPath()).exists());

		// a file the server no longer has
		p.setTask("10002", "10001", 10, 0, 2, "/K5");
		p.requestRange(0);
		// A 404 for the new task /K5 ends it with status 2005 after a single request.
		p.onResponse(p.mFileMsg.curRequest, reply(404, null, 0, null));
		assertEquals(2005, p.mFileMsg.status);
	}
}
