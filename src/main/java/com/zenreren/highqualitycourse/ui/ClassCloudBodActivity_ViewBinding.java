/*
 * Connects each @BindView field of ClassCloudBodActivity to the view with the matching id under a
 * root view, and routes clicks on the return button to target.onClick. unbind undoes this: it
 * clears the fields and removes the click listener. The binding can be cleared only once.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.view.EditTextSearch;

public class ClassCloudBodActivity_ViewBinding implements Unbinder {
  private ClassCloudBodActivity target;

  private View viewIvClasscloudbodReturn;

  @UiThread
  public ClassCloudBodActivity_ViewBinding(ClassCloudBodActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up in the whole content of
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassCloudBodActivity_ViewBinding(final ClassCloudBodActivity target, View source) {
    this.target = target;

    View view;
    // The text names the field and the method that need this id, and is used in the error raised
    // when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_classcloudbod_return, "field 'ivClasscloudbodReturn' and method 'onClick'");
    target.ivClasscloudbodReturn = Utils.castView(view, R.id.iv_classcloudbod_return, "field 'ivClasscloudbodReturn'", ImageView.class);
    // The view is kept so that unbind can remove its click listener after the field itself is set
    // to null.
    viewIvClasscloudbodReturn = view;
    // The debouncing listener drops repeat clicks that come in quickly, so finish is not started
    // again by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Each lookup also checks the view's type against the field, and fails if the view is missing
    // or of the wrong type.
    target.etClasscloudbod = Utils.findRequiredViewAsType(source, R.id.et_classcloudbod, "field 'etClasscloudbod'", EditTextSearch.class);
    target.classliveListview = Utils.findRequiredViewAsType(source, R.id.classlive_listview, "field 'classliveListview'", PullToRefreshListView.class);
    target.tabClasscloudbod = Utils.findRequiredViewAsType(source, R.id.tab_classcloudbod, "field 'tabClasscloudbod'", TabLayout.class);
    target.classcloudbodViewpager = Utils.findRequiredViewAsType(source, R.id.classcloudbod_viewpager, "field 'classcloudbodViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassCloudBodActivity target = this.target;
    // A second call to unbind ends here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClasscloudbodReturn = null;
    target.etClasscloudbod = null;
    target.classliveListview = null;
    target.tabClasscloudbod = null;
    target.classcloudbodViewpager = null;

    // Removing the listener stops the retained view from holding the activity through target after
    // unbinding.
    viewIvClasscloudbodReturn.setOnClickListener(null);
    viewIvClasscloudbodReturn = null;
  }
}
