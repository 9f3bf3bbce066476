/*
 * Wires eighteen views of PostActivity's booking form to its fields by id and clears them again on
 * unbind. Binding must run after the activity's layout is set, since every lookup is made against
 * the view tree; the one-argument constructor searches the whole window.
 */
package com.sollerio.bookroom.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import de.ehsun.coloredtimebar.TimelinePickerView;
import de.ehsun.coloredtimebar.TimelineView;

import org.angmarch.views.NiceSpinner;

/**
 * Binds the booking form's views into PostActivity's fields; it binds no clicks.
 */
public class PostActivity_ViewBinding implements Unbinder {
  private PostActivity target;

  @UiThread
  public PostActivity_ViewBinding(PostActivity target) {
    // Uses the decor view as the root, so ids are resolved anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostActivity_ViewBinding(PostActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout and
    // these field types must change together.
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", AutoCompleteTextView.class);
    target.edNumber = Utils.findRequiredViewAsType(source, R.id.ed_number, "field 'edNumber'", EditText.class);
    // edDate and edTime are bound as TextView, not EditText, so only TextView methods are
    // available on them.
    target.edDate = Utils.findRequiredViewAsType(source, R.id.ed_date, "field 'edDate'", TextView.class);
    target.edTime = Utils.findRequiredViewAsType(source, R.id.ed_time, "field 'edTime'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.niceSpinner = Utils.findRequiredViewAsType(source, R.id.nice_spinner, "field 'niceSpinner'", NiceSpinner.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", RelativeLayout.class);
    // timelinePicker and timeline are the two coloured time-bar views; both must exist in the
    // layout even if one is hidden.
    target.timelinePicker = Utils.findRequiredViewAsType(source, R.id.timelinePicker, "field 'timelinePicker'", TimelinePickerView.class);
    target.edDescription = Utils.findRequiredViewAsType(source, R.id.ed_description, "field 'edDescription'", AutoCompleteTextView.class);
    target.timeline = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeline'", TimelineView.class);
    target.lyTitle = Utils.findRequiredViewAsType(source, R.id.ly_title, "field 'lyTitle'", RelativeLayout.class);
    // refresh is a TwinklingRefreshLayout; any field added here also needs a matching null in
    // unbind.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", TwinklingRefreshLayout.class);
    target.tvSelectRoom = Utils.findRequiredViewAsType(source, R.id.tv_select_room, "field 'tvSelectRoom'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    // Nulling every bound field stops the activity from holding the view tree after unbinding; the
    // order matches the binding list.
    target.edName = null;
    target.edNumber = null;
    target.edDate = null;
    target.edTime = null;
    target.button = null;
    target.niceSpinner = null;
    target.containerLayout = null;
    target.timelinePicker = null;
    target.edDescription = null;
    target.timeline = null;
    target.lyTitle = null;
    target.refresh = null;
    target.tvSelectRoom = null;
    target.tvName = null;
    target.tvNumber = null;
    target.tvDate = null;
    target.tvEndTime = null;
    target.tvDescription = null;
  }
}
