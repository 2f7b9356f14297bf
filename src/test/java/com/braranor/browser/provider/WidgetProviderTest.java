package com.braranor.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.braranor.homeview.activity.SearchDialogActivity;
import com.liaoduo.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: its text opens the search dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    @Test
    public void tappingTheWidgetOpensTheSearchDialog() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget instance and inflates its layout through the provider's update.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.custom_notification_widget);
        View widget = widgets.getViewFor(id);
        // The click fires the pending intent set on the widget's text.
        widget.findViewById(R.id.TextView01).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchDialogActivity.class.getName(), next.getComponent().getClassName());
        // A start from outside an activity needs FLAG_ACTIVITY_NEW_TASK; only that bit is checked,
        // other flags may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
