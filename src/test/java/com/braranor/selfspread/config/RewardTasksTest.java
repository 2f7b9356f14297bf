package com.braranor.selfspread.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.PhoneInbox;
import com.ixvirex.ume.baassdk.model.UMeUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Reward tasks for a user signed in with a phone code at the account service's local stand-in
 * (tasks from stubs/droicore-data/tables.json): completing a task credits its coins and shows the
 * reward toast, the daily limit stops it, the reading timer of a tab and a famous-site visit
 * complete theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTasksTest {
    private static int nextPhone = 1;

    private Activity activity;
    private DailyTaskManager manager;

    @Before
    public void setUp() {
        System.setProperty("droicore.data", "stubs/droicore-data/tables.json");
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        activity = EngineTestSupport.start();
        String phone = String.format("86137%08d", nextPhone++);
        assertTrue(UMeUser.requestOtp(phone).isOk());
        assertNotNull(UMeUser.loginWithOtp(phone, PhoneInbox.lastCode(phone), new DroiError()));
        manager = DailyTaskManager.getInstance();
    }

    @After
    public void tearDown() {
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        EngineTestSupport.reset();
    }

    private static double storedCoins() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        assertTrue(user.fetch().isOk());
        return user.Coin;
    }

    @Test
    public void completingADailyTaskCreditsCoinsAndShowsTheToastUntilTheDailyLimit() {
        List<DailyTaskManager.TaskResult> results = new ArrayList<>();
        manager.completeTask(manager.getTaskById(43), (success, result) -> results.add(result)); // 20 coins, once a day
        assertTrue(results.get(0).isSuccess());
        assertTrue(manager.reportTask(activity, 43, results.get(0)));
        EngineTestSupport.idle();
        TextView reward = ShadowToast.getLatestToast().getView()
                .findViewById(com.braranor.commontools.R.id.tv_reward_gold_coin_count);
        assertEquals("金币+20", reward.getText().toString());
        assertEquals(20, storedCoins(), 0);
        assertFalse(manager.isDailyTaskReported(activity, 43));

        // The second completion today is refused; reporting it marks the task done for the day.
        manager.completeTask(manager.getTaskById(43), (success, result) -> results.add(result));
        assertEquals(TaskResultCallback.LIMIT_REACHED_CODE, results.get(1).error.getCode());
        assertTrue(manager.reportTask(activity, 43, results.get(1)));
        assertTrue(manager.isDailyTaskReported(activity, 43));
        assertEquals(20, storedCoins(), 0);
    }

    @Test
    public void dailyCountersStopAtTheirLimit() {
        for (int expected : new int[] {1, 2, Integer.MAX_VALUE, Integer.MAX_VALUE}) {
            manager.reportDailyTaskComplete(activity, 40, 3);
            assertEquals(expected, manager.getDailyTaskTimes(activity, 40));
        }
        assertTrue(manager.isDailyTaskReported(activity, 40));
    }

    @Test
    public void readingTheHomeTabLongEnoughCompletesItsTasks() throws Exception {
        ReadingTaskManager reading = ReadingTaskManager.getInstance();
        reading.restoreReadUrls(activity);
        try {
            // Task 42 (the home tab) needs 5 seconds of reading and a touch; task 40 (news reading on
            // any main tab, 5 seconds) runs alongside it.
            reading.onStartNewsReading("首页", "http://news.example/a.html");
            Thread.sleep(200); // the timers are set from the task pool
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            EngineTestSupport.await(() -> manager.getDailyTaskTimes(activity, 40) == 1);
            assertFalse(manager.isDailyTaskReported(activity, 42));
            reading.onUserTouch("首页");
            EngineTestSupport.await(() -> manager.isDailyTaskReported(activity, 42));
            assertEquals(10 + 12, storedCoins(), 0);
        } finally {
            reading.release();
        }
    }

    @Test
    public void aPageRewardedTodayIsNotRewardedAgainAfterARestart() throws Exception {
        String url = "http://news.example/once.html";
        ReadingTaskManager reading = ReadingTaskManager.getInstance();
        reading.restoreReadUrls(activity);
        try {
            reading.loadPage(40, url); // 10 coins, five times a day
            EngineTestSupport.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(1, manager.getDailyTaskTimes(activity, 40));
        } finally {
            reading.release();
        }
        // The app starts again: a new manager reads today's rewarded pages back.
        ReflectionHelpers.setStaticField(ReadingTaskManager.class, "instance", null);
        reading = ReadingTaskManager.getInstance();
        reading.restoreReadUrls(activity);
        try {
            reading.loadPage(40, url);
            Thread.sleep(500); // a second report would run on the task pool meanwhile
            EngineTestSupport.idle();
            assertEquals(1, manager.getDailyTaskTimes(activity, 40));
            assertEquals(10, storedCoins(), 0);
        } finally {
            reading.release();
        }
    }

    @Test
    public void withNoUserSignedInATaskIsNotCompleted() {
        DroiUser.getCurrentUser().logout();
        assertFalse(manager.hasUserCompletedTask(43));
    }

    @Test
    public void aFamousSiteVisitCompletesItsTaskWhenThePageHasLoaded() throws Exception {
        ETopSite site = new ETopSite(7L);
        site.setRewardType("1");
        List<ETopSite> ready = new ArrayList<>();
        TopSiteRewardManager.RewardObserver observer = new TopSiteRewardManager.RewardObserver() {
            @Override
            public void onRewardReady(ETopSite topSite, boolean success) {
                if (success) {
                    ready.add(topSite);
                }
            }

            @Override
            public void onRewardFailed(ETopSite topSite, boolean success) {
            }
        };
        TopSiteRewardManager sites = TopSiteRewardManager.getInstance(activity);
        sites.registerObserver(observer);
        try {
            sites.setSites(new ArrayList<>(Collections.singletonList(site)));
            sites.onTopSiteClicked(site);
            EventBus.getInstance().post(new BusEventData(38)); // the page has loaded
            EngineTestSupport.await(() -> !ready.isEmpty());
            assertEquals(site, ready.get(0));
            assertEquals(25, storedCoins(), 0);
            assertTrue(manager.isDailyTaskReported(activity, 46));
        } finally {
            sites.unregisterObserver(observer);
        }
    }
}
