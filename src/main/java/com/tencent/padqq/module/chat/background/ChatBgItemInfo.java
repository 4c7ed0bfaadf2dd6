/*
 * Models one tile of the chat background grid: default and add tiles carry a drawable id, while
 * server and local tiles wrap a ChatBgPicInfo. For server pictures it also writes a download into
 * a .bg.tmp file. startDownload opens the stream, writeData appends chunks and counts bytes
 * against totalSize, and finishDownload closes the stream and then renames the temp file to the
 * final .bg file or deletes it. File paths join an AppFilePaths directory, the picture name and
 * the suffix of its URL.
 */
package com.tencent.padqq.module.chat.background;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChatBgItemInfo
{
	public static final int BG_ADD_ICON = -1;
	public static final int BG_DEFAULT = 0;
	public static final int BG_SERVER = 1;
	public static final int BG_LOCAL = 2;
	public static final int STATE_UNDOWNLOAD = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_DOWNLOAD_CANCEL = 2;

	public int type;//0:默认背景    1：服务器图  2：本地图   -1：添加图标
	public ChatBgPicInfo picInfo;
	public int iconRes;//type = -1,0时
	public int downloadState;//download state

	public int reserved;

	public FileOutputStream downloadStream;//当前文件下载输出流
	public long downloadedSize;//已下载的字节数
	/**
	 * Never set in this class; writeData detects completion only when downloadedSize equals it.
	 */
	public long totalSize;//文件总字节数

	/**
	 * Built once from picInfo and cached by getThumbFile and hasThumb.
	 */
	private File thumbFile;
	private File bgFile;

	public ChatBgItemInfo(int type, ChatBgPicInfo picInfo) {
		downloadState = STATE_UNDOWNLOAD;

		this.type = type;
		this.picInfo = picInfo;
	}

	public ChatBgItemInfo(int iconRes, boolean isDefault) {
		downloadState = STATE_UNDOWNLOAD;

		if (isDefault) {
			type = BG_DEFAULT;
		}
		else {
			type = BG_ADD_ICON;
		}

		this.iconRes = iconRes;
	}

	/**
	 * Starts a new download. An existing temp file is deleted; otherwise its parent directories
	 * and the file are created. The FileOutputStream then creates or truncates the file. Does
	 * nothing without picInfo, and on an I/O failure the state stays unchanged.
	 */
	public void startDownload()
	{
		if (picInfo != null)
		{
			File f = new File(AppFilePaths.PATH_CHAT_BG_ENLARGE
					+ picInfo.bgName + ToolUtils.getFileSuffixName(picInfo.bgUrl) + ".bg.tmp");

			QQLog.out(this, "download to :" + f.getAbsolutePath());
			try
			{
				if (f.exists())
				{
					f.delete();
				}
				else
				{
					File dir = f.getParentFile();

					if (dir != null && !dir.exists())
					{
						dir.mkdirs();
					}

					f.createNewFile();
				}

				downloadStream = new FileOutputStream(f);
				downloadState = STATE_DOWNLOADING;
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only for the chunk that makes downloadedSize equal totalSize, which also
	 * finishes and renames the file: with totalSize 2048 and two 1024-byte chunks it returns
	 * false, then true. A chunk arriving in STATE_DOWNLOAD_CANCEL with bytes still missing closes
	 * and deletes the temp file and resets to STATE_UNDOWNLOAD.
	 */
	public boolean writeData(byte[] data)
	{
		boolean ret = false;

		if (downloadStream != null && data != null)
		{
			try
			{
				downloadStream.write(data);
				downloadStream.flush();
				downloadedSize += data.length;

				if (totalSize == downloadedSize)
				{
					finishDownload();
					downloadState = STATE_DOWNLOAD_CANCEL;
					ret = true;
				}
				else if (totalSize > downloadedSize && downloadState == STATE_DOWNLOAD_CANCEL)
				{
					finishDownload();
					downloadState = STATE_UNDOWNLOAD;
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Acts only with an open stream and either a complete byte count or the cancel or undownload
	 * state, so a call mid-download in STATE_DOWNLOADING does nothing.
	 */
	public void finishDownload()
	{
		if (downloadStream != null && (totalSize == downloadedSize
				|| downloadState == STATE_DOWNLOAD_CANCEL
				|| downloadState == STATE_UNDOWNLOAD))
		{
			try
			{
				downloadStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			File f = new File(AppFilePaths.PATH_CHAT_BG_ENLARGE
					+ picInfo.bgName + ToolUtils.getFileSuffixName(picInfo.bgUrl) + ".bg.tmp");

			if (f.exists())
			{
				if (totalSize == downloadedSize)
				{//download finished
					f.renameTo(new File(AppFilePaths.PATH_CHAT_BG_ENLARGE
							+ picInfo.bgName + ToolUtils.getFileSuffixName(picInfo.bgUrl) + ".bg"));
				}
				else
				{//cancel
					f.delete();
				}
			}
		}
	}

	public boolean hasThumb()
	{
		boolean ret = false;

		if (picInfo != null)
		{
			thumbFile = getThumbFile();
			ret = thumbFile.exists();
		}

		return ret;
	}

	public boolean hasLocalBg()
	{
		boolean bRet = false;

		if (picInfo != null)
		{
			bgFile = getBgFile();
			bRet = bgFile.exists();
		}

		return bRet;
	}

	public File getThumbFile() {
		if (thumbFile == null) {
			String thumbPath = AppFilePaths.PATH_CHAT_BG_THUMB
					+ picInfo.thumbName + ToolUtils.getFileSuffixName(picInfo.thumbUrl)
					+ ".bg";

			thumbFile = new File(thumbPath);
		}

		return thumbFile;
	}

	/**
	 * Defines identity for list lookups: add and default tiles match by iconRes, server tiles by a
	 * matching bgUrl or thumbUrl, local tiles by thumbUrl; different types never match.
	 */
	@Override
	public boolean equals(Object another) {
		boolean ret = false;

		if (another != null && another instanceof ChatBgItemInfo) {
			ChatBgItemInfo anotherItem = (ChatBgItemInfo)another;

			if (type == anotherItem.type) {
				switch (type) {
					case BG_ADD_ICON:
					case BG_DEFAULT:
						ret = iconRes == anotherItem.iconRes;
						break;

					case BG_SERVER:
						ret = picInfo != null && anotherItem.picInfo != null
								&& (String.valueOf(picInfo.bgUrl).equals(anotherItem.picInfo.bgUrl)
								|| String.valueOf(picInfo.thumbUrl).equals(anotherItem.picInfo.thumbUrl));
						break;

					case BG_LOCAL:
						ret = picInfo != null && anotherItem.picInfo != null
								&& String.valueOf(picInfo.thumbUrl).equals(anotherItem.picInfo.thumbUrl);
						break;

					default:
						break;
				}
			}
		}

		return ret;
	}

	public File getBgFile()
	{
		if (bgFile == null)
		{
			String bgPath = AppFilePaths.PATH_CHAT_BG_ENLARGE
					+ picInfo.bgName + ToolUtils.getFileSuffixName(picInfo.bgUrl)
					+ ".bg";

			bgFile = new File(bgPath);
		}

		return bgFile;
	}

	/**
	 * Key compared with the adapter's current background: "defBg" for the default tile, the final
	 * .bg path for server tiles, thumbUrl for local tiles, and null for the add tile.
	 */
	public String getKey()
	{
		String key = null;

		switch (type)
		{
			case ChatBgItemInfo.BG_DEFAULT:
				key = "defBg";
				break;

			case ChatBgItemInfo.BG_SERVER:
				key = AppFilePaths.PATH_CHAT_BG_ENLARGE
						+ picInfo.bgName + ToolUtils.getFileSuffixName(picInfo.bgUrl) + ".bg";
				break;

			case ChatBgItemInfo.BG_LOCAL:
				key = picInfo.thumbUrl;
				break;

			default:
				break;
		}

		return key;
	}
}
