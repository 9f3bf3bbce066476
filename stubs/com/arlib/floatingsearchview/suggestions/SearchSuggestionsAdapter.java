/* Stand-in for FloatingSearchView's SearchSuggestionsAdapter (the app used a modified copy of that
 * library, which the registry does not serve): rows of icon, body text and a check box; toggling the
 * box posts a SearchSelectEvent on EventBus. */
package com.arlib.floatingsearchview.suggestions;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.SearchSelectEvent;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the suggestion rows for FloatingSearchView; swapData replaces them and forgets all
 * toggles. Each bind shows the item's body and its check state, taking a toggle made since the
 * last swap over getIsClick. It sends row taps to the Listener, then lets the bind callback change
 * the row.
 */
public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.Holder> {

    public interface OnBindSuggestionCallback {
        void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView,
                              SearchSuggestion item, int itemPosition);
    }

    /** Row taps, for FloatingSearchView. */
    public interface Listener {
        void onItemSelected(SearchSuggestion item);
    }

    private final List<SearchSuggestion> items = new ArrayList<>();
    // Check states toggled since the last swap, so a rebound row keeps what the user set.
    private final Map<SearchSuggestion, Boolean> toggled = new IdentityHashMap<>();
    private final Listener listener;
    private OnBindSuggestionCallback callback;

    public SearchSuggestionsAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setOnBindSuggestionCallback(OnBindSuggestionCallback callback) {
        this.callback = callback;
    }

    public void swapData(List<? extends SearchSuggestion> data) {
        items.clear();
        items.addAll(data);
        toggled.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SearchSuggestion item = items.get(position);
        holder.text.setText(item.getBody());
        Boolean checked = toggled.get(item);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checked != null ? checked : item.getIsClick());
        holder.check.setOnCheckedChangeListener((button, isChecked) -> {
            toggled.put(item, isChecked);
            EventBus.getDefault().post(new SearchSelectEvent(item.getBody(), isChecked));
        });
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(item));
        holder.icon.setImageDrawable(null);
        if (callback != null) {
            callback.onBindSuggestion(holder.itemView, holder.icon, holder.text, item, position);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;
        final CheckBox check;

        Holder(LinearLayout row) {
            super(row);
            icon = new ImageView(row.getContext());
            text = new TextView(row.getContext());
            text.setTextSize(16);
            check = new CheckBox(row.getContext());
            row.addView(icon);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(check);
        }
    }
}
