/*
 * Finds SearchActivity's search field, title bar, cancel text and result list and assigns them to
 * the activity's fields. Cancel clicks are debounced and sent to the no-argument onClick. unbind()
 * clears those fields, removes the listener from the cancel view, and can run only once.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.view.EditTextSearch;

/**
 * Binds SearchActivity's views; the cancel text goes to target.onClick().
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * The cancel view, held only so unbind() can remove its listener.
   */
  private View tvSearchcancelView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Decor view as root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.etLivesearch = Utils.findRequiredViewAsType(source, R.id.et_livesearch, "field 'etLivesearch'", EditTextSearch.class);
    target.linearlayoutSearchtitle = Utils.findRequiredViewAsType(source, R.id.linearlayout_searchtitle, "field 'linearlayoutSearchtitle'", LinearLayout.class);
    // Untyped lookup first, then a checked cast, because the same view also receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_searchcancel, "field 'tvSearchcancel' and method 'onClick'");
    target.tvSearchcancel = Utils.castView(view, R.id.tv_searchcancel, "field 'tvSearchcancel'", TextView.class);
    tvSearchcancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mainSearchListview = Utils.findRequiredViewAsType(source, R.id.main_search_listview, "field 'mainSearchListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Null means the bindings were already cleared; the method throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLivesearch = null;
    target.linearlayoutSearchtitle = null;
    target.tvSearchcancel = null;
    target.mainSearchListview = null;

    // After this, cancel taps no longer reach the activity.
    tvSearchcancelView.setOnClickListener(null);
    tvSearchcancelView = null;
  }
}
