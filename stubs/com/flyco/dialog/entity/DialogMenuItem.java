/* Stand-in for the FlycoDialog library's DialogMenuItem (not served by the registry): a row of
 * NormalListDialog. */
package com.flyco.dialog.entity;

public class DialogMenuItem {
    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
