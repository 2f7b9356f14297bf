package com.braranor.sumebrowser.ui.findinpage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.apis.FindListener;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * Find-in-page bar (layout ui_find_toolbar, inflated from activity_browser's find_toolbar_stub):
 * the query searches the current tab as it is typed, the arrows step through the matches, and the
 * close button clears them and hides the bar. The status shows "match/matches".
 */
public class FindToolbar extends LinearLayout implements FindListener, TextWatcher, View.OnClickListener {

    private EditText findQuery;
    private TextView findStatus;
    private View prevButton;
    private View nextButton;
    private View closeButton;

    /**
     * Null until setTabModelSelector is called; show then attaches no tab.
     */
    private TabModelSelector tabModelSelector;
    private FindInPageObserver observer;
    /** The tab being searched while the bar is up, or null. */
    private Tab findTab;

    public FindToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findQuery = (EditText) findViewById(R.id.find_query);
        findStatus = (TextView) findViewById(R.id.find_status);
        prevButton = findViewById(R.id.find_prev_button);
        nextButton = findViewById(R.id.find_next_button);
        closeButton = findViewById(R.id.close_find_button);
        findQuery.addTextChangedListener(this);
        // The keyboard's action key steps to the next match, like the next arrow. Returning true
        // consumes the action.
        findQuery.setOnEditorActionListener((v, actionId, event) -> {
            onClick(nextButton);
            return true;
        });
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setTabModelSelector(TabModelSelector tabModelSelector) {
        this.tabModelSelector = tabModelSelector;
    }

    public void setActionModeCallbackForTextEdit(ActionMode.Callback callback) {
        findQuery.setCustomSelectionActionModeCallback(callback);
    }

    public void setObserver(FindInPageObserver observer) {
        this.observer = observer;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the bar for the current tab with the keyboard up; a query left from before is searched
     * again in that tab.
     */
    public void show() {
        Tab tab = tabModelSelector != null ? tabModelSelector.getCurrentTab() : null;
        // A different tab stops the old search first, so its highlights are cleared and its
        // results stop reaching this bar.
        if (tab != findTab) {
            stopFinding();
            findTab = tab;
            if (findTab != null) {
                // Results come back through onFindResultReceived and onFindAllResult.
                findTab.setFindListener(this);
            }
        }
        setVisibility(VISIBLE);
        findQuery.requestFocus();
        inputMethodManager().showSoftInput(findQuery, InputMethodManager.SHOW_IMPLICIT);
        // Searches the kept query again in the attached tab; an empty query only clears.
        afterTextChanged(findQuery.getText());
        if (observer != null) {
            observer.onFindShown();
        }
    }

    private void hide() {
        stopFinding();
        // Cleared after stopFinding, so the afterTextChanged it triggers finds no tab and searches
        // nothing.
        findQuery.setText("");
        inputMethodManager().hideSoftInputFromWindow(findQuery.getWindowToken(), 0);
        setVisibility(GONE);
        if (observer != null) {
            observer.onFindHidden();
        }
    }

    private void stopFinding() {
        // With no tab attached, only the status text is cleared.
        if (findTab != null) {
            findTab.clearMatches();
            findTab.setFindListener(null);
            findTab = null;
        }
        findStatus.setText("");
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            hide();
        } else if (findTab != null && findQuery.length() > 0) {
            findTab.findNext(v == nextButton);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing while no tab is attached does not search.
        if (findTab == null) {
            return;
        }
        if (s.length() == 0) {
            findTab.clearMatches();
            findStatus.setText("");
        } else {
            findTab.findAll(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // activeMatchOrdinal counts from 0, so it is shown plus one: ordinal 2 of 5 shows "3/5".
        findStatus.setText(numberOfMatches == 0 ? "0/0" : (activeMatchOrdinal + 1) + "/" + numberOfMatches);
    }

    @Override
    public void onFindAllResult(int numberOfMatches) {
        // A new search is shown with its first match active, so 4 matches show "1/4".
        findStatus.setText(numberOfMatches == 0 ? "0/0" : "1/" + numberOfMatches);
    }
}
