package com.bribenex.SanJuanHills.java;

import android.content.Context;

import java.io.File;

/**
 * Folder for downloaded images, inside the app's cache folder.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * The file that holds the image of the URL.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
