/*
 * Tracks a click on a top-site tile and decides whether to claim a daily reward task for it,
 * reporting the outcome to a single registered observer. onTopSiteClicked screens the tile by its
 * icon and reward type, login state and whether today's task is already reported, then arms the
 * click. Page events from the event bus arrive in onAccept, which marks the reward pending.
 * checkSiteReward runs once both flags are set and hands off to checkRedDotSites or
 * checkMissingCornerSites. Those run the task call on DailyTaskManager's executor and post the
 * result to the main thread for notifyCheckDone. registerObserver must come before any click, and
 * it is also what subscribes this instance to the bus.
 */
package com.braranor.selfspread.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvirex.ume.baassdk.model.Task;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.squareup.otto.Subscribe;
import com.orhanobut.logger.Logger;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TopSiteRewardManager {

    /**
     * Created lazily by getInstance. registerObserver subscribes this same object to the event
     * bus.
     */
    private static TopSiteRewardManager instance;

    /**
     * Only one observer is held at a time. onTopSiteClicked throws if it is still null.
     */
    private static RewardObserver observer;

    /**
     * notifyCheckDone calls onRewardReady for sites whose rewardType is "1" and onRewardFailed for
     * sites whose iconType is "2". The boolean is the reward outcome it was given.
     */
    public interface RewardObserver {

        void onRewardReady(ETopSite eTopSite, boolean success);

        void onRewardFailed(ETopSite eTopSite, boolean success);
    }

    /**
     * Bound to the main looper, so task callbacks that finish on executor threads deliver observer
     * notifications on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This flag and rewardPending together gate checkSiteReward. A click sets this one, and a
     * page-load event sets rewardPending. The check clears both, so one click leads to at most one
     * reward check.
     */
    private boolean clickActive;
    private boolean rewardPending;
    private ETopSite currentSite;
    private List<ETopSite> sites = new ArrayList<>();

    /**
     * Used only for iconType "2" sites. The URL and title of the loaded page are kept as a
     * baseline until the user touches the page. After that, a load of the same URL with a
     * different title counts as reading progress.
     */
    private boolean userTouched;
    private String pageUrl;
    private String pageTitle;

    /**
     * Shared by every isSameDay call, which overwrites its time on each use.
     */
    private Calendar calendar;

    /**
     * The last non-null context passed to getInstance. It is handed to every DailyTaskManager call
     * here.
     */
    static Context context;

    private TopSiteRewardManager() {
        this.calendar = Calendar.getInstance(Locale.CHINA);
    }

    /**
     * A null context keeps the previously stored one, so an early call with a real context lets
     * later callers pass null.
     */
    public static TopSiteRewardManager getInstance(Context context) {
        if (context != null) {
            TopSiteRewardManager.context = context;
        }
        if (instance == null) {
            instance = new TopSiteRewardManager();
        }
        return instance;
    }

    /**
     * A new observer replaces the old one. The single instance is put on the bus so that onAccept
     * starts receiving events.
     */
    public void registerObserver(RewardObserver o) {
        if (null != o) {
            observer = o;
            EventBus.getInstance().register(instance);
        }
    }

    /**
     * Only the currently held observer can unregister. Any other observer is ignored, and the bus
     * subscription stays.
     */
    public void unregisterObserver(RewardObserver o) {
        if (null != o && o == observer) {
            observer = null;
            EventBus.getInstance().unregister(instance);
        }
    }

    /**
     * A null or empty list leaves the current sites unchanged. A non-empty list is stored as the
     * same reference, so changes the caller later makes to it are seen here.
     */
    public void setSites(List list) {
        if (list != null && list.size() != 0) {
            sites = list;
        }
    }

    /**
     * Receives bus events only between registerObserver and unregisterObserver. Events are ignored
     * unless a click is armed.
     */
    @Subscribe
    public void onAccept(BusEventData data) {
        switch (data.getCode()) {
            case 38: // web page load done
                Logger.d("task top-site WEB_PAGE_LOAD_DONE, mRewardOrRecomendChecked :" + clickActive + " mUserTouched :" + userTouched);
                if (clickActive) {
                    if (currentSite.getIconType().equals("2")) {
                        if (data.getObject() != null && data.getObject() instanceof Tab) {
                            Tab tab = (Tab) data.getObject();
                            // Until a touch is recorded, each load overwrites the baseline. For
                            // example, a first load of page A with title T sets the baseline, and
                            // the user scrolls. A later load of A with title T2 then sets
                            // rewardPending, runs the check and clears the baseline.
                            if (pageUrl != null && userTouched) {
                                if (tab.getUrl().equals(pageUrl) && !tab.getTitle().equals(pageTitle)) {
                                    Logger.d("top-site web page load finish, call recommend or reward");
                                    rewardPending = true;
                                    checkSiteReward(currentSite.getItemId());
                                    pageUrl = null;
                                    pageTitle = null;
                                }
                            } else {
                                pageUrl = tab.getUrl();
                                pageTitle = tab.getTitle();
                            }
                        }
                    } else {
                        // For non-red-dot sites, the first finished load is enough, but only when
                        // rewardType is "1".
                        if (currentSite.getRewardType().equals("1")) {
                            rewardPending = true;
                            checkSiteReward(currentSite.getItemId());
                        }
                    }
                }
                break;
            case 48: // user touched the page
                // A touch counts only for the armed click. onTopSiteClicked resets the flag for
                // each new armed click.
                if (clickActive) {
                    userTouched = true;
                }
                break;
        }
    }

    /**
     * Throws if no observer is registered. Every path that returns early leaves clickActive false,
     * so later page events do nothing.
     */
    public void onTopSiteClicked(ETopSite eTopSite) {
        if (observer == null) {
            throw new NullPointerException("The Subscriber of TopSiteRewardObserver is NULL, Please registerTopSiteRewardObserver.");
        }
        // Logged in means a current user object exists.
        boolean isLogin = UMeUser.getCurrentUser(UMeUser.class) != null;
        Logger.d("task top-site eTopSite rewardType :" + eTopSite.getRewardType() + " iconType:" + eTopSite.getIconType() + " isLogin :" + isLogin);
        // iconType "2" is the red dot recommend task (47), rewardType "1" the missing corner reward task (46)
        if (eTopSite.getIconType().equals("2")) {
            // An already reported task still shows the site as done without a reward on its first check
            // that day (checkTimes <= 0), then leaves the click inactive. This happens only for
            // logged-in users.
            if (DailyTaskManager.getInstance().isDailyTaskReported(context, 47)) {
                if (isLogin) {
                    if (eTopSite.getCheckTimes() <= 0) {
                        eTopSite.setUpdateTime(System.currentTimeMillis());
                        notifyCheckDone(eTopSite.getItemId(), false);
                    }
                }
                clickActive = false;
                return;
            }
        } else {
            // A reward-type site needs a logged-in user. When today's task is already reported,
            // the first check of the day again shows the site as done without a reward.
            if ("1".equals(eTopSite.getRewardType())) {
                if (!isLogin) {
                    clickActive = false;
                    return;
                }
                if (DailyTaskManager.getInstance().isDailyTaskReported(context, 46)) {
                    if (eTopSite.getCheckTimes() <= 0) {
                        eTopSite.setUpdateTime(System.currentTimeMillis());
                        notifyCheckDone(eTopSite.getItemId(), false);
                    }
                    clickActive = false;
                    return;
                }
            } else {
                // A site that is neither red-dot nor reward-type never arms a click.
                clickActive = false;
                return;
            }
        }
        // Arms the click with fresh state. The checkSiteReward call below always stops at the
        // standby check, because rewardPending was just cleared, so the real check waits for
        // onAccept.
        clickActive = true;
        rewardPending = false;
        userTouched = false;
        currentSite = eTopSite;
        Logger.d("task top-site item clicked, call recommend or reward");
        checkSiteReward(eTopSite.getItemId());
    }


    /**
     * A null id does nothing. Clearing both flags before any work means repeated load events for
     * the same click cannot claim twice.
     */
    private void checkSiteReward(Long itemId) {
        if (itemId == null) {
            return;
        }
        if (!clickActive || !rewardPending) {
            Logger.d("task recommend or reward stand by as click or loading " + clickActive + " : " + rewardPending);
            return;
        }
        clickActive = false;
        rewardPending = false;
        // checkTimes from an earlier day are reset to 0, so every site becomes checkable again on
        // a new day.
        for (ETopSite site: sites) {
            if (site.getCheckTimes() > 0 && !isSameDay(site.getUpdateTime())) {
                site.setCheckTimes(0);
                Logger.d("task recommend or reward reset check-time as " + site.getTitle() + site.getUpdateTime());
            }
        }
        for (ETopSite site: sites) {
            // The subtraction unboxes both Longs, so ids are compared by value rather than by
            // reference.
            if (site.getItemId() != null && site.getItemId() - itemId == 0) {
                if ("2".equals(site.getIconType()) || "1".equals(site.getRewardType())) {
                    Logger.d("task top-site try check as check-time is " + site.getCheckTimes());
                    // A site that is both red-dot and reward-type runs both checks. Only the first
                    // site with a matching id is handled.
                    if ("2".equals(site.getIconType()) && site.getCheckTimes() <= 0) {
                        site.setUpdateTime(System.currentTimeMillis());
                        checkRedDotSites(itemId);
                    }
                    if ("1".equals(site.getRewardType()) && site.getCheckTimes() <= 0) {
                        site.setUpdateTime(System.currentTimeMillis());
                        checkMissingCornerSites(itemId);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when the daily-task switch is off. The task lookup and the claim run on the
     * executor, never on the caller's thread.
     */
    private void checkRedDotSites(final Long itemId) {
        Logger.d("task top-site call check RedDotSitesReward");
        final DailyTaskManager manager = DailyTaskManager.getInstance();
        if (manager.isSwitchOn(context)) {
            DailyTaskManager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    Task task = manager.getTaskById(47);
                    if (task != null && task.GoPublic != null && task.GoPublic) {
                        final String cachedEventId = manager.buildDailyKey(47);
                        if (cachedEventId == null) {
                            return;
                        }
                        // If the day's event id was already claimed, completion is only recorded.
                        // There is no completeTask call and the observer is not notified.
                        if (manager.checkEventIdAndToast(cachedEventId, context, true, (int) task.Coin)) {
                            manager.reportDailyTaskComplete(context, 47, task.DailyLimit);
                        } else {
                            DailyTaskManager.getInstance().completeTask(task, new TaskResultCallback() {
                                @Override
                                public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                    if (success) {
                                        manager.reportDailyTaskComplete(context, 47, task.DailyLimit);
                                    }
                                    // The observer hears only when reportTask returns true, and
                                    // this path always passes true as the outcome.
                                    if (manager.reportTask(context, 47, result)) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyCheckDone(itemId, true);
                                            }
                                        });
                                    }
                                    Logger.d("top-site call check recommend success :" + success);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Counting runs on the caller's thread, and only the final claim goes to the executor.
     */
    private void checkMissingCornerSites(final Long itemId) {
        Logger.d("task call check MissingCornerSitesReward");
        final DailyTaskManager manager = DailyTaskManager.getInstance();
        if (manager.isSwitchOn(context)) {
            final String cachedEventId = manager.buildDailyKey(46);
            if (cachedEventId == null) {
                return;
            }
            // Counts reward-type sites not yet checked today, including the clicked one. For
            // example, with three such sites and two unchecked, the count is 2 and the observer
            // gets false at once. Only when the count is 1 (the last site) is task 46 completed.
            int siteIconCount = 0;
            for (ETopSite site: sites) {
                if (site.getItemId() != null && site.getRewardType() != null) {
                    if ("1".equals(site.getRewardType()) && site.getCheckTimes() <= 0) {
                        siteIconCount++;
                    }
                }
            }
            Logger.d(" task call check reward item left count is " + siteIconCount);
            if (siteIconCount > 1) {
                notifyCheckDone(itemId, false);
            } else {
                DailyTaskManager.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Task task = manager.getTaskById(46);
                        if (task != null && task.GoPublic != null && task.GoPublic) {
                            DailyTaskManager.getInstance().completeTask(task, new TaskResultCallback() {
                                @Override
                                public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                    Logger.d("task call check reward success :" + success);
                                    if (success) {
                                        manager.reportDailyTaskComplete(context, 46, task.DailyLimit);
                                    }
                                    if (manager.reportTask(context, 46, result)) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyCheckDone(itemId,  success);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Finds the first site with a matching id. A site that is both types goes to onRewardReady
     * only. Nothing is called when no observer is registered.
     */
    final void notifyCheckDone(Long itemId, boolean hasReward) {
        Logger.d("task onCheckDone :" + itemId + " success :" + hasReward);
        for (ETopSite site: sites) {
            if (site.getItemId() != null && (itemId - site.getItemId() == 0)) {
                if (observer != null) {
                    if ("1".equals(site.getRewardType())) {
                        observer.onRewardReady(site, hasReward);
                    } else if ("2".equals(site.getIconType())) {
                        observer.onRewardFailed(site, hasReward);
                    }
                }
                break;
            }
        }
    }

    /**
     * Compares both the year and the day of year of the timestamp with the current time. For
     * example, 23:59 and 00:01 on the next day differ in day of year, so the result is false.
     * December 31 and January 1 differ in both.
     */
    public boolean isSameDay(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        int yearThen = calendar.get(Calendar.DAY_OF_YEAR);
        int dayThen = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int yearNow = calendar.get(Calendar.DAY_OF_YEAR);
        int dayNow = calendar.get(Calendar.YEAR);
        return dayThen == dayNow && yearThen == yearNow;
    }
}
