/*
 * Turns location-based and profile-card features into encoded UniPacket requests, sends them
 * through a SendHandler, and decodes the replies for the caller. The public request* methods only
 * wrap their arguments in a ToServiceMsg keyed by a service command string and pass it to the
 * service controller. dispatchRequest later routes on that same string to a private send* method,
 * which encodes the request and sends a new message whose RequestActionListener keeps the original
 * message and handler. The handle* methods decode a reply and report to the original message's
 * actionListener. The instance shares a requestId counter, the paging data of the last neighbor
 * and encounter queries, and the locationData slot that waitForLocation fills while it blocks.
 */
package com.tencent.msfqq2011.im.service.lbs;

import AccostSvc.ClientMsg;
import AccostSvc.Msg;
import AccostSvc.MsgItem;
import AccostSvc.ReqDeleteBlackList;
import AccostSvc.ReqGetBlackList;
import AccostSvc.ReqInsertBlackList;
import AccostSvc.RespDeleteBlackList;
import AccostSvc.RespInsertBlackList;
import AccostSvc.RichMsg;
import AccostSvc.UserInfo;

import EncounterSvc.Cell;
import EncounterSvc.GPS;
import EncounterSvc.ReqGetEncounterV2;
import EncounterSvc.ReqUserInfo;
import EncounterSvc.UserData;

import NeighborComm.LocalInfoType;
import NeighborComm.ReqHeader;

import NeighborSvc.ReqCheckIn;
import NeighborSvc.ReqGetNeighbors;
import NeighborSvc.ReqSetUserState;
import NeighborSvc.RespGetNeighbors;

