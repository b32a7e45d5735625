/*
 * Binds the person centre's twelve views to fields of PersonCenterActivity. It then finds the
 * seven clickable views by the ids in CLICKS and gives each the same debounced listener, which
 * forwards the view to onClick(View). Clickable views are found a second time by id rather than
 * taken from the fields, so an id can be in CLICKS without having a field. unbind() clears the
 * fields, detaches every listener and throws if called again.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.view.HomeItemView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Wires the person centre's views and its clicks. unbind() undoes this.
 */
public class PersonCenterActivity_ViewBinding implements Unbinder {
  /**
   * Ids routed to onClick; adding an id here is enough to wire it, as long as the layout contains
   * it.
   */
  private static final int[] CLICKS = {R.id.ib_personcenter_return, R.id.id_home_security_setup,
      R.id.id_home_user_info, R.id.id_home_clear_cache, R.id.id_home_about_system,
      R.id.id_home_exit_account, R.id.id_home_my_download};

  private PersonCenterActivity target;

  /**
   * Sized from CLICKS, so index i holds the view for CLICKS[i].
   */
  private View[] clickViews = new View[CLICKS.length];

  @UiThread
  public PersonCenterActivity_ViewBinding(PersonCenterActivity target) {
    // Uses the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonCenterActivity_ViewBinding(final PersonCenterActivity target, View source) {
    this.target = target;

    // Each typed lookup throws, naming the field, if the id is missing or the view has another
    // class.
    target.idHomeClearCache = Utils.findRequiredViewAsType(source, R.id.id_home_clear_cache, "field 'idHomeClearCache'", HomeItemView.class);
    target.idHomeUserHeadPhoto = Utils.findRequiredViewAsType(source, R.id.id_home_user_head_photo, "field 'idHomeUserHeadPhoto'", CircleImageView.class);
    target.idHomeUserInfo = Utils.findRequiredViewAsType(source, R.id.id_home_user_info, "field 'idHomeUserInfo'", RelativeLayout.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.id_home_cache_size, "field 'tvCacheSize'", TextView.class);
    target.idHomeClearCacheLayout = Utils.findRequiredViewAsType(source, R.id.id_home_clear_cache_layout, "field 'idHomeClearCacheLayout'", FrameLayout.class);
    target.idHomeSecuritySetup = Utils.findRequiredViewAsType(source, R.id.id_home_security_setup, "field 'idHomeSecuritySetup'", HomeItemView.class);
    target.idHomeAboutSystem = Utils.findRequiredViewAsType(source, R.id.id_home_about_system, "field 'idHomeAboutSystem'", HomeItemView.class);
    target.idHomeExitAccount = Utils.findRequiredViewAsType(source, R.id.id_home_exit_account, "field 'idHomeExitAccount'", TextView.class);
    target.idHomeUserName = Utils.findRequiredViewAsType(source, R.id.id_home_user_name, "field 'idHomeUserName'", TextView.class);
    target.idHomeUserClass = Utils.findRequiredViewAsType(source, R.id.id_home_user_class, "field 'idHomeUserClass'", TextView.class);
    target.idHomeMyDownload = Utils.findRequiredViewAsType(source, R.id.id_home_my_download, "field 'idHomeMyDownload'", HomeItemView.class);
    // Typed ImageView here; its id is also in CLICKS, so the same view gets the listener below.
    target.ibReturn = Utils.findRequiredViewAsType(source, R.id.ib_personcenter_return, "field 'ibReturn'", ImageView.class);
    // One debounced listener serves every @OnClick id.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    for (int i = 0; i < CLICKS.length; i++) {
      // Found again by id even when a field already holds the view; throws if the layout lacks it.
      clickViews[i] = Utils.findRequiredView(source, CLICKS[i], "method 'onClick'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind finds null and fails.
    this.target = null;

    target.idHomeClearCache = null;
    target.idHomeUserHeadPhoto = null;
    target.idHomeUserInfo = null;
    target.tvCacheSize = null;
    target.idHomeClearCacheLayout = null;
    target.idHomeSecuritySetup = null;
    target.idHomeAboutSystem = null;
    target.idHomeExitAccount = null;
    target.idHomeUserName = null;
    target.idHomeUserClass = null;
    target.idHomeMyDownload = null;
    target.ibReturn = null;

    // Detaches every listener and empties the slots; the array keeps its length.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
