/*
 * TextView that rebuilds its content from plain text plus a list of SpanEntity ranges, replacing
 * each range with an emoji drawable or an image. Images come from GifTextViewHelper. Until an
 * image is ready a placeholder is drawn, and the helper calls render again when the download ends.
 * With a listener set, image ranges also become clickable.
 */
package com.giftextview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.giftextview.entity.SpanEntity;
import com.giftextview.span.OnTextSpanClickListener;

import java.util.ArrayList;

/**
 * 显示带表情和图片的文字。图片由GifTextViewHelper下载，下载完成后重新显示。
 */
public class GifTextView extends TextView {

	private CharSequence mText;
	private ArrayList<SpanEntity> mSpanList;
	private int mMaxW, mMaxH;
	private OnTextSpanClickListener mListener;

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(int groupIndex, int position, CharSequence text, ArrayList<SpanEntity> spanList,
			int maxW, int maxH, OnTextSpanClickListener listener) {
		mText = text;
		mSpanList = spanList;
		mMaxW = maxW;
		mMaxH = maxH;
		mListener = listener;
		render();
	}

	/** 按当前已下载的图片重新生成显示内容 */
	void render() {
		// render always starts from mText, so repeated calls replace the old spans instead of
		// stacking on them.
		SpannableStringBuilder ssb = new SpannableStringBuilder(mText == null ? "" : mText);
		if (mSpanList != null) {
			GifTextViewHelper helper = GifTextViewHelper.getInstance(getContext(), mMaxW, mMaxH);
			for (final SpanEntity entity : mSpanList) {
				for (int i = 0; i < entity.starts.size(); i++) {
					int start = entity.starts.get(i), end = entity.ends.get(i);
					// Ranges outside the text, empty or reversed are skipped; for example start 5
					// with end 3, or an end past the text length.
					if (start < 0 || end > ssb.length() || start >= end) {
						continue;
					}
					ssb.setSpan(new ImageSpan(drawable(helper, entity)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (entity.type == SpanEntity.TYPE_IMAGE && mListener != null) {
						ssb.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (entity.value.toLowerCase().endsWith(".gif")) {
									mListener.clickGif(GifTextView.this, entity);
								} else {
									mListener.clickImage(GifTextView.this, entity);
								}
							}
						}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		setText(ssb);
		if (mListener != null) {
			// LinkMovementMethod routes taps to the ClickableSpans; without it their onClick never
			// fires.
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private Drawable drawable(GifTextViewHelper helper, SpanEntity entity) {
		Drawable d;
		if (entity.type == SpanEntity.TYPE_EMOJI) {
			d = getResources().getDrawable(helper.drawableId(entity.value));
			// Emoji are squares 1.3 times the text size; for example, 20 px text gives 26 px.
			int size = (int) (getTextSize() * 1.3f);
			d.setBounds(0, 0, size, size);
			return d;
		}
		Bitmap bitmap = helper.getBitmap(this, entity);
		if (bitmap != null) {
			d = new BitmapDrawable(getResources(), bitmap);
		} else {
			// No bitmap yet means the download is still pending or has failed. The placeholder is
			// the drawable named icon_download_fail or icon_wait to match.
			d = getResources().getDrawable(helper.drawableId(helper.isFailed(entity) ? "icon_download_fail" : "icon_wait"));
		}
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
