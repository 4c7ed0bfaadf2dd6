// Stands in for the server protocol's struct friendlist.GetFriendListReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetFriendListReq extends JceStruct {
	public int groupIndex = 0;
	public byte flag = 0;
	public long uin = 0L;
	public short startIndex = 0;
	public short reqFriendCount = 0;
	public byte groupIndex2 = 0;
	public byte ifGetGroupInfo = 0;
	public byte groupCount = 0;
	public byte ifGetMSF = 0;

	public GetFriendListReq() {
	}

	public GetFriendListReq(int groupIndex, byte flag, long uin, short startIndex, short reqFriendCount, byte groupIndex2, byte ifGetGroupInfo, byte groupCount, byte ifGetMSF) {
		this.groupIndex = groupIndex;
		this.flag = flag;
		this.uin = uin;
		this.startIndex = startIndex;
		this.reqFriendCount = reqFriendCount;
		this.groupIndex2 = groupIndex2;
		this.ifGetGroupInfo = ifGetGroupInfo;
		this.groupCount = groupCount;
		this.ifGetMSF = ifGetMSF;
	}

	public void writeTo(JceOutputStream os) {
		os.write(groupIndex, 0);
		os.write(flag, 1);
		os.write(uin, 2);
		os.write(startIndex, 3);
		os.write(reqFriendCount, 4);
		os.write(groupIndex2, 5);
		os.write(ifGetGroupInfo, 6);
		os.write(groupCount, 7);
		os.write(ifGetMSF, 8);
	}

	public void readFrom(JceInputStream is) {
		groupIndex = is.read(groupIndex, 0, false);
		flag = is.read(flag, 1, false);
		uin = is.read(uin, 2, false);
		startIndex = is.read(startIndex, 3, false);
		reqFriendCount = is.read(reqFriendCount, 4, false);
		groupIndex2 = is.read(groupIndex2, 5, false);
		ifGetGroupInfo = is.read(ifGetGroupInfo, 6, false);
		groupCount = is.read(groupCount, 7, false);
		ifGetMSF = is.read(ifGetMSF, 8, false);
	}
}
