// Stand-in for the local-service SDK's upgrade-check answer (com.tencent.qphone.base.remote.AppUpdateInfo).
package com.tencent.qphone.base.remote;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {

	private final int iResult;
	private final int iUpgradeType;
	private final String strTitle;
	private final String strUpgradeDesc;
	private final String strUrl;

	public AppUpdateInfo(int iResult, int iUpgradeType, String strTitle, String strUpgradeDesc, String strUrl) {
		this.iResult = iResult;
		this.iUpgradeType = iUpgradeType;
		this.strTitle = strTitle;
		this.strUpgradeDesc = strUpgradeDesc;
		this.strUrl = strUrl;
	}

	public int getiResult() {
		return iResult;
	}

	public int getiUpgradeType() {
		return iUpgradeType;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public String getStrUpgradeDesc() {
		return strUpgradeDesc;
	}

	public String getStrUrl() {
		return strUrl;
	}
}
