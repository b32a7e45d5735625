/*
 * Shared loader behind every GifTextView. getBitmap returns a cached bitmap, or starts at most one
 * download per URL on a two-thread pool and records the views waiting for it. Results are handled
 * on the main looper: they go into the memory cache or the failed set. The waiting views are then
 * re-rendered, or queued until onResume while paused.
 */
package com.giftextview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.giftextview.entity.SpanEntity;
import com.ixlefen.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GifTextView中图片的下载、缓存与刷新。下载的文件存在缓存目录，解码后的图片按最大宽高缩小后缓存在内存。
 * 暂停时下载完成的图片等到恢复后再刷新显示。
 */
public class GifTextViewHelper {

	private static GifTextViewHelper sInstance;

	private Context mContext;
	private int mMaxW, mMaxH;
	/**
	 * Capacity is 8 MB measured by getByteCount. A 1000×1000 ARGB_8888 bitmap takes 4,000,000
	 * bytes, so two of them fit.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 等待某地址图片的视图 */
	private final Map<String, Set<GifTextView>> mWaiting = new HashMap<String, Set<GifTextView>>();
	/**
	 * URLs whose download failed; getBitmap returns null for them without retrying until
	 * displayPicture removes the entry.
	 */
	private final Set<String> mFailed = new HashSet<String>();
	/**
	 * Views whose image arrived while paused; onResume re-renders them.
	 */
	private final Set<GifTextView> mPending = new HashSet<GifTextView>();
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mPaused = false;

	/**
	 * One instance serves the whole process. Every call overwrites the context and the maximum
	 * size, and a download uses the size in force when it started.
	 */
	public static synchronized GifTextViewHelper getInstance(Context context, int maxW, int maxH) {
		if (sInstance == null) {
			sInstance = new GifTextViewHelper();
		}
		sInstance.mContext = context.getApplicationContext();
		sInstance.mMaxW = maxW;
		sInstance.mMaxH = maxH;
		return sInstance;
	}

	public void onResume() {
		mPaused = false;
		for (GifTextView view : mPending) {
			view.render();
		}
		mPending.clear();
	}

	public void onPause() {
		mPaused = true;
	}

	public void onDestroy() {
		mWaiting.clear();
		mPending.clear();
		mCache.evictAll();
	}

	/** 列表重新绑定时，视图会重新登记所等待的图片 */
	public void notifyDataSetChanged() {
		// Downloads still running after this still fill the cache or the failed set. No view is
		// re-rendered for them, because their waiting entry is gone.
		mWaiting.clear();
		mPending.clear();
	}

	/** 已下载的图片文件，未下载返回null */
	public File getDownloadPictureFile(SpanEntity entity) {
		File file = file(entity.value);
		return file.exists() ? file : null;
	}

	/** 重新下载并显示图片（下载失败后点击重试） */
	public void displayPicture(GifTextView view, SpanEntity entity) {
		mFailed.remove(entity.value);
		view.render();
	}

	int drawableId(String name) {
		return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
	}

	boolean isFailed(SpanEntity entity) {
		return mFailed.contains(entity.value);
	}

	/** 已有的图片；没有则登记视图并开始下载 */
	Bitmap getBitmap(GifTextView view, final SpanEntity entity) {
		final String url = entity.value;
		Bitmap bitmap = mCache.get(url);
		if (bitmap != null || mFailed.contains(url)) {
			return bitmap;
		}
		// If a download for this URL is already running, the view just joins its waiting set, so
		// the URL is fetched only once.
		Set<GifTextView> views = mWaiting.get(url);
		if (views != null) {
			views.add(view);
			return null;
		}
		views = new HashSet<GifTextView>();
		views.add(view);
		mWaiting.put(url, views);
		// w and h are copied here, so a later getInstance call with other sizes doesn't change
		// this download.
		final int w = mMaxW, h = mMaxH;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = download(url, w, h);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							mCache.put(url, result);
						} else {
							mFailed.add(url);
						}
						Set<GifTextView> waiting = mWaiting.remove(url);
						if (waiting == null) {
							return;
						}
						for (GifTextView v : waiting) {
							if (mPaused) {
								mPending.add(v);
							} else {
								v.render();
							}
						}
					}
				});
			}
		});
		return null;
	}

	private File file(String url) {
		File dir = new File(mContext.getCacheDir(), "giftextview");
		dir.mkdirs();
		// The file name is the URL's hashCode in hex plus its last path segment, so a URL ending
		// in /a/b.png gives <hex>_b.png. An existing file is reused instead of being downloaded
		// again.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	private Bitmap download(String url, int w, int h) {
		File file = file(url);
		try {
			if (!file.exists()) {
				// Bytes go to a .tmp file that is renamed only after the whole body is written, so
				// exists() on the final name never sees a partly written file.
				File tmp = new File(file.getPath() + ".tmp");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				conn.disconnect();
				tmp.renameTo(file);
			}
			return BitmapUtil.getBitmap(file.getPath(), w, h);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
