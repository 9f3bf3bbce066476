/* Stand-in for FloatingSearchView (the app used a modified copy of that library, which the registry
 * does not serve): a search bar (text field and progress spinner) with a suggestion list under it
 * that shows while the bar has focus. */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.Collections;
import java.util.List;

/**
 * Builds a search bar in code: a text field and a spinner above a suggestion list. Typed text
 * reaches the query listener as the old and new query, except text set through setSearchBarTitle.
 * The search key and suggestion taps reach the search listener. When the field gains or loses
 * focus, the list and soft keyboard are shown or hidden, and then the focus listener is told.
 * Focus leaves the field by moving to the outer frame, through setSearchFocused(false) or a tap
 * outside the bar while it is focused.
 */
public class FloatingSearchView extends FrameLayout {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    /* The menu, home and clear listeners are kept for the callers: this bar has no such buttons. */
    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }

    public interface OnClearSearchActionListener {
        void onClearSearchClicked();
    }

    private final EditText input;
    private final ProgressBar progress;
    private final RecyclerView list;
    private final SearchSuggestionsAdapter adapter;
    private String oldQuery = "";
    private boolean focused, skipQuery;
    private OnQueryChangeListener queryListener;
    private OnSearchListener searchListener;
    private OnFocusChangeListener focusListener;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        // Focus goes here when the bar lets it go, so the text field does not take it back.
        setFocusableInTouchMode(true);

        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("搜尋");
        input.setBackground(null);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(8 * dp, 0, 8 * dp, 0);
        bar.setBackground(card(2 * dp));
        bar.setElevation(4 * dp);
        bar.addView(input, new LinearLayout.LayoutParams(0, 48 * dp, 1));
        bar.addView(progress);

        adapter = new SearchSuggestionsAdapter(item -> {
            if (searchListener != null) {
                searchListener.onSuggestionClicked(item);
            }
        });
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.setBackground(card(2 * dp));
        list.setVisibility(GONE);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        column.setClipToPadding(false);
        column.addView(bar);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.topMargin = 4 * dp;
        column.addView(list, listParams);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                if (!skipQuery && !query.equals(oldQuery) && queryListener != null) {
                    queryListener.onSearchTextChanged(oldQuery, query);
                }
                oldQuery = query;
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter comes as a down and an up event: act once.
            if (searchListener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                searchListener.onSearchAction(input.getText().toString());
            }
            return true;
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus == focused) {
                return;
            }
            focused = hasFocus;
            list.setVisibility(hasFocus ? VISIBLE : GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                imm.showSoftInput(input, 0);
            } else {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            if (focusListener != null) {
                if (hasFocus) {
                    focusListener.onFocus();
                } else {
                    focusListener.onFocusCleared();
                }
            }
        });
    }

    private static GradientDrawable card(int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** While the bar has focus, a tap beside the bar and the list clears the focus. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!focused) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSearchFocused(false);
        }
        return true;
    }

    /** Returns false when the bar already is in that state. */
    public boolean setSearchFocused(boolean focus) {
        if (focus == focused) {
            return false;
        }
        if (focus) {
            input.requestFocus();
        } else {
            requestFocus();
        }
        return true;
    }

    /** Sets the bar text without a query change. */
    public void setSearchBarTitle(CharSequence title) {
        skipQuery = true;
        input.setText(title);
        skipQuery = false;
    }

    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        adapter.swapData(suggestions);
    }

    public void clearSuggestions() {
        adapter.swapData(Collections.<SearchSuggestion>emptyList());
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(GONE);

    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    /** An overload of View's setter: the bar's own focus callbacks. */
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    /**
     * The listener is dropped, so no menu-item callback ever comes. The library's bar calls it for
     * taps on its menu items.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    }

    public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
    }

    public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
    }

    public void setOnBindSuggestionCallback(SearchSuggestionsAdapter.OnBindSuggestionCallback callback) {
        adapter.setOnBindSuggestionCallback(callback);
    }
}
