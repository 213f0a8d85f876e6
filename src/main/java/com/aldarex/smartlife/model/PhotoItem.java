/*
 * Pairs a decoded bitmap with its file path and an optional name. The two-argument constructor
 * leaves name null, and only the path can be changed after construction.
 */
package com.aldarex.smartlife.model;

import android.graphics.Bitmap;

/**
 * 所有 相关信息
 * 
 * 
 */

public class PhotoItem {

	public String path;
	public Bitmap bitmap;
	public String name;

	// 通过Bitmap构造
	public PhotoItem(Bitmap bitmap,String path) {
		this.bitmap = bitmap;
		this.path =path;

	}
	public PhotoItem(Bitmap bitmap,String path,String uri) {
		this.bitmap = bitmap;
		this.path =path;
		this.name=uri;

	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getPath() {
		return path;
	}

	
}
