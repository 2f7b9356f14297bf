package com.braranor.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.EHotWord;
import com.braranor.configcenter.dao.ESearchEngine;
import com.braranor.configcenter.dao.ESearchHistory;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.homeview.activity.NovelSelectActivity;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.homeview.view.SearchBoxView;
import com.braranor.sumebrowser.core.EngineTestSupport;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import suggestserver.SuggestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    private Activity host;
    private final List<ActivityController<SearchDialogActivity>> dialogs = new ArrayList<>();

    @Before
    public void setUp() {
        host = EngineTestSupport.start();
        ConfigCenterManager.getInstance().init(host);
    }

    @After
    public void tearDown() {
        // a destroyed dialog drops its typed text's delayed search, which would read the closed database
        for (ActivityController<SearchDialogActivity> dialog : dialogs) {
            dialog.destroy();
        }
        ConfigCenterManager.getInstance().release();
        EngineTestSupport.reset();
    }

    /** Starts the dialog and waits until its engine and history are loaded and its views built. */
    private SearchDialogActivity openDialog() {
        Intent intent = new Intent(host, SearchDialogActivity.class).putExtra("incognito", false);
        ActivityController<SearchDialogActivity> controller = Robolectric.buildActivity(SearchDialogActivity.class, intent);
        dialogs.add(controller);
        SearchDialogActivity dialog = controller.setup().get();
        for (int i = 0; i < 500 && PreferenceHelper.getString(host, "engine_url", (String) null) == null; i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the pool thread
        }
        LockSupport.parkNanos(50_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Stores config-center rows as the config sync does, through a session of its own. */
    private void store(Object... rows) {
        UmeBrowserDaoSession own = new UmeBrowserDaoMaster(new DaoAccessHelper(host, "common-conf-db").getWritableDatabase())
                .newSession(IdentityScopeType.None);
        for (Object row : rows) {
            own.insert(row);
        }
        own.getDatabase().close();
    }

    /** Idles the main looper until the condition holds, giving pool and timer threads real time. */
    private static void await(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** ButterKnife's click debouncer re-enables itself through a post a test may never run. */
    private static void click(View view) throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        view.performClick();
    }

    @Test
    public void searchBoxHintRotatesThroughHotWordsAndTheDescription() {
        store(new EHotWord(null, "first", "", 1, 0), new EHotWord(null, "second", "", 1, 0));
        SearchBoxView box = new SearchBoxView(host);
        TextView hint = box.createView().findViewById(R.id.home_search_input_text_id);
        assertEquals("first", hint.getText().toString());
        await(() -> "second".contentEquals(hint.getText()), 3000);
        assertEquals("second", hint.getText().toString());
        String description = host.getString(R.string.home_search_input_description);
        await(() -> description.contentEquals(hint.getText()), 6000);
        assertEquals(description, hint.getText().toString());
        box.cancel();
    }

    @Test
    public void typedTextShowsTheEnginesSuggestionsAndTappingOneSearchesIt() throws Exception {
        SuggestServer suggestions = new SuggestServer(new File(SuggestServer.DEFAULT_DATA_FILE));
        try {
            ESearchEngine engine = new ESearchEngine(null, "Stand-in", "https://search.example/?q={searchTerms}",
                    suggestions.start(0) + SuggestServer.SUGGEST_TEMPLATE, 0);
            store(engine);
            ConfigCenterManager.getInstance().getLogConfigHandler().saveSearchEngine(host, engine);
            SearchDialogActivity dialog = openDialog();
            ((EditText) dialog.findViewById(R.id.et_search)).setText("kit");
            RecyclerView list = dialog.findViewById(R.id.recyclerView);
            await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4, 5000);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            }
            assertEquals(Arrays.asList("kittens", "kitten pictures", "kitchen design", "kite surfing"), shown);
            list.getChildAt(0).performClick();
            assertEquals("https://search.example/?q=kittens", shadowOf(dialog).getNextStartedActivity().getDataString());
        } finally {
            suggestions.stop();
        }
    }

    @Test
    public void hotWordsAndSuggestedAppsOpenTheirPages() throws Exception {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            rows.add(new EHotWord(null, "hot" + i, "https://hot.example/" + i, 3, 0));
        }
        rows.add(new ESuggestApp(null, "App A", "first app", "", "https://apps.example/a", "a", 2, 1, 0, 0));
        rows.add(new ESuggestApp(null, "App B", "second app", "", "https://apps.example/b", "b", 2, 1, 0, 0));
        store(rows.toArray());
        SearchDialogActivity dialog = openDialog();
        int[] slots = {R.id.txt_search_recommend1, R.id.txt_search_recommend2, R.id.txt_search_recommend3,
                R.id.txt_search_recommend4, R.id.txt_search_recommend5, R.id.txt_search_recommend6};
        List<String> shown = new ArrayList<>();
        for (int slot : slots) {
            shown.add(((TextView) dialog.findViewById(slot)).getText().toString());
        }
        assertEquals(6, new java.util.HashSet<>(shown).size());
        // the refresh button brings in the seventh word first
        click(dialog.findViewById(R.id.refresh_hot));
        TextView first = dialog.findViewById(R.id.txt_search_recommend1);
        assertFalse(shown.contains(first.getText().toString()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rel_recommend_app).getVisibility());
        assertEquals("App A", ((TextView) dialog.findViewById(R.id.tv_search_app_name1)).getText().toString());
        click(dialog.findViewById(R.id.rl_recommend_app1));
        assertEquals("https://apps.example/a", shadowOf(dialog).getNextStartedActivity().getDataString());
        click(first);
        assertEquals("https://hot.example/" + first.getText().toString().substring(3),
                shadowOf(dialog).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressOnTheEmptyFieldOffersTheCopiedUrl() {
        ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "https://example.org/copied"));
        SearchDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.et_search).performLongClick();
        View popup = null;
        for (View root : ((ShadowWindowManagerImpl) shadowOf(dialog.getWindowManager())).getViews()) {
            if (root.findViewById(R.id.btn_copy_search) != null) {
                popup = root;
            }
        }
        assertNotNull(popup);
        popup.findViewById(R.id.btn_copy_search).performClick();
        assertEquals("https://example.org/copied", shadowOf(dialog).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingTheSearchBoxOpensTheSearchDialog() throws Exception {
        SearchBoxView box = new SearchBoxView(host);
        click(box.createView().findViewById(R.id.home_search_input_id));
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
    public void submittedQueryWithSpacesAndAnAmpersandIsSearchedWhole() {
        SearchDialogActivity dialog = openDialog();
        EditText field = dialog.findViewById(R.id.et_search);
        field.setText("cats & dogs");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent open = shadowOf(dialog).getNextStartedActivity();
        assertEquals("https://www.baidu.com/s?wd=cats%20%26%20dogs&ie=UTF-8", open.getDataString());
    }

    @Test
    public void confirmingClearAllEmptiesTheSearchHistory() throws Exception {
        ConfigCenterManager.getInstance().getHostConfigHandler().saveSearchHistory(new ESearchHistory(null, "old", "", 0));
        openDialog();
        EventBus.getInstance().post(new BusEventData(0x10));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_button));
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
