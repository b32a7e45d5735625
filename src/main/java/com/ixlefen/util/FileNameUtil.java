/*
 * Returns the text after the last platform file separator in a path; a path with no separator
 * comes back whole because lastIndexOf gives -1, and null stays null.
 */
package com.ixlefen.util;

import java.io.File;

/**
 * 文件名实用类
 */
public class FileNameUtil {

	/** 路径中最后一个分隔符之后的文件名 */
	public static String getName(String path) {
		return path == null ? null : path.substring(path.lastIndexOf(File.separator) + 1);
	}
}
