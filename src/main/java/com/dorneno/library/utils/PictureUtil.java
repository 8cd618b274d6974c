/*
 * Re-encodes an image file as a JPEG at a given quality under a unique name in a target folder,
 * and falls back to the source path when decoding or writing fails.
 */
package com.dorneno.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

	/**
	 * 压缩图片：把 source 解码后按 quality (0-100) 另存为 JPEG 到 targetDir，返回新文件的路径。
	 * 每次都写一个新文件，同一批多张图片不会互相覆盖。source 解码或写入失败时返回 source 的路径。
	 * deleteSource 为 true 时，压缩成功后删除原图。
	 */
	public static String compressImage(Context context, File source, String targetDir, int quality,
			boolean deleteSource) {
		Bitmap bitmap;
		try {
			// decodeFile returns null for a missing or undecodable file, and a very large image
			// can run out of memory, so both end in the fallback below.
			bitmap = BitmapFactory.decodeFile(source.getPath());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		if (bitmap == null) {
			return source.getPath();
		}
		File dir = new File(targetDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// createTempFile picks a new unique name such as compress_<random>.jpg in dir.
			File target = File.createTempFile("compress_", ".jpg", dir);
			out = new FileOutputStream(target);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			if (deleteSource) {
				source.delete();
			}
			return target.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return source.getPath();
		} finally {
			// Runs on every exit after a successful decode; the result is a file path, so the
			// bitmap is no longer needed.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
