package com.braranor.sumebrowser.ui.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.utils.exitdialog.ExitDialogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The share board the main screen's menu opens on a page: a platform entry shares the page link
 * through the Umeng stand-in, "more" hands the page to the system chooser itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class, shadows = BottomBarTest.TitledWebView.class)
public class ShareBoardTest {
    private static final String URL = "https://example.com/";
    /**
     * A field so that tearDown can destroy the activity built inside the test.
     */
    private ActivityController<BrowserActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EngineTestSupport.reset();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the menu, taps share and then the board's entry at the position. */
    private Intent share(BrowserActivity activity, int entry) {
        click(activity.findViewById(R.id.bottombar).findViewById(R.id.nav_third));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        // The loop does not stop at the share item; the menu holds one item of each type.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuPopManager.MenuItem2) adapter.getItem(i)).actionType == MenuPopManager.ITEM_TYPE_SHARE) {
                click(adapter.getView(i, null, grid));
            }
        }
        // After the share tap, the latest dialog is the board.
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Entries are picked by list position, so the positions below follow the board's order.
        shadowOf(board).performItemClick(entry);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Both kinds of entry end in a system chooser, and the send it wraps is what gets
        // returned.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void boardEntriesSendThePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same process-wide resets as in BottomBarTest, done before the activity is built.
        ReflectionHelpers.setStaticField(ExitDialogUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setClass(app, BrowserActivity.class));
        BrowserActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // WeChat (second entry) shares the page link with its title through the stand-in.
        Intent sent = share(activity, 1);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
        assertEquals("Example", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The toast confirms the share.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // "More" (last entry) builds the plain-text send itself.
        sent = share(activity, 6);
        assertEquals("Example" + URL + " : ", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
