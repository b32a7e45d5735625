package com.example.multichatroom.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;

public abstract class MyTimeCountDown {
	public long mMillisInFuture;
	private long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;
	public boolean isOut;
	public ImageView voice;

	public MyTimeCountDown() {
	}

	/**
	 * @param millisInFuture
	 *            总时长
	 * 
	 * @param countDownInterval
	 *            onTick 回调间隔
	 */
	public MyTimeCountDown(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public void setTime(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * onFinish runs before the flag is set and before pending messages are removed. It fires even
	 * when no countdown is running.
	 */
	public final synchronized void cancel() {
		onFinish();
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	public final synchronized MyTimeCountDown start() {
		mCancelled = false;
		// A zero or negative duration finishes at once, with no tick.
		if (mMillisInFuture <= 0) {
			onFinish();

		} else {
			// elapsedRealtime is not moved by wall-clock changes, so the end time stays fixed.
			mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
		return this;
	}

	/**
	 * Callback fired on regular interval. 间隔mCountdownInterval 调用一次
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up or the countdown is cancelled.
	 */
	public abstract void onFinish();

	private static final int MSG = 1;

	/**
	 * This Handler binds to the looper of the thread that creates the object. Every callback runs
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			synchronized (MyTimeCountDown.this) {
				if (mCancelled) {
					return;
				}

				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {

					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += mCountdownInterval;

					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
