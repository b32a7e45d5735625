/*
 * Looks up DownloadActivity's back icon and edit label and stores them in its fields. Each gets
 * its own debounced click listener that passes the clicked view on, so the activity tells the two
 * apart by view. unbind() clears both fields and listeners and may run only once.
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
 * Binds the back button and the edit label of DownloadActivity and routes both clicks to
 * target.onClick.
 */
public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  /**
   * The two clickable views are remembered so unbind() can remove their listeners.
   */
  private View viewReturn;

  private View viewEdit;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target) {
    // Binds against the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_download_return, "field 'ivDownloadReturn' and method 'onClick'");
    target.ivDownloadReturn = Utils.castView(view, R.id.iv_download_return, "field 'ivDownloadReturn'", ImageView.class);
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_edit, "field 'mEditText' and method 'onClick'");
    target.mEditText = Utils.castView(view, R.id.tv_download_edit, "field 'mEditText'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDownloadReturn = null;
    target.mEditText = null;

    // Listeners are removed so the views no longer call into the released activity.
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
