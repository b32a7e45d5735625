/*
 * Binds the views of the cloud playback screen to fields of CloudBodPlayActivity, sends clicks
 * from six image buttons to its onClick, and undoes all of this in unbind. The constructor finds
 * each view by resource id under the given root, casts it to the field's type and assigns it to
 * the activity. The six clickable views are also kept in fields here so that unbind can detach
 * their listeners. unbind may run only once, because the first call clears target and a second
 * call throws.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.view.MarqueeTextView;

/**
 * 云录播播放
 */

public class CloudBodPlayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign that the bindings were
   * already cleared.
   */
  private CloudBodPlayActivity target;

  /**
   * Holds a clickable view so unbind can remove the listener attached to it; the five view fields
   * below do the same for the other buttons.
   */
  private View view2131296563;

  private View view2131296560;

  private View view2131296561;

  private View view2131296559;

  private View view2131296562;

  private View view2131296564;

  @UiThread
  public CloudBodPlayActivity_ViewBinding(CloudBodPlayActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout; the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudBodPlayActivity_ViewBinding(final CloudBodPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_return, "field 'ivCloudbodReturn' and method 'onClick'");
    target.ivCloudbodReturn = Utils.castView(view, R.id.iv_cloudbod_return, "field 'ivCloudbodReturn'", ImageView.class);
    view2131296563 = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap reaches onClick once. All six buttons share target.onClick, which must tell them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling use findRequiredViewAsType, which finds and casts in one step
    // and keeps no reference in this object.
    target.tvCloudbodCoursename = Utils.findRequiredViewAsType(source, R.id.tv_cloudbod_coursename, "field 'tvCloudbodCoursename'", MarqueeTextView.class);
    target.tvCloudbodClassroom = Utils.findRequiredViewAsType(source, R.id.tv_cloudbod_classroom, "field 'tvCloudbodClassroom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_disscuss, "field 'ivCloudbodDisscuss' and method 'onClick'");
    target.ivCloudbodDisscuss = Utils.castView(view, R.id.iv_cloudbod_disscuss, "field 'ivCloudbodDisscuss'", ImageView.class);
    view2131296560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_download, "field 'ivCloudbodDownload' and method 'onClick'");
    target.ivCloudbodDownload = Utils.castView(view, R.id.iv_cloudbod_download, "field 'ivCloudbodDownload'", ImageView.class);
    view2131296561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCloudbodTitile = Utils.findRequiredViewAsType(source, R.id.rl_cloudbod_titile, "field 'rlCloudbodTitile'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_back, "field 'ivCloudbodBack' and method 'onClick'");
    target.ivCloudbodBack = Utils.castView(view, R.id.iv_cloudbod_back, "field 'ivCloudbodBack'", ImageView.class);
    view2131296559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_play, "field 'ivCloudbodPlay' and method 'onClick'");
    target.ivCloudbodPlay = Utils.castView(view, R.id.iv_cloudbod_play, "field 'ivCloudbodPlay'", ImageView.class);
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cloudbod_speed, "field 'ivCloudbodSpeed' and method 'onClick'");
    target.ivCloudbodSpeed = Utils.castView(view, R.id.iv_cloudbod_speed, "field 'ivCloudbodSpeed'", ImageView.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.seekBarTime = Utils.findRequiredViewAsType(source, R.id.seekBarTime, "field 'seekBarTime'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.rlCloudbodAdmin = Utils.findRequiredViewAsType(source, R.id.rl_cloudbod_admin, "field 'rlCloudbodAdmin'", RelativeLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and nulls the field before any clearing, so a repeated call reaches
    // the exception instead of clearing twice.
    CloudBodPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field on the activity so it stops holding references to the views.
    target.ivCloudbodReturn = null;
    target.tvCloudbodCoursename = null;
    target.tvCloudbodClassroom = null;
    target.ivCloudbodDisscuss = null;
    target.ivCloudbodDownload = null;
    target.rlCloudbodTitile = null;
    target.ivCloudbodBack = null;
    target.ivCloudbodPlay = null;
    target.ivCloudbodSpeed = null;
    target.tvCurrentTime = null;
    target.seekBarTime = null;
    target.tvTotalTime = null;
    target.rlCloudbodAdmin = null;
    target.mSpinner = null;

    // Each listener captures target, so detaining them stops the views from keeping the activity
    // reachable; each view field is then nulled.
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296560.setOnClickListener(null);
    view2131296560 = null;
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131296559.setOnClickListener(null);
    view2131296559 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
  }
}
