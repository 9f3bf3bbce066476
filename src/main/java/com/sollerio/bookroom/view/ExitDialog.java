/*
 * Shows a confirm dialog whose single button closes both the dialog and the activity that opened
 * it.
 */
package com.sollerio.bookroom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import butterknife.ButterKnife;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.R;

public class ExitDialog extends BaseDialog<ExitDialog> {

    StateButton exit;
    Context context;

    public ExitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // Takes 85% of the screen width with a white, 5dp-rounded background, the same shell as
        // the other dialogs.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_exit, null);
        exit = inflate.findViewById(R.id.exit);
        ButterKnife.bind(this, inflate);
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        return inflate;

    }

    @Override
    public void setUiBeforShow() {
        // The context must be a MettingInfoActivity, otherwise the cast throws ClassCastException.
        // The dialog is dismissed before the activity finishes.
        exit.setOnClickListener(v -> {
            dismiss();
            ((MettingInfoActivity) context).finish();

        });
    }
}
