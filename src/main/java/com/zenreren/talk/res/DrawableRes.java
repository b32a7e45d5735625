/*
 * Name constant for the add-picture drawable resource, looked up by name.
 */
package com.zenreren.talk.res;

public class DrawableRes {
	
	/* 用来添加图片的图标，对listview_item1中添加按钮对应GridView中Item类型，此资源背景与GridView的背景一致为白色背景 */
	public static final String talk_add_picture = "talk_add_picture";

}
