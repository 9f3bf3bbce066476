/*
 * Connects MettingInfoActivity to its layout. The constructor looks up each bound view by id under
 * the given root and stores it in the activity's field. It gives five of those views a debouncing
 * click listener that forwards to onViewClicked, and keeps them here so unbind can detach their
 * listeners. unbind then sets the activity's fields to null and can run only once per binding.
 */
package com.sollerio.bookroom.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;

public class MettingInfoActivity_ViewBinding implements Unbinder {
  private MettingInfoActivity target;

  private View view7f03003c;

  private View view7f0300af;

  private View view7f0300b3;

  private View view7f0300b4;

  private View view7f0300b5;

  @UiThread
  public MettingInfoActivity_ViewBinding(MettingInfoActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MettingInfoActivity_ViewBinding(final MettingInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type, and the error message
    // names the field.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // tv_account is both a bound field and a click target, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    view7f03003c = view;
    // The debouncing listener ignores a click that arrives before the main thread re-enables it,
    // so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMetting = Utils.findRequiredViewAsType(source, R.id.tv_metting, "field 'tvMetting'", TextView.class);
    // The four layout views have no field in the activity; they are kept here only so unbind can
    // clear their listeners.
    view = Utils.findRequiredView(source, R.id.layout_remind, "method 'onViewClicked'");
    view7f0300af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_poeple, "method 'onViewClicked'");
    view7f0300b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_email, "method 'onViewClicked'");
    view7f0300b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_recode, "method 'onViewClicked'");
    view7f0300b5 = view;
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
    MettingInfoActivity target = this.target;
    // target also serves as the bound flag: null means unbind has already run, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTime = null;
    target.tvRoom = null;
    target.tvCount = null;
    target.tvDescription = null;
    target.tvName = null;
    target.collapsingToolbarLayout = null;
    target.ivIcon = null;
    target.tvAccount = null;
    target.tvMetting = null;

    // Each listener is cleared before its reference is dropped, so the view no longer calls back
    // into the activity.
    view7f03003c.setOnClickListener(null);
    view7f03003c = null;
    view7f0300af.setOnClickListener(null);
    view7f0300af = null;
    view7f0300b3.setOnClickListener(null);
    view7f0300b3 = null;
    view7f0300b4.setOnClickListener(null);
    view7f0300b4 = null;
    view7f0300b5.setOnClickListener(null);
    view7f0300b5 = null;
  }
}
