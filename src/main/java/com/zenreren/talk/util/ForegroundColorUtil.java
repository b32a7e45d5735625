/*
 * Prepends a header to a reply's text and colors the names in it. The header is the author name,
 * plus " 回复 " and the target's name when the reply answers someone. The first call inserts the
 * header and shifts the stored span positions by its length; later calls, flagged by
 * isInitReplierFgColor, only recompute where the names sit. The caller keeps that flag, for
 * example in ItemEntity.isInitReplierFgColor, and must set it after the first call or the header
 * is inserted again.
 */
package com.zenreren.talk.util;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.giftextview.entity.SpanEntity;
import com.zenreren.talk.entity.ReplyEntity;

import java.util.ArrayList;

/**
 * <b>功能说明：</b><br>对Item中回复SpannableStringBuilder的前景色SPAN实体类的实用修改类<br>
 * <hr>
 */
public class ForegroundColorUtil {

	private final static String NEW_ADD_STR_1 = "："; // 在回复人开始后面追加的字符
	
	private final static String NEW_ADD_STR_2 = " 回复 "; // 在回复人开始后面追加的字符
	
	/**
	 * 修改回复人的前景色
	 * 
	 * @param replyEntity
	 * 	listview中Item的ReplyEntity
	 * @param foregroundColor
	 * 	高亮字体颜色
	 */
	public static void setReplierNameFgColor(ReplyEntity replyEntity, int foregroundColor, boolean isInitReplierFgColor) {
		// SpannableStringBuilder追加的字符，如果是回复某人的留言，增加：回复 Name ：；不是，增加：张三：
		SpannableStringBuilder ssb = null;
		if(replyEntity.entity.text instanceof SpannableStringBuilder) {
			ssb = (SpannableStringBuilder)replyEntity.entity.text;
		} else {
			// Plain text is wrapped once and stored back, so later calls reuse the same builder
			// and its spans.
			ssb = new SpannableStringBuilder(replyEntity.entity.text);
			replyEntity.entity.text = ssb;
		}

		int startIndex = 0; // 被回复人前景色SPAN开始位置
		
		// 第一次的时候，对SpannableStringBuilder位置不为0的SPAN，进行追加字符数的移动，最终串写入ViewDataEntity
		if(!isInitReplierFgColor) {
			
			StringBuilder sb = new StringBuilder();
			sb.append(replyEntity.replierName);
			
			if(replyEntity.preReplierID != null && !"".equals(replyEntity.preReplierID)) {
				sb.append(NEW_ADD_STR_2);
				// Example: author "Ann" and target "Bob" give the header "Ann 回复 Bob：" with
				// startIndex 7 and length 11, so the colored spans are [0,3) and [7,10).
				startIndex = sb.length();
				sb.append(replyEntity.preReplierName).append(NEW_ADD_STR_1);
			} else {
				sb.append(NEW_ADD_STR_1);
			}
			
			ssb.insert(0, sb);
			
			// Keeps the spanList offsets in step with the inserted header.
			resetSpanList(replyEntity.entity.spanList, sb.length());
		} else if(replyEntity.preReplierID != null && !"".equals(replyEntity.preReplierID)) {
			startIndex = replyEntity.replierName.length() + NEW_ADD_STR_2.length();
		}
		ssb.setSpan(new ForegroundColorSpan(foregroundColor), 0, replyEntity.replierName.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
		if(startIndex > 0) {
			ssb.setSpan(new ForegroundColorSpan(foregroundColor), startIndex, startIndex + replyEntity.preReplierName.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 对自定义ViewDataEntity的SPAN列表值，通过delta指定数据，进行偏移量修改
	 * 
	 * @param spanList
	 * @param delta
	 */
	private static void resetSpanList(ArrayList<SpanEntity> spanList, int delta) {
		// Each span's i-th start pairs with its i-th end, so ends must have at least as many
		// entries as starts.
		if (spanList == null || spanList.isEmpty())
			return;
		
		for (SpanEntity entity : spanList) {
			if (entity.starts == null || entity.starts.isEmpty())
				continue;
			ArrayList<Integer> newStarts = new ArrayList<Integer>(entity.starts.size());
			ArrayList<Integer> newEnds = new ArrayList<Integer>(entity.ends.size());
			int newStart = 0;
			int newEnd = 0;
			for (int i = 0; i < entity.starts.size(); i++) {
				newStart = entity.starts.get(i) + delta;
				newEnd = entity.ends.get(i) + delta;
				newStarts.add(newStart);
				newEnds.add(newEnd);
			}
			entity.starts = newStarts;
			entity.ends = newEnds;
		}
	}
}
