/*
 * Delivers pictures by URL to a callback. downloadImage answers at once from an LRU memory cache
 * when it can. Otherwise it queues the download on three background threads, caches the decoded
 * bitmap and posts the result to the main looper. The cache is filled from worker threads and read
 * from the caller's thread, and it is the only state the downloads share. The ImageView is never
 * touched here; it is only handed back so the listener can tell which view a result is for.
 */
package com.midanor.zhujiang.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures off the main thread. A picture is looked up in the memory cache, else downloaded.
 * The listener is always called on the main thread, with a null bitmap when the picture could not
 * be had.
 */
public class ImageDownLoader {

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url, ImageView imageView);
	}

	private final LruCache<String, Bitmap> memoryCache;
	// Daemon threads, so a pending download never keeps the process alive.
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageDownLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
		// An eighth of the memory the system grants the app, in bytes.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in MB, so an app granted 64 MB gets an 8 MB cache (8,388,608 bytes);
		// sizeOf counts bytes too, so limit and entries use one unit.
		int maxBytes = am.getMemoryClass() * 1024 * 1024 / 8;
		memoryCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * A picture already in memory is delivered at once; any other is delivered later.
	 */
	public void downloadImage(final ImageView imageView, final String url, final onImageLoaderListener listener) {
		if (url == null || url.length() == 0) {
			// Called on the caller's thread, before the method returns.
			listener.onImageLoader(null, url, imageView);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			listener.onImageLoader(cached, url, imageView);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed load is not cached, so the next request for that URL downloads again;
				// two requests for one URL made before the first finishes both download.
				if (bitmap != null)
					memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoader(bitmap, url, imageView);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			// decodeStream gives null for data it cannot decode, and the listener gets that null
			// just as after a network failure.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			System.out.println("ImageDownLoader " + url + ": " + e);
			return null;
		}
	}
}
