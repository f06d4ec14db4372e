// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

/** Loads pictures from URLs into ImageViews: fetched and decoded on a background thread, shown on the main thread. */
public class FinalBitmap {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(30);
	/** The URL each view waits for, so a recycled view shows only its latest picture. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;
	private int maxWidth;
	private int maxHeight;

	/**
	 * Each call here builds a new instance and ignores the context, so loading and fail images and
	 * size limits set on one instance do not reach another; afinal's create keeps one shared
	 * instance and uses the context for its disk cache.
	 */
	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap();
	}

	/** The path names a disk cache; this replacement keeps pictures in a small memory cache only. */
	public static FinalBitmap create(Context ctx, String diskCachePath) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int bitmapWidth) {
		maxWidth = bitmapWidth;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int bitmapHeight) {
		maxHeight = bitmapHeight;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, maxWidth, maxHeight);
	}

	public void display(final ImageView imageView, final String uri, final int width, final int height) {
		if (imageView == null || TextUtils.isEmpty(uri))
			return;
		final String key = uri + "#" + width + "x" + height;
		synchronized (PENDING) {
			PENDING.put(imageView, key);
		}
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0)
			imageView.setImageResource(loadingImage);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(load(uri), width, height);
				if (bitmap != null)
					MEMORY.put(key, bitmap);
				handler.post(new Runnable() {
					public void run() {
						synchronized (PENDING) {
							if (!key.equals(PENDING.get(imageView)))
								return;
							PENDING.remove(imageView);
						}
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
						else if (loadfailImage != 0)
							imageView.setImageResource(loadfailImage);
					}
				});
			}
		});
	}

	/** The picture's bytes from the network, null on any failure. */
	private static byte[] load(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				return conn.getResponseCode() / 100 == 2 ? readAll(conn.getInputStream()) : null;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		if (data == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
				sample *= 2;
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
