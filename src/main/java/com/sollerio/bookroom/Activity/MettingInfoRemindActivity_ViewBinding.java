/*
 * Connects the remind activity's done button and select-all button to their fields, and sends both
 * clicks to onViewClicked through debouncing listeners. unbind sets the fields and listeners back
 * to null, and it can run only once.
 */
package com.sollerio.bookroom.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;
import com.sollerio.bookroom.view.StateButton;

public class MettingInfoRemindActivity_ViewBinding implements Unbinder {
  private MettingInfoRemindActivity target;

  private View buttonView;
  private View tvSelectAllView;

  @UiThread
  public MettingInfoRemindActivity_ViewBinding(MettingInfoRemindActivity target) {
    // With no view given, the activity's decor view is used as the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MettingInfoRemindActivity_ViewBinding(final MettingInfoRemindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so both views
    // must exist.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", StateButton.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MettingInfoRemindActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.tvSelectAll = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
  }
}
