/*
 * Downloads HTTP content and passes it to an IFileDownloadListener, either as in-memory byte
 * chunks or by appending it to a file. startDownload builds an HttpTask, adds a Range header when
 * resuming from an offset, and submits it to the HttpThreadPoolController created in the
 * constructor. The task gets this object as its listener, so the body arrives in onTaskResponse
 * and failures in onTaskError. onTaskResponse reads the body in 20480-byte reads and hands data to
 * the listener in chunks of at least saveCacheSize bytes, at a pause, and at completion. mode,
 * state and fileStream persist across calls: openFile must run before a file-mode download, and
 * release ends any read loop in progress.
 */
package com.tencent.padqq.utils.httputils.downloader;

import android.content.Context;

import com.tencent.padqq.utils.QQLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class FileHttpDownloader implements HttpTaskListener {

	/**
	 * Bit flags tested with '&' in onTaskResponse: bit 1 collects data in memory and bit 16 writes
	 * it to fileStream.
	 */
	private static final int MODE_PROVIDE_BUFFER = 1;
	private static final int MODE_PROVIDE_FILE = 16;
	private static final int MODE_PROVIDE_BUFFER_AND_FILE = 256;

	private static final int STATE_DOWNLOADING = 0;
	private static final int STATE_COMPLE = 0;
	private static final int STATE_DOWNLOAD_FAILED = 0;
	private static final int STATE_PAUSE = 0;

	private final String logTag = "FileHttpEngine";
	private IFileDownloadListener listener = null;
	private int mode;
	private HttpThreadPoolController threadPool = null;
	/**
	 * release() sets this to -1, which ends the read loop in onTaskResponse at its next check.
	 */
	private int state = STATE_DOWNLOADING;
	private String savePath;
	private FileOutputStream fileStream;
	private static final int NOTIFY_UI_CHANGE_3G_WIFI = 36864;
	private static final int SAVE_CACHE_SIZE_2G = 40960;
	/**
	 * Chunk threshold: with full 20480-byte reads, 16 reads reach 327680 bytes.
	 */
	private static final int SAVE_CACHE_SIZE_3G_WIFI = 327680;
	private static final int RECEVIE_CACHE = 20480;
	/**
	 * Minimum gap in milliseconds between onDownloadStatus calls during a read.
	 */
	private static final long NOTIFY_TIME = 1000L;
	private static int notifyUiChangeCount = 1;
	private static int saveCacheSize = SAVE_CACHE_SIZE_3G_WIFI;
	/**
	 * Running sum of each response's Content-Length, logged on every response.
	 */
	int totalReceived = 0;

	/**
	 * Starts in buffer mode; openFile switches to file output.
	 */
	public FileHttpDownloader(IFileDownloadListener l, Context context) {
		listener = l;
		threadPool = new HttpThreadPoolController(context, 1);
		mode = MODE_PROVIDE_BUFFER;
	}

	/**
	 * A positive offset asks for "bytes=offset-", so offset 1024 sends Range: bytes=1024-, and 0
	 * fetches from the start. Returns the new task's id.
	 */
	public int startDownload(String url, int offset) {
		QQLog.v(logTag, "sendDownloadFile " + url);
		HttpTask task = new HttpTask(url, false, MODE_PROVIDE_BUFFER, null, this);
		task.setRequestMode(2);
		if (offset > 0) {
			task.addHeader("Range", "bytes=" + offset + "-");
			task.setOffset(offset);
		}
		threadPool.submitTask(task);
		state = STATE_DOWNLOADING;
		return task.getTaskId();
	}

	/**
	 * After this, a running read loop stops at its next check, and callbacks guarded by a listener
	 * null check are skipped.
	 */
	public void release() {
		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		state = -1;
		listener = null;
	}

	public void setMode(int m) {
		mode = m;
	}

	/**
	 * Only type 1 errors reach the listener, as onResponseReceived with a null body plus the error
	 * code and message.
	 */
	@Override
	public void onTaskError(int type, HashMap context, int errorCode, String errorMessage, HttpTask task) {
		QQLog.v(logTag, "onDealHttpError:" + type);
		if (type == 1 && listener != null)
			listener.onResponseReceived(task.url, null, errorCode, errorMessage);
	}

	/**
	 * Reads the body into the buffer, the file or both, depending on mode. Only type 1 responses
	 * get progress, chunk and completion callbacks; on an exception, every type gets
	 * onDownloadFailed.
	 */
	@Override
	public void onTaskResponse(int type, HashMap context, HttpResponse response, HttpTask task) {
		HttpEntity entity = response.getEntity();
		int receiveLen = 0;
		int saveCacheNum = 0;
		int totalLen = 0;
		int cacheLen = 0;
		byte[] caches = new byte[RECEVIE_CACHE];
		InputStream inStream = null;
		boolean error = false;
		long begin = 0L;
		ByteArrayOutputStream byteStream = null;

		// With an unknown length of -1, the read loop runs until the stream ends.
		totalLen = (int) entity.getContentLength();
		totalReceived += totalLen;
		QQLog.v("downicon", "totalLen = " + totalLen + " total:" + totalReceived);
		QQLog.v("dragon", "totalLen:" + totalLen + " url:" + task.url);
		// A task stopped before reading begins returns without opening the stream.
		if (task.stopped)
			return;
		try {
			inStream = entity.getContent(); // throws
			byteStream = new ByteArrayOutputStream();
			if (type == 1) {
				QQLog.v(logTag, "----------state loading");
				if (listener != null) {
					begin = System.currentTimeMillis();
					listener.onBytesWritten(task.url, begin);
				}

			}
			long notifyTime = 0L;
			int readLen = 0;
			// Keeps reading while the length is unknown (-1) or not yet reached, and until
			// release() makes state negative.
			while ((totalLen < 0 || receiveLen < totalLen) && state >= 0) {
				readLen = inStream.read(caches);
				// A stream that ends short of a known length becomes an IOException, so it takes
				// the failure path below instead of counting as finished.
				if (readLen == -1) {
					if (totalLen >= 0 && receiveLen < totalLen)
						throw new IOException("stream ended at " + receiveLen + " of " + totalLen);
					break;
				}
				task.dataReceived = true;
				receiveLen += readLen;
				cacheLen += readLen;
				// File mode needs openFile to have opened fileStream beforehand.
				if ((mode & MODE_PROVIDE_FILE) > 0)
					fileStream.write(caches, 0, readLen);
				if ((mode & MODE_PROVIDE_BUFFER) > 0)
					byteStream.write(caches, 0, readLen);
				if (type == 1) {
					// notifyTime starts at 0, so the first read always reports status.
					if (listener != null && System.currentTimeMillis() - notifyTime > NOTIFY_TIME) {
						listener.onDownloadStatus(task.url, totalLen, receiveLen);
						notifyTime = System.currentTimeMillis();
					}
					// Stopping always breaks out of the loop. Only a pause first hands the
					// listener the data gathered since the last chunk and resets the buffer; a
					// plain stop drops that data.
					if (task.stopped) {
						if (!task.paused)
							;
						else {
							QQLog.v(logTag, "----------state pause");
							if (listener != null) {
								long end = System.currentTimeMillis();
								listener.onDownloadProgress(task.url, cacheLen, begin, end);
								listener.onSizeKnown(task.url, end - begin);
								begin = System.currentTimeMillis();
								listener.onDownloadFailed(task.url, 0);
								if ((mode & MODE_PROVIDE_BUFFER) > 0)
									listener.onChunkWritten(task.url, byteStream.toByteArray());
								else if ((mode & MODE_PROVIDE_FILE) > 0) {
									listener.onChunkWritten(task.url, null);
								}
							}
							if ((mode & MODE_PROVIDE_BUFFER) > 0) {
								if (byteStream != null)
									byteStream.close();
								byteStream = new ByteArrayOutputStream();
							}
							cacheLen = 0;
						}
						break;
					} else {
						// Keeps reading until saveCacheSize bytes pile up, then reports timing and
						// passes the chunk: bytes in buffer mode, null otherwise.
						if (cacheLen < saveCacheSize)
							continue;
						if (listener != null) {
							long end = System.currentTimeMillis();
							listener.onDownloadProgress(task.url, cacheLen, begin, end);
							listener.onSizeKnown(task.url, end - begin);
							begin = System.currentTimeMillis();
							if ((mode & MODE_PROVIDE_BUFFER) > 0)
								listener.onChunkWritten(task.url, byteStream.toByteArray());
							else
								listener.onChunkWritten(task.url, null);
						}
						// Flushes the file and starts a fresh buffer, so each chunk holds only
						// bytes read since the previous one.
						if ((mode & MODE_PROVIDE_FILE) > 0)
							fileStream.flush();
						if ((mode & MODE_PROVIDE_BUFFER) > 0) {
							if (byteStream != null)
								byteStream.close();
							byteStream = new ByteArrayOutputStream();
						}
						QQLog.v(logTag, "savecache receiveLen:" + receiveLen + " num:" + saveCacheNum + " cacheLen:"
								+ cacheLen);
						saveCacheNum++;
						cacheLen = 0;
					}
				}
			}
			// Final status with the full count once the loop ends without an exception.
			if (type == 1)
				listener.onDownloadStatus(task.url, totalLen, receiveLen);
		} catch (Exception e) {
			e.printStackTrace();
			QQLog.v(logTag, "Exception " + e.toString());
			QQLog.v(logTag, "----------state fail");
			// error keeps the completion callbacks at the end from running.
			error = true;
			if (listener != null) {
				listener.onDownloadFailed(task.url, 0);
			}
			if (type == 1 && listener != null) {
				long end = System.currentTimeMillis();
				if (cacheLen > 0)
					listener.onDownloadProgress(task.url, cacheLen, begin, end);
				listener.onSizeKnown(task.url, end - begin);
				begin = System.currentTimeMillis();
				listener.onResponseReceived(task.url, null, 0, "");
			}
		} finally {
			try {
				// The input stream is closed only for tasks that were not stopped.
				if (inStream != null && !task.stopped)
					inStream.close();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray below still
				// returns the collected bytes.
				if (byteStream != null) {
					byteStream.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		if (type != 1)
			return;
		// A stopped task that was not paused gets onDownloadStart; a paused one was already
		// reported inside the loop.
		if (task.stopped) {
			if (!task.paused && listener != null) {
				listener.onDownloadStart(task.url);
			}
		} else if (!error) {
			// Completion reports the end time, the elapsed time and the last partial chunk. It
			// then passes the final data to onChunkVerified (null in file mode, where the file is
			// then closed) and ends with onDownloadFailed(url, 0).
			QQLog.v(logTag, "----------state finish");
			if (listener != null) {
				long end = System.currentTimeMillis();
				listener.onOffsetChanged(task.url, end);
				listener.onSizeKnown(task.url, end - begin);
				listener.onDownloadProgress(task.url, cacheLen, begin, end);
				try {
					if ((mode & MODE_PROVIDE_FILE) > 0) {
						listener.onChunkVerified(task.url, null);
						fileStream.close();
					} else {
						listener.onChunkVerified(task.url, byteStream.toByteArray());
					}
					if (byteStream != null)
						byteStream.close();
				} catch (IOException e) {
					// ignored
				}
				listener.onDownloadFailed(task.url, 0);
			}
		}
	}

	/**
	 * Switches to file-only mode. With cleanOld false the existing file is kept, and because the
	 * stream opens in append mode, new bytes follow its content, so a download started with a
	 * matching offset continues the file. createNewFile leaves an existing file alone, and
	 * failures are only printed, which leaves fileStream as it was.
	 */
	public void openFile(String path, boolean cleanOld) {
		savePath = path;
		if (savePath != null) {
			mode = MODE_PROVIDE_FILE;
			File file = new File(savePath);
			try {
				if (cleanOld && file != null && file.exists()) {
					file.delete();
				}
				if (file != null || !file.exists()) {
					file.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fileStream = new FileOutputStream(file, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public int getMode() {
		return mode;
	}


	public String getSavePath() {
		return savePath;
	}
}
