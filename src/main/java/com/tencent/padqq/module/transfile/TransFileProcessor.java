/*
 * Runs one chat file transfer, image (transType 1) or other file (transType 2), upload or
 * download, over HTTP, and builds or parses the binary and digit-framed packets that go with it.
 * startUpload picks the path from transType and isSend. An upload posts slices through sendFile
 * and sendFilePackage. onResponse reads the byte count the server acknowledges and sends the next
 * slice, or finishes with sendUploadFinishedMessage. A download issues one ranged GET through
 * requestRange, and onResponse appends each 206 chunk to the receive stream. mFileMsg (curRequest,
 * transferedSize, streams) and mIsStop are shared by all of these; onError closes the active
 * stream and calls stopUpload.
 */
package com.tencent.padqq.module.transfile;

import MessageSvcPack.SvcGetMsgInfo;

import com.qq.taf.jce.HexUtil;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.ChatMessageAdapter;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.utils.MD5;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.qphone.base.util.BaseActionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 收发文件的Controller. 通过这个类来接管
 * 发送图片，接收图片，断点续传
 */
public class TransFileProcessor extends BaseTransFileProcessor implements IProcessor
{
	/**
	 * Used only for the slice sent at offset 0 (see sendFile); every later slice is sized by
	 * maxSliceSize.
	 */
	private int sliceSize = 1024;//每片大小1K
	/**
	 * Upper bound for every slice after the first; the last slice may be shorter.
	 */
	private int maxSliceSize = 1024 * 128;//单片块最大128K
	int serviceId = 10002432;
	/**
	 * A zero-length array used only as the monitor in onResponse, so responses for this transfer
	 * are handled one at a time.
	 */
	private int[] lock = new int[0];
	/**
	 * Passed to every QQCore request made here, so replies come back tied to this processor.
	 */
	private BaseActionListener listener = new TransFileListener(this);
	private String logTag = "TransFileProcessor";

	/**
	 * 发送图片的文件类型
	 */
	String[] imageSuffixes = {".bmp", ".jpg", ".gif"};
	/**
	 * Read only in sendUploadFinishedMessage, where it is passed as the channel byte to
	 * sendFileMessage.
	 */
	byte fileChannel;

	/**
	 * The second base-class argument is true here whatever send is; send is forwarded as the
	 * third.
	 */
	public TransFileProcessor(QQMessage q, boolean send) {

		super(q, true, send);
	}

	/**
	 * Hashes only the current slice in transferData, not the whole file, so the bmd5 parameter
	 * changes for each slice.
	 */
	private String getFileMd5(FileMsg file) {
		return MD5.toMD5(file.transferData);
	}

	private String buildConnectUrl(String ip, String ukey, String fileKey, long fileSize, String md5) {
		String url =
				ip + "/?ver=2&ukey=" + ukey + "&filekey=" + fileKey + "&filesize=" + fileSize + "&bmd5=" + md5;

		QLog.v("photo", "getConnectUrl: " + url);

		return url;
	}

	/**
	 * Uploads one slice. The Range header carries file.transferedSize, not pos. curRequest is set
	 * before sendMsg, because onResponse rejects any response whose request is not curRequest and
	 * the answer may come before sendMsg returns.
	 */
	private void sendFilePackage(long pos, long blockSize) {
		// Read once into a local so the checks and the request below all use the same FileMsg.
		FileMsg file = mFileMsg;

		if (file == null || file.sendStream == null) {
			QLog.v("photo", "sendFilePakage sendStream null");

			onError(null, null);
			return;
		}

		// pos and blockSize are narrowed to int here, so this path handles offsets below 2^31. The
		// URL's md5 is computed from these slice bytes.
		file.transferData = readFileChunk(file, (int) pos, (int) blockSize);
		if (file.transferData == null) {
			QLog.v("photo", "sendFilePakage transferData null");

			onError(null, null);
			return;
		}

		QLog.v("photo", "sendFilePakage transferData:" + file.transferData.length);

		HttpMsg req = new HttpMsg(buildConnectUrl(file.serverUrl, file.uKey, file.fileKey, file.fileSize, getFileMd5(file)),
				file.transferData, this);

		req.setRequestProperty("Range", "bytes=" + file.transferedSize + "-");
		req.setRequestMethod("POST");
		req.setPriority(5);
		file.curRequest = req;
		// A result of -1 means the request was not queued; onError then closes the send stream and
		// cancels.
		long result = QQAppProxy.QQCore.getHttpCommunicator().sendMsg(req);
		if (result == -1) {
			onError(null, null);
		}
	}

