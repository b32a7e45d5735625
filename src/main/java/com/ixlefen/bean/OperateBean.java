/*
 * DialogUtil shows text and passes operate back when the item is chosen.
 */
package com.ixlefen.bean;

/**
 * 对话框中的一项操作：操作码与显示文字
 */
public class OperateBean {

	public int operate;
	public String text;

	public OperateBean(int operate, String text) {
		this.operate = operate;
		this.text = text;
	}
}
