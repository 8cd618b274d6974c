/*
 * Shows the user's own album grid through UserAlbumDetailsAdapter unchanged, passing the context
 * and the string-map list straight through.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的相册图片格子：与用户相册详情相同，沿用UserAlbumDetailsAdapter
 */
public class UploadPictureAdapter extends UserAlbumDetailsAdapter {

	public UploadPictureAdapter(Context context, ArrayList<HashMap<String, String>> listdata) {
		super(context, listdata);
	}
}