	/**
	 * Layout: type byte 3, 4-byte uin, 2-byte name length and name, 2-byte key length and key,
	 * 2-byte extension length. For example a 3-byte name and 4-byte key give 1+4+2+3+2+4+2 = 18
	 * bytes.
	 */
	private byte[] buildFileInfoPacket(long otherUin, byte[] strFileName, byte[] strFileKey) {
		int size = 1 // Buffer Type
				+ 4 // otherUin
				+ 2 // FileName Len
				+ (strFileName == null ? 0 : strFileName.length)// 文件名
				+ 2 // FileKey Len
				+ (strFileKey == null ? 0 : strFileKey.length)// 文件key
				+ 2 //Extend Len
				+ 0; //extend;


		byte[] data = new byte[size];

		// Buffer Type
		data[0] = 3;

		// Other Uin
		PkgTools.DWord2Byte(data, 1, otherUin);
		// Offset 5 follows the type byte and the 4-byte uin.
		int index = 5;

		// 文件名长度
		if (strFileName != null) {
			PkgTools.Word2Byte(data, index, (short) strFileName.length);
			PkgTools.copyData(data, index + 2, strFileName, strFileName.length);
			index += strFileName.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// 文件KEY
		if (strFileKey != null) {
			PkgTools.Word2Byte(data, index, (short) strFileKey.length);
			PkgTools.copyData(data, index + 2, strFileKey, strFileKey.length);
			index += strFileKey.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// bytExt is null, so the packet ends with a zero extension length, matching the +0 in
		// size.
		byte[] bytExt = null;
		// 扩展数据的长度
		if (bytExt != null) {
			PkgTools.Word2Byte(data, index, (short) bytExt.length);
			PkgTools.copyData(data, index + 2, bytExt, bytExt.length);
			index += bytExt.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		return data;
	}

	/**
	 * Checks that len bytes starting at offset fit in buf, using subtraction so that offset+len
	 * cannot overflow. For buf.length 10: (8,2) is true, (8,3) is false, and (10,0) is true.
	 */
	private static boolean hasBytes(byte[] buf, int offset, int len) {
		return offset >= 0 && len >= 0 && offset <= buf.length && len <= buf.length - offset;
	}

	/**
	 * Returns a buffer of exactly size bytes, or null on any exception. At pos 0 the stream is
	 * reopened so a retried upload starts from the file's beginning. When pos is behind
	 * transferedSize, the difference is skipped first.
	 */
	private byte[] readFileChunk(FileMsg file, int pos, int size) {
		InputStream input = file.sendStream;
		byte[] result = new byte[size];

		try {
			if (pos == 0) {
				input = file.reopenSendStream();
			}

			if (pos < file.transferedSize) {
				file.sendStream.skip(file.transferedSize - pos);
			}

			input.read(result, 0, size);
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Layout: byte 1, version byte 2, 2-byte length and dest, 1-byte key length and key, 2-byte
	 * extension length, 4-byte seq. A 5-byte dest and 10-byte key give 1+1+2+5+1+10+2+4 = 26
	 * bytes. The key length is one byte, so it keeps only the low 8 bits of longer keys.
	 */
	private byte[] buildOfflinePacket(byte[] dest, byte[] fileKey)
	{
		// 消息长度:
		int msgLen = 1
				+ 1 //  cVer
				+ 2 //  sDstName&sDstNick长度
				+ (dest == null ? 0 : dest.length) //sDstName&sDstNick
				+ 1 //  sFileKey长度
				+ (fileKey == null ? 0 : fileKey.length) // sFileKey
				+ 2 //sExtList长度
				+ 0 // sExtList
				+ 4; // dwSeq;

		byte[] data = new byte[msgLen];

		data[0] = 1;
		data[1] = 2;

		int index = 2;

		// sDstName&sDstNick长度
		if (dest != null) {
			PkgTools.Word2Byte(data, index, (short) dest.length);
			PkgTools.copyData(data, index + 2, dest, dest.length);
			index += dest.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// sFileKey长度
		if (fileKey != null) {
			data[index] = (byte) fileKey.length;
			index += 1;
			PkgTools.copyData(data, index, fileKey, fileKey.length);
			index += fileKey.length;
		} else {
			data[index] = 0;
			index += 1;
		}

		// sExtList长度
		if (0 != 0) {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
			PkgTools.copyData(data, index, null, 0);
			index += 0;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// The trailing dwSeq field is written as zero.
		PkgTools.DWord2Byte(data, index, 0L);
		index += 4;

		return data;
	}

	/**
	 * Returns null whenever the message cannot be parsed. On success it overwrites vMsg.msgContent with
	 * the UTF-8 bytes of the returned text. Every length is checked with hasBytes before it is
	 * copied, so a truncated message ends the parse instead of throwing.
	 */
	public static String analysisTransFileMsg(SvcGetMsgInfo vMsg) {
		byte cVer = 0;
		long dwReserved;

		// 服务器离线文件
		String serverPath = null;

		int nameLen;
		byte[] nameBuf;

		int filePathLen;
		byte[] filePathBuf;

		int sFileNameLen;
		String sFileName;
		long dwUin = 0;

		String protocolData = null;

		// Null input, or a message without content, yields null and leaves vMsg untouched.
		if (vMsg == null || vMsg.msgContent == null) {
			QLog.v("photo", "getFriendPhotoMsg vMsg is null");
			return protocolData;
		}

		byte[] msgHex = vMsg.msgContent;

		QLog.v("photo", "getFileUuid msgHex:" + HexUtil.bytes2HexStr(msgHex));
		// Both branches below read msgHex[0] and msgHex[1], so shorter content is rejected here.
		if (msgHex.length < 2) {
			return protocolData;
		}
		// Type 169 is binary: marker 1, cVer, 2-byte name length and name, 1-byte path length and
		// path, a second 2-byte length and name, then a 4-byte reserved value.
		if (vMsg.msgType == 169) {
			if (msgHex[0] == 1) {
				cVer = msgHex[1];

				int index = 2;
				if (!hasBytes(msgHex, index, 2)) {
					return protocolData;
				}
				nameLen = PkgTools.getShortData(msgHex, index);
				index += 2;
				if (!hasBytes(msgHex, index, nameLen)) {
					return protocolData;
				}
				nameBuf = new byte[nameLen];
				PkgTools.copyData(nameBuf, 0, msgHex, index, nameLen);
				index += nameLen;

				if (!hasBytes(msgHex, index, 1)) {
					return protocolData;
				}
				// The path length is one unsigned byte, so paths run from 0 to 255 bytes.
				filePathLen = msgHex[index] & 0xFF;
				index += 1;
				if (!hasBytes(msgHex, index, filePathLen)) {
					return protocolData;
				}
				filePathBuf = new byte[filePathLen];
				PkgTools.copyData(filePathBuf, 0, msgHex, index, filePathLen);
				index += filePathLen;

				if (!hasBytes(msgHex, index, 2)) {
					return protocolData;
				}
				// The second name overwrites nameBuf; only filePathBuf and dwReserved are used
				// after this block.
				nameLen = PkgTools.getShortData(msgHex, index);
				index += 2;
				if (!hasBytes(msgHex, index, nameLen)) {
					return protocolData;
				}
				nameBuf = new byte[nameLen];
				PkgTools.copyData(nameBuf, 0, msgHex, index, nameLen);
				index += nameLen;

				if (!hasBytes(msgHex, index, 4)) {
					return protocolData;
				}
				dwReserved = PkgTools.getLongData(msgHex, index);
			} else if (msgHex[0] == 2) {
				if (msgHex[1] == 1) {
					try {
						vMsg.msgContent = "对方离线文件接收完成".getBytes("utf-8");
					} catch (UnsupportedEncodingException ex) {

					}

					return "对方离线文件接收完成";
				}
				if (msgHex[1] == 2) {
					try {
						vMsg.msgContent = "对方拒绝接收离线文件".getBytes("utf-8");
					} catch (UnsupportedEncodingException ex) {

					}

					return "对方拒绝接收离线文件";
				}

				cVer = 0;
				dwReserved = 0;
				nameBuf = null;
				filePathBuf = null;
			} else {
				cVer = 0;
				dwReserved = 0;

				nameBuf = null;
				filePathBuf = null;
			}

			if (filePathBuf == null) {
				QLog.v("photo", "analysisFileC2cMsg fail");

				return protocolData;
			}

			// Only a reserved value above 10000 replaces fromUin; smaller values leave the sender
			// as received.
			if (dwReserved > 10000) {
				vMsg.fromUin = dwReserved;
			}

			// Decoded with the platform default charset, unlike the UTF-8 decode in the other
			// branch.
			serverPath = new String(filePathBuf);

			QLog.v("photo", "analysisFileC2cMsg  dwReserved: " + dwReserved + " serverPath:" + serverPath);
		} else {
			// Digit-framed layout: bytes 22 and 32, a 3-digit total length at 2..4, required bytes
			// 49 and 48 at 5..6, a 3-digit size at 7..9, then a selector at index 10.
			if (msgHex[0] == 22 && msgHex[1] == 32) {
				// At least 11 bytes are needed because index 10 is read next.
				if (msgHex.length < 11) {
					return protocolData;
				}
				long dwMsgLen = PkgTools.ascByteToLong(msgHex, 2, 3);
				if (msgHex[5] != 49) {
					return protocolData;
				}
				if (msgHex[6] != 48) {
					return protocolData;
				}

				dwUin = 0;
				long imgSize = PkgTools.ascByteToLong(msgHex, 7, 3);

				int struct_idx = 10;
				if (msgHex[10] == 50) {
					QLog.v("photo", "getFriendPhotoMsg offline file path repeat");
					struct_idx += 1;
				} else if (msgHex[10] == 49) {
					if (!hasBytes(msgHex, 11, 2)) {
						return protocolData;
					}
					struct_idx = 11;
					// Counts here are stored as value plus 65, mirroring
					// sendUploadFinishedMessage. A 36-character name is sent as 101 and read back
					// as 36.
					int wCmd = msgHex[11] - 65;
					struct_idx += 1;
					int cUuidLen = msgHex[12] - 65;
					// Only a 10-digit uin follows, with no path, so serverPath stays null and the
					// method returns null.
					if (cUuidLen == 0) {
						//@cUuid 传输凭据
						struct_idx += 1;
						if (!hasBytes(msgHex, struct_idx, 10)) {
							return protocolData;
						}
						dwUin = PkgTools.ascByteToLong(msgHex, struct_idx, 10);
						struct_idx += 10;
						QLog.v("photo", "getFriendPhotoMsg offline file path fail");
					} else if (cUuidLen == 1) {
						// struct_idx is 13 here, so the uin occupies 13..22 and the name length
						// sits at 23. That is why 11 bytes are required and msgHex[23] can be read
						// directly.
						struct_idx += 1;
						if (!hasBytes(msgHex, struct_idx, 11)) {
							return protocolData;
						}
						dwUin = PkgTools.ascByteToLong(msgHex, struct_idx, 10);
						struct_idx += 10;

						sFileNameLen = msgHex[23] - 65;
						struct_idx += 1;
						if (!hasBytes(msgHex, struct_idx, sFileNameLen)) {
							return protocolData;
						}
						nameBuf = new byte[sFileNameLen];
						PkgTools.copyData(nameBuf, 0, msgHex, struct_idx, sFileNameLen);
						sFileName = new String(nameBuf);
						struct_idx += sFileNameLen;

						if (!hasBytes(msgHex, struct_idx, 1)) {
							return protocolData;
						}
						// A byte below 65 gives a negative length, which hasBytes rejects, ending
						// the parse.
						filePathLen = msgHex[struct_idx] - 65;
						struct_idx += 1;
						if (!hasBytes(msgHex, struct_idx, filePathLen)) {
							return protocolData;
						}
						filePathBuf = new byte[filePathLen];
						PkgTools.copyData(filePathBuf, 0, msgHex, struct_idx, filePathLen);
						struct_idx += filePathLen;

						try {
							serverPath = new String(filePathBuf, "utf-8");
							QLog.v("photo", "getFriendPhotoMsg serverPath:" + serverPath);
						} catch (Exception ex) {
						}
					}
				}

				// The trailing 65 marker is only logged; its absence does not fail the parse.
				if (struct_idx < msgHex.length && msgHex[struct_idx] == 65) {
					QLog.v("photo", "parse down file path success");
				}
				// cVer is 1 for this branch even when no path was parsed.
				cVer = 1;
			}
		}

		// protocolData is built, and msgContent replaced, only when a path was found; otherwise
		// null is returned.
		if (serverPath != null) {
			protocolData =
					TransfileUtile.makeTransFileProtocolData(serverPath, dwUin, cVer, false);
			QLog.v("photo", "getFriendPhotoMsg serverPath:" + protocolData);
			try {
				vMsg.msgContent = protocolData.getBytes("utf-8");
			} catch (Exception ex) {

			}
		}

		return protocolData;
	}

	/**
	 * Layout: type byte, 4-byte length, 2-byte name length and name, 2-byte key length and key,
	 * 2-byte extension length and extension, 4-byte seq, 2-byte port, 2-byte URL length and URL.
	 * With every length zero the minimum reply is 19 bytes.
	 */
	public void parseReply(byte[] reply) {
		if (reply == null || !hasBytes(reply, 0, 1 + 4 + 2)) {
			return;
		}
		byte type = reply[0];
		int index = 1;

		long offFileLength = PkgTools.getLongData(reply, index);
		index += 4;

		int fileNameLength = PkgTools.getShortData(reply, index);
		index += 2;
		// Each check also covers the next fixed-size field, so the following getShortData never
		// reads past the end.
		if (!hasBytes(reply, index, fileNameLength) || !hasBytes(reply, index + fileNameLength, 2)) {
			return;
		}
		byte[] fileNameBytes = new byte[fileNameLength];
		PkgTools.copyData(fileNameBytes, 0, reply, index, fileNameLength);
		index += fileNameBytes.length;

		int fileKeyLength = PkgTools.getShortData(reply, index);
		index += 2;
		if (!hasBytes(reply, index, fileKeyLength) || !hasBytes(reply, index + fileKeyLength, 2)) {
			return;
		}
		byte[] fileKey = new byte[fileKeyLength];
		PkgTools.copyData(fileKey, 0, reply, index, fileKeyLength);
		index += fileKey.length;

		int exBufLength = PkgTools.getShortData(reply, index);
		index += 2;
		// After the extension, 8 bytes must remain for seq, port and the URL length.
		if (!hasBytes(reply, index, exBufLength) || !hasBytes(reply, index + exBufLength, 4 + 2 + 2)) {
			return;
		}
		byte[] exBuf = new byte[exBufLength];
		PkgTools.copyData(exBuf, 0, reply, index, exBufLength);
		index += exBuf.length;

		int seq = (int) PkgTools.getLongData(reply, index);
		index += 4;

		int tcpPort = PkgTools.getShortData(reply, index);
		index += 2;

		int httpUrlLength = PkgTools.getShortData(reply, index);
		index += 2;

		if (!hasBytes(reply, index, httpUrlLength)) {
			return;
		}
		byte[] httpUrlBytes = new byte[httpUrlLength];
		PkgTools.copyData(httpUrlBytes, 0, reply, index, httpUrlLength);
		index += httpUrlBytes.length;
		// Only the key and the URL are kept. The key, decoded with the default charset, becomes
		// both serverPath and fileKey.
		mFileMsg.serverPath = mFileMsg.fileKey = new String(fileKey);
		// An empty URL falls back to the default upload server URL.
		mFileMsg.serverUrl = httpUrlLength > 0 ? new String(httpUrlBytes) : TransfileUtile.FILE_UPLOAD_SERVER_URL;
	}

	/**
	 * Hashes the whole file, then renames the upload to the hex MD5 plus the original extension.
	 * "/sd/a/cat.png" becomes "<md5>.png". A name with no dot, or with its dot at index 0, gets
	 * ".jpg". The 64-character trim runs only when fileMd5 is null. On IOException the transfer
	 * fails through onError.
	 */
	private void uploadFile() {
		String filePath = mFileMsg.filePath;
		// With no "/" in the path, lastIndexOf returns -1 and the whole path is used as the name.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1).trim();

		long fileSize = mFileMsg.fileSize;

		byte[] md5 = null;
		try {
			md5 = MD5.toMD5Byte(new FileInputStream(filePath), fileSize);
			mFileMsg.fileMd5 = PkgTools.toHexStr(md5);
			int pointIndex = fileName.lastIndexOf('.');
			if (pointIndex > 0 && mFileMsg.fileMd5 != null) {
				String postfix = fileName.substring(pointIndex);
				fileName = mFileMsg.fileMd5 + postfix;
			} else if (mFileMsg.fileMd5 != null) {
				fileName = mFileMsg.fileMd5 + ".jpg";
			} else if (fileName.length() > 64) {
				fileName = fileName.substring(fileName.length() - 64);
			}
		} catch (IOException ex) {
			onError(null, null);

			return;
		}

		QQAppProxy.QQCore.requestPhotoUpload(listener, friendUin, taskKey, fileName, fileSize, md5, msgSeq);

		updateStatus(1000);
	}

	public boolean isStopped() {
		return mIsStop;
	}

	@Override
	public void onError(HttpMsg req, HttpMsg rsp) {
		if (mFileMsg.actionType == FileMsg.TYPE_SEND) {
			mFileMsg.closeSendStream();

			mFileMsg.status = 1005;

			updateStatus(1005);
		} else {
			mFileMsg.closeReceiveStream();

			mFileMsg.status = 2005;
			updateStatus(2005);
		}

		stopUpload();
	}

	// 保存签名
	void saveSignature(byte[] data) {
		// Stored in the controller's taskMap under taskKey; getSignature reads the same entry.
		TransFileController.getInstance().taskMap.put(taskKey, data);
	}

	// 获取签名
	private byte[] getSignature() {
		return (byte[]) TransFileController.getInstance().taskMap.get(taskKey);
	}

	/**
	 * Returns the index of the matching suffix, compared case-insensitively and with the dot.
	 * "jpeg" without a dot is mapped to ".jpg" first. ".GIF" gives 2, while an unknown suffix
	 * gives 0, the same as ".bmp".
	 */
	private byte getFileTypeIndex(String fileName) {
		byte nRet = 0;
		if (fileName.compareToIgnoreCase("jpeg") == 0) {
			fileName = ".jpg";
		}
		for (int i = 0; i < imageSuffixes.length; i++) {
			if (fileName.compareToIgnoreCase(imageSuffixes[i]) == 0) {
				nRet = (byte) i;
				break;
			}
		}

		return nRet;
	}

	private void sendUploadFinishedMessage() {
		QLog.v("ptt", "sendUploadFinishedMessage transType: " + transType);
		if (transType == 1) {
			String filePath = mFileMsg.filePath;

			// The same naming rule as uploadFile, so the name sent matches the one used for the
			// upload request.
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1).trim();
			int pointIndex = fileName.lastIndexOf('.');
			if (pointIndex > 0 && mFileMsg.fileMd5 != null) {
				String postfix = fileName.substring(pointIndex);
				fileName = mFileMsg.fileMd5 + postfix;
			} else if (mFileMsg.fileMd5 != null) {
				fileName = mFileMsg.fileMd5 + ".jpg";
			} else if (fileName.length() > 64) {
				fileName = fileName.substring(fileName.length() - 64);
			}

			// The body uses the digit-framed layout that analysisTransFileMsg parses. A
			// 36-character name and a 20-character serverPath give bodySize 36+14+1+20 = 71 and an
			// 82-byte array. The last byte written is at index 24+36+1+20 = 81.
			int bodySize = fileName.length()
					+ 14
					+ 1
					+ mFileMsg.serverPath.length();
			// Lengths are counted in chars and copied as that many bytes, so the name and path are
			// expected to be single-byte in gb2312.
			byte[] body = new byte[bodySize + 11];
			body[0] = 22;
			body[1] = 32;

			PkgTools.intToAscString(bodySize + 11, body, 2, 3, "gb2312");
			body[5] = 49;
			body[6] = 48;
			PkgTools.intToAscString(bodySize, body, 7, 3, "gb2312");
			body[10] = 49;
			body[11] = (byte) (getFileTypeIndex(mFileMsg.fileExtension) + 65);
			// 66 decodes as cUuidLen 1 in the parser, which selects the branch that reads the uin,
			// name and path.
			body[12] = 66;
			PkgTools.longToAscString(mFileMsg.fileSize, body, 13, 10, "gb2312");
			body[23] = (byte) (fileName.length() + 65);
			int offset = 24;
			try {
				PkgTools.copyData(body, offset, fileName.getBytes("gb2312"), fileName.length());
				offset += fileName.length();
			} catch (Exception ex) {

			}

			body[offset] = (byte) (mFileMsg.serverPath.length() + 65);
			offset += 1;

			try {
				PkgTools.copyData(body, offset, mFileMsg.serverPath.getBytes("gb2312"), mFileMsg.serverPath.length());
				offset += mFileMsg.serverPath.length();
			} catch (Exception ex) {

			}

			// The final byte is still zero, so adding 65 leaves the 65 marker that the parser
			// checks after the path.
			body[offset] += 65;

			String tmpBody = null;
			try {
				tmpBody = new String(body, "gb2312");
			} catch (UnsupportedEncodingException ex) {
			}

			QQAppProxy.QQCore.sendFriendMessage(null, this.friendUin, this.taskKey, tmpBody, this.msgSeq, false);
		} else if (transType == 2) {
			String filePath = mFileMsg.filePath;

			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1).trim();
			String strFileKey = mFileMsg.serverPath;
			byte[] bytId;
			byte[] strFilePath;
			byte[] bytFileName;

			byte[] bytFileKey;
			try {
				strFilePath = filePath.getBytes("utf-8");
				bytFileName = fileName.getBytes("utf-8");
				bytFileKey = strFileKey.getBytes();
			} catch (IOException ex) {
				return;
			}

			String tmpId = this.friendUin;
			// The stored signature is sent as the dest field of the offline packet.
			bytId = getSignature();

			byte[] body = buildOfflinePacket(bytId, mFileMsg.serverPath.getBytes());
			QLog.v("ptt", "sendUploadFinishedMessage fileChannel: " + fileChannel + "serverPath: "
					+ mFileMsg.serverPath.getBytes());

			setMsgMode(2);
			// Sets mode 2, sends the offline packet, then reports file event 0 with the server
			// key.
			QQAppProxy.QQCore.sendFileMessage(listener, tmpId, this.taskKey, fileChannel, body, this.msgSeq);
			QQAppProxy.QQCore.reportFileEvent(listener, tmpId, this.taskKey, (byte) 0, strFileKey);
		}
	}

	/**
	 * Type 169 is accepted without looking at the content. Any other type needs at least two
	 * content bytes, which must be 22 and 32.
	 */
	public static boolean isTransFileMsg(SvcGetMsgInfo msg) {
		if (msg.msgType == 169) {
			QLog.v("photo", "isTransFileMsg online");
			return true;
		} else if (msg.msgContent[0] == 22 && msg.msgContent[1] == 32) {
			QLog.v("photo", "isTransFileMsg photo offline");
			return true;
		}

		return false;
	}

	@Override
	public void onInfo(String info) {
	}

	/**
	 * Pausing reports 1004 and resuming reports 2004.
	 */
	public void onPauseChanged(boolean isPause) {
		if (isPause) {
			updateStatus(1004);
		} else {
			updateStatus(2004);
		}
	}

	/**
	 * Layout: type byte 1, otherUin, lUin, three zero dwords (21 bytes), a zero group-id length,
	 * the 4-byte fileSize, the key, the name, a zero dword and a zero extension length. Written
	 * bytes total 37 plus key and name, matching size. In sendFriendPtt, the MD5 goes in the key
	 * slot: a 16-byte MD5 and a 10-byte name give 63 bytes.
	 */
	public byte[] buildOnlinePacket(long otherUin, long lUin, byte[] strFileName, byte[] strFileKey,
			long fileSize) {
		int size = 1 // Buffer Type
				+ 4 // otherUin
				+ 4 // lUin
				+ 4 // seq
				+ 4 // session uin
				+ 4 // sub id
				+ 2 // FileName Len
				+ (strFileName == null ? 0 : strFileName.length)// 文件名
				+ 4 //fileSize
				+ 2 // FileKey Len
				+ (strFileKey == null ? 0 : strFileKey.length)// 文件key
				+ 2 // strExtGroupId Len
				+ 0 // strExtGroupId
				+ 4
				+ 2 //strExtGroupUin
				+ 0; //strExtGroupUin;

		byte[] data = new byte[size];

		// Buffer Type
		data[0] = 1;

		// Other Uin
		PkgTools.DWord2Byte(data, 1, otherUin);

		// User Uin
		PkgTools.DWord2Byte(data, 5, lUin);

		//seq
		PkgTools.DWord2Byte(data, 9, 0);

		//session uin
		PkgTools.DWord2Byte(data, 13, 0);

		//sub id
		PkgTools.DWord2Byte(data, 17, 0);

		int index = 21;

		//strExtGroupId
		byte strExtGroupId[] = null;
		if (strExtGroupId != null) {
			PkgTools.Word2Byte(data, 21, (short) strExtGroupId.length);
			PkgTools.copyData(data, 23, strExtGroupId, strExtGroupId.length);
			index += 2 + strExtGroupId.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		PkgTools.DWord2Byte(data, index, fileSize);
		index += 4;

		// 文件key
		if (strFileKey != null) {
			PkgTools.Word2Byte(data, index, (short) strFileKey.length);
			index += 2;
			PkgTools.copyData(data, index, strFileKey, strFileKey.length);
			index += strFileKey.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// 文件名
		if (strFileName != null) {
			PkgTools.Word2Byte(data, index, (short) strFileName.length);
			index += 2;
			PkgTools.copyData(data, index, strFileName, strFileName.length);
			index += strFileName.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		PkgTools.DWord2Byte(data, index, 0);
		index += 4;

		byte[] exGroupId = null;
		// strExtGroupUin
		if (exGroupId != null) {
			PkgTools.Word2Byte(data, index, (short) exGroupId.length);
			index += 2;
			PkgTools.copyData(data, index, exGroupId, exGroupId.length);
			index += exGroupId.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		return data;
	}

	/**
	 * Layout: type byte 1, zero uin, clientKey written twice with 2-byte lengths, a zero version
	 * word, 4-byte fileSize, the name, fileMd5 written twice with 1-byte lengths, then opername.
	 * sendFriendPtt passes the signature as clientKey and the full path as opername.
	 */
	public byte[]
	buildSendPacket(byte[] clientKey, byte[] opername, byte[] fileName, byte[] fileMd5, long fileSize) {
		int size = 1 // Buffer Type
				+ 4 // otherUin
				+ 2 // clientKey Len
				+ (clientKey == null ? 0 : clientKey.length)// clientKey
				+ 2 // clientKey Len
				+ (clientKey == null ? 0 : clientKey.length)// clientKey
				+ 2 // ver
				+ 4 // fileSize
				+ 2 // fileName Len
				+ (fileName == null ? 0 : fileName.length)// fileName
				+ 1 // fileMd5 Len
				+ (fileMd5 == null ? 0 : fileMd5.length)// fileMd5
				+ 1 // fileMd5 Len
				+ (fileMd5 == null ? 0 : fileMd5.length)// fileMd5
				+ 2 // opername Len
				+ (opername == null ? 0 : opername.length); // opername

		byte[] data = new byte[size];

		// Buffer Type
		data[0] = 1;

		// Other Uin
		PkgTools.DWord2Byte(data, 1, 0);
		int index = 5;

		// clientKey
		if (clientKey != null) {
			PkgTools.Word2Byte(data, index, (short) clientKey.length);
			PkgTools.copyData(data, index + 2, clientKey, clientKey.length);
			index += clientKey.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// clientKey
		if (clientKey != null) {
			PkgTools.Word2Byte(data, index, (short) clientKey.length);
			PkgTools.copyData(data, index + 2, clientKey, clientKey.length);
			index += clientKey.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// ver
		PkgTools.Word2Byte(data, index, (short) 0);
		index += 2;

		// fileSize
		PkgTools.DWord2Byte(data, index, fileSize);
		index += 4;

		// 文件名
		if (fileName != null) {
			PkgTools.Word2Byte(data, index, (short) fileName.length);
			PkgTools.copyData(data, index + 2, fileName, fileName.length);
			index += fileName.length + 2;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		// fileMd5
		if (fileMd5 != null) {
			data[index] = (byte) fileMd5.length;
			index += 1;
			PkgTools.copyData(data, index, fileMd5, fileMd5.length);
			index += fileMd5.length;
		} else {
			data[index] = 0;
			index += 1;
		}

		// fileMd5
		if (fileMd5 != null) {
			data[index] = (byte) fileMd5.length;
			index += 1;
			PkgTools.copyData(data, index, fileMd5, fileMd5.length);
			index += fileMd5.length;
		} else {
			data[index] = 0;
			index += 1;
		}

		// opername
		if (opername != null) {
			PkgTools.Word2Byte(data, index, (short) opername.length);
			index += 2;
			PkgTools.copyData(data, index, opername, opername.length);
			index += opername.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		return data;
	}

	/**
	 * Layout: type byte 2, dstUin, a zero session dword, 2-byte length and fileKey, a zero dword
	 * and a zero extension length. Size is 17 plus the key, so a 20-byte key gives 37 bytes.
	 */
	public byte[] buildOfflineRequest(long dstUin, byte[] fileKey) {
		int size = 1 //20:离线发送请求
				+ 4 // otherUin
				+ 4 // cSessionID
				+ 2 // FileName Len
				+ (fileKey == null ? 0 : fileKey.length)// 文件名
				+ 4
				+ 2 //Extend Len
				+ 0; //extend;

		byte[] data = new byte[size];

		data[0] = 2;

		PkgTools.DWord2Byte(data, 1, dstUin);

		PkgTools.DWord2Byte(data, 5, 0);

		int index = 9;
		// 文件名长度
		if (fileKey != null) {
			PkgTools.Word2Byte(data, index, (short) fileKey.length);
			index += 2;
			PkgTools.copyData(data, index, fileKey, fileKey.length);
			index += fileKey.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		PkgTools.DWord2Byte(data, index, 0);
		index += 4;

		byte[] bytExt = null;
		// 扩展数据的长度
		if (bytExt != null) {
			PkgTools.Word2Byte(data, index, (short) bytExt.length);
			index += 2;
			PkgTools.copyData(data, index, bytExt, bytExt.length);
			index += bytExt.length;
		} else {
			PkgTools.Word2Byte(data, index, (short) 0);
			index += 2;
		}

		return data;
	}

	/**
	 * Downloads from start to the end of the file. Status 2001 is reported only for the first
	 * request, before sendMsg, because the download may end (2003) before sendMsg returns.
	 */
	public void requestRange(long start) {

		QLog.v("photo", "sendFile pos: " + start + " mIsStop:" + mIsStop);
		if (mIsStop) {
			return;
		}

		// Open-ended range from start to the end of the file, for example "bytes=4096-".
		String strUrl =
				"bytes=" + start + "-";
		// The extra true argument, together with setRangeDownload, makes this a ranged GET whose
		// 206 chunks arrive in onResponse.
		HttpMsg req = new HttpMsg(mFileMsg.serverUrl, null, this, true);
		req.setRequestProperty("Range", strUrl);
		req.setPriority(5);
		req.setRangeDownload(true);
		mFileMsg.curRequest = req;
		if (start == 0) {
			updateStatus(2001);
		}
		long reqId = QQAppProxy.QQCore.getHttpCommunicator().sendMsg(req);
		if (reqId == -1) {
			onError(null, null);
		}
	}

	/**
	 * Does nothing once stopped. Otherwise it sizes the slice and uploads it.
	 */
	public void sendFile(long start) {
		QLog.v("photo", "sendFile pos: " + start + " mIsStop:" + mIsStop);
		if (mIsStop) {
			return;
		}

		long sendBlockSize;
		// For a 300000-byte file: start 0 sends 1024, start 1024 sends 131072, and start 262144
		// sends the remaining 37856.
		if (start == 0) {
			sendBlockSize =
					mFileMsg.fileSize < sliceSize ? mFileMsg.fileSize : sliceSize;
		} else {
			sendBlockSize =
					mFileMsg.fileSize < start + maxSliceSize ? mFileMsg.fileSize - start : maxSliceSize;
		}

		sendFilePackage(start, sendBlockSize);
	}

	/**
	 * Works in two phases. Without a stored signature, only a signature request goes out, and this
	 * method must run again after saveSignature has stored one. With it, both packets are built
	 * and the upload is requested.
	 */
	public void sendFriendPtt(String msgUid) {
		byte[] bytSignature = getSignature();

		if (bytSignature == null) {
			QQAppProxy.QQCore.requestSignature(listener, msgUid, taskKey);
		} else {
			QLog.v("ppt", "sendFriendPtt getSigatrue():" + HexUtil.bytes2HexStr(getSignature()));
			String filePath = mFileMsg.filePath;
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1).trim();
			byte[] strFilePath;
			byte[] bytFileName;
			byte[] md5;

			long fileSize = mFileMsg.fileSize;
			try {
				strFilePath = filePath.getBytes("utf-8");
				bytFileName = fileName.getBytes("utf-8");
				// MD5 of the whole file; it becomes the key field of the online packet and the md5
				// fields of the send packet.
				md5 = MD5.toMD5Byte(new FileInputStream(filePath), fileSize);
				if (md5 != null) {

					QQLog.v(logTag, " MD5:" + PkgTools.toHexStr(md5));
				}
			} catch (IOException ex) {
				onError(null, null);
				return;
			}
			// msgUid and taskKey must parse as longs; Long.valueOf throws NumberFormatException
			// otherwise, and nothing in this method catches it.
			long dst = Long.valueOf(msgUid).longValue();
			byte[] body = buildOnlinePacket(dst, Long.valueOf(taskKey).longValue(), bytFileName, md5, fileSize);
			byte[] body2 = buildSendPacket(bytSignature, strFilePath, bytFileName, md5, fileSize);

			if (body != null && body2 != null) {
				QQAppProxy.QQCore.requestPttUpload(listener, msgUid, taskKey, body, body2, msgSeq);

				updateStatus(1000);
			} else {
				onError(null, null);
			}
		}
	}

	@Override
	public void onResponse(HttpMsg req, HttpMsg rsp) {
		QLog.v("photo", "Trans decode: " + rsp.getResponseCode());
		// Every branch runs under lock. Any exception, including a missing User-ReturnCode or
		// Range header, ends in onError.
		synchronized (lock) {
			try {
				if (mFileMsg == null) {
					throw new Exception("send or recv mFileMsg==null");
				}

				// Drops responses to requests that are no longer current, such as a cancelled
				// earlier slice.
				if (req != mFileMsg.curRequest) {
					throw new Exception(
							"send or recv req!=mFileMsg.curRequest");
				}

				if (rsp.getResponseCode() == 200) {
					if ("GET".equals(req.getRequestMethod())) {
						// A 200 for a GET hands over to the ranged download, starting at the bytes
						// already received.
						requestRange(mFileMsg.transferedSize);
					} else if (rsp.getResponseProperty("User-ReturnCode").equals("0")) {
						// The Range header carries the total byte count the server holds so far.
						int transferedSize = Integer.parseInt(rsp.getResponseProperty("Range"));

						// The count must grow. If 1024 was acknowledged, another "1024" fails the
						// transfer, while "132096" continues from there.
						if (transferedSize <= mFileMsg.transferedSize) {
							onError(null, null);

							return;
						}

						mFileMsg.transferedSize = transferedSize;
						QQLog.d(logTag,
								"fight..............send transferedSize/fileSize: " + transferedSize + "/"
										+ mFileMsg.fileSize);
						// 如果小于则继续传输
						if (mFileMsg.transferedSize < mFileMsg.fileSize) {
							if (!mIsStop) {
								updateStatus(1002);
								sendFile(mFileMsg.transferedSize);
							}
						} else {
							updateStatus(1003);

							sendUploadFinishedMessage();

							TransFileController.getInstance().removeTask(taskKey, mFileMsg.fileId);
						}
					}
				} else if (rsp.getResponseCode() == 206) {
					//tip: 在写数据到文件时，文件都没有申请传输，或者已经结束，这时写文件，会有抛异常，然后进行onError
					try {
						if (!mIsStop) {
							// Skipped when stopped, so a chunk arriving after stopUpload is
							// discarded without touching the stream.
							mFileMsg.getReceiveStream().write(rsp.getRecvData());
						} else {
							return;
						}
					} catch (Exception ex) {
						onError(null, null);
						// The SD-card check runs only when the stream is still open, meaning the
						// write itself failed.
						if (!mFileMsg.isReceiveStreamClosed()) {
							//真实的sd卡满了
							ToolUtils.checkIfSDcardFull(true);
						}
						return;
					}

					mFileMsg.transferedSize += rsp.getRecvData().length;

					// Completion needs an exact match. A chunk that pushes transferedSize past
					// fileSize never triggers this branch.
					if (mFileMsg.transferedSize == mFileMsg.fileSize) {
						mFileMsg.closeReceiveStream();

						// The temp file is renamed to filePath only after the stream is closed.
						if (mFileMsg.usesTempFile()) {
							File tmpFile = new File(mFileMsg.getTempFilePath());
							File realFile = new File(mFileMsg.filePath);
							tmpFile.renameTo(realFile);
						}
						// Images get a thumbnail at the chat's maximum size; other files report
						// event 3 with the server key.
						if (transType == 1) {
							ImageUtil.compressImageToSizeForReal(mFileMsg.filePath,
									TransfileUtile.getPicRevThumbPath(friendUin, mFileMsg.serverPath, false, false),
									ChatMessageAdapter.getPicMaxWidth(),
									ChatMessageAdapter.getPicMaxHeight());
						} else {
							QQAppProxy.QQCore
									.reportFileEvent(listener, friendUin, taskKey, (byte) 3, mFileMsg.serverPath);
						}
						updateStatus(2003);

						TransFileController.getInstance().removeTask(taskKey, mFileMsg.fileId);
					} else {
						if (!mIsStop) {
							updateStatus(2002);
						}
					}
				} else if (rsp.getResponseCode() == 404) {
					onError(null, null);
				}
			} catch (Exception ex) {
				onError(null, null);
			}
		}
	}

	@Override
	public boolean onStatusChanged(HttpMsg req, HttpMsg rsp, int currentSize) {
		// Acts only on receives. At state 3, a still-unknown size becomes transferedSize plus the
		// response's total length: resuming at 4096 with 10000 remaining gives 14096.
		if (!isSend) {
			if (currentSize == 3) {
				onInfo(rsp.getStatusText());
				if (mFileMsg.fileSize == 0) mFileMsg.fileSize = mFileMsg.transferedSize + rsp.getTotalLen();
			} else if (currentSize == 5) {
				// 空文件
				if (mFileMsg.fileSize == 0) {
					// If the size is still zero at state 5, the file is empty and is finished
					// without any 206 chunk.
					sendUploadFinishedMessage();

					updateStatus(2003);
				}
			}
		}

		// The result is true in every case.
		return true;
	}

	@Override
	public void retry() {
		startUpload();
	}

	@Override
	public void startUpload() {
		// Fails at once without network support or external storage, before mIsStop is cleared.
		if (!QQAppProxy.isnetSupport() || !ToolUtils.isExtStorageAvailable()) {
			onError(null, null);
			return;
		}

		// Cleared so that a retry after stopUpload or onError can send again.
		mIsStop = false;

		switch (transType) {
			case 1: {
				if (isSend) {
					uploadFile();
				} else {
					// Photo downloads request first and report 2000 afterwards; the file branch
					// below reports 2000 before its request.
					QQAppProxy.QQCore.requestPhotoDownload(listener, friendUin, taskKey, mFileMsg.serverPath);

					updateStatus(2000);
				}
				break;
			}
			case 2: {
				if (isSend) {
					sendFriendPtt(friendUin);
				} else {
					updateStatus(2000);

					QQAppProxy.QQCore.requestFileDownload(listener, friendUin, taskKey, mFileMsg.serverPath);
				}
				break;
			}
			// Any transType other than 1 or 2 fails the transfer.
			default: {
				onError(null, null);
				break;
			}
		}
	}

	@Override
	public void stopUpload() {
		// Set before cancelling, so sendFile, requestRange and 206 handling stop even if a
		// response is already being delivered.
		mIsStop = true;

		if (mFileMsg.curRequest != null) {
			// Only the current request is cancelled; earlier slices are already done or rejected
			// as stale in onResponse.
			long reqId = (long) mFileMsg.curRequest.getRequestId();

			QQAppProxy.QQCore.getHttpCommunicator().cancelMsg((int) reqId);
		}
	}

}
