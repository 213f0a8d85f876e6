/*
 * Lazily created helper for external-storage files and size text. readFile and writeFile both find
 * a directory by appending path to the external storage root, so path should begin with a
 * separator, as in "/app/cache". writeFile creates missing directories, while readFile returns
 * null when the directory is missing or reading fails. getDirectorySize and formatSize together
 * turn a folder into display text such as "3.5M".
 */
package com.aldarex.smartlife.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

	public static FileUtils instance = null;

	public static FileUtils getInstance() {

		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	public long getDirectorySize(File directory) {
		long size = 0;
		if (directory != null) {
			if (directory.isDirectory()) {
				for (File file : directory.listFiles()) {
					if (file.isFile()) {
						size += file.length();
					} else if (file.isDirectory()) {
						// A subdirectory entry adds its own length before its contents are summed
						// recursively.
						size += file.length();
						size += getDirectorySize(file);
					}
				}
			}
		}
		return size;
	}


	public String formatSize(long size){

		String m = null;
		if (size <= 0) {
			return "0Kb";
		}else{
			DecimalFormat df = new DecimalFormat("##.##");
			// Sizes under 1 MiB show in kilobytes, so 1536 bytes gives 1.5 and "1.5K", while
			// 1048576 bytes reaches 1024 and shows as "1M".
			float f1 = (float) (size / 1024f);
			if(f1<1024){
				m = df.format(f1)+"K";
			}else{
				f1 = (float) (f1/1024f);
				m = df.format(f1)+"M";
			}
		}
		return m;
	}
	public String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
	

	public String readFile(String path, String fileName) {
		String res = null;
		File sdDir = null;
		sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		File fileList = new File(sdDir.getAbsolutePath() + path);
		if(fileList.exists()){
			try {
				File f = new File(fileList, fileName);
				FileInputStream fin = new FileInputStream(f);
				// available() is taken as the file length, and one read fills the buffer before
				// the bytes are decoded as UTF-8.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public void writeFile(String str, String path, String fileName) {
		File sdDir = null;
		sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		File fileList = new File(sdDir.getAbsolutePath() + path);
		if(!fileList.exists()){
			fileList.mkdirs();
		}
		try {
			File f =new File(fileList, fileName);
			FileOutputStream fout = new FileOutputStream(f);
			// getBytes encodes with the platform default charset.
			byte [] bytes = str.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean fileExists(String filePath) {
		// Delegates through the static instance, so getInstance must have been called first.
		return instance.existsOnExternalStorage(filePath);
	}
	public boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public boolean existsOnExternalStorage(String path) {
		boolean result = false;
		// An empty path returns false without touching storage.
		if (!path.equals("")) {
			File externalStorage = Environment.getExternalStorageDirectory();

			File f = new File(externalStorage.toString() + path);

			result = f.exists();
		}
		return result;
	}
	public boolean isExistingFile(String filepath) {
		return instance.existsOnExternalStorage(filepath);
	}
}
