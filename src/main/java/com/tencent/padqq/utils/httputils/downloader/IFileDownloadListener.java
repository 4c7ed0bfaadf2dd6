/*
 * Declares the per-url callbacks for a file download: start and failure, status and progress, the
 * known file size, received data and response headers, and chunks as they are written, moved by
 * offset and verified.
 */
package com.tencent.padqq.utils.httputils.downloader;

public interface IFileDownloadListener {
    public void onDownloadStart(String url);

    public void onDownloadFailed(String url, int reason_code);

    public void onDownloadStatus(String url, int download_stat, int bytes_downloaded);

    public void onDownloadProgress(String url, int progress, long offset, long length);

    public void onSizeKnown(String url, long filesize);

    public void onDataReceived(String url, byte fdata[]);

    /**
     * The header length is passed separately from the header byte array.
     */
    public void onResponseReceived(String url, byte response_headers[], int response_headers_length, String full_local_path_name);

    public void onBytesWritten(String url, long buffer_len);

    public void onChunkWritten(String url, byte file_chunk[]);

    public void onOffsetChanged(String url, long buffer_len);

    public void onChunkVerified(String url, byte file_chunk[]);
}
