/* Stand-in for the XPopup library's entry point (not served by the registry): a builder for the
 * centre list and confirm popups. */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean backDismiss = true, outsideDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            backDismiss = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            outsideDismiss = dismiss;
            return this;
        }

        public CenterListPopupView asCenterList(String title, String[] data, int[] iconIds,
                                                int checkedPosition, OnSelectListener listener) {
            return apply(new CenterListPopupView(context, title, data, iconIds, checkedPosition, listener));
        }

        /** An empty cancel text shows "取消". */
        public ConfirmPopupView asConfirm(String title, String content, String cancelBtnText,
                                          String confirmBtnText, OnConfirmListener confirm,
                                          OnCancelListener cancel, boolean isHideCancel) {
            return apply(new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirm, cancel, isHideCancel));
        }

        private <P extends BasePopupView> P apply(P popup) {
            popup.dismissOnBackPressed = backDismiss;
            popup.dismissOnTouchOutside = outsideDismiss;
            return popup;
        }
    }
}