import QQService.FaceInfo;
import QQService.MakeFriendsCard;
import QQService.ReqAddFace;
import QQService.ReqCommonCard;
import QQService.ReqDelFace;
import QQService.ReqFaceInfo;
import QQService.ReqHYCommonCard;
import QQService.ReqHYMakeFriendsCard;
import QQService.ReqHead;
import QQService.ReqPicSafetyCheck;
import QQService.RespCommonCard;
import QQService.RespHYCommonCard;
import QQService.RespHYMakeFriendsCard;
import QQService.RespPicSafetyCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.lbsapi.QLBSNotification;
import com.tencent.lbsapi.QLBSService;
import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionListenerGeneral;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.service.ServiceGloabalController;
import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ServiceLBS extends ServiceGloabalController {
	
	public static final int TIMEOUT = 3000;
	/**
	 * Copied into the shVersion field of every ReqHeader built here (neighbor, encounter and
	 * accost headers).
	 */
	public static final int shVersion = 0;
	public static final String AUTHORIZATION_NAME = "YOUR_LBS_AUTH_NAME";
	public static final String AUTHORIZATION_PASSWORD = "YOUR_LBS_AUTH_PASSWORD";
	
	/**
	 * Used by the request* methods to reach the service controller and by the handlers to look up
	 * DBData; the handlers skip database work when it is null.
	 */
	private ServiceManagerInterface serviceManager = null;
	
	/**
	 * Paging state for neighbor queries. A reply with replyCode 0 or 300 replaces it, and the next
	 * neighbors request sends it back unless that request is marked "first".
	 */
	private NeighborSvc.UserData neighborUserData;
	
	/**
	 * Shared sequence source that starts at 1. sendWupRequest and sendEncounterRequest
	 * post-increment it for each packet id, and several card requests also take a value from it
	 * for ReqHead.seq.
	 */
	private int requestId = 1;

	private long lastRequestTime;
	
	/**
	 * Besides running location lookups, its object monitor is the lock that waitForLocation waits
	 * on.
	 */
	QLBSService lbsService;
	
	/**
	 * Created in the field initializer with this instance, so it exists before the constructor
	 * hands it to QLBSService.
	 */
	private QLBSNotification lbsNotification = new LocationCallback(this);
	
	/**
	 * Paging state for encounter queries, replaced with a fresh UserData when a request is marked
	 * "first" or none exists yet; no handler shown here writes a reply's data back into it.
	 */
	UserData encounterUserData;
	
	/**
	 * Registers lbsNotification as the location callback and enables GPS, so a later
	 * waitForLocation can start a lookup at once.
	 */
	public ServiceLBS(ServiceManagerInterface serviceManager) {
		this.serviceManager = serviceManager;
		
		lbsService = new QLBSService(
				BaseApplication.getContext(),
				lbsNotification,
				AUTHORIZATION_NAME,
				AUTHORIZATION_PASSWORD,
				"QQHD_mini");
		
		lbsService.setGpsEnabled(true);
	}
	
	/**
	 * Login and logout need no work here; the paging state and locationData live on across
	 * sessions.
	 */
	@Override
	protected void onLogin(String uin) { }

	@Override
	protected void onLogout(String uin) { }
	
	/**
	 * 此一函数用于将来自SERVICE的byte数组解码
	 * @return 返回一个解码后的对象，解码失败时返回null
	 */
	private Object unpackWupResponse(byte[] buffer, String typeName, Object defaultValue) {
		UniPacket packet = new UniPacket(true);
		try {
			packet.setEncodeName("utf-8");
			packet.decode(buffer);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
		catch (Exception ex)
		{
			return null;
		}

		return packet.getByClass(typeName, defaultValue);
	}
	
	/**
	 * Adds the fixed version, client-agent and "rupt" entries that newUinPacket gives each packet
	 * it builds.
	 */
	private void putCommonParams(UniPacket packet) {
		packet.setEncodeName("utf8");
		packet.put("version", 1091030);
		packet.put("Q-UA", "ADQZ_B5_10/100084&NA/000000&ADR&NA&Android&V2");
		packet.put("rupt", false);
	}
	
	/**
	 * 此一函数用于处理获取邻居列表请求的回调
	 */
	void handleNeighborsResult(FromServiceMsg fromMsg, ToServiceMsg toMsg) {
		byte[] buffer = fromMsg.getWupBuffer();
		
		RespGetNeighbors decode = (RespGetNeighbors) unpackWupResponse(buffer,
			"RespGetNeighbors", new RespGetNeighbors());
		
		if (decode != null) {
			if (decode.header != null)  {
				if (decode.header.replyCode == 0 || decode.header.replyCode == 300) {
					neighborUserData = decode.userData;
					fromMsg.setMsgSuccess();
					fromMsg.getAttributes().put("result", decode);
					// Echoes the request's "first" flag so the listener can tell a first page from
					// a follow-up page.
					fromMsg.getAttributes().put("first", toMsg.getExtraData().getBoolean("first"));
				}
				else {
					fromMsg.extraData.putInt("eReplyCode", decode.header.replyCode);
					fromMsg.setMsgFail();
				}
			}
			else {
				fromMsg.setMsgFail();
			}
		}
		else {
			fromMsg.setMsgFail();
		}
		
		try {
			toMsg.actionListener.onActionResult(fromMsg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps one request object under packName in a UTF-8 UniPacket addressed to
	 * servantName/funcName, then sends it as a new ToServiceMsg with the given serviceCmd. The
	 * RequestActionListener carries the original toMsg and handler, so the reply can reach the
	 * caller's listener. If sendMsg throws, the exception is dropped here and no result is
	 * reported.
	 */
	private void sendWupRequest(
		ToServiceMsg toMsg,
		SendHandler handler,
		String servantName,
		String funcName,
		String packName,
		Object request,
		String serviceCmd) {
		UniPacket uni = new UniPacket(true);
		uni.setEncodeName("utf-8");
		// Post-increment, so with requestId at 1 this packet gets id 1 and the next one gets 2.
		uni.setRequestId(requestId++);
		uni.setServantName(servantName);
		uni.setFuncName(funcName);
		uni.put(packName, request);
		
		byte[] resultBuffer = uni.encode();
		ToServiceMsg tsm = new ToServiceMsg("MAIN_SERVICE", toMsg.uin, serviceCmd);
		tsm.actionListener = new RequestActionListener(this, toMsg, handler);
		tsm.putWupBuffer(resultBuffer);
		try {
			handler.sendMsg(tsm);
		} catch (Exception e) { }
	}
	
	/**
	 * Gathers the device's own readings and writes them into an EncounterSvc or NeighborSvc
	 * ReqUserInfo: the last known location from the best enabled low-power provider, the SIM's
	 * MCC/MNC and serving cell, and the MACs of the last Wi-Fi scan. A request of any other type
	 * is left untouched, but the system services are still queried first.
	 */
	private void fillLocationInfo(Object request) {
		LocationManager locManager =
			(LocationManager) BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOn = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		QQLog.i("GPS Open " + gpsOn);
		
		Location location = null;
		// getBestProvider is asked only for enabled providers and may return null; then location
		// stays null and the GPS fields keep their defaults.
		if (gpsOn) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(false);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			
			String provider = locManager.getBestProvider(criteria, true);
			if (provider != null) {
				location = locManager.getLastKnownLocation(provider);
			}
		}

		// These defaults reach a request only through a Cell, and a Cell is built only when the
		// SIM is ready, which also overwrites them; with no SIM, cellLocation stays null and the
		// cell list is null.
		short cellMcc = 460;
		short cellMnc = 0;
		CellLocation cellLocation = null;
		TelephonyManager telManager =
			(TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String operator = telManager.getSimOperator();
			// The first three digits of the operator string are the MCC and the rest are the MNC,
			// so "12345" gives 123 and 45; the string must hold at least three digits or substring
			// and Short.valueOf throw.
			cellMcc = Short.valueOf(operator.substring(0, 3));
			cellMnc = Short.valueOf(
				operator.substring(3, operator.length()));
			
			cellLocation = telManager.getCellLocation();
		}
		
		WifiManager wifiManager = (WifiManager) BaseApplication.getContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = wifiManager.getScanResults();
		
		ArrayList<Long> wifis = null;
		if (results != null) {
			for (ScanResult scanResult : results) {
				if (scanResult.BSSID != null) {
					// Strips the colons from the BSSID and parses the 48-bit hex value, so
					// "00:1a:2b:3c:4d:5e" becomes 0x001A2B3C4D5E; that fits in a long with no sign
					// problem.
					Long mac = Long.parseLong(scanResult.BSSID.replace(":", ""), 16);

					// The list is created lazily, so a missing or empty scan leaves wifis null
					// instead of an empty list.
					if (wifis == null) {
						wifis = new ArrayList<Long>();
					}
					wifis.add(mac);
				}
			}
		}
		
		if (request instanceof ReqUserInfo) {
			GPS gps = new GPS();
			if (location != null) {
				// Latitude and longitude are sent in millionths of a degree, so 22.54 is sent as
				// 22540000. Without a last known location the GPS fields keep their defaults.
				gps.setLatitude((int) (location.getLatitude() * 1E6));
				gps.setLongitude((int) (location.getLongitude() * 1E6));
				// Altitude is sent in whole metres, truncated toward zero, so 12.9 m becomes 12.
				gps.setAltitude((int) location.getAltitude());
			}
			
			ArrayList<Cell> cells = null;
			if (cellLocation != null) {
				cells = new ArrayList<Cell>();
				
				// GSM fills the two cell slots with LAC and CID, and CDMA fills them with network
				// id and base station id. Any other CellLocation type leaves an empty but non-null
				// list.
				if (cellLocation instanceof GsmCellLocation) {
					 cells.add(new Cell(
						cellMcc, cellMnc,
						((GsmCellLocation) cellLocation).getLac(),
						((GsmCellLocation) cellLocation).getCid()));
				}
				else if (cellLocation instanceof CdmaCellLocation) {
					cells.add(new Cell(
							cellMcc, cellMnc,
							((CdmaCellLocation) cellLocation).getNetworkId(),
							((CdmaCellLocation) cellLocation).getBaseStationId()));
				}
			}
			
			ReqUserInfo requestUserInfo = (ReqUserInfo) request;
			requestUserInfo.gps = gps;
			requestUserInfo.cells = cells;
			requestUserInfo.wifis = wifis;
			requestUserInfo.authName = "YOUR_LBS_AUTH_NAME";
			requestUserInfo.authPassword = "YOUR_LBS_AUTH_PASSWORD";
			requestUserInfo.mode = 0;
		}
		else if (request instanceof NeighborSvc.ReqUserInfo) {
			NeighborSvc.GPS gps = new NeighborSvc.GPS();
			if (location != null) {
				gps.setLatitude((int) (location.getLatitude() * 1E6));
				gps.setLongitude((int) (location.getLongitude() * 1E6));
				gps.setAltitude((int) location.getAltitude());
			}
			
			ArrayList<NeighborSvc.Cell> cells = null;
			if (cellLocation != null) {
				cells = new ArrayList<NeighborSvc.Cell>();
				
				if (cellLocation instanceof GsmCellLocation) {
					cells.add(new NeighborSvc.Cell(
						cellMcc, cellMnc,
						((GsmCellLocation) cellLocation).getLac(),
						((GsmCellLocation) cellLocation).getCid()));
				}
				else if (cellLocation instanceof CdmaCellLocation) {
					cells.add(new NeighborSvc.Cell(
						cellMcc, cellMnc,
						((CdmaCellLocation) cellLocation).getNetworkId(),
						((CdmaCellLocation) cellLocation).getBaseStationId()));
				}
			}
			
			NeighborSvc.ReqUserInfo requestUserInfo = (NeighborSvc.ReqUserInfo) request;
			requestUserInfo.gps = gps;
			requestUserInfo.cells = cells;
			requestUserInfo.wifis = wifis;
			requestUserInfo.authName = "YOUR_LBS_AUTH_NAME";
			requestUserInfo.authPassword = "YOUR_LBS_AUTH_PASSWORD";
			requestUserInfo.mode = 0;
		}
	}
	
	/**
	 * Keeps a per-id list of portrait file keys in the "LBS_PORTRAIT" preferences, where a key may
	 * appear more than once. Each call removes one occurrence. With [a, b, a], removing a leaves
	 * [a, b] and keeps the files; removing a again leaves [b], and the files go. The timestamp is
	 * stored only when the key was listed. A key that was never listed has its files deleted at
	 * once.
	 */
	private void removePortraitCache(String id, int timeStamp, String filekey) {
		boolean needRemove = false;
		SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(
				  "LBS_PORTRAIT", 0);
		SharedPreferences.Editor editor = sp.edit();

		String fileKeysHexStr = sp.getString(id + "_FILEKEYS", "");

		LinkedList<String> tempFileKeysHexList = LbsPortraitUtil
				.getFileKeysHexStr(fileKeysHexStr);

		if (tempFileKeysHexList.contains(filekey)) {
			tempFileKeysHexList.remove(tempFileKeysHexList.lastIndexOf(filekey));

			// 只有最后一个引用被移除时才删除本地图片
			if (tempFileKeysHexList.lastIndexOf(filekey)<0) {
				needRemove = true;
			}
			editor.putInt(id + "_TIMESTAMP", timeStamp);
			editor.putString(id + "_FILEKEYS", LbsPortraitUtil
				.joinFileKeys(tempFileKeysHexList));

			editor.commit();
		}
		else {
			needRemove = true;
		}
		
		// Deletes both the 120 and 960 scaled copies under the id's portrait path; a missing file
		// is skipped.
		if (needRemove) {
			File file = new File(AppFilePaths.getPortraitPath(id)
					+ LbsPortraitUtil.IMG_SCALE_120 + "/" + filekey + ".jpg");
			if (file.exists()) {
				file.delete();
			}
			file = new File(AppFilePaths.getPortraitPath(id)
					+ LbsPortraitUtil.IMG_SCALE_960 + "/" + filekey + ".jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 在数据前加上4字节的总长度（包含长度字段本身）
	 */
	private byte[] packWithLength(byte[] buffer) {
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		
		byte[] resultBuffer = null;

		try {
			dataOutputStream.writeInt(buffer.length + 4);
			dataOutputStream.write(buffer);
			
			resultBuffer = byteArrayOutputStream.toByteArray();
		}
		catch (Exception e) {
		}
		finally {
			try {
				byteArrayOutputStream.close();
				dataOutputStream.close();
			}
			catch (Exception e) {
			}
		}
		
		return resultBuffer;
	}

	/**
	 * Reads a length-prefixed packet whose "iRet" must be non-negative, then decodes the nested
	 * "cannon" bytes as a UniAttribute whose "ret" must also be non-negative. Its "l" list and
	 * "ls"/"vc" counters go into a new FromServiceMsg built from the request's uin and command.
	 * Decode errors are not caught here, unlike in unpackWupResponse.
	 */
	void handleEncounterListResult(FromServiceMsg fromMsg, ToServiceMsg toMsg) {
		byte[] wupBuffer = fromMsg.getWupBuffer();
		UniPacket packet = new UniPacket(true);
		packet.setEncodeName("utf-8");
		// The first four bytes are a total length and must be stripped before the packet can be
		// decoded; see unpackWithLength.
		packet.decode(unpackWithLength(wupBuffer));	
		int iRet = ((Integer) packet.get("iRet")).intValue();
		
		FromServiceMsg rspMsg = new FromServiceMsg(toMsg.uin, toMsg.serviceCmd);
		
		if (iRet >= 0) {
			UniAttribute uniAttribute = new UniAttribute();
			uniAttribute.setEncodeName("utf-8");
			uniAttribute.decode(
				(byte[]) packet.get("cannon"));
			
			int ret = ((Integer) uniAttribute.get("ret")).intValue();
			if (ret >= 0)
			{
				int ls = ((Integer) uniAttribute.get("ls")).intValue();
				int vc = ((Integer) uniAttribute.get("vc")).intValue();
				
				List items = (List) uniAttribute.get("l");
				rspMsg.setMsgSuccess();
				rspMsg.getAttributes().put("result", items);
				rspMsg.getAttributes().put("ls", ls);
				rspMsg.getAttributes().put("vc", vc);
			}
			else {
				rspMsg.setMsgFail();
			}
		}
		else {
			rspMsg.setMsgFail();
		}
		
		try {
			toMsg.actionListener.onActionResult(rspMsg);
		}
		catch (RemoteException e) {
		}
	}
	
	/**
	 * Blocks in waitForLocation until an encoded location arrives; a null result fails the request
	 * at once through the caller's listener. It sends the position as an encoded blob, not as GPS,
	 * cell or Wi-Fi fields. It writes a ReqHeader and a ReqGetEncounterV2 into one packet, which
	 * is why it builds the UniPacket itself instead of calling sendWupRequest. It must not run on
	 * the main thread, because the lookup it waits for is posted to the main looper.
	 */
	private void sendEncounterRequest(ToServiceMsg data, SendHandler handler) {
		byte[] location = waitForLocation();
		
		if (location != null) {
			boolean first = data.getExtraData().getBoolean("first");
			String id = data.uin;
			
			ReqHeader reqHeader =  new ReqHeader();
			reqHeader.shVersion = shVersion;
			reqHeader.userId = createUserId(Long.parseLong(id));
			reqHeader.appId = AppSetting.APP_ID;
			reqHeader.subCmd = 0;
			reqHeader.clientType = 2;
			
			ReqUserInfo ruif = new ReqUserInfo();
			
			ruif.setAuthName(AUTHORIZATION_NAME);
			ruif.setAuthPassword(AUTHORIZATION_PASSWORD);
			ruif.setMode(0);
			
			ruif.setLocalInfoType(LocalInfoType.LocalInfoType_Encode.value());
			ruif.setLocationData(location);
			
			// A "first" request starts paging over with empty UserData; otherwise the previous
			// UserData object is sent again.
			if (encounterUserData == null || first) {
				encounterUserData = new UserData();
			}
			
			int gender = data.extraData.getInt("gender");
			
			ReqGetEncounterV2 reqGetEncounterV2 = new ReqGetEncounterV2();
			reqGetEncounterV2.setUserInfo(ruif);
			reqGetEncounterV2.setUserData(encounterUserData);
			reqGetEncounterV2.setGender(gender);
			// A max count of -1 is passed through unchanged, as the neighbors request does.
			reqGetEncounterV2.setMaxCount(-1);
			
			UniPacket uni = new UniPacket(true);
			uni.setEncodeName("utf-8");
			uni.setRequestId(requestId++);
			uni.setServantName("EncounterObj");
			uni.setFuncName("CMD_GET_ENCOUNTERV2");
			uni.put("ReqHeader", reqHeader);
			uni.put("ReqGetEncounterV2", reqGetEncounterV2);
			
			byte[] resultBuffer = uni.encode();
			ToServiceMsg tsm = new ToServiceMsg("MAIN_SERVICE", data.uin, "EncounterSvc.ReqGetEncounter");
			tsm.actionListener = new RequestActionListener(this, data, handler);
			// This request gets a 10-second timeout, longer than the TIMEOUT constant.
			tsm.setTimeout(10000L);
			tsm.putWupBuffer(resultBuffer);
			try {
				handler.sendMsg(tsm);
			} catch (Exception e) {
			}
		}
		else {
			FromServiceMsg result = new FromServiceMsg(data.uin, data.serviceCmd);
			result.setMsgFail();
			try {
				data.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * 去掉数据前4字节的总长度
	 */
	private byte[] unpackWithLength(byte[] buffer) {
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		
		byte[] resultBuffer = null;
		
		try {
			resultBuffer = new byte[dataInputStream.readInt() - 4];
			
			dataInputStream.read(resultBuffer);
		}
		catch (Exception e) {
		}
		finally {
			try {
				byteArrayInputStream.close();
				dataInputStream.close();
			}
			catch (Exception e) {
			}
		}
		
		return resultBuffer;
	}
	
	/**
	 * Uses the no-argument UniPacket constructor, unlike the other builders, and adds the common
	 * parameters plus the caller's uin as a long.
	 */
	private UniPacket newUinPacket(String uin) {
		UniPacket request = new UniPacket();
		putCommonParams(request);
		request.put("uin", Long.parseLong(uin));
		
		return request;
	}
	
	/**
	 * Succeeds when the reply decodes and its head.result is 0. The card fields and extInfo are
	 * then stored for the requesting account itself, toMsg.uin. If no DBData is reachable the
	 * store is skipped, yet the result is still reported as success.
	 */
	void handleCommonCardResult(FromServiceMsg fromMsg, ToServiceMsg toMsg) {
		RespCommonCard decode = (RespCommonCard) unpackWupResponse(fromMsg.getWupBuffer(),
			"RespCommonCard", new RespCommonCard());
		
		if (decode != null && decode.head.result == 0) {
			DBData db = null;
			
			if (serviceManager != null) {
				db = serviceManager.getServiceController().getDBData(toMsg.uin);
			}
			
			if (db != null) {
				db.saveProfileCardBytes(toMsg.uin,
					decode.card.nick,
					decode.card.gender,
					decode.card.age,
					decode.card.faceId,
					decode.card.country,
					decode.card.province,
					decode.card.city,
					decode.card.sign,
				decode.extInfo);
			}
			
			fromMsg.setMsgSuccess();
		}
		else {
			fromMsg.setMsgFail();
		}
		
		try {
			toMsg.actionListener.onActionResult(fromMsg);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * Check-in sends the raw readings gathered by fillLocationInfo, not the encoded blob from
	 * waitForLocation, so it neither blocks nor needs the location service. subCmd and clientType
	 * keep their defaults here.
	 */
	private void sendCheckInRequest(ToServiceMsg data, SendHandler handler) {
		NeighborSvc.ReqHeader reqHeader = new NeighborSvc.ReqHeader();
		reqHeader.shVersion = shVersion;
		reqHeader.userId = createUserId(Long.parseLong(data.uin));
		reqHeader.appId = AppSetting.APP_ID;
		
		NeighborSvc.ReqUserInfo reqUserInfo = new NeighborSvc.ReqUserInfo();
		fillLocationInfo(reqUserInfo);
		
		Object request = new ReqCheckIn(reqHeader, reqUserInfo);
		sendWupRequest(data, handler, "NeighborObj", "CMD_CHECK_IN", "ReqCheckIn", request,
			"NeighborSvc.ReqCheckIn");
	}
	
	/**
	 * 将uin的最高两个字节清零
	 */
	private static long createUserId(long uin) {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(8);
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);

		long userId = 0;
		
		try {
			dataOutputStream.writeLong(uin);

			byte[] buffer = byteOutputStream.toByteArray();
			buffer[0] = 0;
			buffer[1] = 0;

			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
			DataInputStream dataInputStream = new DataInputStream(byteInputStream);
			userId = dataInputStream.readLong();
		}
		catch (IOException e) {
		}

		return userId;
	}
	
	/**
	 * Copies "friendUin" into the reply before checking the result, so the listener can tell which
	 * contact the answer is about on success and on failure. On success the card, extInfo and the
	 * two extra info fields are stored under the friend's uin, not the caller's.
	 */
	void handleHYCommonCardResult(FromServiceMsg fromMsg, ToServiceMsg toMsg) {
		RespHYCommonCard decode = (RespHYCommonCard) unpackWupResponse(fromMsg.getWupBuffer(),
			"RespHYCommonCard", new RespHYCommonCard());
		String friendUin = toMsg.extraData.getString("friendUin");
		fromMsg.extraData.putString("friendUin", friendUin);
		
		if (decode != null && decode.head.result == 0) {
			DBData db = null;
			
			if (serviceManager != null) {
				db = serviceManager.getServiceController().getDBData(toMsg.uin);
			}
			
			if (db != null) {
				db.saveProfileCard(friendUin,
					decode.card.nick,
					decode.card.gender,
					decode.card.age,
					decode.card.faceId,
					decode.card.country,
					decode.card.province,
					decode.card.city,
					decode.card.sign,
					decode.extInfo,
					decode.weiboInfo,
					decode.qzoneInfo);
			}
			
			fromMsg.setMsgSuccess();
			try {
				toMsg.actionListener.onActionResult(fromMsg);
			} catch (RemoteException e) {
			}
		}
		else {
			fromMsg.setMsgFail();
			try {
				toMsg.actionListener.onActionResult(fromMsg);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * Always sends state 0; the caller cannot choose another state.
	 */
	private void sendSetUserStateRequest(ToServiceMsg data, SendHandler handler) {
		NeighborSvc.ReqHeader reqHeader = new NeighborSvc.ReqHeader();
		reqHeader.shVersion = shVersion;
		reqHeader.userId = createUserId(Long.parseLong(data.uin));
		reqHeader.appId = AppSetting.APP_ID;
		
		sendWupRequest(data, handler, "NeighborObj", "CMD_SET_USER_STATE", "ReqSetUserState",
			new ReqSetUserState(reqHeader, 0), "NeighborSvc.ReqSetUserState");
	}
	
	/**
	 * 此一函数用于处理获取交友名片请求的回调
	 */
	void handleHYMakeFriendsCardResult(FromServiceMsg fromMsg, ToServiceMsg toMsg) {
		byte[] buffer = fromMsg.getWupBuffer();
		
		RespHYMakeFriendsCard decode = (RespHYMakeFriendsCard) unpackWupResponse(buffer,
			"RespHYMakeFriendsCard", new RespHYMakeFriendsCard());
		String friendUin = toMsg.extraData.getString("friendUin");
		
		QQLog.d("8pic", "[" + System.currentTimeMillis() + "] decodeHYMakeFriendsCard, uin:" + toMsg.getUin() + ", friendUin:" + friendUin);
		
		fromMsg.extraData.putString("friendUin", friendUin);
		fromMsg.getAttributes().put("result", decode);
		
		if (decode != null && decode.head.result == 0) {
			MakeFriendsCard card = decode.card;
			fromMsg.extraData.putString("friendUin", friendUin);
			fromMsg.extraData.putString("strNick", card.nick);
			fromMsg.extraData.putInt("nFaceID", card.faceId);
			fromMsg.extraData.putShort("shGender", card.gender);
			fromMsg.extraData.putShort("shAge", card.age);
			fromMsg.extraData.putShort("shType", card.richInfo.type);
			fromMsg.extraData.putByteArray("vContent", card.richInfo.content);
			fromMsg.extraData.putByte("bWeiboInfo", decode.weiboInfo);
			fromMsg.extraData.putByte("bQzoneInfo", decode.qzoneInfo);
			
			fromMsg.setMsgSuccess();
		}
		else {
			fromMsg.setMsgFail();
		}
		
		try {
			toMsg.actionListener.onActionResult(fromMsg);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * Like the encounter request, this blocks for an encoded location and fails through the
	 * listener when none arrives. It then sends a header with subCmd 0 and clientType 2, the
	 * location blob, the paging UserData and a count of -1.
	 */
	private void sendGetNeighborsRequest(ToServiceMsg data, SendHandler handler) {
		byte[] location = waitForLocation();
		
		if (location != null) {
			boolean first = data.getExtraData().getBoolean("first");
			String id = data.uin;
			NeighborSvc.ReqHeader reqHeader =  new NeighborSvc.ReqHeader();
			reqHeader.shVersion = shVersion;
			reqHeader.userId = createUserId(Long.parseLong(id));
			reqHeader.appId = AppSetting.APP_ID;
			reqHeader.subCmd = 0;
			reqHeader.clientType = 2;
			
			NeighborSvc.ReqUserInfo ruif = new NeighborSvc.ReqUserInfo();
			
			// The GPS, cell and Wi-Fi fields are set to empty values; the position itself travels
			// in locationData, marked with LocalInfoType_Encode.
			ruif.setGps(new NeighborSvc.GPS());
			ruif.setCells(new ArrayList<NeighborSvc.Cell>(1));
			ruif.setWifis(new ArrayList<Long>(1));
			ruif.setAuthName(AUTHORIZATION_NAME);
			ruif.setAuthPassword(AUTHORIZATION_PASSWORD);
			ruif.setLocalInfoType(LocalInfoType.LocalInfoType_Encode.value());
			ruif.setLocationData(location);
			
			// Setting "first" discards the paging state kept by handleNeighborsResult, so the
			// query starts over from the beginning.
			if (neighborUserData == null || first) {
				neighborUserData = new NeighborSvc.UserData();
			}
			
			sendWupRequest(data, handler, "NeighborObj", "CMD_GET_NEIGHBORS",
				"ReqGetNeighbors",
				new ReqGetNeighbors(reqHeader, ruif, neighborUserData, -1),
				"NeighborSvc.ReqGetNeighbors");
		}
		else {
			FromServiceMsg result = new FromServiceMsg(data.uin, data.serviceCmd);
			result.setMsgFail();
			
			try {
				data.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * Success requires a decoded reply with header.replyCode 0. The inserted uin is echoed under
	 * "insertUin", and any exception from the listener is caught, not just RemoteException.
	 */
	void handleInsertBlackListResult(FromServiceMsg fromMsg, ToServiceMsg toMsg)
	{
		byte[] wupBuffer = fromMsg.getWupBuffer();
		RespInsertBlackList decodedBean = (RespInsertBlackList) unpackWupResponse(
			wupBuffer, "RespInsertBlackList", new RespInsertBlackList());
		
		String unlinkUin = toMsg.extraData.getString("insertUin");
		
		fromMsg.extraData.putString("insertUin", unlinkUin);
		if (decodedBean != null && decodedBean.header.replyCode == 0) {
			fromMsg.setMsgSuccess();
		}
		else {
			fromMsg.setMsgFail();
		}
		QQLog.v("wxw", "CMD_REQINSERTBLACKLIST " + (decodedBean != null ? decodedBean.header.errorMessage : null));

		try {
			toMsg.actionListener.onActionResult(fromMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts the page size "ps" and page number "pn" into a UniAttribute, encodes it, and stores the
	 * bytes under "cannon" in a uin packet. The whole packet then gets the 4-byte length prefix.
	 * This is the same length-prefixed, "cannon"-nested layout that handleEncounterListResult
	 * decodes.
	 */
	private void sendBlogInfoRequest(ToServiceMsg data, SendHandler handler) {
		UniPacket request = newUinPacket(data.uin);
		request.setServantName("QzoneServer");
		request.setFuncName("knrsNew");

		UniAttribute rootRequest = new UniAttribute();

		UniAttribute ua = new UniAttribute();
		ua.setEncodeName("utf8");
		int ps = data.getExtraData().getInt("ps");
		int pn = data.getExtraData().getInt("pn");
		ua.put("ps", ps);
		ua.put("pn", pn);
		request.put("cannon", ua.encode());

		byte[] requestBuffer =
			packWithLength(request.encode());

		ToServiceMsg tsm = new ToServiceMsg("MAIN_SERVICE", data.uin, "QzoneService.BaddBlogInfo");
		tsm.actionListener = new RequestActionListener(this, data, handler);
		tsm.putWupBuffer(requestBuffer);
		try {
			handler.sendMsg(tsm);
		} catch (Exception e) { }
	}
	
	/**
	 * Drops the reply without calling the caller's listener.
	 */
	void ignoreResult(FromServiceMsg fromMsg, ToServiceMsg toMsg) {
	}
	
	/**
	 * Takes one id for ReqHead.seq and sendWupRequest takes the next for the packet, so with
	 * requestId at 5 the seq is 5, the packet id is 6 and the counter ends at 7.
	 */
	private void sendCommonCardRequest(ToServiceMsg data, SendHandler handler) {
		ReqHead reqHead = new ReqHead();
		reqHead.version = 0;
		reqHead.seq = requestId;
		requestId++;
		reqHead.uin = Long.parseLong(data.uin);
		sendWupRequest(data, handler, "MCardSvc", "ReqCommonCard", "ReqCommonCard",
			new ReqCommonCard(reqHead), "MCardSvc.ReqCommonCard");

	}
	
	void handleDeleteBlackListResult(FromServiceMsg fromMsg, ToServiceMsg toMsg)
	{
		byte[] wupBuffer = fromMsg.getWupBuffer();
		RespDeleteBlackList decodedBean = (RespDeleteBlackList) unpackWupResponse(
			wupBuffer, "RespDeleteBlackList", new RespDeleteBlackList());
		
		String delUin = toMsg.extraData.getString("deleteUin");
		
		fromMsg.extraData.putString("deleteUin", delUin);
		if (decodedBean != null && decodedBean.header.replyCode == 0) {
			fromMsg.setMsgSuccess();
		}
		else {
			fromMsg.setMsgFail();
		}
		QQLog.v("wxw", "CMD_REQDELETEBLACKLIST " + (decodedBean != null ? decodedBean.header.errorMessage : null));

		try {
			toMsg.actionListener.onActionResult(fromMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The head carries the caller's own uin, version 1 and a random seq instead of requestId.
	 * timestamp defaults to 0 when absent, and the single file key becomes a one-element FaceInfo
	 * list.
	 */
	private void sendAddFaceRequest(ToServiceMsg data, SendHandler handler) {
		long selfuin = data.getExtraData().getLong("selfuin");
		byte[] filekey  = data.getExtraData().getByteArray("filekey");
		int timestamp = data.getExtraData().getInt("timestamp",0);
		ReqHead head = new ReqHead(selfuin, (short)1, new Random().nextInt(), (byte)0, (byte)0);
		FaceInfo face = new FaceInfo(filekey);
		ArrayList<FaceInfo> records = new ArrayList<FaceInfo>();
		records.add(face);
		sendWupRequest(data, handler, "MCardSvc", "ReqAddFace", "ReqAddFace",
				new ReqAddFace(head, timestamp, records), "MCardSvc.ReqAddFace");
		
	}
	/**
	 * "friendUin" must hold a decimal uin or Long.parseLong throws before anything is sent;
	 * bReqType is 0 when absent.
	 */
	private void sendHYCommonCardRequest(ToServiceMsg data, SendHandler handler) {
		ReqHead reqHead = new ReqHead();
		reqHead.version = 0;
		reqHead.seq = requestId;
		requestId++;
		reqHead.uin = Long.parseLong(data.uin);
		long friendUin = Long.parseLong(data.extraData.getString("friendUin"));
		byte bReqType = data.extraData.getByte("bReqType");
		sendWupRequest(data, handler, "MCardSvc", "ReqHYCommonCard", "ReqHYCommonCard",
				new ReqHYCommonCard(reqHead, friendUin, bReqType), "MCardSvc.ReqHYCommonCard");
	}

	/**
	 * bReqType is written both into the head's reqType and into the request body. The method
	 * returns true whenever it reaches the end, but dispatchRequest does not read the value.
	 */
	private boolean sendHYMakeFriendsCardRequest(ToServiceMsg data, SendHandler handler) {
		boolean flag = false;

		ReqHead reqHead = new ReqHead();
		reqHead.version = 0;
		reqHead.seq = requestId;
		requestId++;
		reqHead.uin = Long.parseLong(data.uin);
		long friendUin = Long.parseLong(data.extraData.getString("friendUin"));

		byte bReqType = data.extraData.getByte("bReqType");

		reqHead.reqType = bReqType;

		int uFaceTimeStamp = data.extraData.getInt("uFaceTimeStamp");

		sendWupRequest(data, handler, "MCardSvc", "ReqHYMakeFriendsCard",
				"ReqHYMakeFriendsCard", new ReqHYMakeFriendsCard(reqHead,
						friendUin, bReqType, uFaceTimeStamp),
				"MCardSvc.ReqHYMakeFriendsCard");
		
		data.serviceCmd = "MCardSvc.ReqHYMakeFriendsCard";
		flag = true;

		return flag;
	}

	/**
	 * Asks for a contact's face list and flags whether that contact is a friend. The viewer counts
	 * as a friend of itself. Anyone else counts only if the local database has a Friends entry
	 * with isFriend() true, so with no database every other uin is flagged 1. The head carries the
	 * contact's uin, not the caller's.
	 */
	private void sendFaceInfoRequest(ToServiceMsg data, SendHandler handler) {
		long uin = Long.parseLong(data.getUin());
		long friendUin = data.getExtraData().getLong("uin");
		int timestamp = data.getExtraData().getInt("timestamp", 0);
		ReqHead head = new ReqHead(friendUin, (short)1, new Random().nextInt(), (byte)0, (byte)0);
		DBData db = null;
		
		if (serviceManager != null) {
			db = serviceManager.getServiceController().getDBData(String.valueOf(uin));
		}
		
		Friends friends = null;
		if (db != null) {
			friends = db.getFriends(String.valueOf(friendUin));
		}
		
		boolean isFriend = true;
		if (friendUin != uin) {
			if (friends == null) {
				isFriend = false;
			} else if (!friends.isFriend()) {
				isFriend = false;
			}
		}
		
		sendWupRequest(data, handler, "MCardSvc", "ReqFaceInfo", "ReqFaceInfo",
			new ReqFaceInfo(head, friendUin, timestamp, (byte)(isFriend ? 0 : 1)), "MCardSvc.ReqFaceInfo");
	}

	/**
	 * Builds a one-item RichMsg from the text, converted by EmoWindow.decodeEmo, and the sender's
	 * nickname, with null replaced by "". It serializes this with UTF-8 JCE and wraps it in a Msg
	 * of type 5 with the caller's sequence number, sender and receiver. The flags are 1 when
	 * "hello" is set and 2 otherwise.
	 */
	private boolean sendAccostMessage(ToServiceMsg data, SendHandler handler) {
		boolean flag = false;

		AccostSvc.ReqHeader reqHeader = new AccostSvc.ReqHeader();
		reqHeader.shVersion = shVersion;
		reqHeader.userId = createUserId(Long.parseLong(data.uin));
		reqHeader.appId = AppSetting.APP_ID;
		long dwTo = data.extraData.getLong("to");
		String message = data.extraData.getString("msg");
		boolean background = data.extraData.getBoolean("hello");
		byte type = data.extraData.getByte("cType");
		String pyNickname = data.extraData.getString("pyNickname");
		String pyHeadUrl = data.extraData.getString("pyHeadUrl");

		byte[] piMsg = EmoWindow.decodeEmo(message);
		
		long dwSnNr = data.extraData.getLong("msgSeq");
		MsgItem msgItem = new MsgItem(type, piMsg);

		
		ArrayList<MsgItem> vMsg = new ArrayList<MsgItem>();
		vMsg.add(msgItem);
		
		if(pyNickname == null) pyNickname = "";
		
		UserInfo pyUserInfo = new UserInfo(pyNickname);
		RichMsg richMsg = new RichMsg(vMsg, null, pyUserInfo);
		JceOutputStream output = new JceOutputStream();
		output.setServerEncoding("utf-8");
		richMsg.writeTo(output);
		byte pi_msg[] = output.toByteArray();
	
		// The send time is in whole seconds, so 5,000 ms since the epoch becomes 5.
		Msg msg = new Msg((short) 5, // piMsgType
				dwSnNr,
				Long.valueOf(data.uin), // dwFrom
				dwTo,
				(int) (System.currentTimeMillis() / 1000), // dwSendTime
				background ? 1 : 2, // piFlags
				pi_msg);
		ClientMsg request = new ClientMsg(reqHeader, msg);
		
		
        if(type == 3){
       	  TransfileUtile.makeTransFileProtocolData(new String(msgItem.content), 0L, 1, false).getBytes();
        }
        else if(type == 4){
     	   TransfileUtile.makeTransFileProtocolData(new String(msgItem.content), 0L, 2, false).getBytes();
        }
		
		sendWupRequest(data, handler, "AccostObj", "CMD_CLT_Msg", "ClientMsg", request, "AccostSvc.ClientMsg");
		
		flag = true;

		return flag;

	}

	/**
	 * Wraps the single "deleteUin" string in a one-element list; a missing or non-numeric value
	 * throws before sending.
	 */
	private boolean sendDeleteBlackListRequest(ToServiceMsg data, SendHandler handler) {
		boolean flag = false;

		AccostSvc.ReqHeader reqHeader = new AccostSvc.ReqHeader();
		reqHeader.shVersion = shVersion;
		reqHeader.userId = createUserId(Long.parseLong(data.uin));
		reqHeader.appId = AppSetting.APP_ID;

		String deleteUin = data.extraData.getString("deleteUin");

		ArrayList<Long> listDeleteUIN = new ArrayList<Long>();

		listDeleteUIN.add(Long.valueOf(deleteUin));// 装载数据

		Object request = new ReqDeleteBlackList(reqHeader, listDeleteUIN);

		sendWupRequest(data, handler, "AccostObj", "CMD_DELETE_BlackList",
				"ReqDeleteBlackList", request, "AccostSvc.ReqDeleteBlackList");

		flag = true;

		return flag;

	}

	/**
	 * Mirrors the delete request, reading "insertUin", and returns true once the request has been
	 * handed to sendWupRequest.
	 */
	private boolean sendInsertBlackListRequest(ToServiceMsg data, SendHandler handler) {
		boolean flag = false;

		AccostSvc.ReqHeader reqHeader = new AccostSvc.ReqHeader();
		reqHeader.shVersion = shVersion;
		reqHeader.userId = createUserId(Long.parseLong(data.uin));
		reqHeader.appId = AppSetting.APP_ID;

		String insertUin = data.extraData.getString("insertUin");

		ArrayList<Long> listInsertUIN = new ArrayList<Long>();

		listInsertUIN.add(Long.valueOf(insertUin));// 装载数据

		Object request = new ReqInsertBlackList(reqHeader, listInsertUIN);

		sendWupRequest(data, handler, "AccostObj", "CMD_INSERT_BlackList",
				"ReqInsertBlackList", request, "AccostSvc.ReqInsertBlackList");

		flag = true;

		return flag;
	}

	/**
	 * "lNextMid" defaults to 0 when absent. A negative value sends nothing and returns false, and
	 * the caller's listener then gets no result. A request sent here asks for one entry.
	 */
	private boolean sendGetBlackListRequest(ToServiceMsg data, SendHandler handler) {
		boolean flag = false;

		AccostSvc.ReqHeader reqHeader = new AccostSvc.ReqHeader();
		reqHeader.shVersion = shVersion;
		reqHeader.userId = createUserId(Long.parseLong(data.uin));
		reqHeader.appId = AppSetting.APP_ID;

		long nextMid = data.extraData.getLong("lNextMid");

		int maxMid = 1;

		if (nextMid >= 0) {
			Object request = new ReqGetBlackList(reqHeader, nextMid, maxMid);
			sendWupRequest(data, handler, "AccostObj", "CMD_GET_BlackList",
					"ReqGetBlackList", request, "AccostSvc.ReqGetBlackList");
			flag = true;
		}

		return flag;

	}
	/**
	 * The timestamp is read as a long and narrowed to int for ReqDelFace. The head is built the
	 * same way as in sendAddFaceRequest.
	 */
	private void sendDelFaceRequest(ToServiceMsg data, SendHandler handler) {
		long selfuin = data.getExtraData().getLong("selfuin");
		byte[] filekey  = data.getExtraData().getByteArray("filekey");
		long timestamp = data.getExtraData().getLong("timestamp");
		ReqHead head = new ReqHead(selfuin, (short) 1, new Random().nextInt(), (byte) 0, (byte)0);
		FaceInfo face = new FaceInfo(filekey);
		ArrayList<FaceInfo> records = new ArrayList<FaceInfo>();
		records.add(face);
		ReqDelFace reqDelFace = new ReqDelFace(head, (int)timestamp, records);
		data.setTimeout(10000L);
		data.serviceCmd = ("MCardSvc.ReqDelFace");

		sendWupRequest(data, handler, "MCardSvc", "ReqDelFace", "ReqDelFace", reqDelFace, "MCardSvc.ReqDelFace");
		
	}
	
	/**
	 * Takes one id for the head seq and another inside sendWupRequest, like the other card
	 * requests. "otherUin" must be numeric.
	 */
	private void sendPicSafetyCheckRequest(ToServiceMsg data, SendHandler handler) {
		ReqHead reqHead = new ReqHead();
		reqHead.uin = Long.parseLong(data.uin);
		reqHead.version = 0;
		reqHead.seq = requestId;
		requestId++;

		long otherUin = Long.parseLong(data.extraData.getString("otherUin"));
		int scene = data.extraData.getInt("report_scene");

		Object request = new ReqPicSafetyCheck(reqHead, otherUin,
				scene);
		sendWupRequest(data, handler, "MCardSvc", "ReqPicSafetyCheck", "ReqPicSafetyCheck",
				request, "MCardSvc.ReqPicSafetyCheck");
	}
	/////////// 发送请求 /////////////////

	public void requestHYMakeFriendsCard(FlowActionListenerGeneral listener,
			String uin, String friendUin, byte reqType, int uFaceTimeStamp,
			String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"MCardSvc.ReqHYMakeFriendsCard");
		msg.extraData.putString("friendUin", friendUin);
		msg.extraData.putByte("bReqType", reqType);
		msg.extraData.putInt("uFaceTimeStamp", uFaceTimeStamp);
		msg.actionListener = listener;
		msg.extraData.putString("request_flow_type", flowType);

		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}

	public void requestHYCommonCard(FlowActionListenerGeneral listener,
			String uin, String friendUin, byte bReqType, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"MCardSvc.ReqHYCommonCard");
		msg.extraData.putString("friendUin", friendUin);
		msg.extraData.putByte("bReqType", bReqType);
		msg.actionListener = listener;
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	/**
	 * The friend's uin is stored already parsed as a long under "uin", which is the form
	 * sendFaceInfoRequest reads back.
	 */
	public void requestFaceInfo(FlowActionListenerGeneral listener,
			String uin, String friendUin, int timestamp, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"MCardSvc.ReqFaceInfo");
		msg.extraData.putLong("uin", Long.parseLong(friendUin));
		msg.extraData.putInt("timestamp", timestamp);
		msg.actionListener = listener;
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void requestBlogInfo(IBaseActionListener actionListener,
			String uin, int ps, int pn, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"QzoneService.BaddBlogInfo");
		msg.getExtraData().putInt("ps", ps);
		msg.getExtraData().putInt("pn", pn);

		msg.actionListener = actionListener;
		msg.extraData.putString("request_flow_type", flowType);

		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs no extra data; sendCheckInRequest gathers the location itself when the message is
	 * dispatched.
	 */
	public void requestCheckIn(IBaseActionListener listener, String uin,
			String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"NeighborSvc.ReqCheckIn");
		msg.actionListener = listener;
		msg.extraData.putString("request_flow_type", flowType);

		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	public void requestPicSafetyCheck(IBaseActionListener listener, String uin,
			String otherUin, int reportScene, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"MCardSvc.ReqPicSafetyCheck");
		msg.actionListener = listener;
		msg.extraData.putString("otherUin", otherUin);
		msg.extraData.putInt("report_scene", reportScene);
		msg.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	/**
	 * The keys written here ("to", "msg", "cType", "hello", "pyNickname", "msgSeq") are the ones
	 * sendAccostMessage reads; seq becomes the message sequence number.
	 */
	public void requestSayHello(IBaseActionListener listener, String uin,
			String friendUin, String message, byte type, boolean showHello,
			String strNick, String strDescription, String faceInfo, long seq) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"AccostSvc.ClientMsg");
		msg.extraData.putLong("to", Long.valueOf(friendUin));
		msg.extraData.putString("msg", message);
		msg.extraData.putByte("cType", type);
		msg.extraData.putBoolean("hello", showHello);
		msg.extraData.putString("pyNickname", strNick);
		msg.extraData.putString("pyHeadUrl", strDescription);
		msg.extraData.putString("strDescription", faceInfo);
		msg.extraData.putLong("dbid", seq);
		msg.extraData.putLong("msgSeq", seq);
		QQLog.d("say hello:"+showHello);

		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * "first" decides whether sendGetNeighborsRequest resets its paging state, and it is echoed
	 * back to the listener in the result.
	 */
	public void requestNeighbors(IBaseActionListener listener, String uin,
			boolean first, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin,
				"NeighborSvc.ReqGetNeighbors");
		msg.getExtraData().putBoolean("first", first);
		msg.actionListener = listener;
		msg.extraData.putString("request_flow_type", flowType);

		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	/**
	 * The uin is stored a second time as a long under "selfuin", which sendAddFaceRequest uses for
	 * the request head.
	 */
	public void requestAddFace(IBaseActionListener listener,String uin, byte[] filekey
			, int timestamp, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin, "MCardSvc.ReqAddFace");
		msg.actionListener = listener;
		msg.extraData.putLong("selfuin", Long.parseLong(uin));
		msg.extraData.putInt("timestamp", timestamp);
		msg.extraData.putByteArray("filekey", filekey);
		msg.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	public void requestUpdateQQFace(IBaseActionListener listener,String uin, byte[] filekey
			, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin, "MCardSvc.ReqUpdateQQFace");
		msg.extraData.putLong("selfuin", Long.parseLong(uin));
		msg.extraData.putByteArray("filekey", filekey);
		msg.actionListener = listener;
		
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches serviceCmd exactly against each supported command and calls one send* method. A
	 * command with no branch is dropped without a reply, and the boolean results of some send*
	 * methods are discarded.
	 */
	public void dispatchRequest(ToServiceMsg data, SendHandler handler) {
		if (data.serviceCmd.equals("EncounterSvc.ReqGetEncounter")) {
			sendEncounterRequest(data, handler);
		}
		else if (data.serviceCmd.equals("NeighborSvc.ReqCheckIn")) {
			sendCheckInRequest(data, handler);
		}
		else if (data.serviceCmd.equals("NeighborSvc.ReqGetNeighbors")) {
			sendGetNeighborsRequest(data, handler);
		}
		else if (data.serviceCmd.equals("NeighborSvc.ReqSetUserState")) {
			sendSetUserStateRequest(data, handler);
		}
		else if (data.serviceCmd.equals("QzoneService.BaddBlogInfo")) {
			sendBlogInfoRequest(data, handler);
		} else if (data.serviceCmd.equals("MCardSvc.ReqCommonCard")) {
			sendCommonCardRequest(data, handler);
		} else if(data.serviceCmd.equals("MCardSvc.ReqAddFace")){
			sendAddFaceRequest(data, handler);
		} else if(data.serviceCmd.equals("MCardSvc.ReqDelFace")){
			sendDelFaceRequest(data, handler);
		} else if (data.serviceCmd.equals("MCardSvc.ReqHYCommonCard")) {
			sendHYCommonCardRequest(data, handler);
		} else if (data.serviceCmd.equals("MCardSvc.ReqHYMakeFriendsCard")) {
			sendHYMakeFriendsCardRequest(data, handler);
		} else if (data.serviceCmd.equals("MCardSvc.ReqFaceInfo")) {
			sendFaceInfoRequest(data, handler);
		} else if (data.serviceCmd.equals("AccostSvc.ClientMsg")) {
			sendAccostMessage(data, handler);
		} else if (data.serviceCmd.equals("AccostSvc.ReqInsertBlackList")) {
			sendInsertBlackListRequest(data, handler);
		} else if (data.serviceCmd.equals("AccostSvc.ReqGetBlackList")) {
			sendGetBlackListRequest(data, handler);
		} else if (data.serviceCmd.equals("AccostSvc.ReqDeleteBlackList")) {
			sendDeleteBlackListRequest(data, handler);
		} else if("MCardSvc.ReqPicSafetyCheck".equals(data.serviceCmd)){
			sendPicSafetyCheckRequest(data, handler);
		}
	}
	
	/**
	 * Its parameters come in the order (toMsg, fromMsg), the reverse of the other handlers. It
	 * marks the reply successful before calling the listener, whatever the decoded value is.
	 */
	public void handlePicSafetyCheckResult(ToServiceMsg toMsg, FromServiceMsg fromMsg) {
		RespPicSafetyCheck decodedBean = (RespPicSafetyCheck) unpackWupResponse(
				fromMsg.getWupBuffer(), "RespPicSafetyCheck", new RespPicSafetyCheck());
		
		fromMsg.setMsgSuccess();
		
		try {
			toMsg.actionListener.onActionResult(fromMsg);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * gender and first are read back by sendEncounterRequest; first resets the encounter paging
	 * data.
	 */
	public void requestEncounter(
		String id,
		IBaseActionListener actionListener,
		int gender,
		boolean first,
		String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", id, "EncounterSvc.ReqGetEncounter");
		msg.getExtraData().putInt("gender", gender);
		msg.getExtraData().putBoolean("first", first);
		msg.actionListener = actionListener;
		msg.extraData.putString("request_flow_type", flowType);
		
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Result slot for waitForLocation, cleared when each lookup starts and read once the wait
	 * ends; null means no location was delivered.
	 */
	byte[] locationData;
	
	/**
	 * 在主线程发起定位，并阻塞等待定位结果
	 */
	public byte[] waitForLocation() {
		
		synchronized (lbsService) {
			QQLog.d("LBS", "Start Location.");
			// Cleared before the lookup is posted, so a value left by an earlier lookup can never
			// be returned as this one's result.
			locationData = null;
			new Handler(Looper.getMainLooper()).post(new LocationRunnable(this));
			
			try {
				// wait() releases the monitor, letting the thread that fills locationData take the
				// lock and notify.
				lbsService.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return locationData;
	}
	
	/**
	 * No state value is passed; sendSetUserStateRequest always sends state 0.
	 */
	public void requestSetUserState(
		IBaseActionListener actionListener,
		String id,
		String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", id, "NeighborSvc.ReqSetUserState");
		msg.actionListener = actionListener;
		msg.extraData.putString("request_flow_type", flowType);
		
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The reply is stored by handleCommonCardResult under the same uin given here.
	 */
	public void requestCommonCard(IBaseActionListener actionListener, String uin, String flowType) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin, "MCardSvc.ReqCommonCard");
		msg.actionListener = actionListener;
		msg.extraData.putString("request_flow_type", flowType);
		
		try {
			serviceManager.getServiceController().sendRequest(msg);
		} catch (Exception e) {
		}
	}
}
