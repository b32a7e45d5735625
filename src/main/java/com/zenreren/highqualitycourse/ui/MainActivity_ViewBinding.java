/*
 * Finds MainActivity's twelve views in its layout and stores them in the activity's fields. The
 * seven clickable ones then share a single debounced listener that forwards the clicked view to
 * onClick(View). The same clickViews array drives both attaching and, in unbind(), detaching that
 * listener, so the two sets cannot drift apart. unbind() nulls every field and may run only once.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.view.EditTextSearch;
import com.zenreren.pulltorefreshmenuview.refresh.PullToRefreshMenuView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MainActivity's views; the seven clickable ones all go to target.onClick(View).
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Holds exactly the views that got the listener.
   */
  private View[] clickViews;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Decor view as root: call only after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another class, so a layout change
    // fails here rather than later.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et, "field 'etSearch'", EditTextSearch.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.ivAddnewlive = Utils.findRequiredViewAsType(source, R.id.iv_addnewlive, "field 'ivAddnewlive' and method 'onClick'", ImageView.class);
    target.classliveListview = Utils.findRequiredViewAsType(source, R.id.main_classlive_listview, "field 'classliveListview'", PullToRefreshMenuView.class);
    target.ivShowschoollist = Utils.findRequiredViewAsType(source, R.id.iv_showschoollist, "field 'ivShowschoollist' and method 'onClick'", ImageView.class);
    target.tvMainCloudbod = Utils.findRequiredViewAsType(source, R.id.tv_main_cloudbod, "field 'tvMainCloudbod' and method 'onClick'", ImageView.class);
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.ivuserHead = Utils.findRequiredViewAsType(source, R.id.iv_main_personcenter, "field 'ivuserHead' and method 'onClick'", CircleImageView.class);
    target.linearlayoutSwitch = Utils.findRequiredViewAsType(source, R.id.linearlayout_switch, "field 'linearlayoutSwitch'", LinearLayout.class);
    target.tvClasslive = Utils.findRequiredViewAsType(source, R.id.tv_classlive, "field 'tvClasslive' and method 'onClick'", TextView.class);
    target.tvClasscloudbod = Utils.findRequiredViewAsType(source, R.id.tv_classcloudbod, "field 'tvClasscloudbod' and method 'onClick'", TextView.class);
    target.ivLiveforeshow = Utils.findRequiredViewAsType(source, R.id.iv_liveforeshow, "field 'ivLiveforeshow' and method 'onClick'", ImageView.class);

    // Built after all lookups, so every element is already non-null; order has no effect, since
    // all seven share one listener.
    clickViews = new View[] {target.ivShowschoollist, target.ivAddnewlive, target.ivuserHead, target.tvMainCloudbod,
        target.tvClasslive, target.tvClasscloudbod, target.ivLiveforeshow};
    // One listener for all seven; it passes the view on, so onClick can tell the buttons apart by
    // it.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    for (View view : clickViews) {
      view.setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity no longer holds its views.
    target.etSearch = null;
    target.tabLayout = null;
    target.ivAddnewlive = null;
    target.classliveListview = null;
    target.ivShowschoollist = null;
    target.tvMainCloudbod = null;
    target.tvMainTitle = null;
    target.ivuserHead = null;
    target.linearlayoutSwitch = null;
    target.tvClasslive = null;
    target.tvClasscloudbod = null;
    target.ivLiveforeshow = null;

    // Detached before the array is dropped, so no view keeps a listener that calls into the
    // released activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
