/*
 * Returns a cached bitmap at once if its soft reference still holds one. Otherwise it queues a
 * download on a four-thread pool and returns null. Each successful download is cached and then
 * handed to the callback on the handler's thread. The handler is created with the loader, so the
 * loader must be constructed on a thread that has a Looper.
 */
package com.elrirel.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * Written from worker threads and read from the caller's thread, so it is synchronized.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = null;
	private ExecutorService executorService = null;
	private final Handler handler = new Handler();

	public AsyncImageLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		executorService = Executors.newFixedThreadPool(4);
	}

	/**
	 * A null return means the bitmap will arrive later through the callback; an entry whose soft
	 * reference has been cleared is downloaded again.
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap cached = softReference.get();
			if (cached != null) {
				return cached;
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap = loadImageFromPhotoId(imageUrl);
					// When the download yields null, nothing is cached and the callback is never
					// called.
					if (bitmap != null) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(bitmap);
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	/**
	 * Overridable fetch step that delegates the HTTP fetch to the shared utility.
	 */
	protected Bitmap loadImageFromPhotoId(String url) {
		Bitmap bitmap = JBYUtilsImpl.getInstance().getHttpBitmap(url);
		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}
}
