package com.jd.maikangapp.tools;

import android.os.Environment;

import java.io.File;

/**
 * Files the app keeps in folders of the shared storage (e.g. downloaded books in "mk").
 */
public class FileUtils {

	/** Whether dir/fileName exists on the shared storage. */
	public boolean isFileExist(String fileName, String dir) {
		return new File(new File(Environment.getExternalStorageDirectory(), dir), fileName).exists();
	}
}
