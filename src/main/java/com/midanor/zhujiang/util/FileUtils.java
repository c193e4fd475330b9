/*
 * Measures and empties the folder where downloaded pictures are cached on external storage.
 * getFileSize and deleteFile both start from getStorageDirectory, and deleteFile also clears the
 * image loader's own memory and disk caches.
 */
package com.midanor.zhujiang.util;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The image cache on the storage card: pts_HttpImage keeps its pictures in this folder.
 */
public class FileUtils {

	public static String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + "/wuxianshunde/Images";
	}

	/**
	 * Size of a file, or of everything under a folder, in MB. 0 when it does not exist.
	 */
	public static double getFileSize(File file) {
		// 3,145,728 bytes gives 3.0.
		return sizeOf(file) / 1024.0 / 1024.0;
	}

	/**
	 * Adds file lengths depth-first; when listFiles cannot list something it gives null, and that
	 * entry counts as 0 bytes.
	 */
	private static long sizeOf(File file) {
		if (!file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children)
				size += sizeOf(f);
		}
		return size;
	}

	/**
	 * Clears the cache: everything under the storage folder (the folder stays) and ImageLoader's
	 * caches. True when every file could be deleted.
	 */
	public static boolean deleteFile() {
		// The loader's clear calls are skipped when it was never configured.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		boolean ok = true;
		// When the folder is missing or is a plain file, listFiles gives null, nothing is deleted
		// and the result is true.
		File[] children = new File(getStorageDirectory()).listFiles();
		if (children != null) {
			for (File f : children)
				ok &= delete(f);
		}
		return ok;
	}

	private static boolean delete(File file) {
		boolean ok = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children)
				ok &= delete(f);
		}
		// Children go first because a folder deletes only once empty; file.delete() stands left of
		// &&, so it runs even when a child failed.
		return file.delete() && ok;
	}
}
