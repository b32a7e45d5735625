/*
 * Finds the return icon and the pull-to-refresh list of LiveForeShowActivity in its view tree and
 * writes them into the activity's fields. Return clicks are debounced and sent to the no-argument
 * onClick. unbind() reverses each step and fails if called twice.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;

/**
 * Binds LiveForeShowActivity's views; the return icon goes to target.onClick().
 */
public class LiveForeShowActivity_ViewBinding implements Unbinder {
  private LiveForeShowActivity target;

  /**
   * The return icon's view, held so its listener can be detached later.
   */
  private View ivLiveforeshowReturnView;

  @UiThread
  public LiveForeShowActivity_ViewBinding(LiveForeShowActivity target) {
    // Uses the decor view as root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveForeShowActivity_ViewBinding(final LiveForeShowActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.iv_liveforeshow_return, "field 'ivLiveforeshowReturn' and method 'onClick'");
    target.ivLiveforeshowReturn = Utils.castView(view, R.id.iv_liveforeshow_return, "field 'ivLiveforeshowReturn'", ImageView.class);
    ivLiveforeshowReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Typed lookup; a view of another class fails the cast with a message.
    target.liveforeshowListview = Utils.findRequiredViewAsType(source, R.id.liveforeshow_listview, "field 'liveforeshowListview'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveForeShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLiveforeshowReturn = null;
    target.liveforeshowListview = null;

    ivLiveforeshowReturnView.setOnClickListener(null);
    ivLiveforeshowReturnView = null;
  }
}
