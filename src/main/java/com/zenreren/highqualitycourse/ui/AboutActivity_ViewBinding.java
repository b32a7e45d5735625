/*
 * Looks up the about screen's views in the decor view, assigns them to the activity's fields and
 * attaches a debounced click listener to the return icon. The view holding that listener is
 * remembered, so unbind() can clear the fields and detach the listener; a second unbind() throws.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenreren.highqualitycourse.R;

/**
 * Wires the about screen's views and the return click. unbind() undoes this.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept only so unbind() can remove the listener from it.
   */
  private View viewIvAboutReturn;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_about_return, "field 'ivAboutReturn' and method 'onClick'");
    target.ivAboutReturn = Utils.castView(view, R.id.iv_about_return, "field 'ivAboutReturn'", ImageView.class);
    viewIvAboutReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvaboutversion = Utils.findRequiredViewAsType(source, R.id.id_about_verion, "field 'tvaboutversion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A null target marks an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAboutReturn = null;
    target.tvaboutversion = null;

    viewIvAboutReturn.setOnClickListener(null);
    viewIvAboutReturn = null;
  }
}
