package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 宿主设备媒体库（MediaStore，authority "media"）的替身，每台手机都有。目标 SDK 低于 30 的应用把 file:// 地址
 * 交给相机时，系统先请媒体库扫描这个文件（call "scan_file"），换成 content:// 地址交给相机；相机经 openFile
 * 写进原来的文件。只有这两件事。
 */
public class MediaStoreProvider extends ContentProvider {

	/** 扫描过的文件，下标即 id */
	private final List<String> files = new ArrayList<String>();

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		if (!files.contains(arg)) {
			files.add(arg);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM,
				ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.indexOf(arg)));
		return out;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int id = (int) ContentUris.parseId(uri);
		if (id < 0 || id >= files.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(files.get(id)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * query, getType, insert, delete and update do nothing in this stub and give null or 0, unlike
	 * Android's media provider, which stores media rows and returns them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
