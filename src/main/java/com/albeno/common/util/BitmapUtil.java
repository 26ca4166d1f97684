/*
 * Loads bitmaps from external storage and writes them back, checking first that the storage is
 * mounted. loadBitmap decodes a file at full size and deletes the file when decoding fails.
 * saveBitmap writes a JPEG under StoragePaths.imageDir, named by IdGenerator, and returns that
 * path.
 */
package com.albeno.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.albeno.common.StringRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	public static Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		// When storage is unavailable, a short toast is posted and null is returned.
		if (!SdCardUtil.isSdCardMounted()) {
			ToastUtil.showShortToast(StringRes.msg_sdcard_not_available);
			return bitmap;
		} 
		try {
			File file = new File(path);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode only fills outWidth and outHeight for the debug log, without
				// allocating pixels. The second decode reuses the same options with no sampling
				// set, so the image loads at full resolution.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);				
				Logger.logDebug("BitmapUtil===>>path:" + path + ", " + options.outWidth + " x " + options.outHeight);
				
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap == null) {
					file.delete(); // file could not be decoded
				}
			}
		} catch (OutOfMemoryError e) {
			MemoryCache.getInstance().trim();
		}
		return bitmap;
	}

	public static String saveBitmap(Bitmap bitmap) {
		return saveBitmapWithQuality(bitmap, 100);
	}

	public static String saveBitmapWithQuality(Bitmap bitmap, int quality) {
		String path = StoragePaths.imageDir + File.separator
				+ IdGenerator.generateId() + ".jpg";
		writeBitmapToFile(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
		// The path is returned whether or not the write succeeded, because the result of
		// writeBitmapToFile is not checked.
		return path;
	}

	public static boolean writeBitmapToFile(Bitmap bitmap, String path,
			Bitmap.CompressFormat format, int quality) {
		// Returns true only when storage is mounted and compress reports success; any existing
		// file at the path is deleted first.
		if (SdCardUtil.isSdCardMounted()) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				boolean written = bitmap.compress(format, quality, out);
				out.close();
				return written;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
