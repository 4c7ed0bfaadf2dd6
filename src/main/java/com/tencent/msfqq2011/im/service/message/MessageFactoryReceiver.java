/*
 * Turns server responses and pushes for messaging, accost, photo and file transfer, and voice
 * commands into FromServiceMsg results for the listener of the originating request.
 * onPacketReceived copies the request bundle into the response, forwards any result code other
 * than 1000 unchanged, and otherwise lets dispatchServiceCmd pick a decoder by service command.
 * Each decoder unpacks its JCE payload through MessagePacket, writes messages, cards, troop masks
 * and sequence caches into the per-account DBData reached through serviceManager, and reports
 * success or failure, with undecodable payloads reported as -1 through sendFailResponse. Some
 * decoders also send follow-up packets themselves: delete acknowledgements after GetMsgV2, read
 * marks after GetConfMsg, a reply after SvrMsg, and further page requests when the server sets
 * moreFlag.
 */
package com.tencent.msfqq2011.im.service.message;

import AccostSvc.MsgItem;
import AccostSvc.PengYouInfo;
import AccostSvc.RespHeader;
import AccostSvc.RespSvrMsg;
import AccostSvc.RichMsg;
import AccostSvc.SvrMsg;
import AccostSvc.UserInfo;

import MessageSvcPack.AccostMsg;
import MessageSvcPack.GroupInfo;
import MessageSvcPack.SvcDelMsgInfo;
import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcGetMsgNumInfo;
import MessageSvcPack.SvcRequestDelMsgV2;
import MessageSvcPack.SvcRequestSetConfMsgRead;
import MessageSvcPack.SvcResponseBatchGetGroupOfflineMsgNum;
import MessageSvcPack.SvcResponseCltMsg;
import MessageSvcPack.SvcResponseDelGroupMsg;
import MessageSvcPack.SvcResponseDelMsg;
import MessageSvcPack.SvcResponseDelRoamMsg;
import MessageSvcPack.SvcResponseGetConfMsg;
import MessageSvcPack.SvcResponseGetConfMsgNum;
import MessageSvcPack.SvcResponseGetGroupFilter;
import MessageSvcPack.SvcResponseGetGroupMsg;
import MessageSvcPack.SvcResponseGetGroupMsgNum;
import MessageSvcPack.SvcResponseGetMsgNum;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseGetRoamMsg;
import MessageSvcPack.SvcResponseGroupInfo;
import MessageSvcPack.SvcResponseHello;
import MessageSvcPack.SvcResponseOffline;
import MessageSvcPack.SvcResponseOfflineMsg;
import MessageSvcPack.SvcResponseOnline;
import MessageSvcPack.SvcResponseSendGroupMsg;
import MessageSvcPack.SvcResponseSendMsg;
import MessageSvcPack.SvcResponseSendVoiceReq;
import MessageSvcPack.SvcResponseSendVoiceResp;
import MessageSvcPack.SvcResponseSetConfMsgRead;
import MessageSvcPack.SvcResponseSetGroupFilter;
import MessageSvcPack.SvcResponseSetRoamMsg;
import MessageSvcPack.stConfMsgRecord;
import MessageSvcPack.stConfNumInfo;
import MessageSvcPack.stGroupMsgRecord;

import PushNotifyPack.RequestPushGroupMsg;

import QQService.RespGetSign;
import QQService.RespOffFilePack;
import QQService.RespOffPicPack;

