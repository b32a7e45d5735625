/*
 * Name, path and thumbnail are set once in the constructor and only read through getters; the
 * thumbnail bitmap is held by reference.
 */
package com.ixlefen.bean;

import android.graphics.Bitmap;

/**
 * 一张待上传的图片：文件名、路径与缩略图
 */
public class PictureBean {

	private String name;
	private String path;
	private Bitmap thumbnailBitmap;

	public PictureBean(String name, String path, Bitmap thumbnailBitmap) {
		this.name = name;
		this.path = path;
		this.thumbnailBitmap = thumbnailBitmap;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}
}
