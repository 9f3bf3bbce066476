/* Stand-in for the org.angmarch.views NiceSpinner (not served by the registry): a text view showing the selected
 * entry; a tap opens the list in a dialog and a choice shows it and tells the listener. */
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private List<Object> items = new ArrayList<>();
    private AdapterView.OnItemSelectedListener listener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public <T> void attachDataSource(List<T> list) {
        items = new ArrayList<>(list);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        setText(position < items.size() ? String.valueOf(items.get(position)) : "");
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        listener = onItemSelectedListener;
    }

    private void showList() {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(list).show();
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            dialog.dismiss();
            if (listener != null) listener.onItemSelected(parent, view, position, id);
        });
    }
}
