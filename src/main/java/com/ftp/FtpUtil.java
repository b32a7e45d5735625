/*
 * Wraps one commons-net FTPClient for a single session. login creates and connects the client, the
 * directory and upload calls then act on it, and disconnect ends it. Every method reports failure
 * as false instead of throwing. upload streams a local file in 8 KB chunks and reports progress to
 * an OnFtpTransferListener.
 */
package com.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP上传实用类（基于commons-net）：登录、切换与创建目录、上传文件、断开
 */
public class FtpUtil {

	private FTPClient mClient;

	/**
	 * Each call replaces the client, so the other methods need an earlier login that returned
	 * true. A non-positive greeting or a rejected login disconnects and returns false.
	 */
	public boolean login(String host, int port, String userName, String password, String charset) {
		mClient = new FTPClient();
		mClient.setControlEncoding(charset);
		mClient.setConnectTimeout(10000);
		try {
			mClient.connect(host, port);
			if (!FTPReply.isPositiveCompletion(mClient.getReplyCode()) || !mClient.login(userName, password)) {
				disconnect();
				return false;
			}
			// Passive mode and binary type are set only after a successful login, so the client
			// opens data connections and file bytes are sent unconverted.
			mClient.enterLocalPassiveMode();
			mClient.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			disconnect();
			return false;
		}
	}

	public boolean changeDirectory(String path) {
		try {
			return mClient.changeWorkingDirectory(path);
		} catch (IOException e) {
			return false;
		}
	}

	public boolean createDirectory(String path) {
		try {
			return mClient.makeDirectory(path);
		} catch (IOException e) {
			return false;
		}
	}

	/** 以本地文件名上传到当前目录；restartAt大于0时从该位置续传 */
	public boolean upload(File file, long restartAt, OnFtpTransferListener listener) {
		long total = file.length(), current = Math.max(0, restartAt);
		try {
			InputStream in = new FileInputStream(file);
			try {
				// A resume skips the first current bytes locally and asks the server to restart
				// there. Progress then counts from that offset: a 10000-byte file resumed at 4000
				// reports 4000 up to 10000.
				if (current > 0) {
					in.skip(current);
					mClient.setRestartOffset(current);
				}
				OutputStream out = mClient.storeFileStream(file.getName());
				if (out == null) {
					listener.failed(current);
					return false;
				}
				listener.started(total);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					current += n;
					listener.transferred(n, current, total);
				}
				out.close();
			} finally {
				in.close();
			}
			// completePendingCommand reads the server's final reply after the data stream is
			// closed; only then is the upload counted as complete.
			if (!mClient.completePendingCommand()) {
				listener.failed(current);
				return false;
			}
			listener.completed(total);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			listener.failed(current);
			return false;
		}
	}

	public void disconnect() {
		try {
			if (mClient != null && mClient.isConnected()) {
				mClient.logout();
				mClient.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
