package com.tencent.padqq.module.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.module.chat.ChatMessageItem.MessageItemType;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.ptt.Ptt;
import com.tencent.padqq.module.transfile.TransfileUtile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the chat jobs rest on: emoticon codes, the kind of row each message gets, the length of a voice clip. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@Test
	public void emoticonsAreSymbolsOnScreenCodesInStoreAndTwoBytesOnTheWire() {
		String stored = EmoWindow.symbol2EmoCode("Hi [emo003]é!");
		assertEquals("Hi \u0014\u0003é!", stored);
		assertEquals("Hi [emo003]é!", EmoWindow.EmoCode2Symbol(stored));
		// no built-in emoticon 107: the symbol stays text
		assertEquals("[emo107]", EmoWindow.symbol2EmoCode("[emo107]"));
		byte[] wire = EmoWindow.decodeEmo(stored);
		assertArrayEquals(new byte[] { 'H', 'i', ' ', 0x14, 0x03, (byte) 0xc3, (byte) 0xa9, '!' }, wire);
		assertEquals(stored, new String(EmoWindow.encodeEmo(wire), StandardCharsets.UTF_8));
	}

	private static MessageItemType kind(String friend, String msg, boolean sent, int msgType) {
		MessageRecord r = new MessageRecord();
		r.selfuin = "10001";
		r.frienduin = r.senderuin = friend;
		r.msg = msg;
		r.issend = sent;
		r.msgtype = msgType;
		return ChatMessageItem.getMessageItemType(new QQMessage(r));
	}

	@Test
	public void eachMessageGetsTheRowOfItsKind() {
		assertEquals(MessageItemType.Chat_Receive_Txt, kind("10002", "hello", false, 0));
		assertEquals(MessageItemType.Chat_Send_Txt, kind("10002", "hello", true, 0));
		String map = "http://maps.google.com/maps?q=22.5,114.0&iwoc=A&hl=zh-CN (Shenzhen)";
		assertEquals(MessageItemType.Chat_Send_LBS, kind("10002", map, true, 0));
		assertEquals(MessageItemType.Chat_Receive_LBS, kind("10002", map, false, 0));
		assertEquals(MessageItemType.Chat_Send_Pic, kind("10002", TransfileUtile.makeTransFileProtocolData("/a.jpg", 0L, 1, true), true, 0));
		assertEquals(MessageItemType.Chat_Receive_Ptt, kind("10002", TransfileUtile.makeTransFileProtocolData("/a.amr", 0L, 2, true), false, 0));
		// transfers of other kinds (9-11) are shown as text
		assertEquals(MessageItemType.Chat_Send_Txt, kind("10002", TransfileUtile.makeTransFileProtocolData("/a.doc", 0L, 5, true), true, 0));
		assertEquals(MessageItemType.Chat_Sys_Message, kind("10000", "notice", false, 0));
		assertEquals(MessageItemType.Chat_Discussion_Member_Changed, kind("4000001", "joined", false, 524));
	}

	private static String clip(String header, int frames) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), frames + ".amr");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(header.getBytes(StandardCharsets.ISO_8859_1));
			byte[] frame = new byte[32];
			frame[0] = 0x3c;
			for (int i = 0; i < frames; i++)
				out.write(frame);
		}
		return f.getPath();
	}

	@Test
	public void aVoiceClipLastsTwentyMillisecondsAFrame() throws Exception {
		assertEquals(0, Ptt.getAmrFilePlayTime(clip("#!AMR\n", 49)));
		assertEquals(1, Ptt.getAmrFilePlayTime(clip("#!AMR\n", 50)));
		assertEquals(3, Ptt.getAmrFilePlayTime(clip("#!AMR\n", 150)));
		assertEquals(0, Ptt.getAmrFilePlayTime(clip("RIFF..", 150)));
		assertEquals(0, Ptt.getAmrFilePlayTime("/no/such.amr"));
	}
}
