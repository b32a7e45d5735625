/*
 * Binds ClassCloudFragment's three views (tab strip, search field and refreshable list) by id when
 * constructed. unbind clears them again. unbind nulls the target first, so a second call hits the
 * check and throws instead of touching a released fragment.
 */
package com.zenreren.highqualitycourse.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;

public class ClassCloudFragment_ViewBinding implements Unbinder {
  private ClassCloudFragment target;

  @UiThread
  public ClassCloudFragment_ViewBinding(ClassCloudFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent from source or the view has a different type, so
    // the layout must contain all three views.
    target.stClasscloud = Utils.findRequiredViewAsType(source, R.id.st_classcloud, "field 'stClasscloud'", SlidingTabStripView.class);
    target.classliveEtsearch = Utils.findRequiredViewAsType(source, R.id.classlive_etsearch, "field 'classliveEtsearch'", EditTextSearch.class);
    target.classcloudListview = Utils.findRequiredViewAsType(source, R.id.classcloud_listview, "field 'classcloudListview'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassCloudFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these three fields are cleared; no listeners were attached, so nothing else needs
    // undoing.
    target.stClasscloud = null;
    target.classliveEtsearch = null;
    target.classcloudListview = null;
  }
}
