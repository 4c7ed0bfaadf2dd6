// Stands in for the server protocol's TroopTempTalk message body builder.
package TroopTempTalk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TLVMessageGenerater {
	// Troop temp talk body, as the receiver reads it (msgType 8): sender uin(4) troop uin(4) text.
	// The receiver uin travels in SvcRequestSendMsg.toUin.
	public static byte[] generateMsg(long fromUin, long troopUin, long toUin, byte[] text) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			out.writeInt((int) fromUin);
			out.writeInt((int) troopUin);
			if (text != null)
				out.write(text);
		} catch (IOException e) {
		}
		return bos.toByteArray();
	}

	// Discussion bodies are TLV items: tag(1) length(2) value. Tag 1 discussion uin(4), 2 text,
	// 3 picture or voice (md5, transId, ip, port, session key, ptt time; ptt time -1 is a picture).
	public static byte[] generateDiscussTxtMsg(long discussUin, byte[] text) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			writeUin(out, discussUin);
			writeItem(out, 2, text == null ? new byte[0] : text);
		} catch (IOException e) {
		}
		return bos.toByteArray();
	}

	public static byte[] generateDiscussPicPttMsg(long discussUin, String md5, long transId, long ip, long port, String sessionKey, short pttTime) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			ByteArrayOutputStream item = new ByteArrayOutputStream();
			DataOutputStream v = new DataOutputStream(item);
			v.writeUTF(md5 == null ? "" : md5);
			v.writeLong(transId);
			v.writeInt((int) ip);
			v.writeShort((int) port);
			v.writeUTF(sessionKey == null ? "" : sessionKey);
			v.writeShort(pttTime);
			writeUin(out, discussUin);
			writeItem(out, 3, item.toByteArray());
		} catch (IOException e) {
		}
		return bos.toByteArray();
	}

	private static void writeUin(DataOutputStream out, long uin) throws IOException {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		new DataOutputStream(v).writeInt((int) uin);
		writeItem(out, 1, v.toByteArray());
	}

	private static void writeItem(DataOutputStream out, int tag, byte[] value) throws IOException {
		out.writeByte(tag);
		out.writeShort(value.length);
		out.write(value);
	}
}
