/* Stand-in for the XPopup library's OnCancelListener (not served by the registry). */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
