/*
 * Connects each MainActivity view field to its view, looked up by id under a source view, which is
 * the window's decor view by default. It also sends clicks on the filter icon and the account
 * button to onViewClicked. unbind clears those fields and click listeners, and a second call
 * throws.
 */
package com.sollerio.bookroom.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollerio.bookroom.R;
import com.sollerio.bookroom.view.StateButton;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can remove the click listeners set on these views.
   */
  private View icFilterView;
  private View tvAccountView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.bnve = Utils.findRequiredViewAsType(source, R.id.bnve, "field 'bnve'", BottomNavigationViewEx.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.fabNewPost = Utils.findRequiredViewAsType(source, R.id.fab_new_post, "field 'fabNewPost'", FloatingActionButton.class);
    // Each required lookup throws if the id is missing or the view has the wrong type; the string
    // names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.ic_filter, "field 'icFilter' and method 'onViewClicked'");
    target.icFilter = Utils.castView(view, R.id.ic_filter, "field 'icFilter'", ImageView.class);
    icFilterView = view;
    // The filter icon and the account button share onViewClicked, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", StateButton.class);
    tvAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutWelcome = Utils.findRequiredViewAsType(source, R.id.layout_welcome, "field 'layoutWelcome'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first means a second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bnve = null;
    target.vp = null;
    target.fabNewPost = null;
    target.icFilter = null;
    target.tvTitle = null;
    target.tvAccount = null;
    target.layoutWelcome = null;
    target.topLayout = null;

    // Removes the listeners so that the views no longer refer back to the activity.
    icFilterView.setOnClickListener(null);
    icFilterView = null;
    tvAccountView.setOnClickListener(null);
    tvAccountView = null;
  }
}
