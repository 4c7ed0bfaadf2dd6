/*
 * Wraps one nearby-people photo download as a PicDownloadRequestItem. The constructor builds an
 * LbsPortraitDownloadFsm from the picture fields and gives it this item's own fsmObserver, so
 * startDownload only has to start the fsm. isSameRequest and getRequestKey let the download
 * manager spot duplicate requests. mergeRequest then adds the duplicate's observer to this item's
 * observers list.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import com.tencent.msfqq2011.im.service.lbs.LbsPortraitDownloadFsm;
import com.tencent.msfqq2011.im.service.lbs.ProgressObserver;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.picdownload.PicDownloadRequestItem;

import java.util.Vector;

public class Photo8DownloadItem extends PicDownloadRequestItem
{
	private String picId = "";
	private byte[] picSign = null;
	private int picType = 0;
	long seq = 0;
	private String picUrl = "";
	/**
	 * Starts with the constructor's observer; mergeRequest appends observers of merged duplicates.
	 */
	Vector observers = new Vector();
	LbsPortraitDownloadFsm fsm = null;
	private Object owner = -1;
	ProgressObserver fsmObserver = new DownloadProgressObserver(this);
	private ProgressObserver observer;
	
	public Photo8DownloadItem(Object owner, String picId, byte[] picSign, int picType, long seq, String picUrl, ProgressObserver observer)
	{
		this.picId = picId;
		this.picSign = picSign;
		this.picType = picType;
		this.seq = seq;
		this.picUrl = picUrl;
		this.owner = owner;
		this.observer = observer;
		
		this.observers.add(observer);
		// The fsm is built once per item, so every field it needs must be set before this line.
		this.fsm = new LbsPortraitDownloadFsm(this.picId, this.picSign, this.picType, this.seq, this.picUrl, false);
		this.fsm.setProgressObserver(this.fsmObserver);
	}
	
	@Override
	public void startDownload()
	{
		this.fsm.start();
	}
	
	@Override
	public boolean isSameRequest(PicDownloadRequestItem item)
	{
		boolean result = false;
		if ((item instanceof Photo8DownloadItem))
		{
			Photo8DownloadItem other = (Photo8DownloadItem)item;
			// seq is not compared, so two requests differing only in seq are treated as the same.
			boolean same = this.picId.equals(other.getPicId())
				&& isSameSign(other.getPicSign())
				&& this.picType == other.picType
				&& this.picUrl.equals(other.getPicUrl());
			if (same)
			{
				result = same;
				QQLog.i("NearPeopleAdapter", "make compare: " + same);
			}
			else
			{
				result = same;
			}
		}
		return result;
	}
	
	public boolean isSameSign(byte[] sign)
	{
		boolean same = false;
		// A null signature on either side gives false, so unsigned requests never match each
		// other.
		if ((sign == null) || (this.picSign == null) || (this.picSign.length != sign.length)) {
			return same;
		}
		int i = 0;
		while (i < this.picSign.length)
		{
			if (this.picSign[i] != sign[i]) {
				return same;
			}
			i += 1;
		}
		same = true;
		return same;
	}
	
	public Object getOwner()
	{
		return this.owner;
	}
	
	// Lets a duplicate request from another owner share this download's progress.
	@Override
	public void mergeRequest(PicDownloadRequestItem item)
	{
		if ((item instanceof Photo8DownloadItem))
		{
			Photo8DownloadItem other = (Photo8DownloadItem)item;
			// Requests with the same owner, a null owner or a null observer are merged without
			// adding an observer.
			if ((this.owner != null) && (other.getOwner() != null) && (!this.owner.equals(other.getOwner())) && (null != other.getObserver())) {
				this.observers.add(other.getObserver());
			}
		}
	}
	
	public ProgressObserver getObserver()
	{
		return this.observer;
	}
	
	public String getPicId()
	{
		return this.picId;
	}
	
	public String getPicUrl()
	{
		return this.picUrl;
	}
	
	public byte[] getPicSign()
	{
		return this.picSign;
	}
	
	@Override
	public int getRequestKey()
	{
		int key = 0;
		// Concatenation always yields a String, so the null check never fails; e.g. picId "a", seq
		// 5, type 1, url "u" hashes "a51u".
		Object keySource = this.picId + this.seq + this.picType + this.picUrl;
		if (keySource != null) {
			key = ((String)keySource).hashCode();
		}
		return key;
	}
	
	
}
