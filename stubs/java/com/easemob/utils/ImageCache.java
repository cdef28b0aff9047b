/*
 * Stand-in for the Easemob demo-UI's ImageCache: an in-memory LRU cache of bitmaps by key (the
 * app keys QR code bitmaps by their URL), using at most an eighth of the heap.
 */
package com.easemob.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	/** Returns the bitmap this one replaces, or null. */
	public Bitmap put(String key, Bitmap bitmap) {
		return cache.put(key, bitmap);
	}
}
