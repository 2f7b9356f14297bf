/*
 * Tracks and reports reward tasks for the current UMeUser. It builds keys per user and per day,
 * keeps local completion counters in a private SharedPreferences file, and stores
 * Integer.MAX_VALUE there to mark a task as done for the day. completeTaskInternal is the central
 * path: it refreshes the user, loads the Task by event id, counts the matching finished UserTask
 * records, and then either returns a limit error or finishes an existing or newly saved UserTask.
 * The public entry points wrap that outcome in a TaskResult for listeners or callbacks, and
 * reportTask turns it into a toast or a local done mark. Toasts are posted to mainHandler so they
 * run on the main looper whatever thread calls in.
 */
package com.braranor.selfspread.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.ume.baassdk.UMeUtil;
import com.ixvirex.ume.baassdk.model.Apprentice;
import com.ixvirex.ume.baassdk.model.Task;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.ixvirex.ume.baassdk.model.UserTask;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.RewardToast;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DailyTaskManager {

    /**
     * One preferences file holds every "-times" counter and every "-user_login" flag written by
     * this class.
     */
    public static final String DAILY_TASKS_PREFS = "daily_tasks_local_up_report";
    public static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Gives all keys and same-day checks day granularity: two times match when they format to the
     * same year-month-day string in the device's default time zone.
     */
    private SimpleDateFormat dateFormat;
    private static DailyTaskManager instance;
    /**
     * Local sign-up time in milliseconds; 0 means unset, and isSignedUpToday relies on that.
     */
    private long signUpTime;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DailyTaskManager() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Lazy singleton, synchronized so concurrent first calls create only one instance.
     */
    public static synchronized DailyTaskManager getInstance() {
        if (instance == null) {
            instance = new DailyTaskManager();
        }
        return instance;
    }

    /**
     * Returns objectId plus "-" plus today's date, or null with no logged-in user;
     * reportApprentice appends "-user_login" to it for its once-a-day flag.
     */
    public String getTodayUserKey() {
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        if (loginUser == null) {
            return null;
        }
        return loginUser.getObjectId() + "-" + dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * For user id abc and event 7 this gives "abc-" plus today's date plus "-7", so counters reset
     * each day and are kept apart per user. Without a user, only events 42, 53 and 54 get a key,
     * which starts with "@"; every other event gets null, and callers then skip the work.
     */
    public String buildDailyKey(int eventId) {
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        if (loginUser == null) {
            if (eventId == 42 || eventId == 53 || eventId == 54) {
                return "@" + dateFormat.format(new Date(System.currentTimeMillis())) + "-" + eventId;
            }
            return null;
        }
        return loginUser.getObjectId() + "-" + dateFormat.format(new Date(System.currentTimeMillis())) + "-" + eventId;
    }

    public String getTodayDate() {
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * True for null, empty or "@"-prefixed keys, the ones buildDailyKey makes without a user; no
     * toast is shown.
     */
    public boolean isEmptyOrAtPrefixed(String eventId) {
        return checkEventIdAndToast(eventId, null, false, 0);
    }

    public boolean checkEventIdAndToast(String eventId, final Context context, boolean showToast, final int rewardId) {
        // TextUtils.isEmpty is checked first, so startsWith is never called on null.
        boolean isEmpty = TextUtils.isEmpty(eventId) || eventId.startsWith("@");
        if (isEmpty && showToast) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RewardToast.showRewardToast(context, -2, rewardId);
                }
            });
        }
        return isEmpty;
    }

    /**
     * Counts completions toward limit and then stores the Integer.MAX_VALUE done sentinel. With
     * limit 3, stored values go 0 to 1 and 1 to 2; on the third call oldValue is 2, 2+1<3 fails,
     * and MAX_VALUE is stored. A limit of 0 or less only counts and never marks done.
     */
    public void reportDailyTaskComplete(Context context, int eventId, int limit) {
        String dailyKey = buildDailyKey(eventId);
        if (TextUtils.isEmpty(dailyKey)) return;

        dailyKey = dailyKey + "-times";
        SharedPreferences prefs = context.getSharedPreferences(DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
        int oldValue = prefs.getInt(dailyKey, 0);
        com.orhanobut.logger.Logger.d("onDaily task ReportComplete with eventId :" + eventId + " limit :" + limit + " old value :" + oldValue);
        // Returning at the sentinel keeps a finished task from incrementing MAX_VALUE into
        // overflow.
        if (oldValue == Integer.MAX_VALUE) {
            com.orhanobut.logger.Logger.d(" task:" + eventId + "　onDaily task ReportComplete already achieve goals");
            return;
        }

        if (limit <= 0 || oldValue + 1 < limit) {
            prefs.edit().putInt(dailyKey, oldValue + 1).apply();
        } else {
            com.orhanobut.logger.Logger.d(" task:" + eventId + "　onDailyTaskReportTimesIncrease achieve goals with number :" + (oldValue + 1));
            prefs.edit().putInt(dailyKey, Integer.MAX_VALUE).apply();
        }
    }

    /**
     * Returns -1 when no key can be built, 0 when nothing has been stored, and MAX_VALUE once the
     * task is done for the day.
     */
    public int getDailyTaskTimes(Context context, int eventId) {
        String dailyKey = buildDailyKey(eventId);
        if (TextUtils.isEmpty(dailyKey))
            return -1;
        dailyKey = dailyKey + "-times";
        SharedPreferences prefs = context.getSharedPreferences(DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(dailyKey, 0);
    }

    /**
     * Writes the done sentinel directly, skipping the count; does nothing for a null context or
     * when no key can be built.
     */
    public void forceSetDailyTaskReported(Context context, int eventId) {
        if (context == null)
            return;
        String dailyKey = buildDailyKey(eventId);
        com.orhanobut.logger.Logger.d("forceSetDaily task ReportOk :" + dailyKey);
        if (TextUtils.isEmpty(dailyKey))
            return;

        dailyKey = dailyKey + "-times";
        SharedPreferences prefs = context.getSharedPreferences(DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(dailyKey, Integer.MAX_VALUE).apply();
    }

    /**
     * Returns true when the result succeeded or failed with the login-expired or limit-reached
     * code. Those two failures also mark the day done locally, so the task is not sent again
     * today. Other failures return false and leave the local state unchanged.
     */
    public boolean reportTask(final Context context, final int eventId, final TaskResult result) {
        result.logResult();
        boolean isSuccess = result.isSuccess();
        boolean handled = isSuccess;
        if (!isSuccess && result.error != null
                && (result.error.getCode() == TaskResultCallback.LOGIN_EXPIRED_CODE
                || result.error.getCode() == TaskResultCallback.LIMIT_REACHED_CODE)) {
            handled = true;
            if (!isSuccess) {
                getInstance().forceSetDailyTaskReported(context, eventId);
            }
        }
        // A reward toast is shown only for a success with a positive amount. Coin wins over money
        // and is shown as a whole number.
        if (isSuccess && (result.getMoney() > 0 || result.getCoin() > 0)) {
            final boolean hasCoin = result.getCoin() > 0;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RewardToast.showRewardToast(context, eventId, hasCoin ? result.getCoin().intValue() + "" : result.getMoney() + "", hasCoin);
                }
            });
        }
        return handled;
    }

    /**
     * Defaults to true when no key can be built, so with no user and most events the task counts
     * as already reported.
     */
    public boolean isDailyTaskReported(Context context, int eventId) {
        String dailyKey = buildDailyKey(eventId);
        boolean reported = true;
        if (!TextUtils.isEmpty(dailyKey)) {
            dailyKey = dailyKey + "-times";
            SharedPreferences prefs = context.getSharedPreferences(DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
            reported = prefs.getInt(dailyKey, 0) == Integer.MAX_VALUE;
        }
        return reported;
    }

    public boolean isSwitchOn(Context context) {
        // Reads the CONFIG_SWITCHER preference and treats it as on when it was never stored.
        return (boolean) PreferenceUtils.get(context, "CONFIG_SWITCHER", true);
    }

    /**
     * Completes task 43 synchronously through getCoinReward and passes the coin amount on success;
     * otherwise it passes false and 0.
     */
    public void requestMoneyReward(MoneyRewardListener listener) {
        Double reward = getCoinReward(43);
        if (reward != null) {
            listener.onMoneyReward(true, reward);
        } else {
            listener.onMoneyReward(false, 0);
        }
    }

    /**
     * A missing Task yields 0, while a Task with null Params1 yields Integer.MAX_VALUE;
     * isValidParam rejects both values.
     */
    private int getTaskParamOrMax(int taskType) {
        Integer param = 0;
        Task task = getTaskById(taskType);
        if (task != null) {
            param = task.Params1;
        }
        return param == null ? Integer.MAX_VALUE : param;
    }

    public Integer getDailyCountLimit() {
        return getTaskParamOrMax(40);
    }

    public Integer getTaskParam(int taskType) {
        return getTaskParamOrMax(taskType);
    }

    /**
     * Accepts only values strictly between 0 and Integer.MAX_VALUE, so it filters out both special
     * results of getTaskParamOrMax.
     */
    public boolean isValidParam(Integer param) {
        return param != null && param > 0 && param < Integer.MAX_VALUE;
    }

    /**
     * Takes the server's reported date from the response headers. It returns 0 when the header is
     * absent, since URLConnection.getDate reports unknown as 0, and also returns 0 on any
     * exception.
     */
    private long fetchNetworkTime() {
        long timestamp = 0;
        try {
            URL url = new URL("http://www.baidu.com");//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            timestamp = uc.getDate(); //取得网站日期时间
        } catch (Exception e) {
        }
        return timestamp;
    }

    /**
     * 上报当天到访的登录用户
     */
    public void reportApprentice(Context context) {
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser == null)
            return;
        // With network time 0 the day check is skipped and the report goes ahead on device time.
        long networkTime = fetchNetworkTime();
        if (networkTime > 0 && !TopSiteRewardManager.getInstance(context).isSameDay(networkTime)) {
            return;
        }
        String periodUserKey = getTodayUserKey();
        SharedPreferences prefs = context.getSharedPreferences(DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
        // The per-user, per-day flag makes the report happen at most once a day.
        boolean hasReported = prefs.getBoolean(periodUserKey  + "-user_login", false);
        Log.i("ApprenticeReport", "reportApprentice has reported ? " + hasReported + " userObjectID :" + currentUser.getObjectId());
        if (hasReported)
            return;
        DroiCondition condition = DroiCondition.eq("ApprenticeObjectId",
                currentUser.getObjectId());
        DroiError error = new DroiError();
        List<Apprentice> list = UMeUtil.queryList(Apprentice.class, condition, 1000, 0, null, error);
        // The flag is stored when a matching Apprentice record exists or the query reports no
        // error. On a failed query with no records it stays unset, so a later call tries again.
        // commit writes synchronously before returning.
        boolean isIntercepted = list != null && !list.isEmpty();
        if (isIntercepted || error.isOk()) {
            AnalyticsEvents.reportLogin(context, isIntercepted);
            prefs.edit().putBoolean(periodUserKey + "-user_login", true).commit();
        }
    }

    public void completeTask(Task task, TaskResultCallback callback) {
        // Passes the already loaded task, so completeTaskInternal skips its own lookup by event
        // id.
        TaskResult result = completeTaskInternal(task.EventId, task);
        callback.onTaskResult(result.isSuccess(), result);
    }

    /**
     * Completes taskId synchronously. A positive coin is reported through onMoneyReward; otherwise
     * a positive money amount goes through onCoinReward. Failure or a zero reward gives false and
     * 0.
     */
    public void reportH5Task(int taskId, CoinRewardListener listener) {
        TaskResult result = doCompleteTask(taskId);
        result.logResult();
        if (result == null || !result.isSuccess()) {
            Logger.log("onH5UpReport", "task " + taskId + " result failed !");
            listener.onMoneyReward(false, 0);
            return;
        }
        Logger.log("onH5UpReport", "task " + taskId + " success with " + " coin : " + result.getCoin() + " money :" + result.getMoney());
        if (result.getCoin() > 0) {
            listener.onMoneyReward(true, result.getCoin());
        } else if (result.getMoney() > 0) {
            listener.onCoinReward(true, result.getMoney());
        } else {
            listener.onMoneyReward(false, 0);
        }
    }

    public Task getTaskById(int taskType) {
        return queryTaskByEventId("" + taskType);
    }

    /**
     * Returns the first Task whose EventId equals eventId, asking for at most one record; it
     * returns null on a query error or when nothing matches.
     */
    public Task queryTaskByEventId(String eventId) {
        // 获取目标任务
        Task targetTask = null;
        DroiCondition condition = DroiCondition.eq("EventId", eventId);
        DroiError error = new DroiError();
        List<Task> allTasks = UMeUtil.queryList(Task.class, condition, 1, 0, null, error);
        if (!error.isOk()) {
            Log.i("XXX", eventId + " < targetTask query error " + error.toString());
        } else if (allTasks != null && allTasks.size() > 0) {
            try {
                targetTask = allTasks.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("XXX", "allDailyTasks size 0 for eventId : " + eventId);
        }
        return targetTask;
    }

    private void logAllDailyTasks() {
        DroiError error = new DroiError();
        List<Task> tasks = Task.listTasksByType3(200, 0, error);
        if (!error.isOk()) {
            Log.d("DailyTaskList", "查詢每日任務列表失敗, error: " + error.toString());
        }
        for (Task task : tasks) {
            Log.d("DailyTaskList", task.toString());
        }
    }

    /**
     * Compares formatted day strings, so any two times within one local calendar day match; null
     * is never today.
     */
    private boolean isSameDay(Date date) {
        if (date == null)
            return false;
        String formatDate = dateFormat.format(date);
        String nowDate = dateFormat.format(new Date(System.currentTimeMillis()));
        return formatDate.equals(nowDate);
    }

    public boolean isLoggedIn() {
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        return loginUser != null;
    }

    /**
     * Refreshes the user with fetch. On any of the four listed error codes it posts bus event 310
     * and returns false; any other outcome, including other errors, returns true.
     */
    public boolean checkUserValid() {
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        if (loginUser == null) return false;
        DroiError error = loginUser.fetch();
        if (error.getCode() == 1140004 || error.getCode() == 1140005 || error.getCode() == 1140006 || error.getCode() == 1040006) {
            postUserInvalidEvent();
            return false;
        }
        return true;
    }

    private void postUserInvalidEvent() {
        // The bus event is posted through UiHandler instead of directly from the calling thread.
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(new BusEventData(310));
            }
        });
    }

    /**
     * 是否已经完成指定任务
     */
    public synchronized boolean hasUserCompletedTask(int taskId) {
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        Task targetTask = getTaskById(taskId);
        // A missing task, or one whose GoPublic is null or false, counts as already finished. Only
        // a public task with a logged-in user is checked against that user's finished UserTask
        // records with the same EventId.
        boolean alreadyFinished = targetTask == null || targetTask.GoPublic == null || !targetTask.GoPublic;
        if (!alreadyFinished && loginUser != null) {
            DroiError dailyError = new DroiError();
            DroiCondition userTasksCondition = DroiCondition.eq("MetaTask._Id", targetTask.getObjectId());
            List<UserTask> allMyTasks = loginUser.getUserTasksByCondition(userTasksCondition, Integer.MAX_VALUE, 0, null, dailyError);
            alreadyFinished = false;
            if (dailyError.isOk() && !allMyTasks.isEmpty()) {
                for (UserTask userTask : allMyTasks) {
                    if (userTask.Finish == null || !userTask.isFinish())
                        continue;
                    if (targetTask == null || !userTask.MetaTask.EventId.equals(targetTask.EventId))
                        continue;
                    alreadyFinished = true;
                }
            }
        }
        return alreadyFinished;
    }

    private boolean rewardPrepared;

    /** Whether a report of an already completed task was let through once (see prepareReward). */
    public boolean hasRewarded() {
        return rewardPrepared;
    }

    /** Lets one more report through after the task was found completed; later ones are skipped. */
    public void prepareReward() {
        rewardPrepared = true;
    }

    /**
     * Synchronized entry that passes a null task so completeTaskInternal looks it up by id.
     */
    private synchronized TaskResult doCompleteTask(int taskType) {
        return completeTaskByIdAndTask(taskType, (Task) null);
    }

    private TaskResult completeTaskByIdAndTask(int taskType, Task task) {
        return completeTaskInternal("" + taskType, task);
    }

    /**
     * Order matters: refresh the user first, then resolve and validate the Task, then count
     * finished UserTask records against the limits, and only then reuse or create a UserTask and
     * finish it. Every early return leaves isSuccess false, because it lacks either a task or an
     * OK error.
     */
    private synchronized TaskResult completeTaskInternal(String eventId, Task task) {
        TaskResult result = new TaskResult().setEventId(eventId);
        if (task != null) {
            com.orhanobut.logger.Logger.d("daily task type is %d , event id = %s, GoPublic = %b", task.TaskType, task.EventId, task.GoPublic);
        }
        // checkLogged first
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        // On the four invalid-user codes it returns with only the error set, so reportTask sees no
        // task but can still match the code.
        if (loginUser != null) {
            DroiError error = loginUser.fetch();
            if (error.getCode() == 1140004 || error.getCode() == 1140005 || error.getCode() == 1140006 || error.getCode() == 1040006) {
                postUserInvalidEvent();
                return result.setError(error);
            }
        }
        try {
            UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
            // No user returns a result with no error, which reportTask treats as unhandled and
            // does not mark locally.
            if (user == null) {
                com.orhanobut.logger.Logger.d("user is null");
                return result;
            }
            if (task == null)
                task = queryTaskByEventId(eventId);
            // Only a task whose GoPublic is explicitly true can be completed.
            boolean succeed = task != null
                    && task.GoPublic != null && task.GoPublic;
            if (!succeed) {
                com.orhanobut.logger.Logger.d(null == task ? "target task is null " : "target task  GoPublic is :" + task.GoPublic);
                return result;
            }
            com.orhanobut.logger.Logger.d("target task info is" + task.toString());
            DroiError dailyError = new DroiError();
            DroiCondition userTasksCondition = DroiCondition.eq("MetaTask._Id", task.getObjectId());
            // For repeatable tasks the query is narrowed to FinishedDate within 24 hours either
            // side of now. isSameDay below then cuts that 48-hour window down to today's calendar
            // day.
            if (task.Repeatable != null && task.Repeatable) {
                long now = System.currentTimeMillis();
                Date yesterday = new Date(now - 24 * 3600 * 1000);
                Date tomorrow = new Date(now + 24 * 3600 * 1000);
                userTasksCondition = userTasksCondition.and(DroiCondition.gt("FinishedDate", yesterday)
                        .and(DroiCondition.lt("FinishedDate", tomorrow)));
            }
            List<UserTask> allMyTasks = user.getUserTasksByCondition(userTasksCondition, Integer.MAX_VALUE, 0, null, dailyError);
            com.orhanobut.logger.Logger.d("task allMyTasks size is " + (allMyTasks == null ? null : allMyTasks.size()));
            int count = 0;
            UserTask targetUserTask = null;
            if (dailyError.isOk() && allMyTasks != null) {
                if (task.Repeatable != null && task.Repeatable) {
                    for (UserTask userTask : allMyTasks) {
                        count = userTask.Finish != null && userTask.isFinish() &&
                                userTask.FinishedDate != null && isSameDay(userTask.FinishedDate)
                                && userTask.MetaTask.getObjectId().equals(task.getObjectId()) ? count + 1 : count;
                    }
                    // Only TaskType 3 enforces DailyLimit. With DailyLimit 2 and two finished
                    // records today, 2<=2 returns LIMIT_REACHED_CODE. Other repeatable types have
                    // no limit here.
                    if (task.TaskType != null && task.TaskType == 3 && task.DailyLimit <= count) {
                        com.orhanobut.logger.Logger.d("already reached daily task limit: %d ", count);
                        dailyError.setCode(TaskResultCallback.LIMIT_REACHED_CODE);
                        dailyError.setAppendedMessage("already reached daily task limit " + task.DailyLimit);
                        return result.setTask(task).setError(dailyError);
                    }
                } else {
                    // A non-repeatable task is blocked by any earlier finished record, whatever
                    // its date.
                    for (UserTask userTask : allMyTasks) {
                        count = userTask.Finish != null && userTask.isFinish() && userTask.MetaTask.getObjectId().equals(task.getObjectId()) ? count + 1 : count;
                    }
                    if (count >= 1) {
                        dailyError.setCode(TaskResultCallback.LIMIT_REACHED_CODE);
                        dailyError.setAppendedMessage("The task is completed and unrepeatable ");
                        return result.setTask(task).setError(dailyError);
                    }
                }
                // first unfinished user task of this event
                for (UserTask userTask : allMyTasks) {
                    if (userTask.MetaTask.EventId.equals(eventId) && (userTask.Finish == null || !userTask.isFinish())) {
                        com.orhanobut.logger.Logger.d("all my task matched id is %s ", userTask.MetaTask.EventId);
                        targetUserTask = userTask;
                        break;
                    }
                }
            }
            com.orhanobut.logger.Logger.d("user task info is %s ", targetUserTask);
            // A new UserTask is also saved when the user-task query failed or returned null,
            // because then no existing record was searched.
            if (targetUserTask == null) {
                targetUserTask = UserTask.createFor(task);
                DroiError saveError = targetUserTask.save();
                if (!saveError.isOk()) {
                    com.orhanobut.logger.Logger.d("target userTask create failed: %s ", saveError.toString());
                    return result.setTask(task).setError(saveError);
                }
                com.orhanobut.logger.Logger.d("user task created info is %s ", targetUserTask.toString());
            }
            // Success is a result holding the task together with finishTask's OK error; isSuccess
            // checks for exactly that pair.
            DroiError error = targetUserTask.finishTask();
            if (!error.isOk()) {
                com.orhanobut.logger.Logger.d("targetTask complete  failed: %s ", error.toString());
                return result.setTask(task).setError(error);
            }
            com.orhanobut.logger.Logger.d("user task complete info is %s ", targetUserTask);
            com.orhanobut.logger.Logger.d("complete task return coins " + task.Coin);
            return result.setTask(task).setError(error);
        } catch (Exception e) {
            e.printStackTrace();
            com.orhanobut.logger.Logger.d("try complete task end with exception " + e.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            com.orhanobut.logger.Logger.d("try complete task end with error " + error.getMessage());
        }
        return result;
    }

    /**
     * Returns null unless the task completed and carries a positive coin amount.
     */
    private Double getCoinReward(int taskType) {
        TaskResult result = doCompleteTask(taskType);
        if (result.isSuccess() && result.getCoin() > 0) {
            return result.getCoin();
        }
        return null;
    }

    /**
     * Throws when no user is logged in. It is true when the user's LastLoginTime or the local
     * signUpTime falls on today; an unset signUpTime of 0 formats as a day long past and never
     * matches.
     */
    public boolean isSignedUpToday() {
        UMeUser loginUser = UMeUser.getCurrentUser(UMeUser.class);
        if (loginUser == null) {
            throw new RuntimeException("user not login yet.");
        }
        com.orhanobut.logger.Logger.d("check isSignedUpToday with time " + loginUser.LastLoginTime + " " + signUpTime);
        if (loginUser.LastLoginTime == null && getSignUpTime() == 0) {
            return false;
        }
        return isSameDay(loginUser.LastLoginTime) || isSameDay(new Date(getSignUpTime()));
    }

    public void setSignUpTime() {
        signUpTime = System.currentTimeMillis();
    }

    public long getSignUpTime() {
        return signUpTime;
    }

    public void clearSignUpTime() {
        signUpTime = 0;
    }

    public boolean isValidWeekday(int weekday) {
        return weekday >= 1 && weekday <= 7;
    }

    /**
     * Inner, non-static class, so instances belong to the DailyTaskManager that creates them. A
     * result counts as success only when both the task and an OK error are present; a null error
     * means failure.
     */
    public class TaskResult {
        public Task task = null;
        public DroiError error = null;
        public String eventId;
        private boolean success = false;

        public TaskResult() {
        }

        /**
         * Requires a non-null task, since it reads task.EventId.
         */
        public TaskResult(Task task, DroiError error) {
            this.task = task;
            this.error = error;
            eventId = task.EventId;
        }

        public TaskResult setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public TaskResult setError(DroiError error) {
            this.error = error;
            return this;
        }

        public TaskResult setTask(Task task) {
            this.task = task;
            return this;
        }

        /**
         * Gives 0 when no task is set; otherwise the task's own Coin value.
         */
        public Double getCoin() {
            return task == null ? 0 : task.Coin;
        }

        public Double getMoney() {
            return task == null ? 0 : task.Money;
        }

        /**
         * Recomputed on every call, so the success field only mirrors the last check.
         */
        public boolean isSuccess() {
            success = task != null && error != null && error.isOk();
            return success;
        }

        public void logResult() {
            if (error != null)
                com.orhanobut.logger.Logger.d("event :" + eventId + " task error code :" + error.getCode() + " msg：" + error.getAppendedMessage() + " isOK ? " + error.isOk());
            else
                com.orhanobut.logger.Logger.d("event :" + eventId + " task error is null");
        }
    }
}
