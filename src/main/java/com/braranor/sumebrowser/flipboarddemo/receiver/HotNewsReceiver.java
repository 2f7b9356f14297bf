/*
 * Fetches the newest hot-news item at each half hour and shows it once for each new item.
 * onReceive checks the minute and a preference switch, then loadHotNews builds an RxJava
 * Observable whose source, HotNewsSubscriber, calls back into fetchHourlyNews on an io thread. The
 * response is handled on the main thread. The first result is compared with the title and URL
 * stored in preferences, and only a changed item is stored and shown. In the foreground it appears
 * as a dialog activity, otherwise as a system notification. Preferences, the dialog and toasts all
 * use the Context given to the constructor.
 */
package com.braranor.sumebrowser.flipboarddemo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.demo.gudd.liaoduo.R;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.ActivityLifecycleCallbacks;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeGlobalDialog;
import com.braranor.sumebrowser.request.RequestDelegate;
import com.braranor.sumebrowser.request.module.hotnews.ResponseHourlyNews;
import com.braranor.usercenter.model.GlobalDialogDataBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 每半个小时从服务器获取一次时事新闻
 */
public class HotNewsReceiver extends BroadcastReceiver {

    /**
     * Preference key for a boolean flag, public so other code can share it; onReceive reads it
     * with a default of false.
     */
    public static String scrollToTopKey = "home_page_view_is_scroll_to_top";

    /**
     * Context kept from construction and used for preferences, starting the dialog and toasts, in
     * place of the Context passed to onReceive.
     */
    private Context context;
    /**
     * Preference keys holding the title and URL of the last item shown, compared against each new
     * result to skip repeats.
     */
    private final String titleKey = "hotNewsTitle", urlKey = "hotNewsUrl";

