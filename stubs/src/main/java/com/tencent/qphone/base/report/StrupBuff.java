// Stand-in for the local-service SDK's client-log upload struct (com.tencent.qphone.base.report.StrupBuff).
package com.tencent.qphone.base.report;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class StrupBuff extends JceStruct {

	static Map<String, ArrayList<byte[]>> cache_logstring;

	public Map<String, ArrayList<byte[]>> logstring = null;
	public String prefix = "";
	public byte encoding = 0;

	public void writeTo(JceOutputStream os) {
		if (logstring != null) {
			os.write(logstring, 0);
		}
		if (prefix != null) {
			os.write(prefix, 1);
		}
		os.write(encoding, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_logstring == null) {
			ArrayList<byte[]> sample = new ArrayList<byte[]>();
			sample.add(new byte[0]);
			cache_logstring = new HashMap<String, ArrayList<byte[]>>();
			cache_logstring.put("", sample);
		}
		logstring = (Map<String, ArrayList<byte[]>>) is.read(cache_logstring, 0, false);
		prefix = is.readString(1, false);
		encoding = is.read(encoding, 2, false);
	}
}
