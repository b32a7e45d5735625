/*
 * Progress callbacks for FtpUtil.upload; the byte counts given to failed include any resume
 * offset.
 */
package com.ftp;

/**
 * FTP传输进度回调
 */
public interface OnFtpTransferListener {

	void started(long fileTotalSize);

	void transferred(int length, long currentTotalSize, long fileTotalSize);

	void completed(long fileTotalSize);

	void failed(long currentTotalSize);

	void aborted(long currentTotalSize);
}
