/*
 * DisplayImage sets a bitmap from the memory cache at once, or clears the view and queues load on
 * the shared pool. load takes the bytes from the file cache or over HTTP, writes new downloads to
 * the file, and decodes them with a power-of-two sample. The result goes into the memory cache and
 * is posted to the main thread. There the views map lets only the view's latest request set it.
 */
package com.Galnelin.imageloadercashe;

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
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from its URL on a background thread, keeps it in a memory cache and in a file
 * cache in the app's cache dir, and sets it on the view on the main thread. The picture is
 * scaled down to about size pixels on its shorter side.
 */
public class ImageLoader {
	/**
	 * Shared by every loader and subclass, which is why keys include the size. The capacity is one
	 * eighth of the heap limit in bytes, and sizeOf reports each bitmap's byte count, so eviction
	 * counts in the same unit.
	 */
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int size;

	public ImageLoader(Context context) {
		this(context, 512);
	}

	protected ImageLoader(Context context, int size) {
		// A null context leaves cacheDir null, so load skips the file cache and always downloads.
		cacheDir = context == null ? null : context.getCacheDir();
		this.size = size;
	}

	public void DisplayImage(final String url, final ImageView view) {
		final String key = size + url;
		views.put(view, key);
		Bitmap bitmap = memory.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageDrawable(null);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded != null)
					memory.put(key, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have asked for another picture meanwhile.
						if (loaded != null && key.equals(views.get(view)))
							view.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			// The file name depends only on the URL, so all sizes share one file of the original
			// bytes.
			File file = cacheDir == null ? null : new File(cacheDir, "img" + url.hashCode());
			byte[] data;
			if (file != null && file.exists())
				data = read(new FileInputStream(file));
			else {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				if (connection.getResponseCode() != 200)
					return null;
				data = read(connection.getInputStream());
				if (file != null) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample while the halved shorter side still reaches size. A 2000x1500
			// picture at size 512 stops at 2, since 1500/2=750 and 1500/4=375, and decodes to
			// about 1000x750.
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size)
				options.inSampleSize *= 2;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
