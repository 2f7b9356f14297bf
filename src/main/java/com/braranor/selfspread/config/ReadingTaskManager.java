/*
 * Tracks timed reading on named tabs and reports daily reward tasks through DailyTaskManager once
 * each task's condition is met. There are three timers: hot reading needs both elapsed time and a
 * user touch, first reading needs both elapsed time and a scroll flag, and news reading (event 40)
 * adds up time across sessions. The host's start, pause and end calls set start times and post
 * runnables on a Handler, with the delay cut by progress already saved in the
 * "daily_tasks_local_up_report" preferences; the runnables then hand off to
 * DailyTaskManager.executor, where the task is fetched and completed. One-permit semaphores gate
 * each reward path. Per-day URL sets, saved as dated JSON, keep a URL from being rewarded twice in
 * one day. init or restoreReadUrls must run first, because the activity and handler come from
 * there.
 */
package com.braranor.selfspread.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.commontools.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadingTaskManager{

    /**
     * URLs already rewarded through loadPage, grouped by event id. Saved under
     * "normal_effiectiveUrls" and restored by initNormalEffectiveReadingUrls.
     */
    private SparseArray<HashSet<String>> normalReadUrlsByEvent = new SparseArray();
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static ReadingTaskManager instance;
    Activity activity;
    /**
     * Created once by init and set to null by release. Start, pause and end calls post to or
     * remove from it, so init must have run since the last release.
     */
    private Handler handler;
    /**
     * URLs that earned a hot-reading reward today. A URL in this set stops onStartNewsReading from
     * starting the hot timer again for it. Saved under "effiectiveReadedUrls".
     */
    Set<String> readUrls = new HashSet<>();
    /**
     * Millisecond start times of the three timers. Zero means the timer is not running;
     * onPauseNewsReading and onEndNewsReading test for a value above zero before acting.
     */
    private long newsReadingStartTime;
    private long hotReadingStartTime;
    private long firstReadingStartTime;
    /**
     * Paired condition flags. A first-reading or hot-reading reward fires only when both flags of
     * its pair are true, and both are cleared once the reward attempt begins.
     */
    private boolean firstTimeMatched;
    private boolean firstScrollMatched;
    private boolean hotTimeMatched;
    private boolean hotTouchMatched;
    /**
     * Set once the matching reward is granted. These flags stop more time from being saved, and
     * they are cleared by the end calls.
     */
    boolean readingDurationReached;
    boolean hotRewarded;
    boolean firstRewarded;
    /**
     * Tab of the latest onStartNewsReading. Delayed runnables and executor tasks compare against
     * it, so work left over from an earlier tab is ignored. A first-reading reward sets it to "".
     */
    String currentTab;
    /**
     * URL passed to the latest onStartNewsReading. onHotReadingConditionMatched copies it when the
     * reward begins.
     */
    private String currentUrl = null;
    /**
     * Each semaphore has one permit, so at most one reward attempt per timer type is in flight.
     * The permit comes back through a result callback or through the matching end or stop call.
     */
    Semaphore firstReadingLock = new Semaphore(1);
    Semaphore newsReadingLock = new Semaphore(1);
    Semaphore hotReadingLock = new Semaphore(1);
    /**
     * mainTabs are the tabs that count toward news reading. allTabs adds "Hot", which only has a
     * hot-reading event.
     */
    private List<String> mainTabs = new ArrayList<>();
    private List<String> allTabs = new ArrayList<>();


    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ReadingTaskManager getInstance() {
        if (instance == null) {
            instance = new ReadingTaskManager();
        }
        return instance;
    }

    /**
     * Keeps the activity and creates the Handler only once. The no-argument Handler binds to the
     * calling thread's Looper, so the first init call decides which thread the timers run on. Both
     * lists are cleared before they are filled, so repeated calls do not add duplicate names.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (handler == null) {
            handler = new Handler();
        }

        mainTabs.clear();
        mainTabs.add("首页");
        mainTabs.add("资讯");
        mainTabs.add("视频");

        allTabs.clear();
        allTabs.add("首页");
        allTabs.add("资讯");
        allTabs.add("视频");
        allTabs.add("Hot");
    }

    /**
     * 用于应用启动时,初始化单次有效阅读的链接集合.江防止在一天之内重复上报.
     */
    public void restoreReadUrls(Activity activity) {
        // init runs only when no activity is held yet, so an activity set earlier is kept.
        if (this.activity == null) {
            init(activity);
        }

        // Per-event URL sets are restored before the hot-reading set.
        initNormalEffectiveReadingUrls();

        // The stored value has the form {"date": today, "urls": [...]}. An empty value leaves
        // readUrls as it is.
        final String storedEffectiveReadedUrls = (String) PreferenceUtils.get(this.activity, "effiectiveReadedUrls", "");
        if (!TextUtils.isEmpty(storedEffectiveReadedUrls)) {
            String date = DailyTaskManager.getInstance().getTodayDate();

            try {
                JSONObject jsonObject = new JSONObject(storedEffectiveReadedUrls);
                // With no date, the set is not cleared and keeps its current contents.
                if (jsonObject.isNull("date")) {
                    Log.i("marlow", "task initData effectiveReadedUrls with date is null");
                } else {
                    // Cleared before loading, so a stale day never mixes with today's entries.
                    this.readUrls.clear();
                    String storedDate = jsonObject.optString("date");
                    // A date other than today leaves the set empty and saves it at once. The
                    // stored value becomes {"date": today} with no "urls", which drops yesterday's
                    // list. For example, a stored date of yesterday with three URLs ends with zero
                    // URLs in memory and in storage.
                    if (!storedDate.equals(date)) {
                        saveReadUrls();
                        Log.i("marlow", "task initData effectiveReadedUrls with date is :" + storedDate);
                    }else if (jsonObject.isNull("urls")) {
                        Log.i("marlow", "task initData effectiveReadedUrls with urls is empty !");
                    } else {
                        // Each array element is read with optString and added. Duplicates fold
                        // into the set.
                        JSONArray jsonArray = jsonObject.optJSONArray("urls");
                        int length = jsonArray.length();
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                this.readUrls.add(jsonArray.optString(i));
                            }
                        }
                        Log.i("marlow", "task initData effectiveReadedUrls result :" + this.readUrls.size());
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged. Any URLs added before the failure stay in the
                // set.
                Log.e("marlow", "task initData effectiveReadedUrls error :" + e);
            }
        }

    }


    /**
     * Reads {"date": today, "content": [{"key": eventId, "urls": "a,b"}]}. It follows the same
     * date rule as restoreReadUrls: when the date changed, the map is emptied and saved again with
     * today's date.
     */
    private void initNormalEffectiveReadingUrls() {
        final String storedNormalEffectiveUrls = (String)PreferenceUtils.get(this.activity, "normal_effiectiveUrls", "");
        if (!TextUtils.isEmpty(storedNormalEffectiveUrls)) {
            String date = DailyTaskManager.getInstance().getTodayDate();
            try {
                JSONObject jsonObject = new JSONObject(storedNormalEffectiveUrls);
                if (jsonObject.isNull("date")) {
                    Log.i("marlow", "task initNormalEUrls normal_effiectiveUrls with date is null");
                } else {
                    this.normalReadUrlsByEvent.clear();
                    String storedDate = jsonObject.optString("date");
                    if (!storedDate.equals(date)) {
                        saveNormalUrls();
                        Log.i("marlow", "task initNormalEUrls normal_effiectiveUrls with date is :" + storedDate);
                    }else if (jsonObject.isNull("content")) {
                        Log.i("marlow", "task initNormalEUrls normal_effiectiveUrls with content is empty !");
                    } else {
                        JSONArray jsonArray = jsonObject.optJSONArray("content");
                        int length = jsonArray.length();
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                // Entries missing either "key" or "urls" are skipped, and the rest
                                // still load.
                                if (!obj.isNull("key") && !obj.isNull("urls")) {
                                    int key = obj.optInt("key");
                                    String value = obj.optString("urls");
                                    // Splitting on commas reverses the join made by joinUrls in
                                    // saveNormalUrls.
                                    String[] urls = value.split(",");
                                    int urlCount = urls.length;
                                    if (urlCount != 0) {
                                        HashSet<String> item = new HashSet<>();
                                        for (int j = 0; j < urlCount; j++) {
                                            item.add(urls[j]);
                                        }
                                        // An entry whose key appeared earlier in the array
                                        // replaces the earlier set.
                                        this.normalReadUrlsByEvent.put(key, item);
                                    }
                                }
                            }
                        }
                        Log.i("marlow", "task initNormalEUrls normal_effiectiveUrls result :" + this.readUrls.size());
                    }
                }
            } catch (Exception e) {
                Log.e("marlow", "task initNormalEUrls normal_effiectiveUrls error :" + e);
            }
        }
    }


   /**
     * 存储单次有效阅读的链接
     */
    final void saveReadUrls() {
        try {
            JSONObject jsonObject = new JSONObject();
            final String date = DailyTaskManager.getInstance().getTodayDate();
            jsonObject.put("date", date);
            if (!this.readUrls.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String url : this.readUrls) {
                    jsonArray.put(url);
                }
                jsonObject.put("urls", jsonArray);
            }
            PreferenceUtils.put(this.activity, "effiectiveReadedUrls", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Writes today's date and one {"urls","key"} object per non-empty set. When the map has
     * entries but every set is empty, "content" is an empty array. When the map itself is empty,
     * "content" is left out. Any exception is swallowed.
     */
    private void saveNormalUrls() {
        try {
            JSONObject jsonObject = new JSONObject();
            final String date = DailyTaskManager.getInstance().getTodayDate();
            jsonObject.put("date", date);
            int count = normalReadUrlsByEvent.size();
            if (count != 0) {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < count; i++) {
                    HashSet<String> urlSet = normalReadUrlsByEvent.valueAt(i);
                    if (urlSet == null || urlSet.isEmpty()) {
                        continue;
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("urls", joinUrls(urlSet));
                    obj.put("key", normalReadUrlsByEvent.keyAt(i));
                    arr.put(obj);
                }
                jsonObject.put("content", arr);
            }
            PreferenceUtils.put(this.activity, "normal_effiectiveUrls", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Joins the URLs with commas in the set's iteration order. An empty set gives "". For example,
     * {"a","b"} gives "a,b" or "b,a".
     */
    public String joinUrls(Set<String> urlSet) {
        StringBuffer sb = new StringBuffer();
        for (String url : urlSet) {
            if(sb.length() > 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * allTabs already holds every entry of mainTabs, so in effect this tests membership in
     * allTabs. Null gives false.
     */
    public boolean isTrackedTab(String tabName) {
        return tabName != null && (mainTabs.contains(tabName) || allTabs.contains(tabName));
    }

    /**
     * Does nothing unless the daily-task switch is on and the tab name is non-null. First-reading
     * is not started here; the host calls startFirstReading itself.
     */
    public void onStartNewsReading(String tabName, String url) {
        if(DailyTaskManager.getInstance().isSwitchOn(activity) && tabName != null){
            Log.i("marlow", "task onStartNewsReading : " + tabName);

            // All three start times are zeroed before anything restarts. A following pause or end
            // then acts only on the timers this call started.
            hotReadingStartTime = 0L;
            firstReadingStartTime = 0L;
            newsReadingStartTime = 0L;

            // currentTab must be set before startHotReading, which requires the tab to equal
            // currentTab.
            currentTab = tabName;
            currentUrl = url;

            // The hot timer starts only if the tab's hot event is not yet reported today and the
            // URL is empty or not yet rewarded. For example, "Hot" with a URL already in readUrls
            // starts no hot timer.
            if(!isTabRewardDone(tabName) && (TextUtils.isEmpty(url) ||  !readUrls.contains(url))) {
                startHotReading(tabName);
            }

            // News reading runs only for mainTabs and only until event 40 is reported today.
            if(shouldStartNewsReading(tabName)) {
                startNewsReading();
            }
        }
    }

    /**
     * Each timer is paused only when its start time is above zero. The news and first-reading
     * start times are not reset here.
     */
    public void onPauseNewsReading(String tabName) {
        Log.i("marlow", "task onPauseNewsReading : " + tabName);
        if (tabName != null) {
            if (hotReadingStartTime > 0) {
                pauseHotReading(tabName);
            }

            if (firstReadingStartTime > 0) {
                pauseFirstReading(tabName);
            }

            if (newsReadingStartTime > 0) {
                accumulateNewsReading();
            }
        }
    }


    /**
     * Follows the same start-time checks as onPauseNewsReading, but resets saved progress and
     * releases the locks.
     */
    public void onEndNewsReading(String tabName) {
        Log.i("marlow", "task onEndNewsReading : " + tabName);
        if (tabName != null) {
            if (hotReadingStartTime > 0) {
                endHotReading(tabName);
            }

            if (firstReadingStartTime > 0) {
                endFirstReading(tabName);
            }

            if (newsReadingStartTime > 0) {
                stopNewsReading();
            }
        }
    }

    /**
     * Event ids, as strings, whose report from loadPage is in flight. A second call with the same
     * id during that time is dropped.
     */
    List<String> runningEventNames = new ArrayList<>();
    /**
     * Posted by startNewsReading after the remaining duration. It needs newsReadingLock to
     * proceed; if the permit is taken, this firing does nothing. When checkEventIdAndToast returns
     * true, the task is reported locally without completeTask, and the permit is held until
     * stopNewsReading releases it.
     */
    private final Runnable newsReadingRunnable = new Runnable() {
        public void run() {
            final DailyTaskManager manager = DailyTaskManager.getInstance();
            if(newsReadingLock.tryAcquire()) {
                DailyTaskManager.executor.execute(new Runnable(){
                    @Override
                    public void run() {
                        final Task task = manager.getTaskById(40);
                        // A null GoPublic counts as not public, so nothing is reported.
                        if (task != null && task.GoPublic != null && task.GoPublic) {
                            String key = manager.buildDailyKey(40);
                            if (key != null && activity != null) {
                                if(manager.checkEventIdAndToast(key, activity, true, (int)task.Coin)){
                                    manager.reportDailyTaskComplete(activity, 40, task.DailyLimit);
                                    readingDurationReached = true;
                                }else {
                                    DailyTaskManager.getInstance().completeTask(task, new TaskResultCallback() {
                                        @Override
                                        public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                            // Released before the result is handled, so a failed
                                            // completion can be retried by a later firing.
                                            newsReadingLock.release();

                                               if(success) {
                                                manager.reportDailyTaskComplete(activity, 40, task.DailyLimit);
                                            }
                                            // readingDurationReached is set only when reportTask
                                            // returns true. That flag then stops startNewsReading
                                            // and accumulateNewsReading from adding more time.
                                            if (manager.reportTask(activity, 40, result)) {
                                                readingDurationReached = true;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * With a non-empty URL, a URL already rewarded for this event returns at once. The event's set
     * is created and registered before the report, but the URL is added only after a successful
     * completeTask. With a null or empty URL there is no duplicate check, and nothing is saved.
     */
    public void loadPage(final int eventId, final String url) {
        Log.i("marlow", "reportWhenTaskCompleted  eventId is " +eventId + " url = " + url);
        HashSet<String> urls = null;

        if (!TextUtils.isEmpty(url)) {
            urls = normalReadUrlsByEvent.get(eventId);
            if (urls == null) {
                urls = new HashSet<String>();
                normalReadUrlsByEvent.put(eventId, urls);
            }else if(urls.contains(url)) {
                return;
            }
        }
        final HashSet<String> eventUrls = urls;

        final DailyTaskManager manager = DailyTaskManager.getInstance();
        final String eventKey = eventId + "";
        // A report for the same event is already running, so this call is dropped without being
        // queued.
        if (runningEventNames.contains(eventKey)) {
            Log.i("marlow", "reportWhenTaskCompleted but report is running , task eventId is " +eventId);
        } else {
            runningEventNames.add(eventKey);
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                final Task task = manager.getTaskById(eventId);
                    if (task != null && task.GoPublic != null && task.GoPublic) {
                        final String key = manager.buildDailyKey(eventId);
                        if (key != null && activity != null) {
                            if(manager.checkEventIdAndToast(key, activity, true, (int)task.Coin)){
                               // The local-check branch reports without adding the URL to
                               // eventUrls, so the same URL can trigger again.
                               manager.reportDailyTaskComplete(activity, eventId, task.DailyLimit);
                                runningEventNames.remove(eventKey);
                            } else{
                                DailyTaskManager.getInstance().completeTask(task, new TaskResultCallback() {
                                      @Override
                                      public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                       // Removed before the result is checked, so a failed report
                                       // does not block later calls for this event.
                                       runningEventNames.remove(eventKey);

                                       if(success) {
                                           if (!TextUtils.isEmpty(url) && eventUrls != null ) {
                                               eventUrls.add(url);
                                               // Saves every event's set, not only this one.
                                               saveNormalUrls();
                                           }

                                           manager.reportDailyTaskComplete(activity, eventId, task.DailyLimit);
                                       }

                                        if (manager.reportTask(activity, eventId, result)) {
                                        }
                                    }
                                });
                            }

                        }else {
                            // Each early exit also removes the event id, otherwise the event would
                            // stay blocked until the process restarts.
                            runningEventNames.remove(eventKey);
                        }
                    } else {
                        runningEventNames.remove(eventKey);
                    }
                }
            });
        }
    }

    /**
     * Reports an event with no URL, so only the in-flight guard in loadPage applies.
     */
    public void reportEvent(final int eventId) {
        loadPage(eventId, null);
    }


    /**
     * Reached both from hotReadingRunnable (time) and from onUserTouch (touch). It acts only when
     * both flags are set, the tab is still current and the switch is on. For example, if the timer
     * fires first, nothing happens until a later touch on the same tab calls here with both flags
     * true; the reverse order works the same way.
     */
    private void onHotReadingConditionMatched(final String tabName) {
        final DailyTaskManager manager = DailyTaskManager.getInstance();
        if(manager.isSwitchOn(activity) && tabName != null && tabName.equals(currentTab)) {
            final int eventId = tabToHotEventId(tabName);
            if(eventId >= 0) {
                com.orhanobut.logger.Logger.d("eventId :" + eventId + "EffectiveNewsReading matchTab :" + tabName + " onEffectiveNewsReadingConditionMatched task with args time&touch: " + hotTimeMatched + "&" + hotTouchMatched, new Object[0]);

                if (this.hotTimeMatched && this.hotTouchMatched) {
                    // The flags are cleared only after the lock is won, so the next reward needs a
                    // new time match and a new touch.
                    if (hotReadingLock.tryAcquire()) {
                        hotTimeMatched = false;
                        hotTouchMatched = false;

                        // The URL is copied on this thread, so a tab change during the network
                        // call does not change which URL gets recorded.
                        final String url = currentUrl;
                        DailyTaskManager.executor.execute(new Runnable() {
                            public void run() {
                                final Task task = manager.getTaskById(eventId);
                                if (task != null && task.GoPublic != null && task.GoPublic) {
                                    String key = manager.buildDailyKey(eventId);
                                    if (key != null && activity != null) {
                                        if (manager.checkEventIdAndToast(key, activity, true, (int) task.Coin)) {
                                            manager.reportDailyTaskComplete(activity, eventId, task.DailyLimit);
                                            hotRewarded = true;
                                        } else {
                                            DailyTaskManager.getInstance().completeTask(task, new TaskResultCallback() {
                                                @Override
                                                public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                                    hotReadingLock.release();

                                                    if (success) {
                                                        if (!TextUtils.isEmpty(url)) {
                                                            // Recording the URL stops onStartNewsReading from
                                                            // starting the hot timer for it again today.
                                                            readUrls.add(url);
                                                            saveReadUrls();
                                                        }

                                                        manager.reportDailyTaskComplete(activity, eventId, task.DailyLimit);
                                                    }

                                                    if (manager.reportTask(activity, eventId, result)) {
                                                        hotRewarded = true;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * A touch counts only on the current tab and only while the hot timer runs (start time above
     * zero). Touches before startHotReading, or after the start time is reset, are ignored.
     */
    public void onUserTouch(String matchTab) {
        if(matchTab != null && matchTab.equals(currentTab)) {
            Log.i("marlow", "task userTouchScreenAndCheckReadingTask tabName : " + matchTab + " startEffectiveNewsReadingTime :" + this.hotReadingStartTime);

            if (this.hotReadingStartTime > 0) {
                this.hotTouchMatched = true;
                onHotReadingConditionMatched(matchTab);
            }
        }
    }

    /**
     * Called from firstReadingRunnable on the executor with currentTab at firing time. It checks
     * the tab again before setting the time flag.
     */
    private void onFirstTimeMatched(String matchTab) {
        if(matchTab != null && matchTab.equals(currentTab)) {
            this.firstTimeMatched = true;
            onFirstReadingTimeMatched(matchTab);
        }
    }

    /**
     * Uses the first-reading ids (49, 51, 52), so "Hot" and unknown tabs get -1 and are skipped. A
     * reward needs both firstTimeMatched and firstScrollMatched. After a reward, currentTab
     * becomes "", which makes later tab comparisons fail until the next onStartNewsReading.
     */
    public void onFirstReadingTimeMatched(String tabName) {
        final DailyTaskManager manager = DailyTaskManager.getInstance();
        if(manager.isSwitchOn(activity) && tabName != null) {
            final int eventId = tabToEventId(tabName);
            com.orhanobut.logger.Logger.d("eventId :" + eventId + " matchTab :" + tabName + " onFirstNewsReadingTimeMatched task with args time&scroll: " + this.firstTimeMatched + "&" + this.firstScrollMatched, new Object[0]);
            if(eventId >= 0 && tabName.equals(currentTab)) {
                if(firstTimeMatched && firstScrollMatched) {
                    if (firstReadingLock.tryAcquire()) {
                        firstScrollMatched = false;
                        firstTimeMatched = false;
                        DailyTaskManager.executor.execute(new Runnable() {
                            public void run() {
                                final Task task = manager.getTaskById(eventId);
                                if (task != null && task.GoPublic != null && task.GoPublic) {
                                    String key = manager.buildDailyKey(eventId);
                                    if (key != null && activity != null) {
                                        if (manager.checkEventIdAndToast(key, activity, true, (int) task.Coin)) {
                                            manager.reportDailyTaskComplete(activity, eventId, task.DailyLimit);
                                             currentTab = "";
                                            firstRewarded = true;
                                        } else {
                                            manager.completeTask(task, new TaskResultCallback() {
                                                @Override
                                                public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                                    firstReadingLock.release();
                                                    com.orhanobut.logger.Logger.d("eventId :" + result.eventId + " onFirstNewsReadingTimeMatches onUpReportResp task success: " + success + "& rewardCoins:" + result.getCoin(), new Object[0]);
                                                    if (success) {
                                                        manager.reportDailyTaskComplete(activity, eventId, task.DailyLimit);
                                                    }
                                                     currentTab = "";

                                                    if (manager.reportTask(activity, eventId, result)) {
                                                     firstRewarded = true;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Resets both first-reading flags and starts the clock, then works out the delay on the
     * executor. The delay is the task parameter in seconds times 1000, minus the saved
     * milliseconds, floored at 0. For example, a parameter of 30 with 12000 saved gives a delay of
     * 18000 ms.
     */
    public void startFirstReading(final String tabNum) {
        com.orhanobut.logger.Logger.d("tabNum :" + tabNum + " begin firstNewsReading task.", new Object[0]);
        final int eventId = tabToEventId(tabNum);
        if(eventId >= 0) {
            this.firstReadingStartTime = System.currentTimeMillis();
            this.firstTimeMatched = false;
            this.firstScrollMatched = false;
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    try {
                        String key = DailyTaskManager.getInstance().buildDailyKey(eventId);
                        if (key != null && activity != null) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                            int curTime = sharedPreferences.getInt(key, 0);
                            Integer readingDuration = DailyTaskManager.getInstance().getTaskParam(eventId).intValue() * 1000;
                            com.orhanobut.logger.Logger.d("eventId :" + eventId + " firstNewsReading task duration is " + readingDuration + ", with " + curTime, new Object[0]);
                            int postTime = readingDuration.intValue() - curTime > 0 ? readingDuration.intValue() - curTime : 0;
                            handler.postDelayed(firstReadingRunnable, (long) postTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * This holds only for tabs that map to a first-reading event and where isDailyTaskReported
     * returns false.
     */
    public boolean needsFirstReadingTask(String tabNum) {
        int eventId = tabToEventId(tabNum);
        return eventId >= 0 && !DailyTaskManager.getInstance().isDailyTaskReported(this.activity, eventId);
    }

    /**
     * Null or non-main tabs give false, and so does any tab once event 40 is reported today.
     */
    public boolean shouldStartNewsReading(String tabNum) {
        return tabNum != null && this.mainTabs.contains(tabNum) && !DailyTaskManager.getInstance().isDailyTaskReported(this.activity, 40);
    }

    /**
     * Starts as true, so a null tab or one with no hot event counts as done and never starts the
     * hot timer.
     */
    private boolean isTabRewardDone(String tabName) {
        boolean result = true;
        if(tabName != null) {
            int eventId = tabToHotEventId(tabName);
            if(eventId >= 0) {
                result = DailyTaskManager.getInstance().isDailyTaskReported(this.activity, eventId);
            }
        }

        return result;
    }


    /**
     * "资讯" maps to 53, or to 58 when isDailyTaskReported(53) returns true. Any other unknown or
     * empty name gives -1, so 53 is never returned for them. The result can change during the day,
     * so the start, pause and end calls may resolve different ids.
     */
    public int tabToHotEventId(String tabName) {
        int result = 53;
      //  首页 42          资讯 53/58     视频 54           Hot 57
        if (TextUtils.isEmpty(tabName)) {
            result = -1;
        } else if (tabName.equals("首页")) {
            result = 42;
        } else if (tabName.equals("资讯")) {
            if(DailyTaskManager.getInstance().isDailyTaskReported(activity, 53)) {
                result = 58;
            }
        } else if (tabName.equals("视频")) {
            result = 54;
        }  else if (tabName.equals("Hot")) {
            result = 57;
        } else {
            result = -1;
        }
        
        return result;
    }


    /**
     * Acts only when the tab maps to a hot event and equals currentTab. The delay is the parameter
     * in seconds times 1000, minus the saved milliseconds, floored at 0. For example, a parameter
     * of 15 with 20000 saved gives 0, so the timer fires at once.
     */
    public void startHotReading(final String tabName) {
        com.orhanobut.logger.Logger.d("begin hotNewsReading task.", new Object[0]);
        final int eventId = tabToHotEventId(tabName);
        if(eventId >= 0 && tabName.equals(currentTab)) {
            hotReadingStartTime = System.currentTimeMillis();
            hotTimeMatched = false;
            hotTouchMatched = false;
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    try {
                        String key = DailyTaskManager.getInstance().buildDailyKey(eventId);
                        if (key != null && activity != null) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                            int curTime = sharedPreferences.getInt(key, 0);
                            Integer readingDuration = DailyTaskManager.getInstance().getTaskParam(eventId) * 1000;
                            com.orhanobut.logger.Logger.d("hotNewsReading task duration is " + readingDuration + ", with " + curTime, new Object[0]);
                            int postTime = readingDuration - curTime > 0 ? readingDuration - curTime : 0;
                            handler.postDelayed(hotReadingRunnable, (long) postTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Removes the pending timer, then, unless already rewarded, saves the time since
     * firstReadingStartTime. The saved value replaces earlier progress instead of adding to it,
     * and it is written only if the tab is still current when the executor runs.
     */
    public void pauseFirstReading(final String tabName) {
        this.handler.removeCallbacks(firstReadingRunnable);

        if(!firstRewarded) {
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    int eventId = tabToEventId(tabName);
                    if(eventId >= 0 && tabName.equals(currentTab)) {
                        String key = DailyTaskManager.getInstance().buildDailyKey(eventId);
                        if (key != null && activity != null) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                            sharedPreferences.edit().putInt(key, (int) (System.currentTimeMillis() - firstReadingStartTime)).apply();
                            com.orhanobut.logger.Logger.d("tabNum :" + tabName + " task onFinishFirstNewsReading :" + sharedPreferences.getInt(key, 0), new Object[0]);
                        }
                    }
                }
            });
        }
    }


    /**
     * The saved progress is reset to zero only after a reward, and only while the tab is still
     * current. Without a reward, the saved progress carries over to the next startFirstReading.
     */
    public void endFirstReading(final String tabName) {
        firstReadingLock.release();
        if(firstRewarded) {
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    int eventId = tabToEventId(tabName);
                    if (eventId >= 0 && tabName.equals(currentTab)) {
                        String key = DailyTaskManager.getInstance().buildDailyKey(eventId);
                        if (key != null && activity != null) {
                            if (firstRewarded) {
                                SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                                sharedPreferences.edit().putInt(key, 0).apply();
                            }
                            firstRewarded = false;
                        }
                    }
                }
            });
        }
    }


    /**
     * Removes the pending timer. Unless already rewarded, it saves the time since
     * hotReadingStartTime, but only once a touch was seen; with no touch, the previous saved
     * progress is kept. hotReadingStartTime goes back to zero after a save or when no key or
     * activity is available.
     */
    public void pauseHotReading(final String tabName) {
        handler.removeCallbacks(hotReadingRunnable);

        if(!hotRewarded) {
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    int eventId = tabToHotEventId(tabName);
                    if(eventId >= 0 && tabName.equals(currentTab)) {
                        String key = DailyTaskManager.getInstance().buildDailyKey(eventId);
                        if (key != null && activity != null) {
                            if (!hotRewarded && hotTouchMatched) {
                                SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                                sharedPreferences.edit().putInt(key, (int) (System.currentTimeMillis() - hotReadingStartTime)).apply();

                                hotReadingStartTime = 0;
                            }
                        } else {
                            hotReadingStartTime = 0;
                        }
                    }
                }
            });
        }
    }

    /**
     * Releases the hot permit at once. On the executor, if the tab is still current, it clears
     * saved progress, the start time and the rewarded flag, whether or not a reward happened.
     */
    public void endHotReading(final String tabName) {
        hotReadingLock.release();
        DailyTaskManager.executor.execute(new Runnable() {
            public void run() {
                int eventId = tabToHotEventId(tabName);
                if(eventId >= 0 && tabName.equals(currentTab)) {
                    String key = DailyTaskManager.getInstance().buildDailyKey(eventId);
                    if (key != null && activity != null) {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                        sharedPreferences.edit().putInt(key, 0).apply();
                        hotReadingStartTime = 0;
                        hotRewarded = false;
                    }
                }
            }
        });
    }


    /**
     * Moves onto the executor before checking, so the time match runs off the handler's thread.
     */
    private final Runnable firstReadingRunnable = new Runnable() {
        public void run() {
            DailyTaskManager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    onFirstTimeMatched(currentTab);
                }
            });
        }

    };

    /**
     * Runs on the handler's thread. It sets the time flag and checks for a reward, which fires
     * only if a touch was already seen.
     */
    private final Runnable hotReadingRunnable = new Runnable() {
        public void run() {
            hotTimeMatched = true;
            onHotReadingConditionMatched(currentTab);

        }

    };

    /**
     * Skipped once readingDurationReached is set. The target is getDailyCountLimit seconds times
     * 1000, scheduled only when isValidParam accepts it, minus the total already saved. For
     * example, a limit of 60 with 45000 saved gives a delay of 15000 ms.
     */
    public void startNewsReading() {
        com.orhanobut.logger.Logger.d("begin newsReading task. readingDurationReached :" + readingDurationReached, new Object[0]);
        if(!readingDurationReached) {
            newsReadingStartTime = System.currentTimeMillis();
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    try {
                        String key = DailyTaskManager.getInstance().buildDailyKey(40);
                        if (key != null && activity != null) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                            int curTime = sharedPreferences.getInt(key, 0);
                            Integer readingDuration = DailyTaskManager.getInstance().getDailyCountLimit() * 1000;
                            com.orhanobut.logger.Logger.d("newsReading task duration is " + readingDuration + ", with " + curTime, new Object[0]);
                            if(DailyTaskManager.getInstance().isValidParam(readingDuration)) {
                                int postTime = readingDuration > curTime ? readingDuration - curTime : 0;
                                handler.postDelayed(newsReadingRunnable, (long) postTime);
                            }
                            
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    /**
     * Removes the pending timer and measures the elapsed time on the calling thread, so the value
     * reflects the moment of the pause. The elapsed time is added to the saved total; for example,
     * 45000 saved plus 10 seconds of reading gives 55000. Negative values add nothing.
     */
    public void accumulateNewsReading() {
        this.handler.removeCallbacks(newsReadingRunnable);
        if(!readingDurationReached) {
            final int elapsed = (int)(System.currentTimeMillis() - newsReadingStartTime);
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    String key = DailyTaskManager.getInstance().buildDailyKey(40);
                    if (key != null && activity != null) {
                        if (!readingDurationReached) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                            int curTime = sharedPreferences.getInt(key, 0);
                            curTime += Math.max(0, elapsed);
                            sharedPreferences.edit().putInt(key, curTime).apply();
                        }
                    }
                }
            });
        }
    }

    /**
     * Releases the news permit. The saved total is cleared only once the duration was reached, and
     * the flag is then reset so reading can count again.
     */
    public void stopNewsReading() {
        newsReadingLock.release();
        DailyTaskManager.executor.execute(new Runnable() {
            public void run() {
                String key = DailyTaskManager.getInstance().buildDailyKey(40);
                if (key != null && activity != null) {
                    if (readingDurationReached) {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                        sharedPreferences.edit().putInt(key, 0).apply();
                    }
                    readingDurationReached = false;
                }
            }
        });
    }

    /**
     * Counts refreshes for event 41 while the switch is on and the task is not yet reported. Each
     * call adds one to the saved count. When the count reaches Params1, the task is reported. For
     * example, with Params1 of 5, the fifth call makes times 5 and reports.
     */
    public void refreshTask() {
        final DailyTaskManager manager = DailyTaskManager.getInstance();
        if(manager.isSwitchOn(activity) && !manager.isDailyTaskReported(activity, 41)) {
            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    final Task task = manager.getTaskById(41);
                    if (task != null && task.GoPublic != null && task.GoPublic) {
                        final String key = manager.buildDailyKey(41);
                        if (key != null && activity != null) {
                            final SharedPreferences sharedPreferences = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                            int times = sharedPreferences.getInt(key, 0);
                            Log.i("XXX", "refresh dailyTimes is " + times);
                            times++;
                            sharedPreferences.edit().putInt(key, times).apply();

                            Integer requiredTimes = task.Params1;
                            Log.i("XXX", "refresh times requires " + requiredTimes +" DailyLimit :" + task.DailyLimit );
                            if (manager.isValidParam(requiredTimes) && times >= requiredTimes) {
                                if(manager.checkEventIdAndToast(key, activity, true, (int)task.Coin)){
                                    // This branch does not reset the saved count.
                                    manager.reportDailyTaskComplete(activity, 41, task.DailyLimit);
                                }else {
                                    manager.completeTask(task, new TaskResultCallback() {
                                        @Override
                                        public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                            Log.i("XXX", "refresh task with onUpReportResp  " + success + " & " + result.getCoin());
                                            if (success) {
                                                // The counter goes back to zero only after a
                                                // successful completion, so failed attempts keep
                                                // their count.
                                                sharedPreferences.edit().putInt(key, 0).apply();

                                                manager.reportDailyTaskComplete(activity, 41, task.DailyLimit);
                                            }
                                            manager.reportTask(activity, 41, result);
                                        }
                                    });


                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts successful shares for event 44. The count goes up before the task is looked up, so a
     * share is counted even when the task is not public. The report runs once the new count,
     * shareTimes + 1, reaches Params1; for example, with Params1 of 3, the third share reports.
     * There is no checkEventIdAndToast step here.
     */
    public void reportShareSuccess() {
        com.orhanobut.logger.Logger.d("share success response with checkShareTimes.", new Object[0]);
        if(DailyTaskManager.getInstance().isSwitchOn(activity) && !DailyTaskManager.getInstance().isDailyTaskReported(activity, 44)) {

            DailyTaskManager.executor.execute(new Runnable() {
                public void run() {
                    final String key = DailyTaskManager.getInstance().buildDailyKey(44);
                    if (key != null) {
                        final SharedPreferences prefs = activity.getSharedPreferences("daily_tasks_local_up_report", 0);
                        int shareTimes = prefs.getInt(key, 0);
                        com.orhanobut.logger.Logger.d("share success response with shareTimes " + shareTimes, new Object[0]);
                        prefs.edit().putInt(key, shareTimes + 1).apply();
                        final Task task = DailyTaskManager.getInstance().getTaskById(44);

                        if (task != null && task.GoPublic != null && task.GoPublic && DailyTaskManager.getInstance().isValidParam(Integer.valueOf(task.Params1))) {
                            com.orhanobut.logger.Logger.d("share success response with config shareTimes " + task.Params1, new Object[0]);

                            if (shareTimes + 1 - task.Params1 >= 0) {
                                com.orhanobut.logger.Logger.d("share success response with call up-report ", new Object[0]);
                                DailyTaskManager.getInstance().completeTask(task, new TaskResultCallback() {
                                    @Override
                                    public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
                                        result.logResult();
                                        if (success) {
                                            // The counter is reset only on success, so failed
                                            // attempts keep their count.
                                            prefs.edit().putInt(key, 0).apply();
                                            DailyTaskManager.getInstance().reportDailyTaskComplete(activity, 44, task.DailyLimit);
                                        }
                                        DailyTaskManager.getInstance().reportTask(activity, 44, result);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels all three pending timers and drops the activity and handler. The instance stays
     * shared, so init or restoreReadUrls must run again before the next start call. The try block
     * catches the failure that occurs when the handler is already null.
     */
    public void release() {
        try {
            handler.removeCallbacks(hotReadingRunnable);
            handler.removeCallbacks(firstReadingRunnable);
            handler.removeCallbacks(newsReadingRunnable);
            activity = null;
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First-reading event ids: "首页" gives 49, "资讯" gives 51 and "视频" gives 52. "Hot", empty and
     * unknown names give -1, so those tabs have no first-reading timer.
     */
    private int tabToEventId(String tabName) {
        int result = -1;
        if (!TextUtils.isEmpty(tabName)) {
            if (tabName.equals("首页")) {
                result = 49;
            } else if (tabName.equals("资讯")) {
                result = 51;
            } else if (tabName.equals("视频")) {
                result = 52;
            }
        }
        return result;
    }
}
