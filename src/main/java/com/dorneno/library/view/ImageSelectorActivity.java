/*
 * Builds an image picker screen in code: a title bar with a done counter above a three-column grid
 * of the device's images, read from the media store. start() launches it for a result with the
 * options as extras, and onCreate reads them, builds the views and loads the list. Taps go through
 * the grid listener: the camera cell starts the camera, a single-mode tap returns at once, and a
 * multi-mode tap toggles the path in selectImages. The adapter reads selectImages to draw check
 * marks, and updateDoneText reads it for the counter. Every exit with a result goes through
 * onSelectDone.
 */
package com.dorneno.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorneno.library.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择：列出手机里的图片，选好后以 RESULT_OK 返回，Intent 的 "outputList" 是所选图片路径的
 * ArrayList<String>。请求码固定为 REQUEST_IMAGE (66)。
 * 多选模式下最多选 maxSelectNum 张，点"完成"返回；单选模式点一张立即返回。
 * showCamera 时第一格是拍照，拍好的照片直接返回。enablePreview、enableCrop 只随 Intent 传入，这里没有预览和裁剪。
 */
public class ImageSelectorActivity extends Activity {
	public static final int REQUEST_IMAGE = 66;
	/**
	 * Used only for the camera app this activity starts; callers get results under REQUEST_IMAGE.
	 */
	public static final int REQUEST_CAMERA = 67;

	public static final String EXTRA_RESULT = "outputList";
	public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
	public static final String EXTRA_SELECT_MODE = "SelectMode";
	public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
	public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
	public static final String EXTRA_ENABLE_CROP = "EnableCrop";

	public static final int MODE_MULTIPLE = 1;
	public static final int MODE_SINGLE = 2;

	private int maxSelectNum;
	private int selectMode;
	private boolean showCamera;

	/**
	 * images holds the grid's paths without the camera cell; selectImages keeps tap order, which
	 * is the order returned.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> selectImages = new ArrayList<String>();
	private TextView tv_done;
	private ImageAdapter adapter;
	/**
	 * Kept in the saved state so it survives the activity being recreated while the camera runs.
	 */
	private String cameraPath;

