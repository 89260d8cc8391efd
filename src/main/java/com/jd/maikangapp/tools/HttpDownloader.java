package com.jd.maikangapp.tools;

import android.os.Environment;

import com.jd.maikangapp.net.HttpSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a file to a folder of the shared storage; call it off the main thread.
 */
public class HttpDownloader {

	/**
	 * Saves the file at url as dir/fileName on the shared storage.
	 *
	 * @return 0 when downloaded, 1 when that file already exists, -1 when the download failed
	 */
	public int downloadFiles(String url, String dir, String fileName) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
		if (file.exists()) {
			return 1;
		}
		// Written under a temporary name first, so that a failed download leaves no file that
		// isFileExist would later take for the book.
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = HttpSupport.open(url, "GET");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file) ? 0 : -1;
		} catch (Exception e) {
			part.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
