/* Stand-in for the FlycoDialog library's NormalDialog (not served by the registry): title, content
 * and a row of buttons, drawn in code. */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    private String title = "", content = "";
    private int style, btnNum = 2;
    private String[] btnTexts = {};
    private OnBtnClickL[] listeners = {};

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /** Style 1 centres the title and the content. */
    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    /**
     * Any count is taken, and 0 gives none; FlycoDialog's NormalDialog accepts only 1 to 3 and
     * throws otherwise.
     */
    public NormalDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    /** One listener per button, left to right; a button without one dismisses the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public View onCreateView() {
        widthScale(0.88f);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        int gravity = style == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        root.addView(text(title, 18, Color.BLACK, gravity));
        root.addView(text(content, 15, Color.DKGRAY, gravity));
        LinearLayout buttons = new LinearLayout(mContext);
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            Button button = new Button(mContext, null, android.R.attr.buttonBarButtonStyle);
            // Missing texts leave a button blank, where FlycoDialog falls back to default button
            // texts.
            button.setText(i < btnTexts.length ? btnTexts[i] : "");
            button.setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        return root;
    }

    private TextView text(String s, int sp, int color, int gravity) {
        TextView tv = new TextView(mContext);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(gravity);
        tv.setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(6));
        return tv;
    }

    /**
     * Empty here, as onCreateView already builds the views from the fields; FlycoDialog applies
     * them in this method.
     */
    @Override
    public void setUiBeforShow() {
    }
}
