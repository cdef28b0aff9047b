/*
 * Runs the image-picking flow between an Activity and the system camera, gallery and crop apps.
 * openImage, or one of the direct starters, launches an intent for a result. The activity then
 * passes its onActivityResult arguments to showImage, which turns the result into a local path and
 * a bitmap sized for display. The shared state is the static image_temp_path_nofit: getCamre sets
 * it before the camera runs and showImage sets it after a gallery pick, so read it before another
 * request replaces it. Other helpers shrink or save images into the shared images folder under
 * names that do not collide.
 */
package com.dallaren.szyslib.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图、裁剪以及它们的返回结果。请求码：2 相册，3 拍照，4 裁剪。
 * 文件都放在外部存储的 myDoctor/images/ 下，相机和裁剪程序要往里写。
 */
public class GetImageBack {

	/**
	 * These are the request codes the calling activity must route back; showImage handles the
	 * first two, cropImage uses the third, and cropImageUri takes the caller's own code.
	 */
	private static final int REQUEST_PICTURE = 2;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_CROP = 4;

	/** 裁剪结果写入的文件 */
	public static Uri CROP_URI = Uri.fromFile(new File(getImageDir(), "crop_temp.jpg"));

	/**
	 * 最近一张图片的本地路径：拍照时是相机写入的原图，相册选图后是所选图片，上传时用它。
	 */
	public static String image_temp_path_nofit = "";

	/**
	 * A counter shared by every call, guarded by the class-level lock on newImageFile.
	 */
	private static int fileIndex = 0;

	/**
	 * Also runs during class initialisation through CROP_URI, so the folder is created as soon as
	 * this class is first used. The returned path ends with a separator.
	 */
	private static String getImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "myDoctor"
				+ File.separator + "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 新文件名带时间和序号，同一毫秒内保存的几张图不会互相覆盖。
	 */
	private static synchronized File newImageFile(String prefix) {
		// For example, two saves in the same millisecond 1000 give img_1000_1.jpg and
		// img_1000_2.jpg; because the method is synchronized, two threads never get the same
		// number.
		fileIndex++;
		return new File(getImageDir(), prefix + System.currentTimeMillis() + "_" + fileIndex
				+ ".jpg");
	}

