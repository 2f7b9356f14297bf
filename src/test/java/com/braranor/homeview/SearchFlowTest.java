package com.braranor.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.ESearchHistory;
import com.braranor.homeview.activity.NovelSelectActivity;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.homeview.view.SearchBoxView;
import com.braranor.sumebrowser.core.EngineTestSupport;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    private Activity host;

    @Before
    public void setUp() {
        host = EngineTestSupport.start();
        ConfigCenterManager.getInstance().init(host);
    }

    @After
    public void tearDown() {
        ConfigCenterManager.getInstance().release();
        EngineTestSupport.reset();
    }

    /** Starts the dialog and waits until its engine and history are loaded and its views built. */
    private SearchDialogActivity openDialog() {
        Intent intent = new Intent(host, SearchDialogActivity.class).putExtra("incognito", false);
        SearchDialogActivity dialog = Robolectric.buildActivity(SearchDialogActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && PreferenceHelper.getString(host, "engine_url", (String) null) == null; i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the pool thread
        }
        LockSupport.parkNanos(50_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void tappingTheSearchBoxOpensTheSearchDialog() {
        SearchBoxView box = new SearchBoxView(host);
        box.createView().findViewById(R.id.home_search_input_id).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchDialogActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("incognito", true));
        box.cancel();
    }

    @Test
    public void submittedQueryOpensTheDefaultEngineUrlAndIsRemembered() {
        SearchDialogActivity dialog = openDialog();
        EditText field = dialog.findViewById(R.id.et_search);
        field.setText("kittens");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent open = shadowOf(dialog).getNextStartedActivity();
        assertEquals("https://www.baidu.com/s?wd=kittens&ie=UTF-8", open.getDataString());
        assertTrue(dialog.isFinishing());
        assertEquals("kittens", ConfigCenterManager.getInstance().getHostConfigHandler().getSearchHistories().get(0).getTitle());
    }

    @Test
    public void confirmingClearAllEmptiesTheSearchHistory() throws Exception {
        ConfigCenterManager.getInstance().getHostConfigHandler().saveSearchHistory(new ESearchHistory(null, "old", "", 0));
        openDialog();
        EventBus.getInstance().post(new BusEventData(0x10));
        // ButterKnife's click debouncer re-enables itself through a post on a view that a test
        // never attaches, so an earlier click would leave it shut.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(ConfigCenterManager.getInstance().getHostConfigHandler().getSearchHistories().isEmpty());
    }

    @Test
    public void appSchemeUrlsReachTheirScreens() {
        UrlDispatcher.openUrl("ume://novel", host);
        assertEquals(NovelSelectActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        UrlDispatcher.openUrl("ume://bookmark", host);
        assertEquals("com.liaoduo.news.intent.BookMarkActivity", shadowOf(host).getNextStartedActivity().getAction());
    }
}