import android.os.Bundle;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionBaseRecentList;
import com.tencent.msfqq2011.im.FlowActionListenerAddFriendOnline;
import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageFactoryReceiver {

	private final static String TAG = "MessageFactoryReceiver";
	
	/**
	 * Source of the per-account DBData and of the service controller used for follow-up friend,
	 * troop and signature requests; most decoders test it for null and then skip their database
	 * work.
	 */
	private ServiceManagerInterface serviceManager;

	/**
	 * Stays null until setAppProxy is called; decodeVideoChatResp reaches the video controller
	 * through it, so it must be set before GetMsgV2 pages carrying msgType 193 arrive.
	 */
	private QQAppProxy appProxy;
	

	/**
	 * Only the service manager is taken here; the app proxy is supplied later through setAppProxy.
	 */
	public MessageFactoryReceiver(ServiceManagerInterface serviceManager) {
		this.serviceManager = serviceManager;
	}

	/**
	 * The push payload is not parsed: it is only logged as hex when present, and the listener
	 * always gets a success result built from the request's uin and command.
	 */
	private void decodePushNotify(MessagePacket messagePacket) {
		byte[] data = messagePacket.response.getWupBuffer();
		if (data != null) {
			QQLog.v("push", HexUtil.bytes2HexStr(data));
		}
		FromServiceMsg fromServiceMsg = new FromServiceMsg(messagePacket.request.uin,
				messagePacket.request.serviceCmd);
		fromServiceMsg.setMsgSuccess();
		try {
			messagePacket.request.actionListener.onActionResult(fromServiceMsg);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Only logs; no FromServiceMsg is built, so a SendVideoMsg response never reaches the
	 * request's listener through this path.
	 */
	private void decodeVideoChatStatus(MessagePacket messagePacket){
		QQLog.v("push", "decodeVideoChatStatus");
	}
	
	/**
	 * An undecodable payload becomes a -1 failure through sendFailResponse; otherwise success or
	 * failure follows replyCode alone, and no extra data is attached.
	 */
	private void decodeSendVoiceResp(MessagePacket messagePacket) {
		SvcResponseSendVoiceResp rsp = (SvcResponseSendVoiceResp) messagePacket.decodeResponse(
				"resp_SendVoiceResp", new SvcResponseSendVoiceResp());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0)
				data.setMsgSuccess();
			else
				data.setMsgFail();
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Same outcome rules as decodeSendVoiceResp, but the channel byte and message buffer are
	 * copied into extras under cChannel and vMsg even when replyCode is non-zero.
	 */
	private void decodeSendVoiceReq(MessagePacket messagePacket) {
		SvcResponseSendVoiceReq rsp = (SvcResponseSendVoiceReq) messagePacket.decodeResponse(
				"resp_SendVoiceReq", new SvcResponseSendVoiceReq());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0)
				data.setMsgSuccess();
			else
				data.setMsgFail();
			data.extraData.putByte("cChannel", rsp.channel);
			data.extraData.putByteArray("vMsg", rsp.msgBuffer);
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * reply_code, vKey and vSign are always attached, so a listener that gets a failure can still
	 * read the server's code and whatever key or sign bytes were returned.
	 */
	private void decodeGetSign(MessagePacket messagePacket) {
		RespGetSign rsp = (RespGetSign) messagePacket.decodeResponse("RespGetSign",
				new RespGetSign());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				data.setMsgSuccess();
			} else {
				data.setMsgFail();
			}
			data.extraData.putInt("reply_code", rsp.replyCode);
			data.extraData.putByteArray("vKey", rsp.key);
			data.extraData.putByteArray("vSign", rsp.sign);
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * The body of a successful RespOffFilePack is a packed binary record read by hand: a 1-byte
	 * sub-command, a 4-byte field that is read and dropped, a 2-byte length and that many text
	 * bytes, then a sub-command specific tail. For example, with a text length of 3 the tail
	 * starts at offset 1 + 4 + 2 + 3 = 10.
	 */
	private void decodeOffFilePack(MessagePacket messagePacket) {
		RespOffFilePack rsp = (RespOffFilePack) messagePacket.decodeResponse("RespOffFilePack",
				new RespOffFilePack());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				data.setMsgSuccess();
			} else {
				// A non-zero reply code skips parsing and is passed as the business failure code,
				// so the listener sees the server's code instead of -1.
				sendFailResponse(messagePacket.request, rsp.replyCode);
				return;
			}

			// Declared outside the try so that the parsed value can still be stored under subcmd
			// after the switch.
			byte SumCmd;
			try {
				int offset = 0;
				SumCmd = rsp.body[offset];
				offset += 1;
				PkgTools.getLongData(rsp.body, offset);
				offset += 4;
				short nBufLen = PkgTools.getShortData(rsp.body, offset);
				offset += 2;
				byte[] vOutBusiText = new byte[nBufLen];
				PkgTools.copyData(vOutBusiText, 0, rsp.body, offset, nBufLen);
				offset += nBufLen;
				// Sub-command 6 yields a friendSig byte array, 2 only logs, 3 yields download
				// details; any other value leaves subcmd as the only extra.
				switch (SumCmd) {
				case 6:
					nBufLen = PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					byte[] friendSig = new byte[nBufLen];
					PkgTools.copyData(friendSig, 0, rsp.body, offset, nBufLen);
					data.extraData.putByteArray("friendSig", friendSig);
					break;

				case 2:
					QQLog.v("ptt", "set state success");
					break;
				case 3:
					// Tail for sub-command 3: a mode byte, four 2-byte fields that are skipped, a
					// check-type byte, a 4-byte time, then vInfo and vKey with 2-byte lengths,
					// domain and file key with 1-byte lengths, a token with a 2-byte length, an
					// IP-length byte, and finally size, IP, port, second IP and second port.
					byte DownMode = rsp.body[offset];
					offset += 1;
					PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					byte CheckType = rsp.body[offset];
					offset += 1;
					long lDownTime = PkgTools.getLongData(rsp.body, offset);
					offset += 4;

					nBufLen = PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					byte[] vInfo = new byte[nBufLen];
					PkgTools.copyData(vInfo, 0, rsp.body, offset, nBufLen);
					offset += nBufLen;

					nBufLen = PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					byte[] vKey = new byte[nBufLen];
					PkgTools.copyData(vKey, 0, rsp.body, offset, nBufLen);
					offset += nBufLen;
					// The length byte is signed, so a stored value above 127 becomes negative, new
					// byte[] throws NegativeArraySizeException, and the catch below reports -1.
					short nDownDomainLen = rsp.body[offset];
					offset += 1;
					byte[] vDownDomain = new byte[nDownDomainLen];
					PkgTools.copyData(vDownDomain, 0, rsp.body, offset, nDownDomainLen);
					offset += nDownDomainLen;
					// the file key length is a single byte
					nBufLen = rsp.body[offset];
					offset += 1;
					byte[] fKey = new byte[nBufLen];
					PkgTools.copyData(fKey, 0, rsp.body, offset, nBufLen);
					offset += nBufLen;
					nBufLen = PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					byte[] FileToken = new byte[nBufLen];
					PkgTools.copyData(FileToken, 0, rsp.body, offset, nBufLen);
					offset += nBufLen;
					byte nIP_Len = rsp.body[offset];
					offset += 1;
					long lFileSize = PkgTools.getLongData(rsp.body, offset);
					offset += 4;
					long onlineDownloadIp = PkgTools.getLongData(rsp.body, offset);
					offset += 4;
					short onlineDownloadPort = PkgTools.getShortData(rsp.body, offset);
					offset += 2;
					long downloadIp2 = PkgTools.getLongData(rsp.body, offset);
					offset += 4;
					long downloadPort2 = PkgTools.getLongData(rsp.body, offset);
					offset += 4;
					// The value sent as onlineDownUrl is the hex text of the vKey bytes.
					String onlineDownloadUrl = HexUtil.bytes2HexStr(vKey);
					QQLog.v("photo", "onlineDown SumCmd: " + SumCmd
							+ " onlineDownloadIp" + onlineDownloadIp
							+ " onlineDownloadPort" + onlineDownloadPort);
					QQLog.v("photo", "onlineDown url: "+onlineDownloadUrl);
					data.extraData
							.putString("onlineDownUrl", onlineDownloadUrl);
					data.extraData.putShort("onlineDownPort", onlineDownloadPort);
					data.extraData.putLong("onlineDownIp", onlineDownloadIp);
					// The single-byte-length key read above is what the listener receives as
					// onlineDownMd5.
					data.extraData.putByteArray("onlineDownMd5", fKey);
					data.extraData.putLong("onlineDownFileSize", lFileSize);
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				sendFailResponse(messagePacket.request, -1);
				return;
			} catch (NegativeArraySizeException e) {
				sendFailResponse(messagePacket.request, -1);
				return;
			}
			// The signed sub-command byte is widened to int, so values above 127 arrive negative.
			data.extraData.putInt("subcmd", SumCmd);
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * On a non-zero reply code the failure goes straight to the listener without a business code
	 * or the request bundle, unlike sendFailResponse, so listeners must not expect reply_code
	 * here.
	 */
	private void decodeDownloadPhoto(MessagePacket messagePacket) {
		QQLog.v("photo", "down url: decodeGetOfflinePictureResp");
		RespOffPicPack rsp = (RespOffPicPack) messagePacket.decodeResponse("RespOffPicPack",
				new RespOffPicPack());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				data.setMsgSuccess();
			} else {
				data.setMsgFail();
				try {
					messagePacket.request.actionListener.onActionResult(data);
				} catch (RemoteException e) {
				}
				return;
			}
			// Layout: sub-command byte, 4-byte sequence, 2-byte length plus text, 4-byte IP,
			// 2-byte port, 2-byte length plus domain, 2-byte length plus vInfo, four skipped
			// bytes, then the picture format read with getHShortData.
			try {
				int offset = 0;
				byte SumCmd = rsp.body[offset];
				offset += 1;
				int seq = (int) PkgTools.getLongData(rsp.body, offset);
				offset += 4;
				short nBufLen = PkgTools.getShortData(rsp.body, offset);
				offset += 2;
				byte[] vOutBusiText = new byte[nBufLen];
				PkgTools.copyData(vOutBusiText, 0, rsp.body, offset, nBufLen);
				offset += nBufLen;

				long downloadIp = PkgTools.getLongData(rsp.body, offset);
				offset += 4;
				short downloadPort = PkgTools.getShortData(rsp.body, offset);
				offset += 2;

				nBufLen = PkgTools.getShortData(rsp.body, offset);
				offset += 2;
				byte[] vDownDomain = new byte[nBufLen];
				PkgTools.copyData(vDownDomain, 0, rsp.body, offset, nBufLen);
				offset += nBufLen; // down_domain
				// downloadUrl carries the domain bytes as hex text, not as decoded characters.
				String downloadUrl = HexUtil.bytes2HexStr(vDownDomain);

				nBufLen = PkgTools.getShortData(rsp.body, offset);
				offset += 2; // vInfo
				byte[] vInfo = new byte[nBufLen];
				PkgTools.copyData(vInfo, 0, rsp.body, offset, nBufLen);
				offset += nBufLen;

				// The four bytes between vInfo and the picture format are skipped unread; offset
				// is not advanced past picFormat because nothing follows it.
				offset += 4;
				short picFormat = PkgTools.getHShortData(rsp.body, offset);

				data
						.extraData.putString("downloadUrl", downloadUrl);
				data.extraData.putShort("downloadPort",
						(short) downloadPort);
				data.extraData.putLong("downloadIp", downloadIp);
				// vInfo is delivered under downloadMd5.
				data.extraData.putByteArray("downloadMd5", vInfo);
				data.extraData.putShort("picFormat",
						picFormat);
			} catch (IndexOutOfBoundsException e) {
				// Truncated bodies and negative lengths both end as a -1 failure instead of a
				// partial result.
				sendFailResponse(messagePacket.request, -1);
				return;
			} catch (NegativeArraySizeException e) {
				sendFailResponse(messagePacket.request, -1);
				return;
			}

			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Uploads use the same RespOffPicPack envelope as downloads, and a non-zero reply code
	 * likewise reaches the listener as a bare failure without reply_code.
	 */
	private void decodeUploadPhoto(MessagePacket messagePacket) {
		RespOffPicPack rsp = (RespOffPicPack) messagePacket.decodeResponse("RespOffPicPack",
				new RespOffPicPack());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				data.setMsgSuccess();
			} else {
				data.setMsgFail();
				try {
					messagePacket.request.actionListener.onActionResult(data);
				} catch (RemoteException e) {
				}
				return;
			}

			// Layout: sub-command byte, 4-byte sequence, 2-byte length plus text, 4-byte IP,
			// 2-byte port, then vInfo and fKey each with a 2-byte length, an isExist byte, a
			// 4-byte file size and a 4-byte thumbnail size.
			try {
				int offset = 0;
				byte[] body = rsp.body;
				byte SumCmd = body[offset];
				offset += 1;
				int seq = (int) PkgTools.getLongData(body, offset);
				offset += 4;
				short nBufLen = PkgTools.getShortData(body, offset);
				offset += 2;
				byte[] vOutBusiText = new byte[nBufLen];
				PkgTools.copyData(vOutBusiText, 0, body, offset, nBufLen);
				offset += nBufLen;

				long uploadIp = PkgTools.getLongData(body, offset);
				offset += 4;
				short uploadPort = PkgTools.getShortData(body, offset);
				offset += 2;
				nBufLen = PkgTools.getShortData(body, offset);
				offset += 2;
				byte[] vInfo = new byte[nBufLen];
				PkgTools.copyData(vInfo, 0, body, offset, nBufLen);
				offset += nBufLen;
				nBufLen = PkgTools.getShortData(body, offset);
				offset += 2;
				byte[] fKey = new byte[nBufLen];
				PkgTools.copyData(fKey, 0, body, offset, nBufLen);
				offset += nBufLen;
				// isExist is passed to the listener as the raw byte, without interpretation.
				byte isExist = body[offset];
				offset += 1;
				long nFileSize = PkgTools.getLongData(body, offset);
				offset += 4;
				long thumbfileSize = PkgTools.getLongData(body, offset);
				offset += 4;

				// fileKey is the hex text of the key bytes, while filePath is built from vInfo
				// with the platform default charset.
				String uploadFileKey = HexUtil.bytes2HexStr(fKey);
				data.extraData.putString("fileKey",
						uploadFileKey);
				data.extraData.putLong("uploadIp", uploadIp);
				data.extraData.putShort("uploadPort", uploadPort);
				String filePath = new String(vInfo);
				data.extraData.putString("filePath", filePath);
				data.extraData.putByte("isExist", isExist);

				QQLog.v("photo", "SumCmd: " + SumCmd + " uploadIp" + uploadIp
						+ " uploadPort" + uploadPort);
				QQLog.v("photo", "filePath: " + filePath);
				QQLog.v("photo", "fileKey: " + uploadFileKey);
				QQLog.v("photo", "isExist: " + isExist);
			} catch (IndexOutOfBoundsException e) {
				sendFailResponse(messagePacket.request, -1);
				return;
			} catch (NegativeArraySizeException e) {
				sendFailResponse(messagePacket.request, -1);
				return;
			}

			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}
	/**
	 * Called from decodeGetMsgV2 for msgType 193 with the message's raw content. A third byte of 1
	 * stores the message through saveSvcMessage and registers fromuin with the message timestamp
	 * and the current time in the video controller. Any other third byte removes that uin's
	 * pending request parameter. Buffers that are null or shorter than three bytes do neither. The
	 * returned list holds at most the one stored record.
	 */
	private ArrayList decodeVideoChatResp(int index, SvcGetMsgInfo info, String selfUin, byte[] buf, long fromuin, int timestamp) {
		if(buf != null){
			String.valueOf(buf[2]);
		}
		ArrayList videoItems = new ArrayList();
		if(buf != null && buf.length>2){
			QQLog.i("push","video jdoe...decodeVideoChatResp...buf[2]="+buf[2]);
			QQLog.i("push","video jdoe...decodeVideoChatResp...buf ="+HexUtil.bytes2HexStr(buf));
			if(buf[2] ==1){
			DBData dbData = null;
			if(serviceManager != null){
				dbData = serviceManager.getServiceController().getDBData(selfUin);
			}
			// Without DBData nothing is stored, yet the request parameter is still registered
			// below.
			if (dbData != null) {
				List items = new ArrayList();
				boolean firsttime = dbData.saveSvcMessage(index, info, items, true);
				MessageRecord messageRecord = null;
				if (items.size() > 0){
					messageRecord = (MessageRecord) items.get(0);
				}
				if (messageRecord != null && messageRecord.frienduin != null) {
					videoItems.add(messageRecord);
					// A record saved for the first time with msgType inside 187..191 also triggers
					// a friend-info and a signature request for its sender.
					if (firsttime && (187 <= info.msgType && info.msgType <= 191)) {
						serviceManager.getServiceController().requestFriendInfo(null, selfUin, String.valueOf(messageRecord.senderuin), true, "flow_type_default");
						GetSigBatchReq req = new GetSigBatchReq(3, 0, false);
						serviceManager.getServiceController().requestSignatures(null, selfUin, new String[] {
								String.valueOf(messageRecord.senderuin) }, req, "flow_type_default");
					}
				}
			}
			appProxy.getVideoController().addRequestParam(String.valueOf(fromuin), timestamp, System.currentTimeMillis());
		}else{
			appProxy.getVideoController().removeRequestParam(String.valueOf(fromuin));
		}
		}
		// Whatever the buffer held, the video controller's listener always gets a SendVideoMsg
		// success with the sender uin and the raw buffer; any exception from that call is
		// swallowed.
		FromServiceMsg data = new FromServiceMsg(selfUin, "MessageSvc.SendVideoMsg");
		data.extraData.putString("uin", String.valueOf(fromuin));
		data.extraData.putByteArray("buffer", buf);
		data.setMsgSuccess();
		try {
			appProxy.getVideoController().getActionListener().onActionResult(data);
		} catch (Exception e) {

		}
		return videoItems;
	}
	/**
	 * Creates a card with the pushed nick when none exists; for an existing card the nick is only
	 * overwritten by a non-empty one, and the card is saved either way. Null user info or DBData
	 * leaves everything untouched.
	 */
	private void updateCardNick(DBData dbData, UserInfo pengYouInfo ,String uin) {
		if (pengYouInfo != null && dbData != null) {
			Card card = dbData.getCard(uin);
			if (card == null) {
				card = new Card();
				card.uin = uin;
				card.strNick = pengYouInfo.nick;
				dbData.saveCard(card);
			} else {
				if (!"".equals(pengYouInfo.nick))
					card.strNick = pengYouInfo.nick;
				dbData.saveCard(card);
			}
		}
	}

	/**
	 * Common failure path: marks the result failed with nType as business code, echoes the request
	 * bundle, and calls the listener only if one is set, so requests built without a listener fail
	 * silently.
	 */
	private void sendFailResponse(ToServiceMsg toServiceMsg, int nType) {
		FromServiceMsg result = new FromServiceMsg(toServiceMsg.uin,
				toServiceMsg.serviceCmd);
		result.setMsgFail();
		result.setBusinessFail(nType);
		String discussuin = null;
		// The discussion uin may sit in the request bundle as a String or a Long; a Long 12345
		// becomes "12345", while other types, absence or an empty string add nothing.
		Object uin = toServiceMsg.extraData.get("discussuin");
		if (uin instanceof String) {
			discussuin = (String) uin;
		} else if (uin instanceof Long) {
			discussuin = Long.toString((Long) uin);
		}
		if (discussuin != null && discussuin.length() > 0) {
			result.extraData.putString("discussuin", discussuin);
		}
		result.extraData.putBundle("toservice_bundle_str", toServiceMsg.extraData);
		try {
			if (toServiceMsg.actionListener != null)
				toServiceMsg.actionListener.onActionResult(result);
		} catch (RemoteException e1) {
		}

	}

	/**
	 * Fire-and-forget send: one key/value pair is encoded into a UTF-8 UniPacket with the given
	 * servant and function names and sent to MAIN_SERVICE under serviceName for the original uin.
	 * Exceptions from sendMsg are swallowed, so a failed send gives no callback.
	 */
	private void sendWupRequest(ToServiceMsg toServiceMsg,
			SendHandler handler, String shortServantName,
			String methodName, String arg1, Object arg2, String serviceName) {
		UniPacket pack = new UniPacket(true);
		pack.setEncodeName("utf-8");
		pack.setServantName(shortServantName);
		pack.setFuncName(methodName);
		pack.put(arg1, arg2);
		byte[] data = pack.encode();
		ToServiceMsg totoServiceMsg = new ToServiceMsg("MAIN_SERVICE", toServiceMsg.uin, serviceName);
		totoServiceMsg.putWupBuffer(data);
		try {
			handler.sendMsg(totoServiceMsg);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the verdict of checkC2cMsgSeq for the account, or true when no DBData exists for it.
	 */
	private boolean isMsgAllowed(String tempUin, Long time, Short state) {
		boolean ret = true;
		DBData dbData = serviceManager.getServiceController().getDBData(tempUin);
		if (dbData != null) {
			ret = dbData.checkC2cMsgSeq(time, state);
		}
		return ret;
	}

	/**
	 * Success echoes cmd_param_msgid and uin from the request bundle; the result's uin comes from
	 * the response, not the request.
	 */
	private void decodeOfflineMsg(MessagePacket messagePacket) {
		SvcResponseOfflineMsg rsp = (SvcResponseOfflineMsg) messagePacket.decodeResponse(
				"resp_offlinemsg", new SvcResponseOfflineMsg());
		if (rsp != null) {
			if (rsp.replyCode == 0) {
				FromServiceMsg data = new FromServiceMsg(
						String.valueOf(rsp.uin),
						"MessageSvc.offlinemsg");
				long msgid = messagePacket.request.extraData
						.getLong("cmd_param_msgid");
				data
						.extraData.putLong(
								"cmd_param_msgid", msgid);
				String selfUin = messagePacket.request.extraData
						.getString("uin");
				data.extraData.putString("uin", selfUin);
				data.setMsgSuccess();
				try {
					messagePacket.request.actionListener.onActionResult(data);
				} catch (RemoteException e) {
				}
			} else {
				FromServiceMsg fromServiceMsg = new FromServiceMsg(
						String.valueOf(rsp.uin), "MessageSvc.offlinemsg");
				fromServiceMsg.setBusinessFail(rsp.replyCode, rsp.errorMsg);
				// Reply code 0x10 additionally runs markTableRead(selfUin, 0) on the account's
				// data before the failure is reported; the failure result always carries the
				// request bundle.
				if (rsp.replyCode == 0x10 && serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(String.valueOf(rsp.uin));
					if (dbData != null) {
						String selfUin = messagePacket.request.extraData
								.getString("uin");
						dbData.markTableRead(selfUin, 0);
					}
				}
				fromServiceMsg.extraData.putBundle("toservice_bundle_str",
						messagePacket.request.extraData);
				try {
					messagePacket.request.actionListener
							.onActionResult(fromServiceMsg);
				} catch (RemoteException e) {
				}
			}
		} else {
			// Only an undecodable payload gets the generic -1; server errors keep their own code
			// and message.
			sendFailResponse(messagePacket.request, -1);
		}
	}

	/**
	 * Handles an accost push in three steps: store it, report it, acknowledge it. A sender whose
	 * friend entry has groupid -1002 is not stored and the report carries bIngnoreNotify true.
	 * Only msgType 5 with DBData present is parsed, as a RichMsg whose items each become one
	 * MessageRecord. The report and the RespSvrMsg acknowledgement are sent in every case after a
	 * successful decode.
	 */
	private void decodeSvrMsg(MessagePacket messagePacket) {
		SvrMsg svrMsg = (SvrMsg) messagePacket.decodeResponse("SvrMsg", new SvrMsg());
		if (svrMsg == null) {
			sendFailResponse(messagePacket.request, -1);
			return;
		}
		ToServiceMsg toServiceMsg = messagePacket.request;
		String frienduin = String.valueOf(svrMsg.accostMsg.fromUin);
		Friends friends = null;
		DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.request.uin);
		if(dbData != null){
			friends = dbData.getFriends(frienduin);
		}
		ArrayList messageList = new ArrayList();
		boolean ignore = false;
		if(friends != null && friends.groupid == -1002) {
			ignore = true;
		}
		if(!ignore) {
			if (svrMsg.accostMsg.msgType == 5 && dbData != null) {
				JceInputStream jis = new JceInputStream(svrMsg.accostMsg.body);
				jis.setServerEncoding("utf-8");
				RichMsg richMsg = new RichMsg();
				richMsg.readFrom(jis);
				ArrayList rets = richMsg.items;
				// One slot per rich item; an item that leaves msg null keeps a null slot in the
				// array handed to saveMessagesWithRecent.
				MessageRecord[] results = new MessageRecord[rets.size()];
				updateCardNick(dbData, richMsg.userInfo,String.valueOf(svrMsg.accostMsg.fromUin));
				for (int i = 0; i < rets.size(); i++) {
					MsgItem ret = (MsgItem) rets.get(i);
					String msg = new String(ret.content);
					MessageRecord msgRecord = new MessageRecord();
					msgRecord.selfuin = toServiceMsg.uin;
					msgRecord.frienduin = String.valueOf(svrMsg.accostMsg.fromUin);
					msgRecord.senderuin = msgRecord.frienduin;
					msgRecord.time = svrMsg.accostMsg.time;
					msgRecord.shmsgseq = (int) svrMsg.accostMsg.msgSeq;
					// msgseq takes the accost time, and msgid is built as msgseq * 1000 + item
					// index, so items of one push stay distinct: time 42, third item (i = 2) gives
					// 42002. A time of 0 falls back to the current milliseconds.
					msgRecord.msgseq = svrMsg.accostMsg.time;
					if(msgRecord.msgseq == 0){
						msgRecord.msgid = System.currentTimeMillis();
					}else{
						msgRecord.msgid = msgRecord.msgseq * 1000L + i;
					}
					// Default tag "0"; types 3 and 4 wrap the content through
					// makeTransFileProtocolData with 1 or 2 and set tags "1" and "2".
					msgRecord.msgtag = "0";
					switch (ret.type) {
					case 0x0:
						break;
					case 0x1:
						// Type 1 content goes through EmoWindow.encodeEmo and is read back as
						// UTF-8; if that charset were unsupported the default-charset text built
						// above is used.
						try {
							msgRecord.msg = new String(EmoWindow
									.encodeEmo(ret.content), "utf-8");
						} catch (UnsupportedEncodingException e) {
							msgRecord.msg = msg;
						}
						break;
					case 0x2:
						break;
					case 0x3:
						msgRecord.msg = TransfileUtile.makeTransFileProtocolData(
								msg, 0L, 1, false);
						msgRecord.msgtag = "1";
						break;
					case 0x4:
						msgRecord.msg = TransfileUtile.makeTransFileProtocolData(
								msg, 0L, 2, false);
						msgRecord.msgtag = "2";
						break;
					case 0xa:
						// Type 0xa carries a PengYouInfo that only refreshes the sender's card:
						// face URL and location are always overwritten, the nick only when
						// non-empty. No message text is set, so the slot stays empty.
						JceInputStream jisMsgList = new JceInputStream(ret.content);
						jisMsgList.setServerEncoding("utf-8");
						PengYouInfo pyInfo = new PengYouInfo();
						pyInfo.readFrom(jisMsgList);
						Card card = dbData.getCard(msgRecord.frienduin);
						if (card == null) {
							card = new Card();
							card.uin = msgRecord.frienduin;
							card.strNick = pyInfo.nick;
							card.pyFaceUrl = pyInfo.faceUrl;
							card.location = pyInfo.location;
							dbData.saveCard(card);
						} else {
							card.pyFaceUrl = pyInfo.faceUrl;
							if (!"".equals(pyInfo.nick)) {
								card.strNick = pyInfo.nick;
							}
							card.location = pyInfo.location;
							dbData.saveCard(card);
						}
						break;
					}
					if(msgRecord.msg != null){
						results[i] = msgRecord;	
						// Every stored accost record gets istroop 1001; with anonymousFlag 1 the
						// frienduin is replaced by "9999" unless it equals "1234567890", while
						// senderuin keeps the real uin.
						msgRecord.istroop = 1001;
						if(svrMsg.accostMsg.anonymousFlag == 1){
							if(!msgRecord.frienduin.equals("1234567890")){
								msgRecord.frienduin = String.valueOf(9999L);
							}
						}
					}
				}
				MessageRecord[] bufs;
				if (dbData != null) {
					// Only the records returned by saveMessagesWithRecent are reported, not the
					// raw results array.
					bufs = dbData.saveMessagesWithRecent(results, true);
					for(int i=0; i<bufs.length; i++) {
						messageList.add(bufs[i]);
					}					
				}
			}
		}
		FromServiceMsg fromServiceMsg = new FromServiceMsg(toServiceMsg.uin, "AccostSvc.SvrMsg");
		fromServiceMsg.setMsgSuccess();
		fromServiceMsg.extraData.putBoolean("bIngnoreNotify", ignore);
		fromServiceMsg.extraData.putParcelableArrayList("extra_bundle_put_list_messagerecord", messageList);
		try {
			toServiceMsg.actionListener.onActionResult(fromServiceMsg);
		} catch (RemoteException e) {
		} 

		// The acknowledgement reuses the push header's version and requestId and echoes the accost
		// message back; it is sent even for ignored or non-type-5 pushes, so every decoded push is
		// answered.
		RespHeader respHeader = new RespHeader(
				svrMsg.header.version,
				svrMsg.header.requestId, 0, "");
		RespSvrMsg rspMsg = new RespSvrMsg(respHeader, svrMsg.accostMsg);
		sendWupRequest(toServiceMsg, messagePacket.sendHandler,
				"AccostObj", "CMD_SVR_Msg", "RespSvrMsg",
				rspMsg, "AccostSvc.SvrMsg");
	}
	/**
	 * Processes one page of pending messages. Every C2C message and every accost message is added
	 * to a single DelMsgV2 request unless a branch removes it again; the rest are stored and
	 * collected into messageList. After the loops the delete request is sent, an auto reply may go
	 * out, and then either the next page is requested, with this page reported as partial, or the
	 * final page is reported together with ifhasLbsMsg.
	 */
	private void decodeGetMsgV2(MessagePacket messagePacket) {
		boolean hasLbsMsg= false;
		byte[] wup = messagePacket.response.getWupBuffer();
		boolean ignoreNotify = false;
		SvcResponseGetMsgV2 rsp = (SvcResponseGetMsgV2) messagePacket.decodeBuffer(wup,
				"resp_GetMsgV2", new SvcResponseGetMsgV2());
		ArrayList messageList = new ArrayList();
		// Success needs reply code 0 and at least one message of either kind; an empty page that
		// still has moreFlag set is continued in the else branch below.
		if (rsp != null && rsp.replyCode == 0
				&& (rsp.msgInfos.size() > 0 || rsp.accostMsgs.size() > 0)) {
			if (serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
				if (dbData != null) {
					// The sync time of the page is recorded as the last message time before any
					// message is processed.
					dbData.getMessageCache().setLastMsgTime(rsp.syncTime);
				}
			}

			byte[] pkg = null;
			String frienduin = String.valueOf(rsp.uin);
			UniPacket packs = new UniPacket(true);
			packs.setEncodeName("utf-8");
			packs.setServantName("MessageSvc");
			packs.setFuncName("DelMsgV2");
			SvcRequestDelMsgV2 svcReq = new SvcRequestDelMsgV2();
			// The request uin must be numeric; parseLong throws NumberFormatException otherwise,
			// and nothing below runs.
			svcReq.uin = Long.parseLong(messagePacket.request.uin);
			svcReq.delInfos = new ArrayList();
			svcReq.accostMsgs = new ArrayList();// lbs
			boolean dataLineMsg = false;
			boolean isGroupChat = false;
			String uinName = null;

			// isGroupChat and uinName are overwritten on every pass, so after the loop they
			// describe the last message of the page, which is what the auto-reply check reads.
			for (int i = 0; i < rsp.msgInfos.size(); i++) {
				SvcGetMsgInfo msgInfo = (SvcGetMsgInfo) rsp.msgInfos.get(i);
				uinName = Long.toString(msgInfo.fromUin);
				isGroupChat = msgInfo.groupFlag == 1;

				SvcDelMsgInfo delMsgInfo = new SvcDelMsgInfo();
				delMsgInfo.fromUin = msgInfo.fromUin;
				delMsgInfo.time = msgInfo.msgTime;
				delMsgInfo.msgSeq = msgInfo.msgSeq;

				// The delete entry is queued before the group check, so messages from disabled
				// groups are removed from the server even though they are never stored.
				svcReq.delInfos.add(delMsgInfo);
				// group messages are only handled when enabled for this account
				if (isGroupChat && !QQAppProxy.QQCore.isTroopMsgEnabled(messagePacket.request.uin, uinName)) {
					continue;
				}
				QQLog.out(this,"SvcGetMsgInfo lFromUin=" + msgInfo.fromUin
						+ " shMsgSeq=" + msgInfo.msgSeq + " msgType="
						+ msgInfo.msgType + " time=" + msgInfo.msgTime
						+ " RealTime=" + msgInfo.realTime + " strMsg="
						+ msgInfo.msgText);
				// Branch order matters: msgType 193 is video; 9 from the response's own uin is
				// dropped; 169 with a first byte other than 1 is dropped but deleted; 169 with
				// second byte 0 or 3 is dropped and kept on the server; 84 is dropped and kept on
				// the server; all other types are stored.
				if (msgInfo.msgType == 193) {
					ArrayList videoItems = decodeVideoChatResp(i, msgInfo, messagePacket.request.uin,msgInfo.msgContent,msgInfo.fromUin,msgInfo.msgTime);	
					// Notification is suppressed for video and self messages only when they are
					// the sole message of the page.
					if (rsp.msgInfos.size() == 1){
						ignoreNotify = true;
					}
					messageList.addAll(videoItems);
				} else if (msgInfo.msgType == 9
						&& frienduin.equals(String.valueOf(msgInfo.fromUin))) {
					if (rsp.msgInfos.size() == 1){
						ignoreNotify = true;
					}
				} else if (msgInfo.msgType == 169 
						&& msgInfo.msgContent[0] != 1){
					ignoreNotify = true;
				} else if(msgInfo.msgType == 169
						&& (msgInfo.msgContent.length>1)
						&&(msgInfo.msgContent[1] == 0||msgInfo.msgContent[1] == 3)) {
					svcReq.delInfos.remove(delMsgInfo);
					ignoreNotify = true;
				} else if(msgInfo.msgType == 84) {
					svcReq.delInfos.remove(delMsgInfo);
					ignoreNotify = true;
				} else {
					DBData dbData = null;
					if (serviceManager != null) {
						dbData = serviceManager.getServiceController().getDBData(messagePacket.request.uin);
						if(dbData != null){
							List items = new ArrayList();
							// saveSvcMessage fills items and reports whether the message is new;
							// only the first item is used. A record with istroop 0 sets
							// dataLineMsg, which enables the auto reply after the loop.
							boolean firsttime = dbData.saveSvcMessage(i, msgInfo, items, false);
							MessageRecord messageRecord = null;
							if (items.size() > 0){
								messageRecord = (MessageRecord) items.get(0);
								if(messageRecord.istroop == 0){
									dataLineMsg = true;
								}
							}
							
							if (messageRecord != null && messageRecord.frienduin != null) {
								messageList.add(messageRecord);
								// For msgtype 8 with an unknown sender in the troop named by
								// option, member info is requested so the sender can be shown
								// later.
								if (messageRecord.msgtype == 8) {
									if (dbData.getTroopMember(messageRecord.option,
											messageRecord.frienduin) == null) {
										serviceManager.getServiceController().requestMemberInfo(messageRecord.option,
												messageRecord.senderuin,
												messagePacket.request.uin);
									}
								}
									
								// Follow-up requests run only for messages stored for the first
								// time: 187..191 except 188 and 189 fetch sender info and
								// signatures; 188 and 189 refresh online friends through
								// FlowActionListenerAddFriendOnline when getGroups returns data,
								// else reload the whole friend list; 85 and 36 fetch troop info
								// for the code in the content.
								if (firsttime) {
									if (187 <= msgInfo.msgType && msgInfo.msgType <= 191) {
										if (msgInfo.msgType != 188 
												&&  msgInfo.msgType != 189) { 
											serviceManager.getServiceController().requestFriendInfo(null, messagePacket.request.uin, String.valueOf(messageRecord.senderuin), true, "flow_type_default");
											GetSigBatchReq req = new GetSigBatchReq(3, 0, false);
											serviceManager.getServiceController().requestSignatures(null, messagePacket.request.uin, new String[] {
													String.valueOf(messageRecord.senderuin) }, req, "flow_type_default");
										} else {
											
											boolean isPromiseFr = true;
											
											if(dbData.getGroups(null,null,null) == null) {
												isPromiseFr = false;
											}
											
											if(isPromiseFr){
												FlowActionListenerAddFriendOnline flowAction = new FlowActionListenerAddFriendOnline(null, serviceManager, String.valueOf(messageRecord.senderuin), "flow_type_default");
												serviceManager.getServiceController().requestOnlineFriends((IBaseActionListener) flowAction, messagePacket.request.uin, "flow_type_default");
											}else{
												serviceManager.getServiceController().requestFriendList(null, messagePacket.request.uin, true);
											}
										}
									} else if (msgInfo.msgType == 85
											|| msgInfo.msgType == 36) {
										serviceManager.getServiceController().requestTroopInfo(null, messagePacket.request.uin, true,
												ToolUtils.getTroopCode(msgInfo.msgContent));
									}
								}						
							}
						}
					}
					pkg = msgInfo.msgContent;
				}
			}

			// Accost messages are acknowledged in the same DelMsgV2 request as the C2C messages
			// above.
			int size = rsp.accostMsgs.size();
			for (int i = 0; i < size; i++) {
				String sn = null;
				AccostMsg accostMsg = (AccostMsg) rsp.accostMsgs.get(i);
				// The delete entry copies only the identifying fields with a one-byte body, so the
				// received body is not sent back to the server.
				AccostMsg newAccostMsg = new AccostMsg();
				newAccostMsg.fromUin = accostMsg.fromUin;
				newAccostMsg.toUin = accostMsg.toUin;
				newAccostMsg.msgSeq = accostMsg.msgSeq;
				newAccostMsg.msgType = accostMsg.msgType;
				newAccostMsg.body = new byte[1];

				svcReq.accostMsgs.add(newAccostMsg);
				IBaseActionListener listener = messagePacket.request.actionListener;
				boolean blackListMsg = false;
				DBData dbData = serviceManager.getServiceController().getDBData( messagePacket.request.uin);
				String accostUin = String.valueOf(accostMsg.fromUin);
				if(dbData != null){
				   Friends friends = dbData.getFriends(accostUin);
				   // A sender with groupid -1002 is still acknowledged above but nothing of the
				   // message is parsed or stored.
				   if(friends != null && friends.groupid == -1002) {
					  	blackListMsg = true;
			    	}
				}
				
				if(!blackListMsg) {
				// Only msgType 5 is parsed; every other accost type is just acknowledged.
				switch (accostMsg.msgType) {
				case 0x5:
					JceInputStream jis = new JceInputStream(
							accostMsg.body);
					jis.setServerEncoding("utf-8");
					RichMsg richMsg = new RichMsg();
					richMsg.readFrom(jis);
					ArrayList rets = richMsg.items;
					MessageRecord[] results = new MessageRecord[rets
							.size()];
					updateCardNick(dbData, richMsg.userInfo, String.valueOf(accostMsg.fromUin));
					// Same per-item mapping as decodeSvrMsg, except that msgseq and msgid are not
					// set here and type 0xa is skipped when DBData is missing.
					for (int j = 0; j < rets.size(); j++) {
						MsgItem ret = (MsgItem) rets.get(j);
						String msg = new String(ret.content);
						MessageRecord msgRecord = new MessageRecord();
						msgRecord.selfuin = messagePacket.request.uin;
						msgRecord.frienduin = String.valueOf(accostMsg.fromUin);
						msgRecord.senderuin = msgRecord.frienduin;
						msgRecord.time = accostMsg.time;
						msgRecord.shmsgseq = (int) accostMsg.msgSeq;
						msgRecord.msgtag = "0";
						switch (ret.type) {
						case 0x0:
							break;
						case 0x1:
							try {
								msgRecord.msg = new String(EmoWindow
										.encodeEmo(ret.content), "utf-8");
							} catch (UnsupportedEncodingException e) {
								msgRecord.msg = msg;
							}
							break;
						case 0x2:
							break;
						case 0x3:
							msgRecord.msg = TransfileUtile.makeTransFileProtocolData(
									msg, 0L, 1, false);
							msgRecord.msgtag = "1";
							break;
						case 0x4:
							msgRecord.msg = TransfileUtile.makeTransFileProtocolData(
									msg, 0L, 2, false);
							msgRecord.msgtag = "2";
							break;
						case 0xa:
							if (dbData == null) {
								break;
							}
							JceInputStream jisMsgList = new JceInputStream(
									ret.content);
							jisMsgList.setServerEncoding("utf-8");
							PengYouInfo pyInfo = new PengYouInfo();
							pyInfo.readFrom(jisMsgList);
							Card card = dbData
									.getCard(msgRecord.frienduin);
							if (card == null) {
								card = new Card();
								card.uin = msgRecord.frienduin;
								card.strNick = pyInfo.nick;
								card.pyFaceUrl = pyInfo.faceUrl;
								card.location = pyInfo.location;
								dbData.saveCard(card);
							} else {
								card.pyFaceUrl = pyInfo.faceUrl;
								if (!"".equals(pyInfo.nick)) {
									card.strNick = pyInfo.nick;
								}
								card.location = pyInfo.location;
								dbData.saveCard(card);
							}
							break;
						}
						if (msgRecord.msg != null) {
							results[j] = msgRecord;
							msgRecord.istroop = 1001;
							if (accostMsg.anonymousFlag == 1) {
								if (!msgRecord.frienduin.equals("1234567890")) {
									msgRecord.frienduin = String.valueOf(9999L);
								}
							}
							// hasLbsMsg turns true once any accost item produced text; it only
							// reaches the listener with the final page.
							hasLbsMsg =true;
						}
					}
					ArrayList bufs = null;
					if (serviceManager != null && dbData != null) {
						// filterNonFriendUins is given the whole accost list of the page, and this
						// runs once per type-5 message, so a page with several of them can repeat
						// the same friend-info requests.
						bufs = dbData.filterNonFriendUins(rsp.accostMsgs);
					}
					if (bufs != null && bufs.size() > 0) {
						int count = bufs.size();
						String flowType = null;
						for (int m = 0; m < count; m++) {
							sn = (String) bufs.get(m);
							if (sn != null) {
								flowType = messagePacket.request.extraData
										.getString("request_flow_type");
								serviceManager.getServiceController().requestFriendInfo(listener,
										messagePacket.request.uin, sn, true, flowType);
							}
						}
					}
					if (results != null && results.length > 0 && serviceManager != null) {
						if (dbData != null){
							dbData.saveMessagesWithRecent(results, true);
						}
						// messageList receives the results array as built, not the return value of
						// saveMessagesWithRecent as in decodeSvrMsg.
						for(int j=0; j<results.length; j++) {
							messageList.add(results[j]);
						}
					}
					break;
				}
			} // 黑名单消息不处理
			}

			// The delete request is sent only when at least one entry survived the loops. It
			// travels in a new MessagePacket that shares receiver, sender and send handler but has
			// no action listener, so its response in decodeDelMsgV2 or sendFailResponse calls
			// nobody.
			if (svcReq != null
					&& ((svcReq.delInfos != null && svcReq.delInfos.size() > 0) || (svcReq.accostMsgs != null && svcReq.accostMsgs
							.size() > 0))) {
				packs.put("req_DelMsgV2", svcReq);
				byte[] buf = packs.encode();
				MessagePacket msgPacket = new MessagePacket();
				ToServiceMsg totoServiceMsg = new ToServiceMsg("qqhd.service",
						messagePacket.response.uin, "MessageSvc.DelMsgV2");
				totoServiceMsg.putWupBuffer(buf);
				totoServiceMsg.serviceName = "";
				msgPacket.receiver = messagePacket.receiver;
				msgPacket.sender = messagePacket.sender;
				msgPacket.sendHandler = messagePacket.sendHandler;
				msgPacket.request = totoServiceMsg;
				msgPacket.sender.sendToService(buf, msgPacket);
			}
			// An auto reply goes to uinName only when some stored message had istroop 0, the last
			// message of the page was not a group chat, the login status equals 31 and autoReply
			// is set.
			if (dataLineMsg && !isGroupChat && uinName != null && uinName.length() > 0) {
				LoginParam loginParam = QQAppProxy.QQCore
						.getLoginParam(messagePacket.request.uin);
				QQLog.out(this,"autoReply=" + loginParam.autoReply
						+ " packet.request.uin=" + messagePacket.request.uin
						+ " friendUin=" + uinName);
				if (loginParam.loginStatus == 31L
						&& loginParam.autoReply) {
					String msg = QQAppProxy.QQCore
							.getAutoReplyText(messagePacket.request.uin);
					QQAppProxy.QQCore.sendFriendMessage(null, messagePacket.request.uin, uinName,
							msg, 0L, true);
				}
			}

			// For a further page this packet's request is replaced by a GetMsgV2 with continue set
			// and the same listener, and sent again before the current batch is reported.
			// resultCode is set to 1000 directly rather than through setMsgSuccess; only the final
			// page carries ifhasLbsMsg.
			if(rsp.moreFlag!= 0) {
				ToServiceMsg totoServiceMsg = new ToServiceMsg("qqhd.service",
						messagePacket.response.uin, "MessageSvc.GetMsgV2");
				totoServiceMsg.extraData.putBoolean("continue", true);
				totoServiceMsg.actionListener = messagePacket.request.actionListener;
				messagePacket.request = totoServiceMsg;
				messagePacket.sendRequest();
				FromServiceMsg fromServiceMsg = new FromServiceMsg(String.valueOf(rsp.uin),
						"MessageSvc.GetMsgV2");
				fromServiceMsg.extraData.putBoolean("ignoreNotify", ignoreNotify);
				fromServiceMsg.resultCode = 1000;
				fromServiceMsg.extraData.putParcelableArrayList("extra_bundle_put_list_messagerecord", messageList); 
				try {
					messagePacket.request.actionListener.onActionResult(fromServiceMsg);
				} catch (RemoteException e) {
				}
		
			} else {
				FromServiceMsg data = new FromServiceMsg(String.valueOf(rsp.uin),
						"MessageSvc.GetMsgV2");
				data.extraData.putBoolean("ignoreNotify", ignoreNotify);
				data.resultCode = 1000;
				data.extraData.putParcelableArrayList("extra_bundle_put_list_messagerecord", messageList);
				data.extraData.putBoolean("ifhasLbsMsg", hasLbsMsg);
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
					if (dbData != null) {
						// On the final page the account's entry in the request info map is
						// removed.
						dbData.getMessageCache().getRequestInfoMap().remove(messagePacket.request.uin);
					}
				}
				try {
					messagePacket.request.actionListener.onActionResult(data);
				} catch (RemoteException e) {
				}
			}
		} else {
			// A failed or empty page that still has moreFlag set updates the last message time and
			// continues without any callback for this page; otherwise the failure goes out with
			// the reply code, or -1 if decoding failed.
			if(rsp != null && rsp.moreFlag!= 0){
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
					if (dbData != null) {
						dbData.getMessageCache().setLastMsgTime(rsp.syncTime);
					}
				}
				ToServiceMsg totoServiceMsg = new ToServiceMsg("qqhd.service",
						messagePacket.response.uin, "MessageSvc.GetMsgV2");
				totoServiceMsg.extraData.putBoolean("continue", true);
				totoServiceMsg.actionListener = messagePacket.request.actionListener;
				messagePacket.request = totoServiceMsg;
				messagePacket.sendRequest();
			}else{
			sendFailResponse(messagePacket.request, rsp != null ? rsp.replyCode : -1);
			}
		}
	}

	/**
	 * Answers to the DelMsgV2 sent by decodeGetMsgV2 usually have no listener, which is why
	 * success checks for one and failure relies on sendFailResponse doing the same.
	 */
	private void decodeDelMsgV2(MessagePacket messagePacket) {
		SvcResponseDelMsg rsp = (SvcResponseDelMsg) messagePacket.decodeResponse(
				"resp_DelMsgV2", new SvcResponseDelMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			if (rsp.replyCode == 0) {
				FromServiceMsg fromServiceMsg = new FromServiceMsg(
						messagePacket.request.uin, messagePacket.request.serviceCmd);
				fromServiceMsg.setMsgSuccess();
				try {
					if (messagePacket.request.actionListener != null) {
						messagePacket.request.actionListener
								.onActionResult(fromServiceMsg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				sendFailResponse(messagePacket.request, rsp.replyCode);
			}
		}
	}

	/**
	 * On failure the server's errMsg bytes are only logged, decoded with the default charset; the
	 * listener gets the reply code alone.
	 */
	private void decodeSendMsg(MessagePacket messagePacket) {
		SvcResponseSendMsg rsp = (SvcResponseSendMsg) messagePacket.decodeResponse(
				"resp_SendMsg", new SvcResponseSendMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			if (rsp.replyCode == 0) {
				FromServiceMsg fromServiceMsg = new FromServiceMsg(
						messagePacket.request.uin, messagePacket.request.serviceCmd);
				fromServiceMsg.setMsgSuccess();
				try {
					if (messagePacket.request.actionListener != null)
						messagePacket.request.actionListener
								.onActionResult(fromServiceMsg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				if (rsp.errMsg != null)
					QQLog.out(this, "errMsg=" + new String(rsp.errMsg));
				sendFailResponse(messagePacket.request, rsp.replyCode);
			}
		}
	}

	/**
	 * Pure status mapping: success without data, or the reply code as business failure; a missing
	 * listener is tolerated on success.
	 */
	private void decodeSetRoamMsg(MessagePacket messagePacket) {
		SvcResponseSetRoamMsg rsp = (SvcResponseSetRoamMsg) messagePacket.decodeResponse(
				"resp_SetRoamMsg", new SvcResponseSetRoamMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			if (rsp.replyCode == 0) {
				FromServiceMsg fromServiceMsg = new FromServiceMsg(
						messagePacket.request.uin, messagePacket.request.serviceCmd);
				fromServiceMsg.setMsgSuccess();
				try {
					if (messagePacket.request.actionListener != null) {
						messagePacket.request.actionListener
								.onActionResult(fromServiceMsg);
					}
				} catch (RemoteException e) {
				}
			} else {
				sendFailResponse(messagePacket.request, rsp.replyCode);
			}
		}
	}

	/**
	 * Same status mapping as decodeSetRoamMsg for the roaming delete command.
	 */
	private void decodeDelRoamMsg(MessagePacket messagePacket) {
		SvcResponseDelRoamMsg rsp = (SvcResponseDelRoamMsg) messagePacket.decodeResponse(
				"resp_DelRoamMsg", new SvcResponseDelRoamMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			if (rsp.replyCode == 0) {
				FromServiceMsg fromServiceMsg = new FromServiceMsg(
						messagePacket.request.uin, messagePacket.request.serviceCmd);
				fromServiceMsg.setMsgSuccess();
				try {
					if (messagePacket.request.actionListener != null) {
						messagePacket.request.actionListener
								.onActionResult(fromServiceMsg);
					}
				} catch (RemoteException e) {
				}
			} else {
				sendFailResponse(messagePacket.request, rsp.replyCode);
			}
		}
	}

	/**
	 * Stores a page of roamed one-to-one history. A null decode or a negative reply code gives a
	 * bare failure; any reply code of 0 or more counts as success, with the stored records
	 * returned under cmd_param_download_retrundata when there are any.
	 */
	private void decodeGetRoamMsg(MessagePacket messagePacket) {
		QLog.i("getRoamChatHistroy", "enter decode get roam message by time resp");
		SvcResponseGetRoamMsg rsp = (SvcResponseGetRoamMsg) messagePacket
				.decodeBuffer(messagePacket.response.getWupBuffer(), "resp_GetRoamMsg",
						new SvcResponseGetRoamMsg());
		String uin = messagePacket.request.extraData.getString("uin");
		if (rsp == null) {
			FromServiceMsg fromServiceMsg = new FromServiceMsg(
					messagePacket.request.uin, messagePacket.request.serviceCmd);
			fromServiceMsg.setMsgFail();
			messagePacket.request.extraData.putString("uin",
					uin);
			try {
				if (messagePacket.request.actionListener != null) {
					messagePacket.request.actionListener
							.onActionResult(fromServiceMsg);
				}
			} catch (RemoteException e) {
			}
		} else if (rsp != null && rsp.replyCode >= 0) {
			MessageRecord[] records = null;
			// download_firsttime is echoed back so the listener can tell the first download of a
			// conversation from later pages.
			boolean firsttime = messagePacket.request.extraData
					.getBoolean("download_firsttime", false);
			String selfuin = String.valueOf(rsp.uin);
			if (rsp.getMsgList().size() > 0) {
				long begin = messagePacket.request.extraData
						.getLong("lBeginTime");
				long end = messagePacket.request.extraData
						.getLong("lEndTime");
				DBData dbData = null;
				if (serviceManager != null) {
					dbData = serviceManager.getServiceController().getDBData(selfuin);
					if (dbData != null) {
						// When this is not the first download, getCountByTime is called for the
						// same peer and time range before saving.
						if (firsttime == false) {
							dbData.getCountByTime(0, String
									.valueOf(rsp.peerUin), begin, end);
						}
						// Records are saved under the peer uin and the DBData of the response's
						// uin, not of the request's.
						records = dbData.saveRomingMsgs(String.valueOf(rsp.peerUin), rsp.getMsgList());
					}
				}
			}
			FromServiceMsg fromServiceMsg = new FromServiceMsg(
					messagePacket.request.uin, messagePacket.request.serviceCmd);
			fromServiceMsg.setMsgSuccess();
			fromServiceMsg.extraData.putString(
					"extra_bundle_get_chat_frienduin", String.valueOf(rsp.peerUin));
			fromServiceMsg.extraData.putBoolean("download_firsttime",
					firsttime);

			// An empty or missing record array leaves the download key out of the result.
			if (records != null) {
				ArrayList list = new ArrayList();
				for (int i = 0; i < records.length; i++) {
					list.add(records[i]);
				}
				if (list != null && list.size() > 0)
					fromServiceMsg.extraData.putParcelableArrayList(
							"cmd_param_download_retrundata", list);
			}
			try {
				if (messagePacket.request.actionListener != null) {
					messagePacket.request.actionListener
							.onActionResult(fromServiceMsg);
				}
			} catch (RemoteException e) {
			}
		} else {
			FromServiceMsg fromServiceMsg = new FromServiceMsg(
					messagePacket.request.uin, messagePacket.request.serviceCmd);
			fromServiceMsg.setMsgFail();
			messagePacket.request.extraData.putString("uin",
					uin);
			try {
				if (messagePacket.request.actionListener != null) {
					messagePacket.request.actionListener
							.onActionResult(fromServiceMsg);
				}
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * On success the requested shield flag from the request bundle is stored as troop mask 1 or 0
	 * for that group, and the request bundle is echoed; on failure reply_code and result are
	 * attached instead.
	 */
	private void decodeSetGroupFilter(MessagePacket messagePacket) {
		SvcResponseSetGroupFilter rsp = (SvcResponseSetGroupFilter) messagePacket
				.decodeResponse("resp_SetGroupFilter", new SvcResponseSetGroupFilter());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				result.extraData.putBundle("toservice_bundle_str",
						messagePacket.request.extraData);
				boolean isShield = messagePacket.request.extraData
						.getBoolean("shield");
				String groupuin = messagePacket.request.extraData
						.getString("groupuin");
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.request.uin);
					if (dbData != null)
						dbData.setTroopMask(groupuin, isShield ? 1 : 0);
				}
				result.setMsgSuccess();
			} else {
				result.setMsgFail();
				result.extraData.putInt("reply_code", rsp.replyCode);
				result.extraData.putString("result", rsp.result);
			}
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * groupuin and issetting come from the response even on failure; issetting is true for any
	 * non-zero filterType, while the stored troop mask keeps the exact filterType value.
	 */
	private void decodeGetGroupFilter(MessagePacket messagePacket) {
		SvcResponseGetGroupFilter rsp = (SvcResponseGetGroupFilter) messagePacket
				.decodeResponse("resp_GetGroupFilter", new SvcResponseGetGroupFilter());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			result.extraData.putString("groupuin", String
					.valueOf(rsp.groupUin));
			result.extraData.putBoolean("issetting", rsp.filterType != 0);
			if (rsp.replyCode == 0) {
				result.setMsgSuccess();
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.request.uin);
					if (dbData != null)
						dbData
								.setTroopMask(String.valueOf(rsp.groupUin),
										rsp.filterType);
				}
			} else {
				result.setMsgFail();
				result.extraData.putInt("reply_code", rsp.replyCode);
				result.extraData.putString("result", rsp.result);
			}
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Handles a pushed group message: records the push time, saves member data from the push
	 * before the messages, then updates the group's sequence, and reports the saved records with
	 * the push's infoSeq.
	 */
	private void decodePushGroupMsg(MessagePacket messagePacket) {
		RequestPushGroupMsg req = (RequestPushGroupMsg) messagePacket.decodeBuffer(messagePacket.response.getWupBuffer(),
				"req_PushGroupMsg", new RequestPushGroupMsg());
		if (req == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					"MessageSvc.PushGroupMsg");
			
			data.extraData.putString("groupuin", String
					.valueOf(req.groupUin));
			ArrayList groupMsg = new ArrayList();
			data.setMsgSuccess();
			if (serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
				if (dbData != null) {
					// msgTime is widened to long before multiplying, so for example 1500 becomes
					// 1500000 without int overflow.
					dbData.getMessageCache().setLastMsgTime(req.msgTime * 1000L);
					dbData.saveTroopMemberFromPush(req);
					ArrayList groupMsg2 = dbData.saveGroupPushMsg(req);
					if (groupMsg2 != null && groupMsg2.size() > 0) {
						groupMsg.addAll(groupMsg2);
					}
					dbData.getMessageCache().setGroupMsgSeq(
							String.valueOf(req.groupUin),req.groupSeq);
				}
			}
			data.extraData.putParcelableArrayList(
					"extra_bundle_put_list_messagerecord", groupMsg);
			data.extraData.putLong(
					"extra_bundle_put_group_message_linfoseq", req.infoSeq);
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Pure status mapping: replyCode 0 is success, anything else failure, with no data attached.
	 */
	private void decodeDelGroupMsg(MessagePacket messagePacket) {
		SvcResponseDelGroupMsg rsp = (SvcResponseDelGroupMsg) messagePacket
				.decodeBuffer(messagePacket.response.getWupBuffer(), "resp_DelGroupMsg",
						new SvcResponseDelGroupMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				data.setMsgSuccess();
			} else {
				data.setMsgFail();
			}
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * The request's extra_bundle_get_chat_roam_group flag selects the mode: 1 or more saves
	 * records with saveGroupMsgs(false) and reports the highest infoSeq; 0 saves with
	 * saveGroupMsgs(true), refreshes per-group sequences, and also returns the text, time and
	 * sender of each record in parallel lists.
	 */
	private void decodeGetGroupMsg(MessagePacket messagePacket) {
		SvcResponseGetGroupMsg rsp = (SvcResponseGetGroupMsg) messagePacket
				.decodeBuffer(messagePacket.response.getWupBuffer(), "resp_GetGroupMsg",
						new SvcResponseGetGroupMsg());
		int flag = messagePacket.request.extraData
				.getInt("extra_bundle_get_chat_roam_group");
		String groupUin = messagePacket.request.extraData
				.getString("groupuin");
		// An undecodable payload still echoes the requested group uin and the flag, so the
		// listener can match the failure.
		if (rsp == null) {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			data.setMsgFail();
			data.extraData.putString("groupuin", groupUin);
			data.extraData.putInt(
					"extra_bundle_get_chat_roam_group", flag);
			try {
				if (messagePacket.request.actionListener != null) {
					messagePacket.request.actionListener.onActionResult(data);
				}
			} catch (RemoteException e) {
			}
		} else {
			ArrayList groupMsg = new ArrayList();
			if (flag >= 1) {
				FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
						messagePacket.request.serviceCmd);
				data.extraData.putString("groupuin", String
						.valueOf(rsp.groupUin));
				data.extraData.putInt(
						"extra_bundle_get_chat_roam_group", flag);
				if (rsp.replyCode == 0) {
					data.setMsgSuccess();
					if (serviceManager != null) {
						DBData dbData = serviceManager.getServiceController().getDBData(
								String.valueOf(rsp.uin));
						if (dbData != null) {
							ArrayList groupMsg2 = dbData.saveGroupMsgs(
									rsp.records, false);
							if (groupMsg2 != null && groupMsg2.size() > 0)
								groupMsg.addAll(groupMsg2);
						}
					}
					// Highest infoSeq across the page: records with 7, 9 and 8 give 9.
					long linfoseq = 0l;
					for (int i = 0; i < rsp.records.size(); i++) {
						if (linfoseq < ((stGroupMsgRecord) rsp.records.get(i)).infoSeq) {
							linfoseq = ((stGroupMsgRecord) rsp.records.get(i)).infoSeq;
						}
					}
					data.extraData.putLong(
							"extra_bundle_put_group_message_linfoseq",
							linfoseq);
					data.extraData.putParcelableArrayList(
							"extra_bundle_put_list_messagerecord", groupMsg);
				} else {
					data.setMsgFail();
					// Reply codes 1 to 3 also remove the group's stored profile before the failure
					// is reported.
					switch (rsp.replyCode) {
					case 0x01:
					case 0x02:
					case 0x03:
						if (serviceManager != null) {
							DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
							if (dbData != null)
							{
								dbData.removeProfile(String.valueOf(rsp.groupUin));
							}
						}
						break;
					}
					data.extraData.putInt("reply_code", rsp.replyCode);
					data.extraData.putString("result", rsp.result);
				}
				try {
					messagePacket.request.actionListener.onActionResult(data);
				} catch (RemoteException e) {
				}
			} else {
				FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
						messagePacket.request.serviceCmd);
				data.extraData.putString("groupuin", String
						.valueOf(rsp.groupUin));
				if (rsp.replyCode == 0) {
					data.setMsgSuccess();
					if (serviceManager != null) {
						DBData dbData = serviceManager.getServiceController().getDBData(
								String.valueOf(rsp.uin));
						if (dbData != null) {
							ArrayList groupMsg2 = dbData.saveGroupMsgs(
									rsp.records, true);
							if (groupMsg2 != null && groupMsg2.size() > 0)
								groupMsg.addAll(groupMsg2);
						}
					}
					// The sequence cache is keyed by each record's group code; when several
					// records share a group, the last one wins.
					for (int i = 0; i < rsp.records.size(); i++) {
						stGroupMsgRecord record = (stGroupMsgRecord) rsp.records
								.get(i);
						if (serviceManager != null) {
							DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
							if (dbData != null)
								dbData.getMessageCache().setGroupMsgSeq("" + record.groupCode,
										record.msgSeq);
						}
					}
					// Here linfoseq ends as the last record's infoSeq rather than the highest: 7,
					// 9, 8 gives 8.
					long linfoseq = 0l;
					ArrayList<String> msgs = new ArrayList<String>();
					ArrayList<Integer> times = new ArrayList<Integer>();
					ArrayList<String> senders = new ArrayList<String>();
					for (int i = 0; i < rsp.records.size(); i++) {
						msgs.add(((stGroupMsgRecord) rsp.records.get(i)).msgText);
						times.add(Integer.valueOf(((stGroupMsgRecord) rsp.records.get(i)).msgTime));
						senders
								.add(String.valueOf(((stGroupMsgRecord) rsp.records.get(i)).senderUin));
						linfoseq = ((stGroupMsgRecord) rsp.records.get(i)).infoSeq;
					}
					data.extraData.putLong(
							"extra_bundle_put_group_message_linfoseq",
							linfoseq);
					data.extraData.putStringArrayList("group_msg",
							msgs);
					data.extraData.putIntegerArrayList(
							"group_msg_time", times);
					data.extraData.putStringArrayList("group_msg_sender",
							senders);
					data.extraData.putInt(
							"extra_bundle_get_chat_roam_group", flag);
					data.extraData.putParcelableArrayList(
							"extra_bundle_put_list_messagerecord", groupMsg);
				} else {
					data.setMsgFail();
					data.extraData.putInt("reply_code", rsp.replyCode);
					data.extraData.putString("result", rsp.result);
				}
				try {
					messagePacket.request.actionListener.onActionResult(data);
				} catch (RemoteException e) {
				}
			}
		}
	}

	/**
	 * Answer to the read mark sent by decodeGetConfMsg; it is only logged and no listener is
	 * called.
	 */
	private void decodeSetConfMsgRead(MessagePacket messagePacket) {
		SvcResponseSetConfMsgRead rsp = (SvcResponseSetConfMsgRead) messagePacket.decodeBuffer(messagePacket.response.getWupBuffer(),
				"resp_SetConfMsgRead", new SvcResponseSetConfMsgRead());
		if (rsp == null) {
			return;
		}
		QLog.out(this,
				"reply=" + rsp.replyCode + " ConfUin=" + rsp.confUin
						+ " MemberMsgSeq=" + rsp.memberMsgSeq
						+ " ConfMsgSeq=" + rsp.confMsgSeq + " result["
						+ rsp.result + "]");

	}

	/**
	 * On success each conference record is saved through the DBData from QQAppProxy.QQCore and the
	 * saved records are reported; then a SetConfMsgRead request is always sent with the response's
	 * confUin and endSeq, whether or not any record was saved.
	 */
	private void decodeGetConfMsg(MessagePacket messagePacket) {
		SvcResponseGetConfMsg rsp = (SvcResponseGetConfMsg) messagePacket.decodeBuffer(
				messagePacket.response.getWupBuffer(), "resp_GetConfMsg",
				new SvcResponseGetConfMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			if (rsp.replyCode == 0) {
				QLog.out(this, "lConfUin=" + rsp.confUin
						+ " begin=" + rsp.beginSeq + " end="
						+ rsp.endSeq + " num="
						+ rsp.msgNum);
				long lConfUin = rsp.confUin;
				long endTime = rsp.endSeq;
				if (rsp.records != null) {
					ArrayList messages = new ArrayList();
					for (stConfMsgRecord confMsgRecord : (ArrayList<stConfMsgRecord>) rsp.records) {
						QLog.out(this, "confUin="
								+ confMsgRecord.confUin + " groupUin="
								+ confMsgRecord.groupUin + " senderUin="
								+ confMsgRecord.senderUin + " fromUin="
								+ confMsgRecord.fromUin + " toUin="
								+ confMsgRecord.toUin + " msgTime="
								+ confMsgRecord.msgTime + " wType="
								+ confMsgRecord.msgType);

						DBData confDb = QQAppProxy.QQCore.getDBData(messagePacket.request.uin);
						MessageRecord[] records = confDb == null ? null : confDb.saveConfMsg(confMsgRecord,messagePacket.request.uin);
						if (records != null && records.length > 0){
							for (MessageRecord messageRecord : records) {
								messages.add(messageRecord);
							}
						}
					}
					
					// The listener is called only when at least one record was saved; a page that
					// saves nothing gives no callback.
					if (messages != null && messages.size() > 0) {

						FromServiceMsg data = new FromServiceMsg(
								messagePacket.request.uin,
								"MessageSvc.GetConfMsg");
						data
								.extraData.putParcelableArrayList(
										"extra_bundle_put_list_messagerecord",
										messages);
						data.setMsgSuccess();
						try {
							messagePacket.request.actionListener.onActionResult(data);
						} catch (RemoteException e) {
						}
					}
				}
				// The read mark travels in a new MessagePacket without a listener, and its answer
				// is handled by decodeSetConfMsgRead.
				UniPacket packs = new UniPacket(true);
				packs.setEncodeName("utf-8");
				packs.setServantName("MessageSvc");
				packs.setFuncName("SetConfMsgRead");
				SvcRequestSetConfMsgRead svcReq = new SvcRequestSetConfMsgRead(
						lConfUin, endTime, (byte) 0);
				packs.put("req_SetConfMsgRead", svcReq);
				byte[] buf = packs.encode();
				ToServiceMsg totoServiceMsg = new ToServiceMsg("qqhd.service",
						messagePacket.response.uin, "MessageSvc.SetConfMsgRead");
				MessagePacket msgPacket = new MessagePacket();
				msgPacket.receiver = messagePacket.receiver;
				msgPacket.sender = messagePacket.sender;
				msgPacket.sendHandler = messagePacket.sendHandler;
				msgPacket.request = totoServiceMsg;
				msgPacket.sender.sendToService(buf, msgPacket);
			} else {
				sendFailResponse(messagePacket.request, rsp.replyCode);
			}
		}
	}

	/**
	 * Success updates the stored time of the sent message, found by group uin and cmd_param_msgid,
	 * using the server's msgSeq; reply codes 1 to 3 remove the group's profile, and every failure
	 * echoes the request bundle.
	 */
	private void decodeSendGroupMsg(MessagePacket messagePacket) {
		SvcResponseSendGroupMsg rsp = (SvcResponseSendGroupMsg) messagePacket
				.decodeResponse("resp_SendGroupMsg", new SvcResponseSendGroupMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				data.setMsgSuccess();
				DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
				if (dbData != null) {
					dbData.updateMsgTime(messagePacket.request.extraData
							.getString("groupuin"), 1,
							messagePacket.request.extraData
									.getLong("cmd_param_msgid"),
							rsp.msgSeq);
				}
			} else {
				data.setMsgFail();
				switch (rsp.replyCode) {
				case 0x01:
				case 0x02:
				case 0x03:
					if (serviceManager != null) {
						DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
						String groupuin = messagePacket.request.extraData
								.getString("groupuin");
						if (dbData != null){
							dbData.removeProfile(groupuin);
						}	
					}	
					break;
				}
				data.extraData.putInt("reply_code", rsp.replyCode);
				data.extraData.putString("result", rsp.result);
				data.extraData.putBundle("toservice_bundle_str",
						messagePacket.request.extraData);
			}
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Stores the returned group infos on the account's QQGroupUser and reports, per group, the
	 * unread count together with the group code in two parallel lists.
	 */
	private void decodeGetGroupUnRead(MessagePacket messagePacket) {
		SvcResponseBatchGetGroupOfflineMsgNum rsp = (SvcResponseBatchGetGroupOfflineMsgNum) messagePacket
				.decodeResponse("resp_GetGroupUnRead",
						new SvcResponseBatchGetGroupOfflineMsgNum());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				QQGroupUser groupUser = null;
				// Without DBData this map is a fresh local one, so the QQGroupUser created below
				// is thrown away after this call.
				ConcurrentHashMap qqGroupUsers = new ConcurrentHashMap();
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
					if (dbData != null)
					{
						qqGroupUsers = dbData
							.getMessageCache().getGroupUserMap();
					}	
				}
						groupUser = (QQGroupUser) qqGroupUsers
								.get(messagePacket.request.uin);
				if (groupUser == null) {
					groupUser = new QQGroupUser();
					qqGroupUsers
							.put(messagePacket.request.uin, groupUser);
				}
				groupUser.setGroupInfos(rsp.groupInfos);
				result.setMsgSuccess();
				ArrayList<Integer> unread = new ArrayList<Integer>();
				ArrayList<String> groupUins = new ArrayList<String>();
				for (int i = 0; i < rsp.groupInfos.size(); i++) {
					// Unread count is maxSeq minus userSeq narrowed to int: maxSeq 120 and userSeq
					// 115 give 5.
					unread.add((int) (((GroupInfo) rsp.groupInfos.get(i)).maxSeq
							- ((GroupInfo) rsp.groupInfos.get(i)).userSeq));
					groupUins.add(((GroupInfo) rsp.groupInfos.get(i)).groupCode + "");
				}
				result.extraData.putIntegerArrayList("group_num", unread);
				result.extraData.putStringArrayList("group_uin",
						groupUins);
			} else {
				result.setMsgFail();
				result.extraData.putInt("reply_code", rsp.replyCode);
				result.extraData.putString("result", rsp.result);
			}
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Online, offline, hello and cltmsg answers share this shape: success follows replyCode, and
	 * reply_code plus result are always attached.
	 */
	private void decodeOnline(MessagePacket messagePacket) {
		SvcResponseOnline rsp = (SvcResponseOnline) messagePacket.decodeResponse(
				"resp_online", new SvcResponseOnline());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				result.setMsgSuccess();
			} else {
				result.setMsgFail();
			}
			result.extraData.putInt("reply_code", rsp.replyCode);
			result.extraData.putString("result", rsp.result);
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Same shape as decodeOnline for the offline command.
	 */
	private void decodeOffline(MessagePacket messagePacket) {
		SvcResponseOffline rsp = (SvcResponseOffline) messagePacket.decodeResponse(
				"resp_offline", new SvcResponseOffline());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				result.setMsgSuccess();
			} else {
				result.setMsgFail();
			}
			result.extraData.putInt("reply_code", rsp.replyCode);
			result.extraData.putString("result", rsp.result);
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Same shape as decodeOnline for the hello command.
	 */
	private void decodeHello(MessagePacket messagePacket) {
		SvcResponseHello rsp = (SvcResponseHello) messagePacket.decodeResponse(
				"resp_hello", new SvcResponseHello());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				result.setMsgSuccess();
			} else {
				result.setMsgFail();
			}
			result.extraData.putInt("reply_code", rsp.replyCode);
			result.extraData.putString("result", rsp.result);
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Same shape as decodeOnline for the cltmsg command.
	 */
	private void decodeCltMsg(MessagePacket messagePacket) {
		SvcResponseCltMsg rsp = (SvcResponseCltMsg) messagePacket.decodeResponse(
				"resp_cltmsg", new SvcResponseCltMsg());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			if (rsp.replyCode == 0) {
				result.setMsgSuccess();
			} else {
				result.setMsgFail();
			}
			result.extraData.putInt("reply_code", rsp.replyCode);
			result.extraData.putString("result", rsp.result);
			try {
				messagePacket.request.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Counts pending messages per sender over one or more pages. Each page's entries are
	 * accumulated on the account's QQUser in the message cache; while moreFlag is set the next
	 * page is requested, and only the last page reports all counts collected so far.
	 */
	private void decodeGetMsgNum(MessagePacket messagePacket) {
		SvcResponseGetMsgNum rsp = (SvcResponseGetMsgNum) messagePacket.decodeBuffer(
				messagePacket.response.getWupBuffer(), "resp_getmsgnum",
				new SvcResponseGetMsgNum());
		if (rsp == null) {
			sendFailResponse(messagePacket.request, -1);
		} else {
			if (rsp.replyCode == 0) {
				// An empty first answer reports success with null uins and msgnum arrays and does
				// not look at earlier pages.
				if (rsp.numInfos.size() <= 0) {
					FromServiceMsg data = new FromServiceMsg(String.valueOf(rsp.uin),
							"MessageSvc.getmsgnum");
					data.setMsgSuccess();
					data.extraData.putStringArray("uins", null);
					data.extraData.putIntArray("msgnum", null);
					try {
						messagePacket.request.actionListener.onActionResult(data);
					} catch (RemoteException e) {
					}
					return;
				}
				String selfUin = String.valueOf(rsp.uin);
				ConcurrentHashMap qqUsers = null;
				if(serviceManager != null){
				DBData dbData	 = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
				if(dbData != null ){
				qqUsers = dbData.getMessageCache().getUsers();
				}
				}
				// Without DBData there is nowhere to accumulate pages, so the request fails with
				// -1.
				if (qqUsers == null) {
					sendFailResponse(messagePacket.request, -1);
					return;
				}
				// putIfAbsent followed by get makes concurrent callers share one QQUser per
				// account.
				qqUsers.putIfAbsent(selfUin, new QQUser(selfUin));
				QQUser user = (QQUser) qqUsers.get(selfUin);
				if (user == null) {
					sendFailResponse(messagePacket.request, -1);
					return;
				}
				for (SvcGetMsgNumInfo info : (ArrayList<SvcGetMsgNumInfo>) rsp.numInfos) {
					user.putMsgNumInfo(info);
					QLog.v( "GetOffMsgNum,"
										+ "FromUin" + info.fromUin
										+ ",curMsgNum:" + info.msgNum);
				}
				// The next page is requested by replacing this packet's request with a fresh
				// getmsgnum for the same uin, copying the listener, and handing the packet back to
				// the sender.
				if (rsp.moreFlag != 0) {
					IBaseActionListener listener = messagePacket.request.actionListener;
					messagePacket.request = new ToServiceMsg("qqhd.service",
							messagePacket.request.uin, "MessageSvc.getmsgnum");
					messagePacket.request.actionListener = listener;
					messagePacket.sender.handlePacket(messagePacket);
				} else {
					FromServiceMsg fromServiceMsg = new FromServiceMsg(String
							.valueOf(rsp.uin), "MessageSvc.getmsgnum");
					// uins and msgnum are parallel arrays in the order returned by getMsgNumInfos,
					// e.g. uins[0] has msgnum[0] pending.
					SvcGetMsgNumInfo[] allInfos = user.getMsgNumInfos();
					String[] uins = new String[allInfos.length];
					int[] nums = new int[allInfos.length];
					int cnt = 0;
					for (SvcGetMsgNumInfo info : allInfos) {
						uins[cnt] = String.valueOf(info.fromUin);
						nums[cnt] = info.msgNum;
						cnt++;
					}
					fromServiceMsg.setMsgSuccess();
					fromServiceMsg.extraData.putStringArray("uins", uins);
					fromServiceMsg.extraData.putIntArray("msgnum", nums);
					try {
						messagePacket.request.actionListener.onActionResult(fromServiceMsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				sendFailResponse(messagePacket.request, rsp.replyCode);
			}
		}
	}

	/**
	 * Reports unread counts for groups and refreshes the account's QQGroupUser. The requested
	 * group list is echoed as groupUinRomingList both on success and on failure, together with the
	 * online type and roaming send count from the request.
	 */
	private void decodeGetGroupMsgNum(MessagePacket messagePacket) {
		SvcResponseGetGroupMsgNum rsp = (SvcResponseGetGroupMsgNum) messagePacket
				.decodeBuffer(messagePacket.response.getWupBuffer(),
						"resp_GetGroupMsgNum", new SvcResponseGetGroupMsgNum());
		int isOnlineReq = messagePacket.request.extraData
				.getInt("extra_bundle_get_group_msgnum_online_type");
		int roamingSendCount = messagePacket.request.extraData
				.getInt("extra_bundle_get_group_msgnum_roming_sendcount");
		String[] arrayUin = messagePacket.request.extraData
				.getStringArray("array_groupuin");
		// A missing group array becomes empty, so uinList is never null.
		if(arrayUin == null ){
			arrayUin = new String[]{};
		}
		ArrayList<String> uinList = new ArrayList<String>();
		for(int j = 0 ; j<arrayUin.length ; j++){
			uinList.add(arrayUin[j]);
		}
		if (rsp == null) {
			FromServiceMsg result = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			result.setMsgFail();
			result.extraData.putInt(
					"extra_bundle_get_group_msgnum_online_type", isOnlineReq);
			result.extraData.putStringArrayList("groupUinRomingList", uinList);
			try {
				if (messagePacket.request.actionListener != null) {
					messagePacket.request.actionListener.onActionResult(result);
				}
			} catch (RemoteException e) {
			}
		} else {
			ArrayList<String> groupUins = new ArrayList<String>();
			ArrayList<Integer> bMask = new ArrayList<Integer>();
			ArrayList<Integer> unread = new ArrayList<Integer>();
			ArrayList groups = new ArrayList();
			GroupInfo groupInfo;
			for (int i = 0; i < rsp.groupInfos.size(); i++) {
				SvcResponseGroupInfo info = (SvcResponseGroupInfo) rsp.groupInfos
						.get(i);
				// With online type 1 or more every group's maxSeq is stored in
				// FlowActionBaseRecentList.groupseqList, including groups that have nothing
				// unread.
				if(isOnlineReq >=1){
					FlowActionBaseRecentList.groupseqList.put(String.valueOf(info.groupCode),info.maxSeq);
				}
				
				// Only groups with a non-zero difference are reported: maxSeq 30 and userSeq 30 is
				// skipped, maxSeq 30 and userSeq 27 gives 3.
				int num = (int) (info.maxSeq - info.userSeq);
				if (num != 0) {
					groupUins.add(String.valueOf(info.groupCode));
					bMask.add(Integer.valueOf(info.mask));
					unread.add(num);

					groupInfo = new GroupInfo();
					groupInfo.groupCode = info.groupCode;
					groupInfo.maxSeq = info.maxSeq;
					groupInfo.userSeq = info.userSeq;

					groups.add(groupInfo);
				}
			}
			QQGroupUser groupUser = null;
			ConcurrentHashMap qqGroupUsers = new ConcurrentHashMap();
			if (serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.response.getUin());
				if (dbData != null)
				{
					qqGroupUsers = dbData
						.getMessageCache().getGroupUserMap();
				}
			}
			groupUser = (QQGroupUser) qqGroupUsers.get(messagePacket.request.uin);
			if (groupUser == null) {
				groupUser = new QQGroupUser();
				qqGroupUsers.put(messagePacket.request.uin, groupUser);
			}
			// The stored group infos are replaced by only the groups that had unread messages.
			groupUser.setGroupInfos(groups);

			FromServiceMsg data = new FromServiceMsg(messagePacket.response.uin,
					"MessageSvc.GetGroupMsgNum");
			data.extraData.putString("uin", String.valueOf(rsp.uin));
			data.extraData.putStringArrayList("groupuin", groupUins);
			data.extraData.putIntegerArrayList("online", bMask);
			data.extraData.putIntegerArrayList("msgnum", unread);
			data.extraData.putStringArrayList("groupUinRomingList",
					uinList);
			data.extraData.putInt(
					"extra_bundle_get_group_msgnum_online_type", isOnlineReq);
			data.extraData.putInt(
					"extra_bundle_get_group_msgnum_roming_sendcount",
					roamingSendCount);
			data.setMsgSuccess();
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Works out which conferences still have unread messages. A conference counts when its confSeq
	 * differs from memberSeq and is above the highest sequence already stored locally; the read
	 * sequence to request from is that stored maximum plus one. With no entries the three arrays
	 * are sent as null.
	 */
	private void decodeGetConfMsgNum(MessagePacket messagePacket) {
		SvcResponseGetConfMsgNum rsp = (SvcResponseGetConfMsgNum) messagePacket.decodeBuffer(messagePacket.response.getWupBuffer(),
				"resp_GetConfMsgNum", new SvcResponseGetConfMsgNum());
		if (rsp == null) {
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			data.setMsgFail();
			try {
				if (messagePacket.request.actionListener != null) {
					messagePacket.request.actionListener.onActionResult(data);
				}
			} catch (RemoteException e) {
			}
		} else {
			long[] confseqs = null;
			long[] confuins = null;
			long[] readSeqs = null;
			if (rsp.numInfos != null && rsp.numInfos.size() > 0) {
				ArrayList<Long> lConfUins = new ArrayList<Long>();
				ArrayList<Long> lConfMsgSeq = new ArrayList<Long>();
				ArrayList<Long> lMemberMsgSeq = new ArrayList<Long>();
				stConfNumInfo confInfo = null;
				DBData dbData = serviceManager.getServiceController().getDBData(messagePacket.request.uin);
				long lreadSeqs = 0l;
				for (int i = 0; i < rsp.numInfos.size(); i++) {
					confInfo = (stConfNumInfo) rsp.numInfos.get(i);
					// Example: confSeq 50, memberSeq 40 and a stored maximum of 45 give read
					// sequence 46; a stored maximum of 50 drops the conference. Without DBData the
					// stored maximum counts as 0.
					if (confInfo.confSeq != confInfo.memberSeq) {
						lreadSeqs = dbData == null ? 0l : dbData.getMaxShmsgSeq(Long
								.toString(confInfo.confUin));
						if (!(confInfo.confSeq <= lreadSeqs)) {
							lConfUins.add(Long.valueOf(confInfo.confUin));
							lConfMsgSeq.add(Long.valueOf(confInfo.confSeq));
							lMemberMsgSeq.add(lreadSeqs + 1);
						}
					}
				}
				int count = lConfUins.size();
				confseqs = new long[count];
				confuins = new long[count];
				readSeqs = new long[count];
				// The array named confseqs holds the conference uins and is sent as discussuin,
				// confuins holds the conference sequences sent as confSeq, and readSeqs is sent as
				// memberSeq; all three share one index order.
				for (int i = 0; i < count; i++) {
					confseqs[i] = lConfUins.get(i);
					confuins[i] = lConfMsgSeq.get(i);
					readSeqs[i] = lMemberMsgSeq.get(i);
				}
			}
			FromServiceMsg data = new FromServiceMsg(messagePacket.request.uin,
					messagePacket.request.serviceCmd);
			data.extraData.putLongArray("discussuin", confseqs);
			data.extraData.putLongArray("confSeq", confuins);
			data.extraData.putLongArray("memberSeq", readSeqs);
			data.setMsgSuccess();
			try {
				messagePacket.request.actionListener.onActionResult(data);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Chooses the decoder by service command; a command matching none of the branches produces no
	 * callback at all.
	 */
	private void dispatchServiceCmd(MessagePacket messagePacket) {
		QLog.out(this,	"fromServiceCmd:" + messagePacket.response.serviceCmd);
		// AccostSvc.SvrMsg is tested by its own case-sensitive if before the chain; the chain is
		// then still evaluated but has no matching branch. MessageSvc.offlinemsg is also
		// case-sensitive, all other commands are compared ignoring case.
		if("AccostSvc.SvrMsg".equals(messagePacket.response.serviceCmd))
		{
			decodeSvrMsg(messagePacket);
		}
		if ("MessageSvc.offlinemsg".equals(messagePacket.response.serviceCmd)) {
			decodeOfflineMsg(messagePacket);
		} else if ("MessageSvc.GetMsgV2".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetMsgV2(messagePacket);
		} else if ("MessageSvc.SendMsg".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSendMsg(messagePacket);
		} else if ("MessageSvc.DelMsgV2"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeDelMsgV2(messagePacket);
		} else if ("MessageSvc.SetGroupFilter"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSetGroupFilter(messagePacket);
		} else if ("MessageSvc.GetGroupFilter"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetGroupFilter(messagePacket);
		} else if ("MessageSvc.GetGroupMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetGroupMsg(messagePacket);
		} else if ("MessageSvc.GetConfMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetConfMsg(messagePacket);
		} else if ("MessageSvc.SetConfMsgRead".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSetConfMsgRead(messagePacket);
		} else if ("MessageSvc.DelGroupMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeDelGroupMsg(messagePacket);
		} else if ("MessageSvc.SendGroupMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSendGroupMsg(messagePacket);
		} else if ("MessageSvc.GetGroupUnRead"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetGroupUnRead(messagePacket);
		} else if ("MessageSvc.online"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeOnline(messagePacket);
		} else if ("MessageSvc.offline"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeOffline(messagePacket);
		} else if ("MessageSvc.hello"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeHello(messagePacket);
		} else if ("MessageSvc.cltmsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeCltMsg(messagePacket);
		} else if ("MessageSvc.getmsgnum"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetMsgNum(messagePacket);
		} else if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetGroupMsgNum(messagePacket);
		} else if ("MessageSvc.GetConfMsgNum"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetConfMsgNum(messagePacket);
		} else if ("MessageSvc.PushGroupMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodePushGroupMsg(messagePacket);
		} else if ("TransService.UploadPhoto"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeUploadPhoto(messagePacket);
		} else if ("TransService.DownloadPhoto".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeDownloadPhoto(messagePacket);
		} else if ("TransService.ReqOffFilePack".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeOffFilePack(messagePacket);
		} else if ("TransService.ReqGetSign".equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetSign(messagePacket);
		} else if ("MessageSvc.SendVoiceReq"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSendVoiceReq(messagePacket);
		} else if ("MessageSvc.SendVoiceResp"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSendVoiceResp(messagePacket);
		} else if ("MessageSvc.PushNotify"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodePushNotify(messagePacket);
		} else if ("MessageSvc.SetRoamMsgAllUser"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeSetRoamMsg(messagePacket);
		} else if ("MessageSvc.GetRoamMsgByTime"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeGetRoamMsg(messagePacket);
		} else if ("MessageSvc.DelRoamMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeDelRoamMsg(messagePacket);
		}else if ("MessageSvc.SendVideoMsg"
				.equalsIgnoreCase(messagePacket.response.serviceCmd)) {
			decodeVideoChatStatus(messagePacket);
		}	
	}

	/**
	 * Entry point for every received packet; the request bundle is attached to the response under
	 * toservice_bundle_str first, so forwarded failures also carry it.
	 */
	public void onPacketReceived(MessagePacket messagePacket) {
		try {
			Bundle bundle = messagePacket.request.extraData;
			messagePacket.response.extraData.putBundle(
					"toservice_bundle_str",  bundle);
            // Only result code 1000 is decoded; any other code goes unchanged to the request's
            // listener.
            if(messagePacket.response.resultCode == 1000){
            	dispatchServiceCmd(messagePacket);
            }else{
            	messagePacket.request.actionListener.onActionResult(messagePacket.response);
            }
		} catch (RemoteException e) {
			// A RemoteException from a forwarded failure is only printed; decoders catch their own
			// listener exceptions.
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before video messages are processed, since decodeVideoChatResp uses the proxy
	 * without a null check.
	 */
	public void setAppProxy(QQAppProxy appProxy) {
		this.appProxy = appProxy;
	}
}
