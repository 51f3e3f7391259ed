package com.valvivia.qinzi.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class FileUtil {

	/** Size in MB of the image cache directory that SettingActivity clears. */
	public static float getCacheSize(Context context) {
		return getSize(StorageUtils.getIndividualCacheDirectory(context)) / 1024f / 1024f;
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/** Deletes the directory and everything in it; true when it is gone afterwards. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		return file.delete() || !file.exists();
	}
}
