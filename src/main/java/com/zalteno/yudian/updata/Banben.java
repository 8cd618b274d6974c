/*
 * Offers an app update and, if accepted, downloads and installs it. checkUpdateInfo stores the
 * download URL and version label, then shows a notice dialog. Choosing update opens a progress
 * dialog, requests write-external-storage permission through Acp, and on grant runs
 * mdownApkRunnable on a new thread that streams the APK to a fixed shared-storage path. The worker
 * reports only through mHandler messages and the shared progress field. On completion installApk
 * launches the installer and the process exits. With type "1", declining or cancelling calls
 * finishAllActivity.
 */
package com.zalteno.yudian.updata;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.zalteno.yudian.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Banben {

	private Context mContext;
	private String apkUrl = "";
	private Dialog noticeDialog;// 提示有软件更新的对话框
	private Dialog downloadDialog;// 下载对话框
	private ProgressBar mProgress;// 进度条
	private TextView mProtx;// 进度文字
	/* 下载包安装路径 */
	@SuppressLint("SdCardPath")
	private static final String saveFileName = "/sdcard/lorlania_app/YayiApp.apk";
	/* 进度条与通知ui刷新的handler和msg常量 */
	private int progress;// 进度条当前值
	private static final int DOWN_UPDATE = 1;// 通知ui刷新进度条
	private static final int DOWN_OVER = 2;// 通知ui下载完成
	private static final int DOWN_FAIL = 3;// 通知ui下载失败
	private Thread downLoadThread;
	/**
	 * Set by the cancel button and read by the worker after each chunk is written.
	 */
	private boolean interceptFlag = false;// 用户取消下载
	@SuppressLint("SdCardPath")
	private static final String savePath = "/sdcard/lorlania_app/";//文件的保存路径，外置存储卡
	private String Verson = "";
	public Banben(Context context) {
		this.mContext = context;
	}
	/**
	 * vs is the message body shown in the notice dialog; verson appears in both dialog titles.
	 */
	public void checkUpdateInfo(String ApkFile, String vs,String verson,String type) {
		apkUrl = ApkFile;
		Verson = verson;
		showNoticeDialog(ApkFile, vs,type);
	}
	/**
	 * 
	 * 
	 * 弹出对话框通知用户更新程序
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	private void showNoticeDialog(final String url, String vs, final String type) {
		// AlertDialog here resolves to a type in this package, not android.app.AlertDialog, which
		// the download dialog names in full.
		final AlertDialog dialog=new AlertDialog(mContext).builder();
		dialog.setTitle("检测到新版本"+Verson);
		dialog.setMsg(vs);
		dialog.setMsgPositionLeft(3);
		apkUrl = url;
		dialog.setPositiveButton("更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                apkUrl=url;
                showDownloadDialog(type);
            }
        });
		dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Only type "1" calls finishAllActivity on decline; otherwise the dialog
						// is just dismissed.
						if(type.equals("1")){
							AppManager.getAppManager().finishAllActivity();
						}
                        dialog.dismiss();
                    }
                });
		// Not cancelable, so only its two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * 
	 * 
	 * 显示下载进度对话框
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 */
	private void showDownloadDialog(final String type) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setTitle(""+Verson);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progressbar, null);
		mProgress = v.findViewById(R.id.progress);
		mProtx = v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				interceptFlag = true;
				if(type.equals("1")){
					AppManager.getAppManager().finishAllActivity();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadDialog.setCancelable(false);
		// 下载文件
		downloadApk();
	}
	/**
	 * 
	 * 下载apk
	 * 
	 * 
	 * 
	 */
	private void downloadApk() {
		// The download thread starts only once the permission is granted.
		Acp.getInstance(mContext).request(new AcpOptions.Builder()
						.setPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.build(),
				new AcpListener() {
					@Override
					public void onGranted() {
						downLoadThread = new Thread(mdownApkRunnable);
						downLoadThread.start();
					}
					@Override
					public void onDenied(List<String> permissions) {
						Toast.makeText(mContext, "下载失败，您已经拒绝文件读取权限", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs
	 * Banben, which must have a Looper.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// progress is written by the worker just before each DOWN_UPDATE message.
				mProgress.setProgress(progress);
				mProtx.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.cancel();
				// Once the installer activity has been started, the process ends right away; if
				// installApk refuses, a toast is shown instead.
				if (installApk()) {
					System.exit(0);
				} else {
					Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 下载的线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				// Asks for an uncompressed body so that getContentLength matches the bytes the
				// loop reads, which the percentage is based on.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					// Example: with length 2048, the first 1024-byte read gives count 1024 and
					// progress 50. End of stream returns -1, which sends DOWN_OVER.
					int numread = is.read(buf);
					count += numread;
					// 记录当前进度值
					progress = (int) (((float) count / length) * 100);
					// 更新进度条
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					// 外部控制中断下载
					if (interceptFlag) {
						break;
					}
				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * A null argument is skipped, and an IOException from close is only logged.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 安装APK文件
	 * The file sits in shared storage, so it is handed to the installer only when it is a package
	 * of this app; the installer then takes it only with this app's signature.
	 */
	private boolean installApk() {
		// A missing file returns false, and the handler then shows the failure toast.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return false;
		}
		PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apkfile.getPath(), 0);
		if (info == null || !mContext.getPackageName().equals(info.packageName)) {
			return false;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		return true;
	}
}
