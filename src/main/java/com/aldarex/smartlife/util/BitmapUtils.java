/*
 * Static bitmap helpers for loading, subsampling, scaling, rotating and wrapping images.
 * loadScaledBitmap chains decodeBitmapFile and scaleBitmap, and getExifRotation yields the angle
 * that rotateBitmap takes to turn a photo upright. Decoding failures return null instead of
 * throwing.
 */
package com.aldarex.smartlife.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// postRotate turns clockwise in degrees, so an angle of 90 on a 400x300 bitmap gives a
		// 300x400 result.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null)
			return null;

		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors are target over source per axis: 400x300 to 200x150 gives 0.5 on both, and
		// unequal ratios stretch the image.
		matrix.postScale((float) newWidth / (float) oldWidth, (float) newHeight
				/ (float) oldHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
				oldHeight, matrix, true);

		return resizedBitmap;

	}

	/**
	 * 从文件加载Bitmap对象。
	 * 
	 * @param filePath
	 *            文件路径。
	 * @return Bitmap对象。
	 */
	public static Bitmap loadBitmap(String filePath) {
		return decodeBitmapFile(filePath, null);
	}


	/**
	 * 从文件加载指定大小的bitmap对象
	 * @param filePath
	 * @param desWidth
	 * @param desHeight
	 * @return
	 */
	public static Bitmap loadScaledBitmap(String filePath, int desWidth, int desHeight) {
		return scaleBitmap(loadBitmap(filePath), desWidth, desHeight);
	}

	/**
	 * 从文件解码Bitmap对象。
	 * 
	 * @param filePath
	 * @param opts
	 *            Bitmap选项（未使用，解码时使用固定的选项）。
	 * @return Bitmap对象。
	 */
	public static Bitmap decodeBitmapFile(String filePath, BitmapFactory.Options opts) {

		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			File file = new File(filePath);

			fis = new FileInputStream(file);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			// A sample size of 6 keeps roughly one pixel in six along each side, so a 3000x2400
			// photo decodes near 500x400; the decoder may round the factor down to a power of two.
			opt.inSampleSize = 6;

			bitmap = BitmapFactory.decodeStream(fis, null, opt);
		} catch (FileNotFoundException e) {
			// A missing file or an out-of-memory error leaves bitmap null, and scaleBitmap passes
			// that null through.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// If the file could not be opened, fis is still null here, and the exception from
			// close is swallowed by the empty catch.
			try {// 关闭流
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;

	}

	/**
	 * 转换Bitmap为Drawable.
	 * 
	 * @param bitmap
	 * @return Drawable.
	 */
	public static Drawable toDrawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	/**
	 * 从照片Exif头信息获得旋转角。
	 * 
	 * @param path
	 *            照片文件路径。
	 * @return 顺时针旋转角（度）
	 */
	public static int getExifRotation(String path) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations fall to default and give 0, as do a missing tag
			// and an unreadable file.
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}
}
