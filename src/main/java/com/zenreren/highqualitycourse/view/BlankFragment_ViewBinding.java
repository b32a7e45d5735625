/*
 * Binds BlankFragment's list view: the constructor finds the view by id and assigns it to the
 * fragment's field, and unbind clears that field. A second unbind throws, because the target
 * reference is cleared on the first call.
 */
package com.zenreren.highqualitycourse.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;

public class BlankFragment_ViewBinding implements Unbinder {
  private BlankFragment target;

  @UiThread
  public BlankFragment_ViewBinding(BlankFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // PullToRefreshListView.
    target.mlistview = Utils.findRequiredViewAsType(source, R.id.gridview_broadcast_teach, "field 'mlistview'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlistview = null;
  }
}
