/*
 * Binds AllListFragment's four view fields from the inflated layout and sets them back to null on
 * unbind. ButterKnife.bind in the fragment creates this class and returns it as the fragment's
 * Unbinder.
 */
package com.sollerio.bookroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

public class AllListFragment_ViewBinding implements Unbinder {
  private AllListFragment target;

  @UiThread
  public AllListFragment_ViewBinding(AllListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout or its view has a
    // different type.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllListFragment target = this.target;
    // A second unbind() throws instead of passing silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.mCalendarView = null;
    target.mCalendarLayout = null;
    target.mRecyclerView = null;
  }
}
