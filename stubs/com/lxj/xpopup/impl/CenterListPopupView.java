/* Stand-in for the XPopup library's CenterListPopupView (not served by the registry): a titled
 * single-choice list; a choice reports position and text and closes the popup. */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends BasePopupView {

    /** iconIds are not drawn (the app passes null); checkedPosition -1 marks no row. */
    public CenterListPopupView(Context context, String title, String[] data, int[] iconIds,
                               int checkedPosition, OnSelectListener listener) {
        super(context);
        builder.setTitle(title).setSingleChoiceItems(data, checkedPosition, (d, which) -> {
            if (listener != null) {
                listener.onSelect(which, data[which]);
            }
            d.dismiss();
        });
    }
}
