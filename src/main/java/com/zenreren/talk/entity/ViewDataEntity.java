/*
 * Content of one talk or reply: text, an optional audio link, and colored-span positions, which
 * ForegroundColorUtil shifts when it prefixes names.
 */
package com.zenreren.talk.entity;

import com.giftextview.entity.SpanEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewDataEntity implements Serializable {

	// 显示内容的类型，<li>0：默认类型，表示无其它类型</li><li>1：语音类型</li>
	public int contentType = 0;
	
	// 包含变色字体的信息
	public ArrayList<SpanEntity> spanList = null;
	
	// 音频数据链接路径
	public String mediaUrl = null;
	
	// 显示的文本内容
	public CharSequence text = null;
}