    public HotNewsReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean isScrollToTop = (boolean) PreferenceUtils
                .get(context, scrollToTopKey, false);
        boolean openHotNews = (boolean) PreferenceUtils
                .get(context, "open_hotnews_notification", true);
        // A load starts only when the current minute is exactly 0 or 30 and the
        // "open_hotnews_notification" preference (default true) is on; a broadcast at 10:15 or
        // 10:31 starts nothing.
        if (openHotNews && (minute == 0 || minute == 30)) {
            loadHotNews();
        }
    }

    /**
     * Fills a GlobalDialogDataBean from the item and starts UmeGlobalDialog with it under the
     * "data" extra; a null item or empty field becomes an empty string, so the bean never holds
     * null text.
     */
    private void showDialog(ResponseHourlyNews.ResultBean resultBean, boolean isNightMode) {
        GlobalDialogDataBean dataBean = new GlobalDialogDataBean();
        dataBean.setTitle(resultBean != null && !TextUtils.isEmpty(resultBean.getTitle()) ? resultBean.getTitle() : "");
        dataBean.setContent(resultBean != null && !TextUtils.isEmpty(resultBean.getDescription()) ? resultBean.getDescription() : "");
        dataBean.setUrl(resultBean != null && !TextUtils.isEmpty(resultBean.getUrl()) ? resultBean.getUrl() : "");
        dataBean.setNegativeButtonText("忽略");
        dataBean.setPositiveButtonText("查看更多");
        // Night mode picks the darker button colour and the night variant of the title image.
        int colorId = isNightMode ? R.color._425d96 : R.color._6896ff;
        dataBean.setPositiveButtonTextColor(colorId);
        int resId = isNightMode ? R.mipmap.icon_news_push_night : R.mipmap.icon_news_push;
        dataBean.setTitleImageRes(resId);
        Intent intent = new Intent(context, UmeGlobalDialog.class);
        intent.putExtra("data", dataBean);
        // NEW_TASK is needed because startActivity is called from a Context that may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Posts a notification that opens the item when tapped. A URL containing "#full_screen#" has
     * the marker removed and goes to H5DetailPageActivity by explicit class name, e.g.
     * "a.com/x#full_screen#" opens it with url "a.com/x"; any other URL, empty included, goes
     * through the implicit detail-page action.
     */
    private void showNotification(Context context, ResponseHourlyNews.ResultBean resultBean) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(resultBean.getUrl()) && resultBean.getUrl().contains("#full_screen#")) {
            String url = resultBean.getUrl().replace("#full_screen#", "");
            intent.setClassName(context, "com.braranor.selfspread.H5DetailPageActivity");
            intent.putExtra("url", url);
        } else {
            intent.setAction("com.braranor.liaoduoduo.LiaoduoDetailPageActivity");
            intent.putExtra("url", resultBean.getUrl());
        }
        // Both extras tell the opened activity the launch came from a hot-news notification.
        intent.putExtra("isFromHot",true);
        intent.putExtra("isFromNotification", true);
        // With the fixed request code 1 and FLAG_UPDATE_CURRENT, a newer item rewrites the extras
        // of the existing pending intent instead of adding another.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = new NotificationCompat.Builder(context)
                .setAutoCancel(true)  //当点击后自动消失
                .setContentTitle(resultBean.getTitle())   //设置标题
                .setContentText(resultBean.getDescription())  //设置内容
                .setTicker(resultBean.getTitle())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_news_notification_integer_point_time))  //设置图标大
                .setSmallIcon(R.mipmap.ic_news_notification)  // icon of system status bar
                .setContentIntent(pIntent)
                .setWhen(System.currentTimeMillis())
                .build();
        // The fixed notification id 1 makes a newer item replace the one still showing rather than
        // stack beside it.
        if (manager != null) {
            manager.notify(1, notify);
        }
    }

    /**
     * Executes the hourly news request synchronously; returns null on failure.
     */
    final Response<ResponseBody> fetchHourlyNews(String where) {
        // Builds the call on the shared RequestDelegate client, passing "Hot", "-Time" and 1 as
        // given together with the caller's filter string.
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient()
                .getHourlyNews("Hot", where, "-Time", 1);
        Response<ResponseBody> response = null;
        try {
            // execute blocks the calling thread; loadHotNews keeps it off the main thread through
            // Schedulers.io().
            response = call.execute();
            Log.w("newsdev", "Hourly news response : " + response);
        } catch (IOException e) {
            // A network failure is logged and becomes a null return, which HotNewsSubscriber turns
            // into onError.
            e.printStackTrace();
            Log.w("newsdev", "Hourly news exception : " + e);
        }
        return response;
    }

    /**
     * Runs the fetch on an io thread and delivers the single response to the main thread for
     * parsing and display; a null response arrives as onError.
     */
    public void loadHotNews() {
        Observable.create(HotNewsSubscriber.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so the cast restores the type
                        // HotNewsSubscriber emits.
                        handleResponse((Response<ResponseBody>) o);
                    }

                    public void handleResponse(Response<ResponseBody> response) {
                        Log.i("newsdev", "hotnews response ：" + response);
                        // A non-success HTTP reply still reaches here; its body() is null and
                        // nothing is shown.
                        if (response != null) {
                            ResponseBody body = response.body();
                            if (body != null && body.source() != null) {
                                try {
                                    // readUtf8 consumes the whole body stream, which can be read
                                    // only once.
                                    receiveHotNews(body.source().readUtf8());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Parses the JSON with fastjson and considers only the first result; an empty
                    // body, missing list or null first entry ends the work with nothing shown.
                    public void receiveHotNews(String responseBody) {
                        Log.i("newsdev", "hotNews response body is : " + responseBody);
                        if (!TextUtils.isEmpty(responseBody)) {
                            ResponseHourlyNews news = JSON.parseObject(responseBody,
                                    new TypeReference<ResponseHourlyNews>() {
                                    });
                            if (news != null) {
                                List<ResponseHourlyNews.ResultBean> resultBeanList = news.getResult();
                                if (resultBeanList != null && !resultBeanList.isEmpty()) {
                                    ResponseHourlyNews.ResultBean resultBean = resultBeanList.get(0);
                                    if (resultBean != null) {
                                        String previousTitle = (String) PreferenceUtils
                                                .get(context, titleKey, "");
                                        String previousUrl = (String) PreferenceUtils
                                                .get(context, urlKey, "");
                                        // Shows the item when nothing is stored yet, or when a
                                        // stored non-empty title or URL differs from the new one.
                                        // Example: stored title "A", new title "B" → shown; stored
                                        // "A" with the same URL, new "A" → skipped.
                                        if (TextUtils.isEmpty(previousTitle) && TextUtils.isEmpty(previousUrl) ||
                                                !TextUtils.isEmpty(previousTitle) && !previousTitle.equals(resultBean.getTitle()) ||
                                                !TextUtils.isEmpty(previousUrl) && !previousUrl.equals(resultBean.getUrl())) {
                                            // The new values are stored before display, so the
                                            // same item at the next half hour is suppressed.
                                            PreferenceUtils.put(
                                                    context, titleKey, !TextUtils.isEmpty(resultBean.getTitle()) ? resultBean.getTitle() : "");
                                            PreferenceUtils.put(
                                                    context, urlKey, !TextUtils.isEmpty(resultBean.getUrl()) ? resultBean.getUrl() : "");
                                            // Foreground (0) gets the in-app dialog, background
                                            // (1) the notification.
                                            final int newsPushType = ActivityLifecycleCallbacks.isForeground() ? 0 : 1;
                                            boolean isNightMode = ThemeManager.getInstance(context).isNightMode();
                                            if (newsPushType == 0) {
                                                showDialog(resultBean, isNightMode);
                                            } else {
                                                showNotification(context, resultBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, such as "no hourly news response" from a null fetch, are shown
                        // as a short toast of their message.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
