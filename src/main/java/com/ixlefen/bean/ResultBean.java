/*
 * The defaults mean failure: result stays false and path stays null unless filled in.
 */
package com.ixlefen.bean;

/**
 * 调用图库、相机、裁剪等应用的结果：是否成功与得到的文件路径
 */
public class ResultBean {

	public boolean result = false;

	public String path = null;
}
