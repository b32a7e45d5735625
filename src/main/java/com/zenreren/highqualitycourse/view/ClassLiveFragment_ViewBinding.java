/*
 * Binds ClassLiveFragment's search field and list view by id, and routes clicks on the search
 * field to the fragment's onClick. The clicked view is kept in a field, because unbind must remove
 * its click listener as well as clear the fragment's fields. A second unbind throws.
 */
package com.zenreren.highqualitycourse.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;

public class ClassLiveFragment_ViewBinding implements Unbinder {
  private ClassLiveFragment target;

  /**
   * Held only so unbind can detach the click listener from the same view.
   */
  private View classliveEtsearchView;

  @UiThread
  public ClassLiveFragment_ViewBinding(final ClassLiveFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView checks existence and type separately, because the raw
    // view is also needed for the listener.
    view = Utils.findRequiredView(source, R.id.classlive_etsearch, "field 'classliveEtsearch' and method 'onClick'");
    target.classliveEtsearch = Utils.castView(view, R.id.classlive_etsearch, "field 'classliveEtsearch'", EditTextSearch.class);
    classliveEtsearchView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so onClick is
    // not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.classliveListview = Utils.findRequiredViewAsType(source, R.id.classlive_listview, "field 'classliveListview'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassLiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classliveEtsearch = null;
    target.classliveListview = null;

    // Removes the listener, because it holds a reference to the fragment.
    classliveEtsearchView.setOnClickListener(null);
    classliveEtsearchView = null;
  }
}
