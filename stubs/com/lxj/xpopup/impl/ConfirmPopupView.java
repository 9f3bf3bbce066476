/* Stand-in for the XPopup library's ConfirmPopupView (not served by the registry): title, content,
 * a confirm button and, unless hidden, a cancel button; either button closes the popup. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    public ConfirmPopupView(Context context, String title, String content, String cancelBtnText,
                            String confirmBtnText, OnConfirmListener confirm, OnCancelListener cancel,
                            boolean isHideCancel) {
        super(context);
        builder.setTitle(title).setMessage(content).setPositiveButton(confirmBtnText, (d, which) -> {
            if (confirm != null) {
                confirm.onConfirm();
            }
        });
        if (!isHideCancel) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelBtnText) ? "取消" : cancelBtnText, (d, which) -> {
                if (cancel != null) {
                    cancel.onCancel();
                }
            });
        }
    }
}
