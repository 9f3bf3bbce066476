/*
 * Fills the fragment's recyclerView field from source when it is constructed, and unbind sets the
 * field back to null. findRequiredViewAsType throws when source lacks R.id.recyclerView or it is
 * not a RecyclerView.
 */
package com.sollerio.bookroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;

/**
 * Binds only the recycler view, which unbind clears again.
 */
public class RemindFragment_ViewBinding implements Unbinder {
  private RemindFragment target;

  @UiThread
  public RemindFragment_ViewBinding(RemindFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindFragment target = this.target;
    // A second unbind throws instead of clearing again, because the first call dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