	public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow,
			boolean enablePreview, boolean enableCrop) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
		intent.putExtra(EXTRA_SELECT_MODE, mode);
		intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
		intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
		intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored so that a photo taken while this activity was recreated can still be
			// returned with its path.
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		// Defaults when an extra is absent: up to 9 images, multiple mode, camera cell shown.
		maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
		selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x39, 0x3A, 0x3E));
		int padding = dp(12);
		bar.setPadding(padding, padding, padding, padding);
		TextView tv_title = new TextView(this);
		tv_title.setText("选择图片");
		tv_title.setTextColor(Color.WHITE);
		tv_title.setTextSize(18);
		// Zero width with weight 1 makes the title take the free space, pushing the done button to
		// the right edge.
		bar.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tv_done = new TextView(this);
		tv_done.setTextColor(Color.WHITE);
		tv_done.setTextSize(16);
		tv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the live selection list as it stands at the tap.
				onSelectDone(selectImages);
			}
		});
		bar.addView(tv_done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 单选时点图片就返回，不需要完成按钮
		tv_done.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(dp(2));
		gridView.setVerticalSpacing(dp(2));
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera cell only when showCamera is set; otherwise it is the
				// first image.
				if (showCamera && position == 0) {
					startCamera();
					return;
				}
				// getItem handles the offset of the camera cell.
				String path = (String) adapter.getItem(position);
				if (selectMode == MODE_SINGLE) {
					ArrayList<String> result = new ArrayList<String>();
					result.add(path);
					onSelectDone(result);
				} else {
					changeCheckState(path);
				}
			}
		});
		// Height 0 with weight 1 gives the grid all the height left below the bar.
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Must follow setAdapter, because it calls adapter.notifyDataSetChanged, and
		// updateDoneText needs tv_done already built.
		readLocalImages();
		updateDoneText();
	}

	/**
	 * 读取媒体库里的图片，按加入时间从新到旧排列
	 */
	private void readLocalImages() {
		images.clear();
		// Only the DATA column is requested, so column 0 below is the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped so the adapter never builds a File from null.
				if (path != null) {
					images.add(path);
				}
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	private void changeCheckState(String path) {
		// Matched by string equality, so a second tap on the same path unselects it.
		if (selectImages.contains(path)) {
			selectImages.remove(path);
		} else {
			// Example: with maxSelectNum 9 and 9 chosen, a tenth tap only shows the toast and
			// changes nothing; unselecting is always allowed.
			if (selectImages.size() >= maxSelectNum) {
				Toast.makeText(this, "你最多可以选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			selectImages.add(path);
		}
		// Redraws the grid so the check boxes reflect the new selection.
		adapter.notifyDataSetChanged();
		updateDoneText();
	}

	private void updateDoneText() {
		tv_done.setText("完成(" + selectImages.size() + "/" + maxSelectNum + ")");
		// Disabled while nothing is chosen, so the done button cannot return an empty list.
		tv_done.setEnabled(selectImages.size() > 0);
	}

	private void startCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity is null when no installed app handles image capture.
		if (cameraIntent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		File cameraFile = FileUtils.createCameraFile(this);
		// Recorded before launching so onActivityResult can return the path.
		cameraPath = cameraFile.getAbsolutePath();
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照返回：照片直接作为结果返回
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			ArrayList<String> result = new ArrayList<String>();
			result.add(cameraPath);
			onSelectDone(result);
		}
	}

	private void onSelectDone(ArrayList<String> result) {
		// The list goes under EXTRA_RESULT, the key callers read.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
		finish();
	}

	private int dp(int value) {
		// Converts dp to pixels with rounding: at density 2.75, dp(12) gives 33 + 0.5 = 33.5,
		// truncated to 33.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera when showCamera is set.
			return showCamera ? images.size() + 1 : images.size();
		}

		@Override
		public Object getItem(int position) {
			if (showCamera) {
				// Example with the camera shown: position 3 maps to images[2]; the camera cell has
				// no path and gives null.
				return position == 0 ? null : images.get(position - 1);
			}
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the camera cell's TextView and the image cells' FrameLayout from
			// being recycled into each other, which the casts in getView rely on.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return showCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Grid width minus the two 2 dp gaps, split into three. Example: width 1080 at density
			// 3 gives (1080 - 12) / 3 = 356; before layout the width is 0, so a third of the
			// screen width is used.
			int size = parent.getWidth() > 0 ? (parent.getWidth() - dp(4)) / 3
					: getResources().getDisplayMetrics().widthPixels / 3;
			if (getItemViewType(position) == 0) {
				TextView tv_camera = convertView == null ? new TextView(ImageSelectorActivity.this)
						: (TextView) convertView;
				tv_camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
				tv_camera.setGravity(Gravity.CENTER);
				tv_camera.setBackgroundColor(Color.rgb(0x39, 0x3A, 0x3E));
				tv_camera.setTextColor(Color.WHITE);
				tv_camera.setText("拍照");
				return tv_camera;
			}
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(ImageSelectorActivity.this);
				convertView = holder.layout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, since the computed size can change once the grid has been laid
			// out.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			String path = (String) getItem(position);
			// Glide loads asynchronously into the holder's ImageView; binding a recycled cell
			// starts a load for its new path.
			Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(holder.iv_picture);
			holder.ck_check.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
			// Check state comes from selectImages on each bind, so a recycled cell does not keep
			// the state of its previous image.
			holder.ck_check.setChecked(selectImages.contains(path));
			return convertView;
		}
	}

	/**
	 * Views for one image cell, built in code and kept in the cell's tag for reuse.
	 */
	private static class ViewHolder {
		FrameLayout layout;
		ImageView iv_picture;
		CheckBox ck_check;

		ViewHolder(Context context) {
			layout = new FrameLayout(context);
			iv_picture = new ImageView(context);
			iv_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(iv_picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// 勾选框只显示状态，点击交给整格
			ck_check = new CheckBox(context);
			ck_check.setClickable(false);
			ck_check.setFocusable(false);
			layout.addView(ck_check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}
}
