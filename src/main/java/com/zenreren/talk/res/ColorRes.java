/*
 * Name constant for looking up the reply author name color resource.
 */
package com.zenreren.talk.res;

public class ColorRes {
	
	/* 回复初始者姓名的前景色 */ 
	public static final String talk_replier_fgcolor = "talk_replier_fgcolor";

}
