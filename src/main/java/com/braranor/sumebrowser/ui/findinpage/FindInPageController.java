/*
 * Owns a lazily inflated find toolbar for the activity and relays its show and hide events to any
 * number of registered observers. The toolbar exists only after inflateAndShow has run, so before
 * then isShowing reports false and show and setVisible are ignored. On first inflation the
 * controller gives the toolbar its tab model selector and its text-edit action mode callback, and
 * installs one forwarding observer that loops over the shared observer list.
 */
package com.braranor.sumebrowser.ui.findinpage;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewStub;

import com.braranor.commontools.base.ObserverList;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * Controller class for find in page.
 */
public class FindInPageController {

    private final ObserverList<FindInPageObserver> observers;
    private final ActionMode.Callback actionModeCallback;
    private final TabModelSelector tabModelSelector;
    private final Activity activity;
    private FindToolbar toolbar;

    public FindInPageController(Activity activity, TabModelSelector tabModelSelector,
                                ActionMode.Callback actionModeCallback) {
        this.activity = activity;
        this.tabModelSelector = tabModelSelector;
        this.actionModeCallback = actionModeCallback;

        observers = new ObserverList<FindInPageObserver>();
    }

    public boolean isShowing() {
        // The null check comes first because only inflateAndShow creates the toolbar; until then
        // the find bar counts as not showing.
        return toolbar != null && toolbar.getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisible(true);
    }

    public void setVisible(boolean isVisible) {
        if (toolbar != null) toolbar.setVisible(isVisible);
    }

    public void inflateAndShow() {
        if (toolbar == null) {
            // A ViewStub replaces itself when inflated and cannot be found again afterwards, so
            // the null check on toolbar is what keeps this from running a second time.
            ViewStub stub = (ViewStub) activity.findViewById(R.id.find_toolbar_stub);

            toolbar = (FindToolbar) stub.inflate();
            toolbar.setTabModelSelector(tabModelSelector);
            toolbar.setActionModeCallbackForTextEdit(actionModeCallback);
            // Only this one observer is set on the toolbar, and it walks the list on each event,
            // so observers added or removed later are still honored.
            toolbar.setObserver(new FindInPageObserver() {
                @Override
                public void onFindShown() {
                    for (FindInPageObserver observer : observers) {
                        observer.onFindShown();
                    }
                }

                @Override
                public void onFindHidden() {
                    for (FindInPageObserver observer : observers) {
                        observer.onFindHidden();
                    }
                }
            });
        }
        // Runs on every call, so repeat calls only show the toolbar that already exists.
        toolbar.show();
    }

    /**
     * Add an observer to find in page events.
     */
    public void addObserver(FindInPageObserver observer) {
        observers.addObserver(observer);
    }

    /**
     * Remove an observer for find in page events.
     */
    public void removeObserver(FindInPageObserver observer) {
        observers.removeObserver(observer);
    }
}
