/*
 * Exposes native app functions to JavaScript running in a KWebView. The @JavascriptInterface
 * methods run on a WebView background thread, so anything that touches activities, views or toasts
 * is posted to the main thread through UiHandler, mainHandler or runOnUiThread. User state comes
 * from the current UMeUser, and getUserStatus blocks its caller while a background fetch runs.
 * Image shares go through loadShareBitmap, which builds and caches a bitmap on the io scheduler
 * and hands it over on the main thread; semaphores let only one share of each kind be pending. The
 * host activity must forward onActivityResult and onRequestPermissionsResult so the PhotoPicker
 * can finish its flows.
 */
package com.braranor.selfspread.interaction;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.view.RewardToast;
import com.braranor.configcenter.store.UpdateChecker;
import com.braranor.configcenter.util.DeviceUtil;
import com.braranor.selfspread.BaseWebViewActivity;
import com.braranor.selfspread.config.CoinRewardListener;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class H5Interface {
    private static final String TAG = "H5Interface ";
    /**
     * Main-looper handler used to post reward toasts, page refreshes and cash results that come
     * from background callbacks.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by casting the constructor's context, so that context must be an Activity or
     * construction throws ClassCastException.
     */
    private Activity activity;
    private KWebView webView;
    private PhotoPicker imagePicker;
    private Context appContext;
    private String lastUrl = "";
    private String lastTitle = "";
    /**
     * Read once from ThemeManager at construction and never updated afterwards.
     */
    private boolean isLoggedInAtStart;

    /**
     * The application context is kept apart from the activity and is used for device queries,
     * toasts and intents started with FLAG_ACTIVITY_NEW_TASK.
     */
    public H5Interface(Context context, KWebView kWebView) {
        this.activity = (Activity) context;
        this.webView = kWebView;
        imagePicker = new PhotoPicker();
        appContext = context.getApplicationContext();
        isLoggedInAtStart = ThemeManager.getInstance(context).isEnabled();
    }

    @JavascriptInterface
    public String getAppVersion() {
        return DeviceUtil.getVersionNumber(appContext);
    }

    @JavascriptInterface
    public String getUUID() {
        return DeviceUtil.getDeviceToken(appContext);
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Returns whatever UserHelper.buildTestPayload builds; no UMeUser fields are read here.
        return UserHelper.buildTestPayload();
    }

    @JavascriptInterface
    public String getToken() {
        String sessionToken = UserHelper.getSessionToken();
        // The log line prints a placeholder rather than the token value.
        Log.e(TAG, "getToken: [hidden]");
        return sessionToken;
    }

    @JavascriptInterface
    public String getObjectId() {
        String objectId = UserHelper.getUserObjectId();
        Log.e(TAG, "getObjectId: " + objectId);
        return objectId;
    }

    /**
     * Returns 0 when a logged-in, non-anonymous user is confirmed, otherwise -1. For a real user
     * it fetches on a new thread and waits on a latch for at most 2000 ms, so the JS caller can
     * block for up to two seconds. Example: a fetch that succeeds after 300 ms returns 0 at about
     * 300 ms; a fetch still running at 2000 ms leaves userFetchError null, and the cached
     * isLoggedIn flag decides.
     */
    @JavascriptInterface
    public int getUserStatus() {
        long ts = System.currentTimeMillis();
        final UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && !user.isAnonymous()) {
            // Cleared before the thread starts so that an earlier call's error is not read as this
            // call's result.
            userFetchError = null;
            // Each call gets a new latch; the worker counts down the local copy it captured.
            final CountDownLatch fetched = userStatusLatch = new CountDownLatch(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    userFetchError = user.fetch();
                    fetched.countDown();
                    Log.e(TAG, "getUserStatus: fetch over latch count down spent :" + (System.currentTimeMillis() - ts) + " " + userFetchError);
                }
            }).start();

            try {
                // A timeout is not treated as a failure: the code below runs either way and reads
                // whatever userFetchError holds by then.
                fetched.await(2000, TimeUnit.MILLISECONDS);
                Log.e(TAG, "getUserStatus: userStatusLatch.await over spent :" + (System.currentTimeMillis() - ts));
            } catch (Exception ignore) {
            }

            // Null means the fetch had not finished in time or returned no error object, so the
            // cached login state is used instead.
            if (userFetchError == null) {
                if (user.isLoggedIn()) {
                    Log.e(TAG, "getUserStatus: fail  .... but user has login");
                    return 0;
                }
            } else {
                if (userFetchError.isOk()) {
                    Log.e(TAG, "getUserStatus: fetch ok");
                    Logger.debug("getUserStatus time=%d", System.currentTimeMillis() - ts);
                    return 0;
                } else {
                    Log.e(TAG, "getUserStatus: fetch false :" + userFetchError.toString());
                    // Only some error codes post an event; every failure still ends in -1.
                    showFetchError(userFetchError);
                }
            }

        } else if (user == null) {
            Log.e(TAG, "getUserStatus: null");
        } else {
            Log.e(TAG, "getUserStatus: isAnonymous null");
        }

        // Anonymous sessions are logged out before -1 is returned.
        if (user != null && user.isAnonymous()) {
            user.logout();
            Log.e(TAG, "getUserStatus: logout : " + user.toString());
        }

        Logger.debug("getUserStatus time=%d", System.currentTimeMillis() - ts);
        return -1;
    }

    /**
     * Posts bus event 310 on the UI thread, but only for the four listed codes; withdrawCash
     * checks the same set before its other-device logout.
     */
    private void showFetchError(DroiError error) {
        if (error.getCode() == 1140004 || error.getCode() == 1140005 || error.getCode() == 1140006 || error.getCode() == 1040006) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(new BusEventData(310));
                }
            });
        }
    }

    /**
     * Launched with startActivityForResult on the host activity using request code 1 and type 2,
     * so its result comes back through that activity's onActivityResult.
     */
    @JavascriptInterface
    public void authWeChat() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.braranor.liaoduo.wx");
                intent.putExtra("type", 2);
                activity.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The host must call this from its own onActivityResult; the result is handed only to the
     * picker.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        imagePicker.handleActivityResult(activity, requestCode, resultCode, data);
    }

    @JavascriptInterface
    public void logOut() {
        // The logout runs on the calling thread; the bus event and the native URL are then handled
        // on the UI thread.
        UserHelper.logoutUser();
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(new BusEventData(310));
                BrowserUtils.openUrl(appContext, "native://我的", false);
            }
        });
    }


    /**
     * Written by getUserStatus and its worker thread; both are replaced on every call, so
     * overlapping calls share them.
     */
    CountDownLatch userStatusLatch = new CountDownLatch(1);
    DroiError userFetchError = null;

    /**
     * Share bitmaps keyed by URL, reused across shares until closePage recycles and clears them.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Each semaphore has one permit; tryAcquire in the share methods makes a repeat call return at
     * once while a share is still pending.
     */
    private Semaphore wechatTimelineLock = new Semaphore(1);
    private Semaphore wechatSessionLock = new Semaphore(1);

    /**
     * Nothing runs until subscribed. On the io thread it reuses the cached bitmap for the URL, or
     * composes a new one and scales it by 0.5; the result is delivered on the main thread. It
     * emits at most one item and never calls onComplete, so observers act only in onNext or
     * onError.
     */
    private Observable loadShareBitmap(final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                if (emitter == null) return;

                Bitmap bmp = null;
                if (bitmapCache.containsKey(url)) {
                    bmp = bitmapCache.get(url);
                }

                // A recycled bitmap in the cache counts as missing and is rebuilt.
                if (bmp == null || bmp.isRecycled()) {
                    bmp = BitmapCompound.composeShareImage(appContext, url);
                    bmp = BitmapCompound.scaleBitmap(bmp, 0.5f);
                    // A null result is cached too; the check above rebuilds it on the next call.
                    bitmapCache.put(url, bmp);
                }

                if (bmp != null && !bmp.isRecycled()) {
                    emitter.onNext(bmp);
                } else {
                    // The message distinguishes a null bitmap from a recycled one; each caller's
                    // onError releases its semaphore.
                    emitter.onError(new RuntimeException(bmp == null ? "share bitmap is null" : "can't share with recycled bitmap "));
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shares the composed bitmap to the WeChat timeline, and isWxTimeLine is not read. The
     * timeline permit taken here is released by onError below if the bitmap fails, or by a
     * shareListener callback once the share ends.
     */
    @JavascriptInterface
    public void shareToWeChatFriends(final String url, int isWxTimeLine) {
        if (!wechatTimelineLock.tryAcquire()) return;
        AnalyticsEvents.onShare(appContext, "wxtimeline");

        loadShareBitmap(url)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        shareBitmap((Bitmap) obj);
                    }

                    void shareBitmap(Bitmap bmp) {
                        if (activity != null) {
                            UMImage image = new UMImage(activity.getApplicationContext(), bmp);
                            // The image is used as its own thumbnail.
                            image.setThumb(image);
                            new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No share starts after a bitmap failure, so no listener callback will
                        // release the permit; without this line later timeline shares would return
                        // at once.
                        wechatTimelineLock.release();
                        Log.i("ShareLog", "shareToWeChatFriends onError :" + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Shares text only, made of title and icon joined by a space; content is not used. 0 targets
     * QQ, 1 targets QZone, and any other value does nothing. Example: title "Hi" with icon "abc"
     * shares "Hi abc".
     */
    @JavascriptInterface
    public void shareToQQ(final String title, final String content, final String icon, int isQQZone) {
        if (isQQZone == 0) {
            new ShareAction(activity).withText(title + " " + icon).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
            AnalyticsEvents.onShare(appContext, "qq");
            return;
        }

        if (isQQZone == 1) {
            new ShareAction(activity).withText(title + " " + icon).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
            AnalyticsEvents.onShare(appContext, "qq");
        }
    }

    /**
     * Values 0 and 1 both send to a WeChat chat and all other values are ignored; the image comes
     * from loadShareBitmap and the title goes along as text.
     */
    @JavascriptInterface
    public void shareToWeChat(final String title, final String content, final String url, int isWxMessage) {
        if (isWxMessage == 0 || isWxMessage == 1) {
            if (!wechatSessionLock.tryAcquire()) return;
            AnalyticsEvents.onShare(appContext, "wxsession");

            loadShareBitmap(url)
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object obj) {
                            shareBitmap((Bitmap) obj);
                        }

                        void shareBitmap(Bitmap bmp) {
                            Log.i(TAG, "shareToWeChat :" + bmp);
                            if (activity != null) {
                                // The cached bitmap is run through
                                // BitmapCompound.decodeCompressed, so the cached copy itself is
                                // not the one shared.
                                Bitmap bmImage = BitmapCompound.decodeCompressed(bmp);
                                new ShareAction(activity).withText(title).withMedia(new UMImage(appContext, bmImage)).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                            }
                            // The session permit is released once the share is handed to
                            // ShareAction, not when the share completes.
                            wechatSessionLock.release();
                        }

                        @Override
                        public void onError(Throwable e) {
                            wechatSessionLock.release();
                            Log.i("ShareLog", "shareToWeChat onError :" + e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Always returns an empty string.
     */
    @Deprecated
    @JavascriptInterface
    public String getUserQRCode() {
        return "";
    }


    /**
     * Returns at once if the CONFIG_SWITCHER preference is false; it defaults to true. Otherwise,
     * on DailyTaskManager.executor: a completed task that is already rewarded stops here; a
     * completed task that is not yet rewarded prepares its reward first; then the task is
     * reported. Video-task rewards show a toast and refresh the page on the main thread only if
     * the task is still incomplete when the callback runs.
     */
    @JavascriptInterface
    public void onReportTask(final int taskId) {

        boolean isVideoCollectActivated = (boolean) PreferenceUtils.get(activity.getApplicationContext(), "CONFIG_SWITCHER", true);
        if (!isVideoCollectActivated) {
            return;
        }

        Log.i(TAG, "onReportTask task :" + taskId);

        DailyTaskManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (DailyTaskManager.getInstance().hasUserCompletedTask(taskId)) {
                    if (DailyTaskManager.getInstance().hasRewarded()) {
                        return;
                    }
                    // Runs only for a completed task that has no reward yet; the report below
                    // still goes ahead.
                    DailyTaskManager.getInstance().prepareReward();
                }
                DailyTaskManager.getInstance().reportH5Task(taskId, new CoinRewardListener() {
                    @Override
                    public void onCoinReward(boolean isVideoTask, final double coinAmount) {
                        if (isVideoTask) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!DailyTaskManager.getInstance().hasUserCompletedTask(taskId)) {
                                        // The coin amount is shown as the double's text, e.g. 5.0
                                        // is shown as "5.0".
                                        RewardToast.showRewardToast(activity, -1, coinAmount + "", false);
                                        refreshPage();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onMoneyReward(boolean isVideoTask, final double cashAmount) {
                        if (isVideoTask) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!DailyTaskManager.getInstance().hasUserCompletedTask(taskId)) {
                                        // The cash amount is truncated to an int, e.g. 2.9 is
                                        // shown as 2.
                                        RewardToast.showRewardToast(activity, -1, (int) cashAmount);
                                        refreshPage();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes through the activity when it is a BaseWebViewActivity, otherwise through the web
     * view if it is still set and active; either way the refresh is posted to the main thread.
     */
    private void refreshPage() {
        if (activity instanceof BaseWebViewActivity) {
            final BaseWebViewActivity webActivity = (BaseWebViewActivity) activity;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webActivity.onRefreshPage();
                }
            });

        } else {
            if (webView != null && webView.isActive()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.onRefreshPage();
                    }
                });
            }
        }
    }

    /**
     * Acts only when hosted by a BaseWebViewActivity: it recycles every cached share bitmap,
     * empties the cache, drops the web view reference, then finishes the activity on the UI
     * thread.
     */
    @JavascriptInterface
    public void closePage() {

        Log.i(TAG, "closePage ....");
        if (!(activity instanceof BaseWebViewActivity))
            return;

        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            BitmapCompound.recycleBitmap(entry.getValue());
        }
        bitmapCache.clear();

        // With webView null, later refreshPage and notifyCashResult calls in a
        // non-BaseWebViewActivity host do nothing.
        webView = null;
        System.gc();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });

        com.orhanobut.logger.Logger.i("H5Interface closePage BaseWebviewActivity", new Object[0]);
    }

    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    @JavascriptInterface
    public void setDefaultBrowser() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.braranor.browser.default");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void logger(String msg) {
        // Forwards page messages to the debug log with a class prefix.
        Logger.debug("H5Interface " + msg);
    }

    /**
     * Opens the bind screen with SOURCE -1 and INTENT_FROM 2 from the application context.
     */
    @JavascriptInterface
    public void bindPhone() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.liaoduo.news.bind");
                intent.putExtra("SOURCE", -1);
                intent.putExtra("INTENT_FROM", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }

    /**
     * Opens the login screen with INTENT_FROM -1; no result comes back to this class.
     */
    @JavascriptInterface
    public void login() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.braranor.liaoduo.login");
                intent.putExtra("INTENT_FROM", -1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }

    /**
     * Uses the same action as goToHistory, with the goto extra 0 here and 1 there; if no activity
     * handles it the error is logged, not thrown.
     */
    @JavascriptInterface
    public void goToFavorite() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.liaoduo.news.intent.BookMarkActivity");
                    intent.putExtra("goto", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.error("activity not found = %s", e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void goToHistory() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.liaoduo.news.intent.BookMarkActivity");
                    intent.putExtra("goto", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.error("activity not found = %s", e.getMessage());
                }
            }
        });
    }

    /**
     * Like the other navigation methods, a failure to start the activity is caught and logged.
     */
    @JavascriptInterface
    public void goToSettings() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.braranor.liaoduoduo.SettingsActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.error("activity not found = %s", e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void goToReplies() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.braranor.liaoduoduo.LiaoduoMyCommentsActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.error("activity not found = %s", e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void goToWelfare() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.braranor.liaoduoduo.WelfareActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    Logger.error("activity not found = %s", e.getMessage());
                }
            }
        });
    }

    /**
     * Refreshes the current user in the background, which expects a current user to exist. On
     * success it withdraws amount; the four listed error codes log the user out as signed in
     * elsewhere, and any other error is shown in a toast.
     */
    @JavascriptInterface
    public void withdrawCash(final int amount) {
        UMeUser.getCurrentUser(UMeUser.class).fetchInBackground(new DroiCallback() {
            @Override
            public void result(Object o, DroiError error) {
                handleFetchResult((Boolean) o, error);
            }

            // isFetchSuccess is not read; only the error object decides the branch.
            void handleFetchResult(Boolean isFetchSuccess, DroiError error) {
                if (error.isOk()) {
                    doWithdraw(amount);
                } else if (error.getCode() == 1140004 || error.getCode() == 1140005 || error.getCode() == 1140006 || error.getCode() == 1040006) {
                    showLoginOnOtherDevice();
                } else {
                    Toast.makeText(appContext, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a toast, logs out the current user and opens the native profile URL, all on the UI
     * thread.
     */
    private void showLoginOnOtherDevice() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, "您已在另一台设备登录", Toast.LENGTH_SHORT).show();
                UMeUser.getCurrentUser(UMeUser.class).logout();
                BrowserUtils.openUrl(appContext, "native://我的", false);
            }
        });
    }

    /**
     * Runs on the fetch callback's thread. withdraw fills droiError, and that decides the result
     * passed to notifyCashResult; if the user is no longer logged in, nothing is reported back.
     */
    private void doWithdraw(int amount) {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            DroiError droiError = new DroiError();
            // The withdraw return value is only logged; success is read from droiError.
            Logger.error("SSS", user.withdraw(amount, droiError));
            if (droiError.isOk()) {
                notifyCashResult(true, activity);
            } else {
                notifyCashResult(false, activity);
            }
        }
    }

    /**
     * Logs out and opens the login screen together on the UI thread.
     */
    @JavascriptInterface
    public void handleInvalidSession() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                UserHelper.logoutUser();
                UserHelper.startLoginActivity(activity);
            }
        });
    }

    /**
     * Follows the same routing as refreshPage: the BaseWebViewActivity path goes through
     * UiHandler, and the web view path runs only if webView is still set and active.
     */
    private void notifyCashResult(final boolean success, final Activity activity) {
        if (activity instanceof BaseWebViewActivity) {
            final BaseWebViewActivity webActivity = (BaseWebViewActivity) activity;
            UiHandler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    webActivity.onCashResult(success);
                }
            });
        } else {
            if (webView != null && webView.isActive()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.onCashResult(success);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public boolean isLoggedIn() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        return user != null && user.isLoggedIn();
    }

    @JavascriptInterface
    public boolean hasNewVersion() {
        return UpdateChecker.hasNewVersion(activity);
    }

    /**
     * The photo result arrives only if the host forwards onActivityResult and
     * onRequestPermissionsResult to this class.
     */
    @JavascriptInterface
    public void takePhoto() {
        imagePicker.openCamera(activity);
    }

    @JavascriptInterface
    public void readNews(final String url) {
        final String newUrl;
        if (url != null && url.equals("ume://news")) {
            newUrl = "native://首页";
        } else {
            newUrl = url;
        }
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                BrowserUtils.openUrl(appContext, newUrl, false);
                activity.finish();
                com.orhanobut.logger.Logger.i("H5Interface readNews closePage BaseWebviewActivity :" + newUrl, new Object[0]);
            }
        });
    }

    /**
     * Returns null when no user is logged in, the user has no icon, or the icon has no URI.
     */
    @JavascriptInterface
    public String getAvatar() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn() && user.Icon != null) {
            Uri uri = user.Icon.getUri();
            if (uri != null)
                return uri.toString();
        }
        return null;
    }

    /**
     * The keyword is passed straight to BrowserUtils.openUrl as the URL to open.
     */
    @JavascriptInterface
    public void goSearch(final String keyword) {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                BrowserUtils.openUrl(appContext, keyword, false);
            }
        });
    }

    @JavascriptInterface
    public void showCoinPop(final int amount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardToast.showRewardToast(activity, -1, amount);
            }
        });
    }

    @JavascriptInterface
    public void pickPhoto() {
        imagePicker.pickImage(activity);
    }

    /**
     * Copies the code as plain text and shows a toast; if the clipboard service is unavailable,
     * nothing is copied and no toast appears.
     */
    @JavascriptInterface
    public void pasteInviteCode(String inviteCode) {
        ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(appContext.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", inviteCode);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(appContext, "邀请码已复制", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void updateUserInfo(String info) {
        UserHelper.updateUserProfile(activity, info);
    }

    @JavascriptInterface
    public String getLastDayCoin() {
        return UserHelper.getLatestCoinTransactionJson();
    }

    /**
     * The host must forward permission results here so the picker can continue; nothing happens if
     * the picker is null.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (imagePicker != null) {
            imagePicker.handlePermissionResult(activity, requestCode, grantResults);
        }
    }

    /**
     * Returns the picker's camera request code.
     */
    public int getPickerState() {
        return imagePicker.getCameraRequestCode();
    }

    /**
     * Returns the picker's pick request code.
     */
    public int getPickerCount() {
        return imagePicker.getPickRequestCode();
    }

    /**
     * Returns the picker's crop request code.
     */
    public int getPickerLimit() {
        return imagePicker.getCropRequestCode();
    }


    /**
     * Shared by every share method, including QQ and WeChat chat shares. Every outcome releases
     * the timeline permit, and only a successful timeline share posts bus event 34 and a success
     * toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            wechatTimelineLock.release();
            if (platform != null && platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                EventBus.getInstance().post(new BusEventData(34));
                Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            wechatTimelineLock.release();
            Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            wechatTimelineLock.release();
            Toast.makeText(activity, "分享已被取消", Toast.LENGTH_LONG).show();
        }
    };

}
