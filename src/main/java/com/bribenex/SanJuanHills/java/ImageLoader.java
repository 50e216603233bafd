/*
 * Fetches an image for an ImageView through a disk cache keyed by the URL's hash: a cached file is
 * decoded directly, otherwise the URL is streamed into that file first. Each call runs on its own
 * new thread and hands the bitmap back through a main-looper Handler, because views may only be
 * changed on the main thread.
 */
package com.bribenex.SanJuanHills.java;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bribenex.SanJuanHills.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows the loading image, then downloads the image into FileCache on a background thread and
 * shows it on the main thread. A failed download leaves the loading image.
 */
public class ImageLoader {

	private FileCache fileCache;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setImageResource(R.drawable.loading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					file = fileCache.getFile(url);
					// A file left by an earlier call skips the download, so later calls for the
					// same URL read only the disk.
					if (!file.exists()) {
						InputStream in = new URL(url).openStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
						out.close();
						in.close();
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Deleting a partly written file keeps a broken download from being read as
					// cached on the next call.
					if (file != null) {
						file.delete();
					}
					Log.e("ImageLoader", "Image not loaded: " + url, e);
				}
			}
		}).start();
	}
}
