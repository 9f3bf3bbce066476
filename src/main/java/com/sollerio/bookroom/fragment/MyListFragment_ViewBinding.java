/*
 * Binds MyListFragment's GroupRecyclerView from the layout and sets it back to null on unbind.
 * ButterKnife.bind creates this class and returns it as the fragment's unbinder.
 */
package com.sollerio.bookroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;
import com.sollerio.bookroom.adapter.GroupAdapter.GroupRecyclerView;

public class MyListFragment_ViewBinding implements Unbinder {
  private MyListFragment target;

  @UiThread
  public MyListFragment_ViewBinding(MyListFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the recyclerView id is missing or its view is not a
    // GroupRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", GroupRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListFragment target = this.target;
    // A second unbind() throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
