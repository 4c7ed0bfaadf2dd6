// Stands in for the server protocol's discussion message parser (body format: TroopTempTalk.TLVMessageGenerater).
package LocalDiscussionMsg;

import MessageSvcPack.stConfMsgRecord;
import OnlinePushPack.MsgInfo;
import TroopTempTalk.PkgTools;
import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.module.transfile.TransfileUtile;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DiscussionMsg {
	public long discussUin;
	public long senderUin;
	public long msgSeq;
	public long infoSeq;
	public int font;
	public byte[] msgBody;

	public static DiscussionMsg parseDiscussionMsgRecord(stConfMsgRecord record) {
		DiscussionMsg msg = parseDiscussionMsgRecord(record.msgType, record.msgContent);
		if (msg != null) {
			msg.discussUin = record.confUin;
			msg.senderUin = record.senderUin;
			msg.msgSeq = record.msgSeq;
			msg.infoSeq = record.infoSeq;
		}
		return msg;
	}

	public static DiscussionMsg parseDiscussionMsgRecord(short msgType, byte[] body) {
		if (body == null)
			return null;
		DiscussionMsg msg = new DiscussionMsg();
		msg.msgBody = body;
		for (int off = 0; off + 3 <= body.length; off += 3 + itemLength(body, off)) {
			if (body[off] == 1 && itemLength(body, off) == 4)
				msg.discussUin = PkgTools.getLongData(body, off + 3);
		}
		return msg;
	}

	public List toMessageRecords(stConfMsgRecord record, String selfUin) {
		return toMessageRecords(selfUin, record.msgTime, record.msgType);
	}

	public List toMessageRecords(MsgInfo info, String selfUin) {
		return toMessageRecords(selfUin, info.msgTime, info.msgType);
	}

	private static int itemLength(byte[] b, int off) {
		return ((b[off + 1] & 0xff) << 8) | (b[off + 2] & 0xff);
	}

	// One record per text, picture or voice item of the body.
	private List toMessageRecords(String selfUin, long time, int msgType) {
		ArrayList list = new ArrayList();
		for (int off = 0; off + 3 <= msgBody.length; off += 3 + itemLength(msgBody, off)) {
			int tag = msgBody[off];
			int len = itemLength(msgBody, off);
			if ((tag != 2 && tag != 3) || off + 3 + len > msgBody.length)
				continue;
			byte[] value = new byte[len];
			PkgTools.copyData(value, 0, msgBody, off + 3, len);
			MessageRecord record = new MessageRecord();
			record.selfuin = selfUin;
			record.frienduin = String.valueOf(discussUin);
			record.senderuin = String.valueOf(senderUin);
			record.time = time;
			record.msgseq = (int) time;
			record.shmsgseq = (int) msgSeq;
			record.msgid = time * 1000L + list.size();
			record.msgtype = msgType;
			record.istroop = 2000;
			record.isread = false;
			record.issend = record.senderuin.equals(selfUin);
			record.msgstatus = 0;
			if (tag == 2) {
				record.msgtag = "0";
				record.msg = new String(EmoWindow.encodeEmo(value), StandardCharsets.UTF_8);
			} else {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
					String md5 = in.readUTF();
					in.skipBytes(14);
					in.readUTF();
					boolean voice = in.readShort() >= 0;
					record.msg = TransfileUtile.makeTransFileProtocolData(md5, 0L, voice ? 2 : 1, false);
					record.msgtag = voice ? "2" : "1";
				} catch (IOException e) {
					continue;
				}
			}
			list.add(record);
		}
		return list;
	}
}
