/* Stand-in for the FlycoDialog library's NormalListDialog (not served by the registry): a title over
 * a ListView of DialogMenuItem rows (icon and text), drawn in code. */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

/**
 * Everything is built once in onCreateView and setUiBeforShow is empty in this stub, so title or
 * items changed after the dialog is first created do not show. The library's NormalListDialog
 * applies them in setUiBeforShow each time the dialog is shown.
 */
public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final ArrayList<DialogMenuItem> items;
    private String title = "";
    private OnOperItemClickL listener;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        this.items = items;
    }

    public NormalListDialog title(String title) {
        this.title = title;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        TextView titleView = row(new TextView(mContext));
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);
        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<DialogMenuItem>(mContext, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView != null ? (TextView) convertView : row(new TextView(mContext));
                DialogMenuItem item = getItem(position);
                tv.setText(item.operName);
                tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
                return tv;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(list);
        return root;
    }

    private TextView row(TextView tv) {
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(15);
        tv.setTextColor(Color.DKGRAY);
        tv.setCompoundDrawablePadding(dp2px(12));
        tv.setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12));
        return tv;
    }

    @Override
    public void setUiBeforShow() {
    }
}
