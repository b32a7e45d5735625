/*
 * Tap callbacks for GifTextView; GifTextView itself calls only clickGif and clickImage, choosing
 * between them by a .gif suffix on the image value.
 */
package com.giftextview.span;

import com.giftextview.entity.SpanEntity;
import com.giftextview.view.GifTextView;

/**
 * 点击文字中链接、压缩包、GIF、图片的回调
 */
public interface OnTextSpanClickListener {

	void clickLink(GifTextView gifTextView, SpanEntity entity);

	void clickZip(GifTextView gifTextView, SpanEntity entity);

	void clickGif(GifTextView gifTextView, SpanEntity entity);

	void clickImage(GifTextView gifTextView, SpanEntity entity);
}
