/*
 * Dimension resource names, each string equal to its field name, passed to ResUtil.getIdFromDimen.
 * BitmapMaxWHUtil reads the padding, photo size and photo margin entries to work out the space
 * left for an image.
 */
package com.zenreren.talk.res;

public class DimenRes {
	
	/* 添加按钮的尺寸，对listview_item1中我添加按钮对应GridView中Item类型，此资源尺寸与GridView的columnWidth一致 */
	public static final String talk_addImageView_wh_gridview_item = "talk_addImageView_wh_gridview_item";
	
	/* LinearLayout的padding尺寸，对应listview_item1中Parent LinearLayout */
	public static final String talk_parentLinearLayout_padding_listview_item1 = "talk_parentLinearLayout_padding_listview_item1";
	
	/* ImageView的外边距尺寸，对应listview_item1中显示图标的ImageView */
	public static final String talk_photoImageView_margin_r_listview_item1 = "talk_photoImageView_margin_r_listview_item1";
	
	/* ImageView的宽高尺寸，对应listview_item1中显示图标的ImageView */
	public static final String talk_photoImageView_wh_listview_item1 = "talk_photoImageView_wh_listview_item1";

}
