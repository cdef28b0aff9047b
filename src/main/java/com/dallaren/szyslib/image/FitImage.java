/*
 * Loads bitmaps with an eye on memory. fitSizePic first reads only the image bounds and picks a
 * power-of-two sample size. It then decodes at that reduced size and finally scales the result
 * down to fit the requested box. readBitMap decodes a raw resource at 16 bits per pixel.
 */
package com.dallaren.szyslib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按尺寸读取图片，避免大图占满内存。
 */
public class FitImage {

	/**
	 * 读取 path 的图片并缩到不超过 width x height（保持比例，小图不放大）。文件不存在或无法解码时
	 * 返回 null。
	 */
	public static Bitmap fitSizePic(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled, and
		// the next check treats any size that is not positive as an unreadable file. Expects a
		// positive width and height.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// Power-of-two subsampling first, so a large photo is never decoded at full size.
		int sample = 1;
		// Keeps doubling the sample while one more halving would still cover the target on both
		// sides, so the decoded image is never smaller than asked for. For example, a 4000x3000
		// photo for 800x600 gives 2000x1500, then 1000x750, and 500 < 800 stops it, so the sample
		// is 4 and the decode is about 1000x750.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// Uses a fresh Options object so inJustDecodeBounds is off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Takes the smaller ratio so both sides fit and the aspect ratio is kept. Continuing the
		// example, 800/1000 and 600/750 are both 0.8, giving 800x600; a 1000x500 decode into
		// 800x800 uses min(0.8, 1.6) = 0.8 and gives 800x400.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		// A ratio of 1 or more means the decode already fits, so the image is returned as it is
		// and never enlarged.
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max(1, ...) stops a very thin image from rounding to a zero side, which
		// createScaledBitmap rejects with an exception.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can return the same object when the size does not change, and
		// recycling it then would destroy the result, so only a distinct source bitmap is freed.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 以省内存的方式读取资源图片（RGB_565，不按屏幕密度放大），用于大背景图。
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas do
		// not survive.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Throws Resources.NotFoundException for an unknown id before the try is entered, so no
		// stream is left open.
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null for data that is not an image; the finally block closes
			// the stream in every case.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
