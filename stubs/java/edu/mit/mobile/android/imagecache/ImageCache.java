/*
 * Stand-in for MIT Mobile's imagecache library (edu.mit.mobile.android.imagecache): a small
 * working replacement with only what PhotoCache calls. Images are loaded from http/https/file
 * URIs on background threads, decoded with BitmapFactory, shrunk to fit the asked
 * size, kept in a memory cache, and reported to the listeners on the main thread.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageCache {

	private static final String TAG = "ImageCache";
	private static final int TIMEOUT_MS = 15000;
	private static final int LOADER_THREADS = 3;

	/**
	 * Told when a scheduled load ends; image is null when the load or the decoding failed.
	 */
	public interface OnImageLoadListener {
		void onImageLoaded(int id, Uri imageUri, Drawable image);
	}

	private static ImageCache sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<OnImageLoadListener> mListeners = new CopyOnWriteArrayList<OnImageLoadListener>();
	private final AtomicInteger mNextId = new AtomicInteger(0);
	private final LruCache<String, Bitmap> mMemCache;
	private final ExecutorService mLoader;

	public static synchronized ImageCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCache(context);
		}
		return sInstance;
	}

	private ImageCache(Context context) {
		Context app = (context != null) ? context.getApplicationContext() : null;
		mContext = (app != null) ? app : context;
		int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getRowBytes() * value.getHeight());
			}
		};
		mLoader = Executors.newFixedThreadPool(LOADER_THREADS, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(1);
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageCache-" + count.getAndIncrement());
				t.setDaemon(true);
				return t;
			}
		});
	}

	public void registerOnImageLoadListener(OnImageLoadListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public int getNewID() {
		return mNextId.incrementAndGet();
	}

	public String getKey(Uri uri, int width, int height) {
		return uri + "#" + width + "x" + height;
	}

	/**
	 * The image cached under key (a new Drawable over the cached bitmap), or null if not loaded.
	 */
	public Drawable getDrawable(String key) {
		if (key == null) return null;
		Bitmap bitmap = mMemCache.get(key);
		return (bitmap != null) ? toDrawable(bitmap) : null;
	}

	public void scheduleLoadImage(final int id, final Uri uri, final int width, final int height) {
		if (uri == null) return;
		mLoader.execute(new Runnable() {
			public void run() {
				String key = getKey(uri, width, height);
				Bitmap bitmap = mMemCache.get(key);
				if (bitmap == null) {
					try {
						bitmap = decode(readAll(uri), width, height);
					} catch (Exception e) {
						Log.w(TAG, "load failed: " + uri + " (" + e + ")");
						bitmap = null;
					} catch (OutOfMemoryError e) {
						Log.w(TAG, "out of memory loading " + uri);
						bitmap = null;
					}
					if (bitmap != null) {
						mMemCache.put(key, bitmap);
					}
				}
				deliver(id, uri, bitmap);
			}
		});
	}

	private void deliver(final int id, final Uri uri, final Bitmap bitmap) {
		mMainHandler.post(new Runnable() {
			public void run() {
				for (OnImageLoadListener listener : mListeners) {
					listener.onImageLoaded(id, uri, (bitmap != null) ? toDrawable(bitmap) : null);
				}
			}
		});
	}

	private Drawable toDrawable(Bitmap bitmap) {
		return (mContext != null) ? new BitmapDrawable(mContext.getResources(), bitmap)
				: new BitmapDrawable(bitmap);
	}

	private byte[] readAll(Uri uri) throws IOException {
		String scheme = uri.getScheme();
		InputStream in;
		HttpURLConnection conn = null;
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + code);
			}
			in = conn.getInputStream();
		} else if ("file".equalsIgnoreCase(scheme) || scheme == null) {
			in = new FileInputStream(uri.getPath());
		} else {
			throw new IOException("unsupported uri " + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Decodes data, subsampling and then scaling it down so it fits width x height (keeping its
	 * aspect ratio). A size of 0 or less means no limit on that side. Null if not an image.
	 */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		int sample = 1;
		if (bounds.outWidth > 0 && bounds.outHeight > 0) {
			while ((width > 0 && bounds.outWidth / (sample * 2) >= width)
					|| (height > 0 && bounds.outHeight / (sample * 2) >= height)) {
				sample *= 2;
			}
		}
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) return null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = 1f;
		if (width > 0 && w > width) scale = Math.min(scale, (float) width / w);
		if (height > 0 && h > height) scale = Math.min(scale, (float) height / h);
		if (scale < 1f) {
			int nw = Math.max(1, Math.round(w * scale));
			int nh = Math.max(1, Math.round(h * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
			if (scaled != bitmap) bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}
}
