package com.braranor.sumebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHandler;
import com.braranor.sumebrowser.ui.multiwindow.TabStackOverviewPanel;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabSwitcherTest {

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void showsTabsAsCardsAndSelectsClosesAndOpensTabs() {
        Activity activity = EngineTestSupport.start();
        Tab first = EngineTestSupport.open("https://a.example/", false);
        Tab second = EngineTestSupport.open("https://b.example/", false);
        // false selects the normal model, which holds the tabs opened with false above.
        TabModel model = WebEngine.getInstance().getTabModel().getModel(false);
        // activity_browser can't be inflated, so the panel gets a bare container of its own.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        TabStackOverviewPanel panel = new TabStackOverviewPanel(activity, root,
                WebEngine.getInstance().getTabModel(), new AppMenuHandler());

        // Same 480 by 800 size that show lays the root out at.
        panel.show(480, 800);
        ViewGroup deck = show(root);
        assertTrue(panel.isVisible());
        // One card per tab, in tab order. The second tab is current because it was opened last.
        assertEquals(2, deck.getChildCount());
        assertEquals(first.getTitle(), title(deck.getChildAt(0)));
        assertEquals(second.getTitle(), title(deck.getChildAt(1)));
        assertEquals(1, model.getIndex());
        for (int i = 0; i < deck.getChildCount(); i++) {
            // Every title, the switcher container and the new-tab control must be left uncovered
            // by other views.
            EngineTestSupport.assertUncovered(deck.getChildAt(i).findViewById(R.id.title_view), root);
        }
        EngineTestSupport.assertUncovered(root.findViewById(R.id.overview_tab_switcher_container), root);
        EngineTestSupport.assertUncovered(root.findViewById(R.id.new_tab_layout), root);

        // Tapping the first card's picture makes its tab current and closes the switcher.
        deck.getChildAt(0).findViewById(R.id.thumb_view).performClick();
        assertEquals(0, model.getIndex());
        assertFalse(panel.isVisible());
        // Lets the 300 ms jump animation end; show is ignored while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        panel.show(480, 800);
        deck = show(root);
        // Closing the second card must update the open deck in place, with no reopening.
        deck.getChildAt(1).findViewById(R.id.close_view).performClick();
        assertEquals(1, model.getCount());
        assertEquals(first, model.getTab(0));
        assertEquals(1, deck.getChildCount());

        // The new-tab control adds a tab to the same model and closes the switcher.
        root.findViewById(R.id.new_tab_layout).performClick();
        assertEquals(2, model.getCount());
        assertFalse(panel.isVisible());
    }

    /** Lays the switcher out at a fixed size and returns the regular deck. */
    private static ViewGroup show(FrameLayout root) {
        // Laid out by hand at a fixed size so card positions do not depend on the emulated screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Lets posted work finish so the deck holds its cards before it is read.
        EngineTestSupport.idle();
        return root.findViewById(R.id.regular_tabs_stack_view);
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.title_view)).getText().toString();
    }
}
