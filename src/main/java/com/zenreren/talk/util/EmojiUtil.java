/*
 * Rewrites typed text into the stored format that ParseUtil reads. Bracketed names found in
 * EmojiView.EMOJI_NAMES become three-digit index markers, and newlines become <n>.
 */
package com.zenreren.talk.util;

import com.ixlefen.view.EmojiView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把输入的文字转为留言内容格式（由ParseUtil读回）：
 * 表情"[名称]"写为"<><1$NNN><>"（NNN为EmojiView.EMOJI_NAMES中的三位序号），换行写为"<n>"，
 * 其余文字原样保留（TalkView已先转义了 < > “ " '）。
 */
public class EmojiUtil {

	private static final Pattern EMOJI = Pattern.compile("\\[([^\\[\\]]{1,6})]");
	private static final List<String> NAMES = Arrays.asList(EmojiView.EMOJI_NAMES);

	public static String remakeEmojiText(String text) {
		StringBuilder sb = new StringBuilder();
		Matcher m = EMOJI.matcher(text);
		int last = 0;
		// Brackets whose text is not a known name stay as typed, since last moves only past
		// replaced matches. With a known name at index 5, hi[name] plus a newline becomes
		// hi<><1$005><><n>.
		while (m.find()) {
			int index = NAMES.indexOf(m.group(1));
			if (index >= 0) {
				sb.append(text, last, m.start()).append(String.format("<><1$%03d><>", index));
				last = m.end();
			}
		}
		return sb.append(text.substring(last)).toString().replace("\n", "<n>");
	}
}
