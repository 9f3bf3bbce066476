/*
 * Connects the activity's views by id: it finds the finish button and the select-all StateButton,
 * failing if either is missing, and routes select-all clicks to onViewClicked. unbind clears those
 * fields and the click listener, and throws if it is called a second time.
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

public class MettingInfoChangeUsersActivity_ViewBinding implements Unbinder {
    private MettingInfoChangeUsersActivity target;

    private View tvSelectAllView;

    @UiThread
    public MettingInfoChangeUsersActivity_ViewBinding(MettingInfoChangeUsersActivity activity) {
        // Searches the window's decor view, so the views must already be in the content.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MettingInfoChangeUsersActivity_ViewBinding(final MettingInfoChangeUsersActivity target, View source) {
        this.target = target;

        View view;
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", StateButton.class);
        tvSelectAllView = view;
        // A debounced listener, so rapid repeat clicks are ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MettingInfoChangeUsersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.button = null;
        target.tvSelectAll = null;

        tvSelectAllView.setOnClickListener(null);
        tvSelectAllView = null;
    }
}
