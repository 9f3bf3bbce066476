/*
 * Connects MettingInfoMemberActivity's recyclerView field to the R.id.recyclerView view and
 * releases it on unbind.
 */
package com.sollerio.bookroom.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;

/**
 * Binds only the members list, which unbind clears again.
 */
public class MettingInfoMemberActivity_ViewBinding implements Unbinder {
  private MettingInfoMemberActivity target;

  @UiThread
  public MettingInfoMemberActivity_ViewBinding(MettingInfoMemberActivity target) {
    // Without a given root, views are looked up in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MettingInfoMemberActivity_ViewBinding(MettingInfoMemberActivity target, View source) {
    this.target = target;

    // Throws if the layout has no such view or if it is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MettingInfoMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the exception above.
    this.target = null;

    target.recyclerView = null;
  }
}