	/**
	 * 让用户选择拍照或相册，结果回到 activity 的 onActivityResult（请求码 3 或 2）。
	 */
	public static void openImage(final Activity activity, String title) {
		// Item 0 opens the camera; any other index opens the gallery.
		MyUtils.openSelect(activity, title, new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							getCamre(activity);
						} else {
							getPicture(activity);
						}
					}
				});
	}

	/**
	 * 打开相机，照片写入新文件，路径记在 image_temp_path_nofit。请求码 3。
	 */
	public static void getCamre(Activity activity) {
		// The path is stored before launching because showImage reads it back for the camera
		// result instead of relying on the returned Intent. Being static, it lasts only as long as
		// the process.
		File file = newImageFile("camera_");
		image_temp_path_nofit = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 打开系统相册选一张图。请求码 2，所选图片在返回 Intent 的 getData()。
	 */
	public static void getPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICTURE);
	}

	/**
	 * 处理拍照（3）和相册（2）的返回：把图片路径记在 image_temp_path_nofit，返回缩到不超过
	 * width x height 的图用于显示。取消、其它请求码或读不出图片时返回 null。
	 */
	public static Bitmap showImage(Activity activity, int requestCode, int resultCode,
			Intent data, int width, int height) {
		// Only RESULT_CANCELED is filtered out; any other result code goes on to the request-code
		// switch.
		if (resultCode == Activity.RESULT_CANCELED) {
			return null;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The camera wrote to the file chosen in getCamre; the returned Intent may be null.
			return FitImage.fitSizePic(image_temp_path_nofit, width, height);
		// A gallery result needs a Uri in the returned Intent, and that Uri is turned into a
		// readable path before decoding.
		case REQUEST_PICTURE:
			if (data == null || data.getData() == null) {
				return null;
			}
			String path = getPath(activity, data.getData());
			if (path == null) {
				return null;
			}
			// Updated only after a path is found, so a failed pick leaves the previous path in
			// place.
			image_temp_path_nofit = path;
			return FitImage.fitSizePic(path, width, height);
		default:
			return null;
		}
	}

	/**
	 * 正方形裁剪 path 的图片，结果以 Bitmap 放在返回 Intent 的 "data" 附加值里。请求码 4。
	 */
	public static void cropImage(Activity activity, String path) {
		// A fixed 200x200 square; with return-data true the cropped bitmap travels inside the
		// result Intent, whose extras have a limited size, so a small output suits this mode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 按 outputX:outputY 的比例裁剪 uri 的图片，结果写入 outUri（调用方再用 decodeUriAsBitmap
	 * 读出），返回 Intent 不带图片。
	 */
	public static void cropImageUri(Uri uri, Uri outUri, int outputX, int outputY,
			int requestCode, Activity activity) {
		// The aspect ratio equals the output size, so 400x300 gives a 4:3 crop at 400x300. The
		// JPEG goes to outUri rather than into the Intent, which suits larger outputs.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("return-data", false);
		// The enum's toString yields "JPEG".
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 读出 uri 的图片，读不到时返回 null。
	 */
	public static Bitmap decodeUriAsBitmap(Uri uri, Activity activity) {
		try {
			// A missing target raises FileNotFoundException, which is caught below; every failure
			// ends in null. The image is decoded at full resolution, unlike in fitSizePic.
			InputStream in = activity.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 相册返回的 Uri 转为本地文件路径。file 类型直接取路径；content 类型先查媒体库的文件路径，
	 * 查不到时把内容复制到 myDoctor/images/ 下再返回该文件。都不成时返回 null。
	 */
	public static String getPath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Asks only for the DATA column. A provider without it may return no cursor or a null
		// value, and both cases fall through to copying.
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		// Falls back to a copy when there is no path or the file cannot be read, so the caller
		// gets a file it can open. An item with no DATA value, for instance, ends up as
		// pick_<millis>_<n>.jpg.
		if (path == null || !new File(path).canRead()) {
			path = copyToFile(activity, uri);
		}
		MyLog.log("GetImageBack", "path:" + path);
		return path;
	}

	private static String copyToFile(Activity activity, Uri uri) {
		File file = newImageFile("pick_");
		try {
			// Copies in 4 KB chunks and returns null on any IOException.
			InputStream in = activity.getContentResolver().openInputStream(uri);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把 path 的图片缩到不超过 800x800 并压缩保存，返回新文件的路径。读不出图片时返回原路径。
	 */
	public static String reduceBitmapByPath(String path) {
		// For example, a 3000x2000 file samples at 2 to 1500x1000, then scales by about 0.533 to
		// 800x533.
		Bitmap bitmap = FitImage.fitSizePic(path, 800, 800);
		if (bitmap == null) {
			return path;
		}
		String newPath = saveBitmapToFile(bitmap);
		bitmap.recycle();
		// saveBitmapToFile reports failure as an empty string, and the original path is kept in
		// that case; the original file is never deleted.
		return newPath.length() > 0 ? newPath : path;
	}

	/**
	 * 以 JPEG（质量 80）保存到新文件，返回路径；写入失败返回 ""。
	 */
	public static String saveBitmapToFile(Bitmap bitmap) {
		return saveBitmap(bitmap, 80);
	}

	/**
	 * 以 JPEG（质量 100，不压缩）保存到新文件，返回路径；写入失败返回 ""。
	 */
	public static String saveBitmapToFileNotCompress(Bitmap bitmap) {
		return saveBitmap(bitmap, 100);
	}

	/**
	 * Each call writes a new file, so repeated saves build up in the images folder. Only an
	 * IOException leads to the empty-string result, not a false return from compress.
	 */
	private static String saveBitmap(Bitmap bitmap, int quality) {
		File file = newImageFile("img_");
		try {
			// A FileNotFoundException while opening the file is also an IOException, so it too
			// ends in "".
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
