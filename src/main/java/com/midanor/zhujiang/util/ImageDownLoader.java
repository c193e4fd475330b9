package com.midanor.zhujiang.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures off the main thread. A picture is looked up in the memory cache, then in the file
 * cache (a folder under FileUtils.getStorageDirectory()), then downloaded. The listener is always
 * called on the main thread, with a null bitmap when the picture could not be had.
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
	private final boolean useFileCache;

	public ImageDownLoader(Context context) {
		this(context, true);
	}

	ImageDownLoader(Context context, boolean useFileCache) {
		this.useFileCache = useFileCache;
		// An eighth of the memory the system grants the app, in bytes.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
		File file = useFileCache ? new File(FileUtils.getStorageDirectory() + "/downloader", md5(url)) : null;
		try {
			if (file != null && file.exists()) {
				byte[] data = readAll(new FileInputStream(file));
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null)
					return bitmap;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			byte[] data = readAll(conn.getInputStream());
			conn.disconnect();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decodes is kept on file.
			if (bitmap != null && file != null) {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			return bitmap;
		} catch (IOException e) {
			System.out.println("ImageDownLoader " + url + ": " + e);
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
