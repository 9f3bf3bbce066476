/* Stand-in for the XPopup library's BasePopupView (not served by the registry): a popup held in an
 * appcompat AlertDialog that the subclass fills through the builder. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class BasePopupView {
    /** Set by XPopup.Builder before show(). */
    public boolean dismissOnBackPressed = true, dismissOnTouchOutside = true;
    protected final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public BasePopupView(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
            dialog.setCancelable(dismissOnBackPressed);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
