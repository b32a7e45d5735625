/*
 * Wires the add-live screen's views into an AddNewLiveActivity. The constructor looks up each view
 * by id under a source view, casts it to the field's type and stores it on the target. The close
 * icon and the confirm text get a debouncing click listener that forwards to target.onClick. A
 * single unbind later nulls all eight fields and detaches both listeners.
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
import com.zenreren.highqualitycourse.view.AddDeviceView;

public class AddNewLiveActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the flag that the bindings are still
   * live.
   */
  private AddNewLiveActivity target;

  /**
   * Held only so unbind can remove the close icon's listener; the next field does the same for the
   * confirm text.
   */
  private View view2131296558;

  private View view2131296892;

  @UiThread
  public AddNewLiveActivity_ViewBinding(AddNewLiveActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNewLiveActivity_ViewBinding(final AddNewLiveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field when the id is absent, so a layout
    // missing any of these views fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_close_add, "field 'ivCloseAdd' and method 'onClick'");
    target.ivCloseAdd = Utils.castView(view, R.id.iv_close_add, "field 'ivCloseAdd'", ImageView.class);
    view2131296558 = view;
    // Both clickable views call the same target.onClick, which must tell them apart by the view
    // passed in; debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dvcoursename = Utils.findRequiredViewAsType(source, R.id.dv_coursename, "field 'dvcoursename'", AddDeviceView.class);
    target.dvsubject = Utils.findRequiredViewAsType(source, R.id.dv_subject, "field 'dvsubject'", AddDeviceView.class);
    view = Utils.findRequiredView(source, R.id.tv_addnewlive_sure, "field 'tvAddnewliveSure' and method 'onClick'");
    target.tvAddnewliveSure = Utils.castView(view, R.id.tv_addnewlive_sure, "field 'tvAddnewliveSure'", TextView.class);
    view2131296892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dvLiveaddress = Utils.findRequiredViewAsType(source, R.id.dv_liveaddress, "field 'dvLiveaddress'", AddDeviceView.class);
    target.dvLiveteacher = Utils.findRequiredViewAsType(source, R.id.dv_liveteacher, "field 'dvLiveteacher'", AddDeviceView.class);
    target.dvLivetime = Utils.findRequiredViewAsType(source, R.id.dv_livetime, "field 'dvLivetime'", AddDeviceView.class);
    target.dvClass = Utils.findRequiredViewAsType(source, R.id.dv_class, "field 'dvClass'", AddDeviceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewLiveActivity target = this.target;
    // A second unbind throws here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCloseAdd = null;
    target.dvcoursename = null;
    target.dvsubject = null;
    target.tvAddnewliveSure = null;
    target.dvLiveaddress = null;
    target.dvLiveteacher = null;
    target.dvLivetime = null;
    target.dvClass = null;

    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
  }
}
