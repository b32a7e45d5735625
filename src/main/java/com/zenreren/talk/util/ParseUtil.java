/*
 * Turns a stored message back into display text plus spans. The regex walks the markup, and plain
 * runs between matches pass through TalkView.getHtmlStringRecovery. Each emoji or image marker
 * becomes a bracketed label, with its offsets recorded on a span. The result always holds exactly
 * one entity, even for null content.
 */
package com.zenreren.talk.util;

import com.giftextview.entity.SpanEntity;
import com.ixlefen.view.EmojiView;
import com.zenreren.talk.TalkView;
import com.zenreren.talk.entity.ViewDataEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析留言内容（格式见EmojiUtil）：
 * "<n>"为换行；"<><1$NNN><>"为表情，显示为"[名称]"并对应图片ee_NNN；"<><2$地址><>"为图片，显示为"[图片]"；
 * 其余文字还原转义字符。结果只有一项。
 */
public class ParseUtil {

	private static final Pattern MARKUP = Pattern.compile("<n>|<><1\\$(\\d{3})><>|<><2\\$(.+?)><>");

	public static ArrayList<ViewDataEntity> parsing(String content) {
		ViewDataEntity entity = new ViewDataEntity();
		entity.spanList = new ArrayList<SpanEntity>();
		// Keyed by ee_ name or image address in first-seen order, so repeats of one emoji share
		// one span with several start/end pairs.
		LinkedHashMap<String, SpanEntity> spans = new LinkedHashMap<String, SpanEntity>();
		StringBuilder text = new StringBuilder();
		content = content == null ? "" : content;
		Matcher m = MARKUP.matcher(content);
		int last = 0;
		while (m.find()) {
			text.append(TalkView.getHtmlStringRecovery(content.substring(last, m.start())));
			last = m.end();
			if (m.group(1) == null && m.group(2) == null) {
				text.append('\n');
				continue;
			}
			int type = m.group(1) != null ? SpanEntity.TYPE_EMOJI : SpanEntity.TYPE_IMAGE;
			String value = type == SpanEntity.TYPE_EMOJI ? "ee_" + m.group(1) : m.group(2);
			SpanEntity span = spans.get(value);
			if (span == null) {
				span = new SpanEntity(type, value);
				spans.put(value, span);
			}
			String shown = "[图片]";
			if (type == SpanEntity.TYPE_EMOJI) {
				int index = Integer.parseInt(m.group(1));
				shown = "[" + (index < EmojiView.EMOJI_NAMES.length ? EmojiView.EMOJI_NAMES[index] : "表情") + "]";
			}
			// Offsets count the characters already in text. For example, if the restored text
			// before a marker is one character and the name at index 2 has two, the label spans 1
			// to 5.
			span.starts.add(text.length());
			text.append(shown);
			span.ends.add(text.length());
		}
		text.append(TalkView.getHtmlStringRecovery(content.substring(last)));
		entity.spanList.addAll(spans.values());
		entity.text = text.toString();
		ArrayList<ViewDataEntity> list = new ArrayList<ViewDataEntity>();
		list.add(entity);
		return list;
	}
}
