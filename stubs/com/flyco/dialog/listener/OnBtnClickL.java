/* Stand-in for the FlycoDialog library's OnBtnClickL (not served by the registry). */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
