/*
 * Builds image file locations for camera and crop output under one per-app folder, on external
 * storage when it is mounted and in the app's cache directory otherwise. createCameraFile and
 * createCropFile both pass their subfolder to createMediaFile, which makes the folder if absent
 * and returns a timestamp-named File without creating the file itself. getCameraPath repeats the
 * same storage choice but returns only the folder path.
 */
package com.dorneno.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	public static final String APP_NAME = "LorlaniaAppImageDir";
	public static final String CAMERA_PATH = "/" + APP_NAME
			+ "/CameraImage/";
	public static final String CROP_PATH = "/" + APP_NAME
			+ "/CropImage/";
	public static final String POSTFIX = ".png";


	public static File createCameraFile(Context context) {
		// 创建文件夹
		return createMediaFile(context, CAMERA_PATH);
	}

	public static File createCropFile(Context context) {
		// 创建文件夹
		return createMediaFile(context, CROP_PATH);
	}

	/**
	 * The returned File is only a path for the caller to write. Names have one-second resolution,
	 * so two calls within the same second return the same path.
	 */
	private static File createMediaFile(Context context, String parentPath) {
		File sdcardDir = null;
		// 判断SD卡是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {// 如果SD卡存在，则获取其根目录
			sdcardDir = Environment.getExternalStorageDirectory();
		} else {
			// SDCard is not mounted, use the cache dir
			sdcardDir = context.getCacheDir();
		}
		File dir = new File(sdcardDir.getAbsolutePath() + parentPath);
		if (!dir.exists()) {
			// 创建失败无日志输出
			dir.mkdirs();
		}
		// 用当前时间给取得的图片命名
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.CHINA);
		String filename = APP_NAME + "_" + dateFormat.format(new Date());
		File tmpFile = new File(dir, filename + POSTFIX);
		return tmpFile;
	}

	public static String getCameraPath(Context context) {
		File sdcardDir = null;
		// 判断SD卡是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) { // 如果SD卡存在，则获取其根目录
			sdcardDir = Environment.getExternalStorageDirectory();
		} else {
			sdcardDir = context.getCacheDir();
		}
		// This is the same folder that createCameraFile places its files in, created here if
		// absent.
		File dir = new File(sdcardDir.getAbsolutePath() + CAMERA_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
