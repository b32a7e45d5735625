/*
 * Describes one emoji or image and every place it occurs. starts and ends are parallel lists, so
 * the i-th start pairs with the i-th end.
 */
package com.giftextview.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文字中的一种图片内容（表情或图片）及其出现的位置
 */
@SuppressWarnings("serial")
public class SpanEntity implements Serializable {

	public static final int TYPE_EMOJI = 1;
	public static final int TYPE_IMAGE = 2;

	/** TYPE_EMOJI或TYPE_IMAGE */
	public int type;

	/** 表情为图片资源名，图片为地址 */
	public String value;

	/** 每次出现的起止位置 */
	public ArrayList<Integer> starts = new ArrayList<Integer>();
	public ArrayList<Integer> ends = new ArrayList<Integer>();

	public SpanEntity(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
