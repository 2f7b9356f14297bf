/*
 * Helps get a feedback client app onto the device: it copies a bundled asset to a file, asks the
 * user whether to install it, and otherwise falls back to the launcher's web feedback. Install
 * state is checked by scanning installed packages or by looking for an app data directory. The
 * confirm button makes the file readable with chmod and hands a file URI to the package installer,
 * so copyAssetToFile must have written targetFile before that button is pressed.
 */
package com.talletia.feedback.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ApkInstaller {

	/**
	 * 检测Package是否安装
	 * @param context Context
	 * @param packageName 需要检测的package
	 * @return true表示已安装，否则没有安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean flag = false;
		List<PackageInfo> packageList = context.getPackageManager()
				.getInstalledPackages(0);
		// Linear scan over every installed package; names match ignoring case, and the loop stops
		// at the first hit.
		for (int i = 0; i < packageList.size(); i++) {
			String pkname = packageList.get(i).packageName;
			if (pkname.equalsIgnoreCase(packageName)) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * 检测APP是否存有数据
	 * @see #isPackageInstalled(Context, String)
	 * @param packageName 要检测的APP的PackageName
	 * @return true 表示有数据
	 */
	public static boolean isAppDataPresent(String packageName) {

		// Only checks that a path under the fixed app data root exists.
		File f = new File("/data/data/" + packageName);
		return f.exists();
	}

	/**
	 * 显示是否安装客户端的对话框
	 * @param context 上下文
	 * @param targetFile 需安装的文件
	 * @param launcher 反馈启动器
	 */
	public static void showInstallDialog(final Context context,
			final String targetFile, final FeedbackLauncher launcher) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装提示");
		
		builder.setMessage("反馈需要安装示例用户反馈客户端，确认安装吗？");
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The chmod process is not waited on; an IOException from starting it is only
					// printed, and the install intent is still sent.
					String command = "chmod 644 " + targetFile;
					Runtime.getRuntime().exec(command);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the activity start when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + targetFile),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}

		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining the install falls back to web feedback through the launcher.
				launcher.openWebFeedback();
			}
		});

		builder.show();
	}
	
	
	/**
	 * 复制assets下面的文件到指定的目录
	 * @param context Context
	 * @param assetFile 要复制的的文件名(包括完整路径)
	 * @param targetFile 拷贝资源的目标文件
	 * @return true表示成功，否则表示失败
	 */
	public static boolean copyAssetToFile(Context context,String assetFile,String targetFile) {
		try {
			File file = new File(targetFile);
			// An existing target file is counted as success without being copied again.
			if(!file.exists())
			{
				file.createNewFile();
				InputStream fin = context.getAssets().open(assetFile);

				FileOutputStream fout = new FileOutputStream(file);
				int len = 0;
				byte[] copyBuffer = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((len = fin.read(copyBuffer)) != -1) {
					fout.write(copyBuffer, 0, len);
				}

				fout.flush();
				fout.close();
				fin.close();

			}

			return true;

		} catch (IOException e) {
			// On failure the message is shown as both a toast and a dialog, then false is
			// returned.
			Toast.makeText(context, e.getMessage(), 2000).show();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setMessage(e.getMessage());
			alertDialog.show();
			e.printStackTrace();
		}

		return false;
	}
}
